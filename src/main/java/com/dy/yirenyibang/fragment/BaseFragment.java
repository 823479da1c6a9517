/*
 * Splits fragment set-up into two steps. Subclasses build the view in initView, which onCreateView
 * calls, and may fill it in initData, which runs once the host activity has been created, so the
 * view already exists by then.
 */
package com.dy.yirenyibang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that makes its view in initView and fills it in initData.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View initView(LayoutInflater inflater);

    /**
     * Does nothing by default; override it only where data must be loaded.
     */
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }
}
