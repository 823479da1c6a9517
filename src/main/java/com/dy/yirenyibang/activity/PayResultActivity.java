/*
 * Shows the outcome of a payment, chosen by the errCode extra. A nonzero code sets the failure
 * icon and texts at once. A code of 0 sets the success icon and queries the order by userId and
 * orderId, and the success texts are filled in when the "s10073" event arrives. The red button
 * goes back to PayActivity after a failure or opens HelpPersonActivity after a success, and the
 * green button opens PurseActivity.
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
import com.dy.yirenyibang.model.OrderItem;
import com.dy.yirenyibang.network.netapi.QueryPayResultHandler;

import de.greenrobot.event.EventBus;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llLeft;
    private TextView tvTitle;
    private ImageView ivIcon;//成功失败图标
    private TextView tvResult;//结果标题
    private TextView tvMessage;//内容详情
    private TextView tvRed;//红色按钮
    private TextView tvGreen;//绿色按钮
    private int errCode;//错误Code
    private String userId;//用户Id
    private String orderId;//订单Id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Registration lets onEventMainThread receive the order query reply.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.pay_result_iv_icon);
        tvResult = (TextView) findViewById(R.id.pay_result_tv_result);
        tvMessage = (TextView) findViewById(R.id.pay_result_tv_message);
        tvRed = (TextView) findViewById(R.id.pay_result_tv_red);
        tvGreen = (TextView) findViewById(R.id.pay_result_tv_green);
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
    }

    private void initData() {
        tvTitle.setText(getResources().getString(R.string.pay));
        Intent i = getIntent();
        // A missing extra gives -2, which the check below treats as failure.
        errCode = i.getIntExtra("errCode", -2);
        orderId = i.getStringExtra("orderId");
        userId = i.getStringExtra("userId");

        // Only an exact 0 counts as success.
        if (errCode != 0) {
            //失败
            ivIcon.setImageResource(R.drawable.charge_fees_failure_icon);
            tvRed.setText(getResources().getString(R.string.hint_pay_result_fail_red_btn));
            tvMessage.setText(getResources().getString(R.string.hint_pay_result_fail_message));
            tvResult.setText(getResources().getString(R.string.hint_pay_result_fail_title));

        } else {
            ivIcon.setImageResource(R.drawable.charge_fees_succeed_icon);
            // On success, tvMessage, tvRed and tvResult keep the layout's text until the "s10073"
            // event fills them.
            new QueryPayResultHandler(this, userId, orderId).execute();
        }
    }

    private void initListener() {
        tvRed.setOnClickListener(this);
        tvGreen.setOnClickListener(this);
        llLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_result_tv_red:
                // Declared inside this case but in scope for the whole switch block. That is why
                // the green case can assign it without declaring it again.
                Intent i;
                if (errCode != 0) {
                    i = new Intent(this, PayActivity.class);
                    // userId is passed on so that PayActivity can query the profile and ratio
                    // again.
                    i.putExtra("userId", userId);
                } else {
                    i = new Intent(this, HelpPersonActivity.class);
                }
                startActivity(i);
                break;
            case R.id.pay_result_tv_green:
                i = new Intent(this, PurseActivity.class);
                i.putExtra("userId", userId);
                startActivity(i);
                break;
            case R.id.ll_title_bar_left:
                this.finish();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(CommonBeanModel detail) {
        String tag = detail.getTag();
        switch (tag) {
            case "s10073":
                OrderItem bean = (OrderItem) detail.getBean();
                // The order number is formatted into the success message string's placeholder
                // before it is shown.
                int money = bean.getOrderNum();
                String message = getResources().getString(R.string.hint_pay_result_success_message);
                message = String.format(message, money);
                tvMessage.setText(message);
                tvRed.setText(getResources().getString(R.string.hint_pay_result_success_red_btn));
                tvResult.setText(getResources().getString(R.string.hint_pay_result_success_title));
                break;
            default:
                break;
        }
    }
}
