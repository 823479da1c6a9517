/*
 * Lets a user reset a forgotten password with a verification code sent to a phone number or an
 * email address. Tapping the code button starts a 60-second lockout countdown. It then sends an
 * SMS or an email request, depending on whether the trimmed account is all digits. Replies arrive
 * on the main thread through EventBus and set codeSent from the reply JSON. The confirm button
 * checks the account, codeSent, the code and a 6 to 20 character password, in that order, before
 * sending the reset request. A reply with code 200 closes the screen.
 */
package com.dy.yirenyibang.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.PasswordBackEmailHandler;
import com.dy.yirenyibang.network.netapi.PasswordBackHandler;
import com.dy.yirenyibang.network.netapi.PasswordBackNoteHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back area, the code button and the confirm
 * button, and its onEventMainThread methods receive the network results.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout llLeft;
    private ImageView ivLeft;
    private TextView tvTitle;
    private EditText etAccount;  // 手机号码、邮箱
    private TextView tvCode;  // 获取验证码
    private EditText etCode; // 验证码
    private EditText etPassword;  // 密码
    private ImageButton ibConfirm;  // 确认
    /**
     * Created once in initData and started on each code request; it is cancelled in onDestroy so
     * ticks stop updating views after the screen is gone.
     */
    private MyTimeCount count;  // 验证码计数器
    /**
     * Starts false and changes only when a code-request reply carries JSON; an ErrorMsg or
     * unparseable JSON leaves it unchanged.
     */
    private boolean codeSent; // 是否已获取验证码（由服务器校验）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Subscribes this screen to the default EventBus so both onEventMainThread methods receive
        // the results posted for the requests started here.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // initData must follow initView because it writes to ivLeft and tvTitle, and listeners
        // come last so a click always finds count already created.
        initListener();
    }

    @Override
    protected void onDestroy() {
        // count is null only if onCreate never reached initData; cancelling stops further onTick
        // and onFinish calls.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        etAccount = (EditText) findViewById(R.id.find_password_et_account);
        tvCode = (TextView) findViewById(R.id.find_password_tv_code);
        etCode = (EditText) findViewById(R.id.find_password_et_code);
        etPassword = (EditText) findViewById(R.id.find_password_et_password);
        ibConfirm = (ImageButton) findViewById(R.id.find_password_ib_confirm);
    }

    private void initListener() {
        llLeft.setOnClickListener(FindPasswordActivity.this);
        tvCode.setOnClickListener(FindPasswordActivity.this);
        ibConfirm.setOnClickListener(FindPasswordActivity.this);
    }

    private void initData() {
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.forgot_password));
        // 60 000 ms in 1 000 ms ticks gives a 60-second lockout of the code button.
        count = new MyTimeCount(60000, 1000);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_bar_left: // 返回
                Util.setKeyboard(FindPasswordActivity.this, llLeft);
                FindPasswordActivity.this.finish();
                break;

            case R.id.find_password_tv_code: // 获取验证码

                Util.setKeyboard(FindPasswordActivity.this, tvCode);

                String account = etAccount.getText().toString(); // 手机号或邮箱
                // This uses the commons-lang3 isEmpty, so text made only of spaces passes. It then
                // goes the email route, because the trimmed empty string fails isFigure.
                if (!StringUtils.isEmpty(account)) {

                    // The countdown starts before the request is sent, so the button stays locked
                    // for 60 seconds whatever the reply turns out to be.
                    count.start();
                    if (isFigure(account.trim())) {
                        PasswordBackNoteHandler passwordBackNoteHandler = new PasswordBackNoteHandler(FindPasswordActivity.this, account);
                        passwordBackNoteHandler.execute();
                    } else {
                        PasswordBackEmailHandler passwordBackEmailHandler = new PasswordBackEmailHandler(FindPasswordActivity.this, account);
                        passwordBackEmailHandler.execute();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_phone_number_email_address), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.find_password_ib_confirm: // 确认

                Util.setKeyboard(FindPasswordActivity.this, ibConfirm);

                String strAccount = etAccount.getText().toString(); // 手机号或邮箱

                String strPassword = etPassword.getText().toString(); // 密码

                String strCode = etCode.getText().toString(); // 验证码

                // Each failed check shows one hint and returns, so the user only ever sees the
                // first missing item.
                if (!StringUtil.isEmpty(strAccount)) { // 帐号非空
                    // A user who types a code without a successful code request is stopped here.
                    if (codeSent) { // 是否获取验证码
                        if (!StringUtil.isEmpty(strCode)) { // 验证码非空
                            if (!StringUtil.isEmpty(strPassword)) { // 密码非空
                                // Both bounds are inclusive: 6 and 20 characters pass, while 5 or
                                // 21 do not.
                                if (6 <= strPassword.length() && strPassword.length() <= 20) {

                                    // The last argument tells the reset request what kind of
                                    // account it is: 0 for an all-digit account, 1 otherwise,
                                    // using the same test as the code request.
                                    if (isFigure(strAccount.trim())) {
                                        PasswordBackHandler passwordBackHandler = new PasswordBackHandler(FindPasswordActivity.this, strAccount, strCode, strPassword, 0);
                                        passwordBackHandler.execute();
                                    } else {
                                        PasswordBackHandler passwordBackHandler = new PasswordBackHandler(FindPasswordActivity.this, strAccount, strCode, strPassword, 1);
                                        passwordBackHandler.execute();
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_password_for_6_to_20), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_password), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_verification_code), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_get_the_verification_code), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_phone_number_email_address), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否为数字
     *
     * @param str 输入的字符
     * @return 是否为纯数字
     */
    private boolean isFigure(String str) {
        // matches() must cover the whole string, so one or more ASCII digits pass, and an empty
        // string or any sign, plus or space yields false.
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    /**
     * 倒计时
     */
    private class MyTimeCount extends CountDownTimer {
        public MyTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the code button clickable again and restores its label once the full 60
            // seconds have passed.
            tvCode.setClickable(true);
            tvCode.setText(getResources().getText(R.string.get_verification_code));
            tvCode.setTextColor(getResources().getColor(R.color.text_fa193e));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clearing clickable on every tick keeps the button locked for the whole countdown.
            tvCode.setClickable(false);
            tvCode.setTextColor(getResources().getColor(R.color.text_fa193e));
            // Integer division drops the fraction, so 42 800 ms left shows 42 followed by the
            // localized suffix.
            tvCode.setText(millisUntilFinished / 1000 + "" + getResources().getText(R.string.seconds_later_again));
        }
    }

    /**
     * Dispatches on the tag that the network handler put on the result; a tag that matches no case
     * is ignored.
     */
    public void onEventMainThread(CommonBeanModel bean) {
        switch (bean.getTag()) {
            case "passwordBackNoteProtocol": // 获取短信验证码

                String strBean = bean.getJson();

                // An empty payload is treated as the server being unavailable.
                if (!StringUtil.isEmpty(strBean)) {

                    try {
                        // Any JSON object with a body key counts as a sent code; a reply without
                        // one sets codeSent back to false.
                        codeSent = new JSONObject(strBean).has("body");

                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_find_the_verification_code), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.generic_server_down), Toast.LENGTH_SHORT).show(); // 服务器维护
                }
                break;

            case "passwordBackEmailProtocol": // 获取邮件验证码

                String email = bean.getJson();

                if (!StringUtil.isEmpty(email)) {

                    try {
                        // Same rule as the SMS reply, so whichever code request answers last
                        // decides codeSent.
                        codeSent = new JSONObject(email).has("body");
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_find_the_verification_code), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.generic_server_down), Toast.LENGTH_SHORT).show(); // 服务器维护
                }
                break;

            case "passwordBackProtocol":
                int code = bean.getCode();
                // Only code 200 shows the success hint and closes the screen; any other code does
                // nothing in this method.
                if (200 == code) { // 找回成功
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_password_reset_successfully), Toast.LENGTH_SHORT).show();
                    FindPasswordActivity.this.finish();
                }
                break;
        }
    }

    /**
     * Error text is shown only for this screen's three tags, because the default EventBus also
     * carries ErrorMsg events for other screens, such as the channel request.
     */
    public void onEventMainThread(ErrorMsg object) {

        String tag = object.getTag();
        if ("passwordBackNoteProtocol".equals(tag) || "passwordBackEmailProtocol".equals(tag) || "passwordBackProtocol".equals(tag)) {
            Toast.makeText(getApplicationContext(), object.getErrorString(), Toast.LENGTH_SHORT).show();
        }
    }
}
