package com.dy.yirenyibang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

/**
 * Request body and network state.
 */
public class NetUtil {

    /**
     * The JSON text the server takes as a request's body (or its "data" part); none for no object.
     */
    public static String getQequestData(JsonObject object) {
        return object == null ? "" : object.toString();
    }

    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
