/*
 * Shows the balance of the user whose userId arrives in the launching intent and links to
 * PayActivity for recharging. onCreate registers with EventBus, then starts a user detail query.
 * The reply is matched by the tag "s10005" plus TAG, and onEventMainThread writes its public money
 * count into the view.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.QueryUserDetailInfoHandler;

import de.greenrobot.event.EventBus;

public class PurseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout llLeft;
    private TextView tvPmCount, tvRecharge;
    private String TAG = "PurseActivity";
    private String userId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse);
        EventBus.getDefault().register(this);
        initView();
        // initData must come after initView because it writes the title view, and before the query
        // because it reads userId.
        initData();
        initListener();
        // The same userId is passed for both id arguments, and TAG marks the reply as belonging to
        // this screen.
        new QueryUserDetailInfoHandler(this, userId, userId, TAG).execute();
    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        tvRecharge = (TextView) findViewById(R.id.purse_tv_to_recharge);
        tvPmCount = (TextView) findViewById(R.id.purse_tv_pm_count);
    }

    private void initData() {
        tvTitle.setText(getResources().getString(R.string.my_purse));
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
    }

    private void initListener() {
        llLeft.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
    }

    public void onEventMainThread(CommonBeanModel detail) {
        String tag = detail.getTag();
        // Only the reply built from this screen's TAG is handled; other CommonBeanModel events on
        // the bus are skipped.
        if (tag.equals("s10005" + TAG)) {
            UserDetailInfo info = (UserDetailInfo) detail.getBean();
            int publicMoney = info.getPublicMoney();
            tvPmCount.setText(Integer.toString(publicMoney));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_title_bar_left:

                finish();
                break;
            case R.id.purse_tv_to_recharge: {
                // Unlike the give screen, this passes only userId and leaves the purse open
                // beneath the payment screen.
                Intent intent = new Intent(PurseActivity.this, PayActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            }
        }
    }
}
