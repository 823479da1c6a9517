/*
 * Shows the last new-feature page. initView inflates the shared layout and keeps both its
 * ImageView and the button container, and initData must follow it to set new_feature4, show the
 * button and register this fragment as its click listener. Tapping the button opens
 * HelpPersonActivity and finishes the hosting activity.
 */
package com.dy.yirenyibang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.HelpPersonActivity;

/**
 * Description:新特性界面
 */
public class NewFeatureFragment4 extends BaseFragment implements View.OnClickListener {
    private View view;
    private LinearLayout imageButton;
    private ImageView imageView;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_new_feature,null);
        imageView = (ImageView) view.findViewById(R.id.fragment_new_feature_imageView);
        imageButton= (LinearLayout) view.findViewById(R.id.fragment_new_feature_imageButton);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        imageView.setBackgroundResource(R.drawable.new_feature4);
        // This is the only page shown here that touches the shared layout's button container,
        // making it visible and clickable.
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_new_feature_imageButton:
                Intent intent = new Intent(getActivity(), HelpPersonActivity.class);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack, so pressing back
                // does not return to the feature pages.
                getActivity().finish();
                break;
        }
    }
}
