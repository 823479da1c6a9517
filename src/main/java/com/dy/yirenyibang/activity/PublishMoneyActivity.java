/*
 * Lets the user give an amount from their balance, optionally with selected coupon items, to an
 * event and leave a comment. onCreate reads eventId and userId from the launching intent and
 * starts a query. Its reply reaches onEventMainThread through EventBus and sets the available
 * balance and the coupon total. The ticket row opens TicketListActivity for a result, and
 * onActivityResult stores the returned coupon list and recomputes the sum that getZJ shows with
 * the typed amount. Publishing checks the phone and code fields when they are visible, compares
 * the amount with the balance and sends everything through JionPmHandler; a reply tagged "s10050"
 * closes the screen with RESULT_OK.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CouponRecordItem;
import com.dy.yirenyibang.model.PMEventInfo;
import com.dy.yirenyibang.network.netapi.JionPmHandler;
import com.dy.yirenyibang.network.netapi.QueryMyPmEventInfoHandler;
import com.dy.yirenyibang.network.netapi.YzmHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PublishMoneyActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Appended to the query tag in onCreate, so onEventMainThread accepts only the reply tagged
     * "s10052" plus this value.
     */
    private static String tag = "PublishMoneyActivity";

    private EditText etInput, etContent, etPhone, yzmEdit;
    private ImageView ivClose;
    private TextView tvPublish, tvUserGeneralMoney, tvPay, tvTicket;
    private View view;
    private LinearLayout llSelectTicket, phoneL, yzmL;
    private String eventId, userId;
    /*** 用户可用的公益币数量 */
    private long publicMoney;
    /**
     * Coupon items last returned by TicketListActivity. The list is empty until then, and it is
     * sent back to that screen so it can show the earlier selection.
     */
    private ArrayList<CouponRecordItem> couponRecordList;
    private TextView title;
    private LinearLayout ll_left;
    /**
     * Page position reported by TicketListActivity and passed back to it on the next open; it
     * stays 0 until a result arrives.
     */
    private int page;
    private TextView zjText;
    private Button yzmBtn;
    /**
     * Seconds left on the code-button countdown. Each run of runnable lowers it by one, and it is
     * set back to 60 once it reaches zero.
     */
    int time = 60;
    /**
     * Created with the activity on the main thread, so runnable can update the button directly.
     */
    Handler hander = new Handler();
    /**
     * Ticks once a second. It reposts itself before decrementing, so starting from 60 the button
     * reads 59s after the first second. After it shows 0s, the next run restores the label and
     * makes the button clickable again.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (time > 0) {
                hander.postDelayed(this, 1000);
                time--;
                yzmBtn.setText(getString(R.string.yfs)+time+"s");
            } else {
                yzmBtn.setText(R.string.hqyzm);
                time = 60;
                yzmBtn.setEnabled(true);
                yzmBtn.setClickable(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_money);
        // Registered before the query starts so that its reply reaches onEventMainThread.
        EventBus.getDefault().register(this);
        // Order matters: initView fills the view fields that initData writes to, and initData
        // reads eventId and userId before the query uses them.
        initView();
        initData();
        initListener();
        new QueryMyPmEventInfoHandler(PublishMoneyActivity.this, eventId,
                userId, 0, tag).execute();
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.publish_money_iv_close);
        etInput = (EditText) findViewById(R.id.publish_money_et_input);
        tvPublish = (TextView) findViewById(R.id.publish_money_tv_publish);
        tvUserGeneralMoney = (TextView) findViewById(R.id.publish_money_tv_user_general_money);
        llSelectTicket = (LinearLayout) findViewById(R.id.publish_money_ll_select_ticket);
        etContent = (EditText) findViewById(R.id.publish_money_et_content);
        tvPay = (TextView) findViewById(R.id.publish_money_tv_toPay);
        tvTicket = (TextView) findViewById(R.id.publish_money_tv_ticket);
        view = (View) findViewById(R.id.publish_money_view);
        title = (TextView) findViewById(R.id.tv_title_bar_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_title_bar_left);
        iv_left.setBackgroundResource(R.drawable.home_back);
        zjText = (TextView) findViewById(R.id.moneyZJ_Text);
        etPhone = (EditText) findViewById(R.id.et_event_join_phone);
        yzmEdit = (EditText) findViewById(R.id.et_event_join_yzm);
        yzmBtn = (Button) findViewById(R.id.event_yzm_btn);
        phoneL = (LinearLayout) findViewById(R.id.ll_event_join_phone);
        yzmL = (LinearLayout) findViewById(R.id.ll_event_join_yzm);
    }

    private void initData() {
        Intent intent = this.getIntent();
        eventId = intent.getStringExtra("eventId");
        userId = intent.getStringExtra("userId");
        couponRecordList = new ArrayList<CouponRecordItem>();
        title.setText(R.string.jzgyb);
        // When the stored user detail already has a phone number, the phone and code rows are
        // hidden, which also turns off the checks for them on publish.
        if (DataStorage.getInstance().getUserDetailInfo() != null &&
                StringUtil.isNotEmpty(DataStorage.getInstance().getUserDetailInfo().getTelephone())){
            phoneL.setVisibility(View.GONE);
            yzmL.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        ivClose.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        llSelectTicket.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        view.setOnClickListener(this);
        ll_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.setKeyboard(PublishMoneyActivity.this, v);
                finish();
            }
        });
        // Recomputes the total on every keystroke, so the displayed sum follows the typed amount.
        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                getZJ();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        yzmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A code request needs a non-empty phone number. The button is made unclickable
                // and the countdown starts one second later.
                if (StringUtil.isNotEmpty(etPhone.getText().toString())) {
                    new YzmHandler(PublishMoneyActivity.this, etPhone.getText().toString()).execute();
                    yzmBtn.setClickable(false);
                    hander.postDelayed(runnable, 1000);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_phone_number_cannot_be_blank),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.publish_money_iv_close:
                finish();
                overridePendingTransition(R.anim.translate_in,
                        R.anim.translate_out);
                break;

            case R.id.publish_money_ll_select_ticket: {
                Intent intentTicket = new Intent(PublishMoneyActivity.this, TicketListActivity.class);
                intentTicket.putExtra("eventId", eventId);
                intentTicket.putExtra("userId", userId);
                // A non-empty saved list is handed back with isFirst false so the ticket screen
                // can restore the selection; otherwise isFirst is true.
                if (couponRecordList != null && couponRecordList.size() > 0) {
                    intentTicket.putExtra("couponRecordList", couponRecordList);
                    intentTicket.putExtra("isFirst", false);
                } else{
                    intentTicket.putExtra("isFirst", true);
                }
                intentTicket.putExtra("page", page);
                // The result arrives in onActivityResult under this same request code.
                startActivityForResult(intentTicket, ConstantValue.REQUEST_CODE_TICKET_LIST);
                break;
            }
            case R.id.publish_money_tv_toPay: {
                Intent intent = new Intent(PublishMoneyActivity.this,
                        PayActivity.class);
                intent.putExtra("userId", userId);
                // Passes the current balance along and finishes this screen, so leaving the
                // payment screen does not return here.
                intent.putExtra("publicMoney", publicMoney);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.publish_money_tv_publish: {
                // An empty amount field counts as "0", so a give made only of coupons can still
                // reach the later checks.
                String pm = "0";
                if (StringUtils.isNotEmpty(etInput.getText().toString()))
                    pm = etInput.getText().toString();

                String comment = etContent.getText().toString();
                // Phone and code are required only while their rows are visible, which is when the
                // stored user had no phone.
                if (phoneL.getVisibility() == View.VISIBLE) {
                    if (!StringUtil.isNotEmpty(etPhone.getText().toString())) {
                        Toast.makeText(PublishMoneyActivity.this, R.string.qsrsjhm, Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (!StringUtil.isNotEmpty(yzmEdit.getText().toString())) {
                        Toast.makeText(PublishMoneyActivity.this, R.string.qsryzm, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                // The typed amount is checked against the long balance from the event query.
                if (new BigInteger(pm).compareTo(BigInteger.valueOf(publicMoney)) <= 0) {
                    // A zero amount is refused only when no coupon list has come back from the
                    // ticket screen.
                    if (couponRecordList.size() == 0 && "0".equals(pm)){
                        Toast.makeText(PublishMoneyActivity.this,getResources().getText(R.string.hint_giving_public_money_number_is_zero),Toast.LENGTH_SHORT).show();
                    } else{
                        // Empty fields fall back to an empty phone and the fixed default code
                        // string. This is what gets sent when the rows are hidden.
                        String phone = "";
                        String yzm = "yirenbang";
                        if (StringUtil.isNotEmpty(etPhone.getText().toString())) {
                            phone = etPhone.getText().toString();
                        }
                        if (StringUtil.isNotEmpty(yzmEdit.getText().toString())) {
                            yzm = yzmEdit.getText().toString();
                        }
                        // The outcome comes back through EventBus, and a reply tagged "s10050"
                        // finishes the screen.
                        new JionPmHandler(PublishMoneyActivity.this, eventId, userId,
                                pm, comment, phone, yzm, couponRecordList).execute();
                    }
                } else {
                    Toast.makeText(PublishMoneyActivity.this, getResources().getText(R.string.hint_you_do_not_have_enough_public_welfare_money),Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.publish_money_view:
                finish();
                overridePendingTransition(R.anim.translate_in,
                        R.anim.translate_out);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and other request codes.
        if (resultCode == RESULT_OK && requestCode == ConstantValue.REQUEST_CODE_TICKET_LIST) {
            ArrayList<CouponRecordItem>list = (ArrayList<CouponRecordItem>) data.getSerializableExtra("couponRecordList");
            couponRecordList = list;
            page = data.getIntExtra("page", 0);
            // Sums num over checked items only. For example, checked items of 2 and 3 with an
            // unchecked 5 give 5. That figure is shown in the ticket label and added into the
            // total by getZJ.
            if (couponRecordList.size() != 0){
                totalNum = 0;
                for (CouponRecordItem couponRecordItem : couponRecordList) {
                    if (couponRecordItem.isChecked()){
                        long num = couponRecordItem.getNum();
                        totalNum = totalNum + num;
                    }
                }
                String string = getResources().getString(R.string.hint_has_select_special_money_count);
                string = String.format(string, totalNum);
                tvTicket.setText(string);
                getZJ();
            } else{
                tvTicket.setText(getResources().getString(R.string.hint_select_special_money));
            }
        }
    }

    private long totalNum = 0;

    private void getZJ() {
        // Adds the field totalNum to the typed amount, reading empty input as 0. With 5 from
        // coupons and "20" typed, the "$" in the resource text becomes 25. BigInteger keeps a long
        // typed number from overflowing.
        BigInteger num = BigInteger.valueOf(totalNum).add(new BigInteger(StringUtil.isNotEmpty(etInput.getText().toString())?etInput.getText().toString():"0"));
        String str = getString(R.string.zjgyb);
        str = str.replace("$", "" + num);
        zjText.setText(str);
    }

    /**
     * Handles three reply tags and ignores any other.
     */
    public void onEventMainThread(CommonBeanModel detail) {
        if (("s10052" + tag).equals(detail.getTag())) {
            PMEventInfo eventInfo = (PMEventInfo) detail.getBean();
            // The balance replaces whatever was held before, and later publish checks compare
            // against it.
            publicMoney = eventInfo.getPublicMoney();
            List<CouponRecordItem> list = eventInfo.getCouponRecordList();

            tvUserGeneralMoney.setText(Long.toString(publicMoney) + "个");
            // This sum goes into a local that shadows the field, so getZJ still uses only the
            // coupons chosen on the ticket screen. It counts every item without checking
            // isChecked, and a zero total hides the ticket row.
            long totalNum = 0;
            for (CouponRecordItem couponRecordItem : list) {
                long num = couponRecordItem.getNum();
                totalNum = totalNum + num;
            }
            if (totalNum == 0){
                llSelectTicket.setVisibility(View.GONE);
            } else{
                String string = getResources().getString(R.string.hint_has_select_special_money_count);
                string = String.format(string, totalNum);
                tvTicket.setText(string);
            }
        } else if ("s10050".equals(detail.getTag())) {
            // Reports success to the caller before closing with the slide animation.
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
        } else if ("getYzm".equals(detail.getTag())) {
            Toast.makeText(getApplicationContext(), R.string.getyzm, Toast.LENGTH_LONG).show();
        }
    }

    public void onEventMainThread(ErrorMsg error) {
        String tag = error.getTag();
        if ("s10052".equals(tag)) {

        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending countdown tick so runnable does not run after the activity is
        // destroyed.
        hander.removeCallbacks(runnable);
        super.onDestroy();
    }

}
