/*
 * Shows the third new-feature page: initView inflates the shared fragment_new_feature layout and
 * keeps its ImageView, which initData then fills with the new_feature3 drawable, so initView must
 * run first.
 */
package com.dy.yirenyibang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dy.yirenyibang.R;

/**
 * Description:新特性界面
 */
public class NewFeatureFragment3 extends BaseFragment{
    private View view;
    private ImageView imageView;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_new_feature,null);
        imageView= (ImageView) view.findViewById(R.id.fragment_new_feature_imageView);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        imageView.setBackgroundResource(R.drawable.new_feature3);
    }
}
