/*
 * Shows a full-screen introduction made of four fragment pages in a ViewPager, with a circle
 * indicator bound to it. It records that the introduction has been shown as soon as the activity
 * is created, and then fills the pager.
 */
package com.dy.yirenyibang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CommonFragmentAdapter;
import com.dy.yirenyibang.fragment.NewFeatureFragment1;
import com.dy.yirenyibang.fragment.NewFeatureFragment2;
import com.dy.yirenyibang.fragment.NewFeatureFragment3;
import com.dy.yirenyibang.fragment.NewFeatureFragment4;
import com.dy.yirenyibang.utils.SPUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 新的功能介绍页面
 */
public class NewFeatureActivity extends BaseActivity{

  private ViewPager viewPager;
  private CirclePageIndicator circlePageIndicator;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 设置全屏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_new_feature);
    // 保存标记，说明新功能介绍页已经显示过
    SPUtils.saveBoolean(getApplicationContext(), "NewFeature", true);
    initView();
    initListener();
    initData();
  }


  private void initView() {
    viewPager = (ViewPager) findViewById(R.id.new_feature_viewPager);
    circlePageIndicator = (CirclePageIndicator) findViewById(R.id.new_feature_indicator);
  }


  private void initListener() {

  }


  private void initData() {
    // The pages appear in the order they are added to this list.
    List<Fragment> fragmentLists = new ArrayList<Fragment>();
    fragmentLists.add(new NewFeatureFragment1());
    fragmentLists.add(new NewFeatureFragment2());
    fragmentLists.add(new NewFeatureFragment3());
    fragmentLists.add(new NewFeatureFragment4());
    CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragmentLists);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(0);
    // 装配指示器
    circlePageIndicator.setViewPager(viewPager);
  }
}
