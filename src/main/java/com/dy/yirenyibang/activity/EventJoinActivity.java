/*
 * Collects a user's sign-up details for an event and submits them. onCreate reads eventId, title,
 * userId and two optional extra field labels from the Intent, then requests the event's form
 * settings. The result arrives under the tag subscriptionListProtocol, and setData then shows only
 * the fields the event asks for. The phone field can request a verification code, which starts a
 * 60-second countdown on the button. Confirm validates through generateData and sends a
 * JionActiveHandler request. An s10031 result opens a dialog leading to the join management screen
 * or the help list, and an OK result from the management screen also finishes this screen with OK.
 */
package com.dy.yirenyibang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.Event;
import com.dy.yirenyibang.model.EventJoinManage;
import com.dy.yirenyibang.network.netapi.JionActiveHandler;
import com.dy.yirenyibang.network.netapi.SubscriptionListHandler;
import com.dy.yirenyibang.network.netapi.YzmHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 活动参与
 *
 */
public class EventJoinActivity extends BaseActivity {


    private LinearLayout ll_left;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;
    private EditText et_address;
    private Button ibConfirm;
    private LinearLayout ll_name;
    private LinearLayout ll_phone;
    private LinearLayout ll_email;
    private LinearLayout ll_address;
    private String eventId;
    private String userId;
    // 用于判断如果不参加某条栏目的显示与否
    private boolean b_name;
    private boolean b_phone;
    private boolean b_email;
    private boolean b_address;

    private FrameLayout fl_loading;
    private EditText etContent;
    private Button yzmBtn;
    private EditText yzmEdit;
    private LinearLayout vcL1;
    private LinearLayout vcL2;
    private EditText vc1;
    private EditText vc2;
    private TextView vcN1;
    private TextView vcN2;

    private Event event;
    private LinearLayout yzmL;


    //名字，手机，邮箱，地址
    private String name;
    private String phone;
    private String email;
    private String address;
    /**
     * Title taken from the Intent and passed on to the join management screen.
     */
    private String nextTitle;


    private Intent intent;

    /**
     * Seconds left before another verification code may be requested. The countdown runnable and
     * the error handler share it, and both reset it to 60.
     */
    int time = 60;
    Handler hander = new Handler();
    /**
     * Each tick reposts itself one second later while time is above zero and shows the remaining
     * seconds, so the first tick after a request shows 59s. At zero it restores the label, resets
     * time to 60, re-enables the button and stops reposting.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                hander.postDelayed(this, 1000);
                time--;

                yzmBtn.setText(getString(R.string.yfs) + time + "s");
            } else {


                yzmBtn.setText(R.string.hqyzm);
                time = 60;
                yzmBtn.setEnabled(true);


            }
        }
    };
    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_join);
        EventBus.getDefault().register(this);
        // 绑定事件
        initView();
        // 接收传来的值
        initData();
        // 初始化监听
        initListener();

        //查看我要参集的内容信息
        new SubscriptionListHandler(this,eventId).execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it cannot touch the button after the activity is destroyed.
        hander.removeCallbacks(runnable);
        super.onDestroy();
    }
    /**
     * 返回网络返回的值
     */
    public void onEventMainThread(CommonBeanModel beanModel) {
        // Unlisted tags are ignored, but every bean event still hides the loading overlay after
        // the switch.
        switch (beanModel.getTag()){
            case "subscriptionListProtocol":
                EventJoinManage eventJoinManage = (EventJoinManage) beanModel.getBean();
                // setData runs only when both the wrapper and its event are present. Otherwise the
                // fields keep their layout visibility and the b_ flags stay false.
                if (eventJoinManage!=null){
                    event=eventJoinManage.getEvent();
                    if (event!=null){
                        setData();
                    }
                }

                break;
            case "s10031":
                final Dialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.show();
                alertDialog.setContentView(R.layout.dialog_event_join_succeed);

                // 关闭按钮
                View iv_close = alertDialog.findViewById(R.id.event_join_succeed_iv_close);
                // Closing the dialog opens the join management screen for a result, passing title,
                // userId and eventId.
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent=new Intent(getApplicationContext(),EventJoinManageActivity.class);
                        intent.putExtra("title",nextTitle);
                        intent.putExtra("userId",userId);
                        intent.putExtra("eventId",eventId);
                        // The OK result from this screen is handled in onActivityResult.
                        startActivityForResult(intent,ConstantValue.REQUEST_CODE_EVENT_MANAGER_JOIN);
                        alertDialog.dismiss();
                    }
                });
                View tv_more = alertDialog.findViewById(R.id.event_join_succeed_tv_more);
                // The more link opens the help list and finishes this screen without a result.
                tv_more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        intent=new Intent(getApplicationContext(),HelpPersonActivity.class);
                        startActivity(intent);
                        alertDialog.dismiss();
                        finish();
                    }
                });
                break;
            case "getYzm":
                Toast.makeText(getApplicationContext(),R.string.getyzm,Toast.LENGTH_LONG).show();
                break;

        }
        fl_loading.setVisibility(View.GONE);
    }
    /**
     * 返回网络返回的错误值
     */
    public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        if ("s10031".equals(tag)) {
            Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
            // Re-enables confirm, which was disabled when the request was sent, so the user can
            // retry.
            ibConfirm.setEnabled(true);
        }
        if ("getYzm".equals(tag)) {
            // A failed code request cancels the countdown at once and restores the button for
            // another try.
            hander.removeCallbacks(runnable);
            time = 60;
            yzmBtn.setText(R.string.hqyzm);
            yzmBtn.setEnabled(true);
        }
    }

    /**
     * 绑定控件
     */
    private void initView() {
        ll_left = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_title_bar_left);
        iv_left.setBackgroundResource(R.drawable.home_back);
        // 标题
        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title.setText(getResources().getText(R.string.help_hdbm));
        fl_loading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
        //姓名
        ll_name = (LinearLayout) findViewById(R.id.ll_event_join_name);
        et_name = (EditText) findViewById(R.id.et_event_join_name);
        //电话
        ll_phone = (LinearLayout) findViewById(R.id.ll_event_join_phone);
        et_phone = (EditText) findViewById(R.id.et_event_join_phone);
        //电邮
        ll_email = (LinearLayout) findViewById(R.id.ll_event_join_email);
        et_email = (EditText) findViewById(R.id.et_event_join_email);
        //地址
        ll_address = (LinearLayout) findViewById(R.id.ll_event_join_address);
        et_address = (EditText) findViewById(R.id.et_event_join_address);
        //确认
        ibConfirm = (Button) findViewById(R.id.event_join_confirm);
        etContent = (EditText) findViewById(R.id.et_event_join_content);

        yzmBtn = (Button) findViewById(R.id.event_yzm_btn);

        yzmEdit = (EditText) findViewById(R.id.et_event_join_yzm);

        vcL1 = (LinearLayout) findViewById(R.id.ll_event_join_vcL);

        vcL2 = (LinearLayout) findViewById(R.id.ll_event_join_vcL2);

        vcN1 = (TextView) findViewById(R.id.vcName_Text);

        vcN2= (TextView) findViewById(R.id.vcName2_Text);

        vc1 = (EditText) findViewById(R.id.vc1_Edit);

        vc2= (EditText) findViewById(R.id.vc2_Edit);

        yzmL = (LinearLayout) findViewById(R.id.ll_event_join_yzm);

    }

    /**
     * 接收传来的值
     */
    private void initData() {
        intent = getIntent();
        eventId=intent.getStringExtra("eventId");
        nextTitle=intent.getStringExtra("title");
        userId=intent.getStringExtra("userId");

        // Each extra field row is shown only when its label extra is present. Both values are sent
        // on submit anyway, empty if left unfilled.
        if (intent.getStringExtra("vc1") != null) {
            vcL1.setVisibility(View.VISIBLE);
            vcN1.setText(intent.getStringExtra("vc1"));
        }

        if (intent.getStringExtra("vc2") != null) {
            vcL2.setVisibility(View.VISIBLE);
            vcN2.setText(intent.getStringExtra("vc2"));
        }


    }

    /**
     * 初始化监听
     */
    private void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.setKeyboard(EventJoinActivity.this,v);
                finish();
            }
        });
        ibConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Util.setKeyboard(EventJoinActivity.this,v);
                String yzm;
                // Nothing is sent when validation fails, because generateData has already shown
                // the reason.
                boolean flag = generateData();

                if (flag) {
                    String content = etContent.getText().toString();
                    // When no code was typed, a fixed string is sent in its place, which is what
                    // happens when the code row is hidden.
                    if (StringUtil.isNotEmpty(yzmEdit.getText().toString())) {
                        yzm = yzmEdit.getText().toString();
                    } else {
                        yzm = "yirenbang";
                    }
                    new JionActiveHandler(EventJoinActivity.this, eventId, userId, phone, name, email, address, content, vc1.getText().toString(), vc2.getText().toString(), yzm).execute();
                    // Stays disabled until an error arrives, so a second tap cannot send a
                    // duplicate request.
                    ibConfirm.setEnabled(false);
                }
                // This analytics event is logged on every tap, whether or not validation passed.
                MobclickAgent.onEvent(EventJoinActivity.this, "ParticipateNext");
            }
        });
        yzmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A code request needs a non-empty phone. The button is then disabled and the
                // first countdown tick is scheduled one second later.
                if (StringUtil.isNotEmpty(et_phone.getText().toString())) {
                    new YzmHandler(EventJoinActivity.this, et_phone.getText().toString()).execute();
                    yzmBtn.setEnabled(false);
                    hander.postDelayed(runnable, 1000);

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_phone_number_cannot_be_blank), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * 根据网传数据设定填写框
     */
    private void setData() {
        // 初始化
        ll_name.setVisibility(View.GONE);
        ll_phone.setVisibility(View.GONE);
        ll_email.setVisibility(View.GONE);
        ll_address.setVisibility(View.GONE);
        // 解析功能
        String[] strings = event.getRegistrationType().split(",");
        for (String string : strings) {
            switch (string) {
                case "1":
                    ll_name.setVisibility(View.VISIBLE);
                    b_name = true;
                    break;
                case "2":
                    ll_phone.setVisibility(View.VISIBLE);
                    yzmL.setVisibility(View.VISIBLE);
                    b_phone = true;
                    break;
                case "3":
                    b_email = true;
                    ll_email.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    b_address = true;
                    ll_address.setVisibility(View.VISIBLE);
                    break;
            }
        }
        //如果有电话，就可以省了
        if (DataStorage.getInstance().getUserDetailInfo() != null) {
            if (StringUtil.isNotEmpty(DataStorage.getInstance().getUserDetailInfo().getTelephone())) {
                ll_phone.setVisibility(View.GONE);
                yzmL.setVisibility(View.GONE);
                b_phone = true;
            }
        }


    }

    /**
     * 判断输入的值
     *
     * @return Data 是否准备好
     */
    private boolean generateData() {
        // Checks name, then the visible phone row, then the visible code row, stopping at the
        // first blank one with a toast. Email and address are read but never checked.
        boolean flag = false;

        name = et_name.getText().toString();
        phone = et_phone.getText().toString();
        email = et_email.getText().toString();
        address = et_address.getText().toString();
        if (b_name && StringUtil.isBlank(name)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
        } else if (ll_phone.getVisibility() == View.VISIBLE && StringUtil.isBlank(phone)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_phone_number_cannot_be_blank), Toast.LENGTH_SHORT).show();
        } else if (yzmL.getVisibility() == View.VISIBLE && StringUtil.isBlank(yzmEdit.getText().toString())) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.yzmbwk), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }


        return flag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the management screen closes this screen, passing OK back to its
        // own caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantValue.REQUEST_CODE_EVENT_MANAGER_JOIN) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
