/*
 * Shows a donation amount handed over by PayActivity and starts a WeChat app payment for it.
 * Tapping the WeChat row asks the server to create an order and shows a loading overlay. The
 * "s10075" reply carries the signed payment fields, which are copied into a PayReq and sent to the
 * WeChat client, and its order id is kept. When a new intent later reaches this instance, its
 * errCode is forwarded with the order and user ids to PayResultActivity and this screen closes.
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
import com.dy.yirenyibang.network.netapi.CreateWxAPPOrderHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class PaySelectActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llLeft;
    private TextView tvTitle;
    private TextView tvPmCount;
    private TextView tvMoneyCount;
    private LinearLayout llWx;
    private LinearLayout llUploading;

    private int money;
    private int proportion;
    private String userId;
    /**
     * Set only by the "s10075" event, so it stays null if onNewIntent runs before that event.
     */
    private String orderId;//返回的支付订单Id

    private int errCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        llWx.setOnClickListener(this);
        llLeft.setOnClickListener(this);
    }


    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        tvPmCount = (TextView) findViewById(R.id.pay_select_tv_pm_count);
        tvMoneyCount = (TextView) findViewById(R.id.pay_select_tv_money_count);
        llWx = (LinearLayout) findViewById(R.id.pay_select_ll_wx);
        llUploading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
    }

    private void initData() {
        tvTitle.setText(getResources().getString(R.string.pay));
        Intent i = getIntent();
        money = i.getIntExtra("money", 0);
        userId = i.getStringExtra("userId");
        // Missing extras default to 0, which makes the shown price ￥0.0.
        proportion = i.getIntExtra("proportion", 0);

        String pmCount = getResources().getString(R.string.hint_pm_money_count);
        pmCount = String.format(pmCount, money);
        tvPmCount.setText(pmCount);
        // Uses the same price rule as PayActivity. For example, money 50 and proportion 20 give
        // ￥10.0.
        tvMoneyCount.setText("￥" + (money * proportion / 100.0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_select_ll_wx:// 微信支付
                // The order is requested with the chosen amount, money, not with the computed
                // price.
                new CreateWxAPPOrderHandler(this, userId, money).execute();
                // The overlay stays visible until onResume hides it.
                llUploading.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_title_bar_left:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay shown when the order was requested, each time this screen comes back
        // to the front.
        llUploading.setVisibility(View.GONE);

    }

    public void onEventMainThread(CommonBeanModel detail) {
        String tag = detail.getTag();
        switch (tag) {
            case "s10075":
                OrderItem bean = (OrderItem) detail.getBean();
                orderId = bean.getOrderId();
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

                PayReq req = new PayReq();
                req.appId = bean.getAppid();
                req.partnerId = bean.getPartnerid();
                req.prepayId = bean.getPrepayid();
                // Fixed package value that the WeChat app-pay request uses.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = bean.getNoncestr();
                req.timeStamp = bean.getTimestamp();
                req.sign = bean.getSign();

                // The app id is registered with the WeChat client before sendReq so that the
                // request is accepted.
                msgApi.registerApp(req.appId);
                msgApi.sendReq(req);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing errCode gives -2, which PayResultActivity treats as failure like any nonzero
        // code.
        errCode = intent.getIntExtra("errCode", -2);
        Intent i = new Intent(this, PayResultActivity.class);
        i.putExtra("errCode", errCode);
        i.putExtra("orderId", orderId);
        i.putExtra("userId", userId);
        startActivity(i);
        // Finishing removes this screen, so pressing back on the result page does not return here.
        finish();
    }


}
