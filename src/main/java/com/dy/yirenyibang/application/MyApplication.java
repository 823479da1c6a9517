/*
 * Sets up the Volley queue and both image libraries once per process. It also exposes itself
 * through a static field, so code without a Context can still reach the queue.
 */
package com.dy.yirenyibang.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: one request queue for all screens, and the image loaders set up once.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private RequestQueue requestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in this method; getInstance returns null until the process has
        // run this onCreate.
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        // Fresco must be initialised before any SimpleDraweeView, such as SquareImage, is
        // inflated; doing it here ensures that for every screen.
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
