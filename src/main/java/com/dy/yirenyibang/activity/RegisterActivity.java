/*
 * Registers a new account from a nickname, a phone number or email address, a verification code
 * and a password. Tapping the code link sends a phone or email code request, chosen by whether the
 * trimmed account is all digits. It also starts a 60-second Handler countdown on that link. The
 * confirm button checks the fields in a fixed order and then sends a registration request. Replies
 * arrive through EventBus on the main thread: a success stores the returned user in DataStorage
 * and preferences, binds a push alias and finishes with RESULT_OK, while an error for any of the
 * three request tags is shown as a toast.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.EmailHandler;
import com.dy.yirenyibang.network.netapi.PhoneHandler;
import com.dy.yirenyibang.network.netapi.RegisterHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.SPUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, and onClick routes the four clickable views by id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llLeft;  // 返回按钮父容器
    private ImageView ivLeft;  // 返回按钮
    private TextView tvTitle;  // 标题

    private EditText etName;  // 昵称控件
    private EditText etAccount;  // 邮箱或者手机号控件
    private EditText etCode;  // 验证码控件
    private TextView tvCode;  // 获取验证码
    private EditText etPassword;  // 密码控件
    private ImageButton ibConfirm;  // 注册确定按钮
    private CheckBox checkBox;  // 同意协议
    private TextView tvClause;  // 服务条款
    private LinearLayout llLoading;
    /**
     * Filled from the code field on each confirm click and passed to the registration request.
     */
    private String strCode;  // 输入的验证码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        // Registering lets the two onEventMainThread methods receive replies posted by the request
        // handlers, so it has to happen before any request is started.
        EventBus.getDefault().register(this);  // 注册EventBus

        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        // Drops pending CHANGE_TIME messages, so the countdown stops rescheduling itself and no
        // longer updates tvCode once the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);  // 停止计时器
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);

        etName = (EditText) findViewById(R.id.register_et_name);  // 昵称控件
        etAccount = (EditText) findViewById(R.id.register_et_account);  // 邮箱或者手机号控件
        etCode = (EditText) findViewById(R.id.register_et_code);  // 验证码控件
        tvCode = (TextView) findViewById(R.id.register_tv_code);  // 获取验证码
        etPassword = (EditText) findViewById(R.id.register_et_password);  // 密码控件
        ibConfirm = (ImageButton) findViewById(R.id.register_ib_confirm);  // 注册确定按钮
        checkBox = (CheckBox) findViewById(R.id.register_cb_checkbox);  // 同意协议
        tvClause = (TextView) findViewById(R.id.register_tv_clause);  // 服务条款

        llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        llLeft.setOnClickListener(this);
        tvClause.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        ibConfirm.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.register));

        new MyTimeCount(60 * 1000, 1000);

        // The loading overlay stays hidden until a registration request is sent.
        llLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_bar_left:  // 标题栏左侧按钮
                Util.setKeyboard(this, llLeft);  // 隐藏软键盘
                finish();
                break;

            case R.id.register_tv_clause:  // 服务条款
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("category", 2);
                startActivity(intent);
                break;

            case R.id.register_tv_code:  // 获取验证码
                Util.setKeyboard(this, tvCode);  // 隐藏软键盘
                String account = etAccount.getText().toString();
                // A null or "" account shows a hint instead of sending a request;
                // StringUtils.isEmpty treats a string of spaces as non-empty.
                if (!StringUtils.isEmpty(account)) {
                    if (isFigure(account.trim())) {
                        new PhoneHandler(this, account).execute();
                    } else {
                        new EmailHandler(this, account).execute();
                    }
                    // Resets the counter before the first message. The handler decrements on
                    // arrival, so the link shows 59 at once and counts down one per second to 0,
                    // then becomes clickable again about 60 seconds after the tap.
                    allTime = 60;
                    mHandler.sendEmptyMessage(CHANGE_TIME);  // 启动计时器
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_phone_number_email_address),
                            Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.register_ib_confirm:  // 注册确定按钮
                Util.setKeyboard(this, ibConfirm);  // 隐藏软键盘
                String name = etName.getText().toString().trim();  // 用户昵称
                String account1 = etAccount.getText().toString();  // 手机号或者邮箱
                strCode = etCode.getText().toString();  // 验证码
                String password = etPassword.getText().toString().trim();  // 用户密码

                // Checks run in the order name, account, code, password, password length, terms;
                // only the first failing check is reported, and the request is sent only when all
                // pass.
                if (!StringUtil.isBlank(name)) {
                    if (!StringUtil.isBlank(account1)) {
                        // The code only has to be non-empty, while name, account and password must
                        // be non-blank.
                        if (StringUtil.isNotEmpty(strCode)) {
                            if (!StringUtil.isBlank(password)) {
                                // Length is measured after trimming: "abc123" (6) passes, while
                                // "abc12" (5) or any 21-character password is rejected.
                                if (6 <= password.length() && password.length() <= 20) {
                                    if (checkBox.isChecked()) {
                                        // Stays visible until onEventMainThread receives a reply
                                        // or an error.
                                        llLoading.setVisibility(View.VISIBLE);
                                        // Type 0 is sent for an all-digit account and 1 otherwise,
                                        // the same test used for the code request; the account
                                        // itself is sent untrimmed.
                                        if (isFigure(account1.trim())) {
                                            new RegisterHandler(this, name, strCode, account1, password, 0).execute();
                                        } else {
                                            new RegisterHandler(this, name, strCode, account1, password, 1).execute();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_the_terms_of_service),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_password_for_6_to_20),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_password_cannot_be_empty),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_get_the_verification_code),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_phone_number_email_address), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_user_intimate_cannot_be_empty), Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * 倒计时类
     */
    private class MyTimeCount extends CountDownTimer {

        public MyTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {  // 计时结束
            tvCode.setClickable(true);
            tvCode.setText(getResources().getText(R.string.hint_get_the_verification_code));  // 获取短信验证码
            tvCode.setTextColor(getResources().getColor(R.color.text_fa193e));
        }

        @Override
        public void onTick(long millisUntilFinished) {  // 计时过程
            tvCode.setClickable(false);  // 防止连点
            tvCode.setTextColor(getResources().getColor(R.color.text_95));  // 设置text颜色为灰色，提醒用户计时中
            tvCode.setText(millisUntilFinished / 1000 + " 秒");
        }

    }

    /**
     * Seconds left in the code countdown; reset to 60 on each code request and decremented once
     * per CHANGE_TIME message.
     */
    private int allTime = 60;  // 计时时间（60秒）
    private final int CHANGE_TIME = 1;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity (the
     * main thread) and can update tvCode directly.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_TIME:
                    allTime--;
                    // While allTime is 0 or more, the link stays disabled, shows the seconds
                    // through the hint_send_again format and posts the next message one second
                    // later. At -1 the chain stops and the link becomes clickable with the resend
                    // text.
                    if (allTime >= 0) {
                        tvCode.setClickable(false);
                        tvCode.setText(String.format(getResources().getString(R.string.hint_send_again), allTime));
                        sendEmptyMessageDelayed(CHANGE_TIME, 1000);

                    } else {
                        tvCode.setClickable(true);
                        tvCode.setText(R.string.hint_get_code_again);
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Needs the whole string to be one or more ASCII digits, so "" and "+8613800000000" both
     * return false. This test decides phone versus email for both the code request and
     * registration.
     */
    private boolean isFigure(String str) {
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 该方法被EventBus调用，主要用于接收成功的Coder信息（Protocol处理完包装好Coder后调用）
     *
     * @param commonBeanModel 接收的Coder信息
     */
    public void onEventMainThread(CommonBeanModel commonBeanModel) {
        // Hidden for every tag, before the tag is inspected.
        llLoading.setVisibility(View.GONE);
        // The tag names the request that produced the reply; tags not listed here fall through
        // with no further effect.
        switch (commonBeanModel.getTag()) {
            case "phoneProtocol":
            case "emailProtocol":
                // A code-request reply must hold a parseable "body" value before the success hint
                // appears. An empty reply shows nothing, and a parse failure only prints the stack
                // trace.
                String strBean = commonBeanModel.getJson();
                if (!StringUtil.isEmpty(strBean)) {
                    try {
                        JSONObject jsonObject = new JSONObject(strBean);
                        String bodyJSON = jsonObject.getString("body");
                        jsonObject = new JSONObject(bodyJSON);
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_find_the_verification_code),
                                Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "registerProtocol":  // 注册信息反馈码
                // The bean is cast to UserDetailInfo, so a registerProtocol reply must carry that
                // type.
                UserDetailInfo userDetailInfo = (UserDetailInfo) commonBeanModel.getBean();
                DataStorage dataStorage = DataStorage.getInstance();
                dataStorage.setUserDetailInfo(userDetailInfo);
                String userId = userDetailInfo.getUserId();
                Set<String> set = new HashSet<>();
                set.add("yb");  // 一人一帮的标签
                // Binds the push alias to the new user id, with the single tag "yb".
                JPushInterface.setAliasAndTags(getApplicationContext(), userId, set);  // 用于区别针对个人的消息推送

                String headImageUrl = userDetailInfo.getHeadImageUrl();
                String nickName = userDetailInfo.getNickName();
                // Persists the session in preferences, while DataStorage below holds the same
                // values in memory. Auth type and user type are stored as strings in both.
                SPUtils.saveString(getApplicationContext(), "userId", userId);
                SPUtils.saveBoolean(getApplicationContext(), "logInState", true);
                SPUtils.saveString(getApplicationContext(), "headImageUrl", headImageUrl);
                SPUtils.saveString(getApplicationContext(), "nickName", nickName);

                int authType = userDetailInfo.getAuthType();
                int userType = userDetailInfo.getUserType();
                SPUtils.saveString(getApplicationContext(), "userType", String.valueOf(userType));
                SPUtils.saveString(getApplicationContext(), "authType", String.valueOf(authType));

                dataStorage.setUserName(nickName);
                dataStorage.setHeadImageUrl(headImageUrl);
                dataStorage.setUserId(userId);
                dataStorage.setLogInState(true);
                dataStorage.setAuthType(String.valueOf(authType));
                dataStorage.setUserType(String.valueOf(userType));

                // RESULT_OK tells the screen that started registration that an account was created
                // and is now logged in.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 该方法被EventBus调用，主要用于接收错误信息（Protocol处理完包装好ErrorMsg后调用）
     *
     * @param errorMsg 接收的ErrorMsg信息
     */
    public void onEventMainThread(ErrorMsg errorMsg) {
        // Errors with other tags are ignored, because EventBus hands every ErrorMsg to all
        // registered subscribers. Unlike the success handler, the overlay is left as it is for
        // those tags.
        if ("phoneProtocol".equals(errorMsg.getTag()) || "emailProtocol".equals(errorMsg.getTag())
                || "registerProtocol".equals(errorMsg.getTag()))  // 注册信息
        {
            Toast.makeText(getApplicationContext(), errorMsg.getErrorString(), Toast.LENGTH_SHORT).show();
            llLoading.setVisibility(View.GONE);
        }
    }

}
