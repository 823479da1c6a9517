package com.dy.yirenyibang.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

/**
 * The base of every screen: keeps the screen as mcontext, and its inflater.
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
}
