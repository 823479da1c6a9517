/*
 * Lets the user pick a donation amount, either one of three preset chips (10, 50 or 100) or a
 * typed number, shows its price from a server-supplied ratio, and passes the amount on to
 * PaySelectActivity. onResume starts two queries, one for the user's profile and one for the
 * ratio. Their replies come back as CommonBeanModel events handled on the main thread, and the tag
 * decides which fields or views change. needMoney and proportion are shared by the chip clicks,
 * the text watcher and the pay button, so the last chip tap or edit sets the amount. A chip tap
 * clears the input field, and typing resets all chips to the unselected style.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.QueryProportionHandler;
import com.dy.yirenyibang.network.netapi.QueryUserDetailInfoHandler;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the chips, the pay button and the back area, and as the
 * text watcher for the amount field.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * 对象的TAG（用来区分多个相同对象）
     */
    private String TAG = "PayActivity";
    private LinearLayout llLeft;
    private TextView tvTitle;
    private TextView tvToPay;//立即缴费
    private SimpleDraweeView ivHeaderIcon;
    private TextView tvUsername;
    private TextView tvUserMoney;
    private EditText etInput;//金额输入框
    private TextView tvPayNeedCount;//需要支付金额
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;

    /**
     * Integer percentage. It stays 0 until the "s10065" event arrives, so any price computed
     * before then shows ￥0.0.
     */
    private int proportion;//公益兑换比例
    /**
     * 0 means no amount is chosen, and the pay button refuses to go on while it is 0.
     */
    private int needMoney;//捐款数量
    private String userId;//用户Id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registration lets onEventMainThread receive the query replies posted on the default
        // EventBus.
        EventBus.getDefault().register(this);
        // Views must be found first, because initData writes the title and initListener attaches
        // handlers to them.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so profile and ratio are fetched again after returning from later
        // screens. userId is already set because onCreate, which calls initData, always runs
        // before the first onResume.
        new QueryUserDetailInfoHandler(this, userId, userId, TAG).execute();
        new QueryProportionHandler(this, userId).execute();
    }

    private void initData() {
        tvTitle.setText(getResources().getString(R.string.pay));
        userId = getIntent().getStringExtra("userId");
    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);

        tvToPay = (TextView) findViewById(R.id.pay_tv_to_pay);
        ivHeaderIcon = (SimpleDraweeView) findViewById(R.id.pay_iv_headerIcon);
        tvUsername = (TextView) findViewById(R.id.pay_tv_username);
        tvUserMoney = (TextView) findViewById(R.id.pay_iv_user_money);
        etInput = (EditText) findViewById(R.id.pay_et);
        tvPayNeedCount = (TextView) findViewById(R.id.pay_need_count);

        tv0 = (TextView) findViewById(R.id.pay_tv_0);
        tv1 = (TextView) findViewById(R.id.pay_tv_1);
        tv2 = (TextView) findViewById(R.id.pay_tv_2);
    }

    private void initListener() {
        tvToPay.setOnClickListener(this);
        etInput.addTextChangedListener(this);
        tv0.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        llLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_tv_0:
                // Clearing the field fires afterTextChanged with empty text, which that method
                // skips. The preset set next is therefore not overwritten, and the chip highlight
                // applied below survives.
                etInput.setText("");
                needMoney = 10;
                // Price is amount × ratio / 100, e.g. needMoney 100 and proportion 20 give 100 ×
                // 20 / 100 = 20.0, shown as "￥20.0".
                tvPayNeedCount.setText("￥" + (needMoney * proportion / 100.0));

                // The chosen chip gets white text on the red background, and the other two go back
                // to the input-box style.
                tv0.setTextColor(getResources().getColor(R.color.white));
                tv0.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_radii_10));
                tv1.setTextColor(getResources().getColor(R.color.text_95));
                tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
                tv2.setTextColor(getResources().getColor(R.color.text_95));
                tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
                break;
            case R.id.pay_tv_1:
                etInput.setText("");
                needMoney = 50;
                tvPayNeedCount.setText("￥" + (needMoney * proportion / 100.0));

                tv0.setTextColor(getResources().getColor(R.color.text_95));
                tv0.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
                tv1.setTextColor(getResources().getColor(R.color.white));
                tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_radii_10));
                tv2.setTextColor(getResources().getColor(R.color.text_95));
                tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
                break;
            case R.id.pay_tv_2:
                etInput.setText("");
                needMoney = 100;
                tvPayNeedCount.setText("￥" + (needMoney * proportion / 100.0));

                tv0.setTextColor(getResources().getColor(R.color.text_95));
                tv0.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
                tv1.setTextColor(getResources().getColor(R.color.text_95));
                tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
                tv2.setTextColor(getResources().getColor(R.color.white));
                tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_radii_10));
                break;
            case R.id.pay_tv_to_pay:
                // Typed text that NumberUtils.toInt cannot parse also arrives here as 0 and is
                // rejected with the toast.
                if (needMoney != 0) {
                    Intent i = new Intent(this, PaySelectActivity.class);
                    // PaySelectActivity reads these three extras by the same keys.
                    i.putExtra("money", needMoney);
                    i.putExtra("userId", userId);
                    i.putExtra("proportion", proportion);
                    this.startActivity(i);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.hint_pay_count_can_not_be_zero), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_title_bar_left:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Receives every CommonBeanModel posted to the default EventBus on the UI thread, so views can
     * be updated directly. Tags not matched below are ignored.
     */
    public void onEventMainThread(CommonBeanModel detail) {
        String tag = detail.getTag();
        if (tag.equals("s10065")) {
            String json = detail.getJson();
            try {
                JSONObject jo = new JSONObject(json);
                JSONObject body = jo.getJSONObject("body");
                JSONObject result = body.getJSONObject("result");
                // The ratio is read from body.result.money. A missing or malformed field lands in
                // the catch and leaves the previous proportion in place.
                proportion = result.getInt("money");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (tag.equals("s10005" + TAG)) {
            UserDetailInfo bean = (UserDetailInfo) detail.getBean();
            String username = bean.getName();
            String headUrl = bean.getHeadImageUrl();
            int userMoney = bean.getPublicMoney();
            // An empty name or avatar URL leaves whatever the layout already shows, while the
            // balance is written every time.
            if (StringUtils.isNotEmpty(username)) {
                tvUsername.setText(username);
            }
            if (StringUtils.isNotEmpty(headUrl)) {
                ivHeaderIcon.setImageURI(Uri.parse(headUrl));
            }
            tvUserMoney.setText(Integer.toString(userMoney));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // NumberUtils.toInt returns 0 for text it cannot parse. For example, "12a" gives needMoney
        // 0 and the price ￥0.0.
        String money = s.toString().trim();
        // Empty text, including the clear done by a chip tap, changes nothing, so the chip's
        // preset amount and highlight stay.
        if (StringUtils.isNotEmpty(money)) {
            needMoney = NumberUtils.toInt(money);
            tvPayNeedCount.setText("￥" + (needMoney * proportion / 100.0));

            // Typing deselects all three chips, because the amount now comes from the field.
            tv0.setTextColor(getResources().getColor(R.color.text_95));
            tv0.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
            tv1.setTextColor(getResources().getColor(R.color.text_95));
            tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
            tv2.setTextColor(getResources().getColor(R.color.text_95));
            tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_box_radii_10));
        }
    }
}
