package com.dy.yirenyibang.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import de.greenrobot.event.EventBus;

/**
 * The base of every screen: keeps the screen as mcontext, and its inflater; a screen that
 * registered for answers stops receiving them once it is destroyed.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mcontext;
    protected LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        mLayoutInflater = LayoutInflater.from(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
