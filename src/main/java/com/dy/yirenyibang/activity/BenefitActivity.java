/*
 * Shows one count, the affected number taken from the shared user details, under a title bar whose
 * left button closes the screen. DataStorage is read once in onCreate, so a change made there
 * afterwards is not shown until the screen is opened again.
 */
package com.dy.yirenyibang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.UserDetailInfo;

/**
 * 受益详情: how many people the logged-in user's help has reached, as the me tab last loaded it.
 */
public class BenefitActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit);
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left_tv);
        ((ImageView) findViewById(R.id.iv_title_bar_left_tv)).setBackgroundResource(R.drawable.home_back);
        ((TextView) findViewById(R.id.tv_title_bar_title_tv)).setText(R.string.benefit_title);
        UserDetailInfo userDetailInfo = DataStorage.getInstance().getUserDetailInfo();
        // With no details stored yet, the screen shows 0 instead of failing; a stored affectNum of
        // 12 is formatted into benefit_num as 12.
        int affectNum = userDetailInfo == null ? 0 : userDetailInfo.getAffectNum();
        ((TextView) findViewById(R.id.benefit_tv_num)).setText(getString(R.string.benefit_num, affectNum));
        llLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
