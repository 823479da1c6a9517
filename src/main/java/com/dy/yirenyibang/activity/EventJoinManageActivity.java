/*
 * Shows and edits one user's registration for a donation event and lets them cancel it. onCreate
 * registers with EventBus and reads the event id and the logged-in user, then
 * DonateJoinManageHandler fetches the registration. Its result arrives as a CommonBeanModel tagged
 * "donateJoinManageProtocol", and setData then draws the user's QR code from eventId and userId,
 * shows only the form fields the event asks for and fills in saved answers. Saving goes through
 * JionActiveHandler (tag "s10031") and cancelling through CanceljoinHandler (tag "s10035"); both
 * close the screen with RESULT_OK on success. The confirm button does nothing until a load has set
 * isConfirm and the user is logged in.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.Event;
import com.dy.yirenyibang.model.EventJoinManage;
import com.dy.yirenyibang.model.SignInfo;
import com.dy.yirenyibang.network.netapi.CanceljoinHandler;
import com.dy.yirenyibang.network.netapi.DonateJoinManageHandler;
import com.dy.yirenyibang.network.netapi.JionActiveHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.Util;
import com.dy.yirenyibang.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

/**
 * 捐活动的活动报名管理
 * 实现功能：
 * 1.获取用户报名信息
 * 2.显示用户二维码并保存信息到服务器
 * 3.取消活动的参与
 *
 */
public class EventJoinManageActivity extends BaseActivity {
    private LinearLayout ll_left;
    private LinearLayout llSaveAndCancel, ll_name, ll_phone, ll_email, ll_address;
    private ImageView iv_certificate;
    private FrameLayout fl_loading;
    private ImageButton ibConfirm, ib_cancel;
    private EditText etContent, et_name, et_phone, et_email, et_address;
    private String eventId, userId, name, phone, email, address;
    private boolean logInState;               // 登录状态
    /**
     * Set only after the fetched event has a non-empty bid; until then the confirm click is
     * ignored.
     */
    private boolean isConfirm = false;        // 信息成功加载，按钮可点击
    /**
     * Set by setData for each field the event's registrationType requests; setSigninfo fills only
     * flagged fields.
     */
    private boolean b_name, b_phone, b_email, b_address;
    private EventJoinManage eventJoinManage;  // 报名信息管理
    private Event event;           // 捐活动的信息
    private SignInfo signinfo;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_join_manage);
        // 监听
        EventBus.getDefault().register(this);
        // Views must be looked up before initData, which disables some of them when the event is
        // over.
        initView();
        initData();
        setMonitor();
        // Needs eventId and userId, which initData fills in from the intent and DataStorage.
        new DonateJoinManageHandler(this, eventId, userId).execute();
    }

    public void onEventMainThread(CommonBeanModel model) {
        // All three server responses share this subscriber and are told apart by tag.
        switch (model.getTag()) {
            case "donateJoinManageProtocol":                            // 根据活动id获取报名信息
                fl_loading.setVisibility(View.GONE);
                // 获取到捐活动的参与的相关信息
                eventJoinManage = (EventJoinManage) model.getBean();
                // If the payload, its event or the event's bid is missing or empty, the spinner is
                // hidden but the form stays blank and isConfirm stays false.
                if (eventJoinManage != null && eventJoinManage.getEvent() != null && eventJoinManage.getEvent().getBid() != null && eventJoinManage.getEvent().getBid().length() > 0) {
                    event = eventJoinManage.getEvent();
                    if (!StringUtils.isEmpty(event.getBid())) {
                        //用户正常参与活动
                        fl_loading.setVisibility(View.GONE);
                        // Enables saving only once a valid registration has been loaded.
                        isConfirm = true;
                        setData();
                    }
                }
                break;

            // Save succeeded: the caller is told via RESULT_OK and the screen closes.
            case "s10031":                            // 参与活动
                Toast.makeText(getApplicationContext(),
                        getResources().getText(R.string.hint_save_successful),
                        Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller the registration changed.
                setResult(RESULT_OK);
                finish();
                break;

            case "s10035":                            // 取消活动
                Toast.makeText(getApplicationContext(),
                        getResources().getText(R.string.hint_cancel_to_participate_in_the_success),
                        Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    public void onEventMainThread(ErrorMsg errorMsg) {
        String tag = errorMsg.getTag();
        // Only save errors are handled; a failed load or cancel produces no message here.
        if ("s10031".equals(tag)) {
            Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
            fl_loading.setVisibility(View.GONE);
            // Re-enables confirm, which was disabled when the save request was sent, so the user
            // can retry.
            ibConfirm.setClickable(true);
        }
    }

    /**
     * 初始化加载控件
     *
     * @return: void
     */
    private void initView() {
        // 左侧图片
        ll_left = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_title_bar_left);
        iv_left.setBackgroundResource(R.drawable.home_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title.setText(getResources().getText(R.string.management_details));
        // 加载提示
        fl_loading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
        // Spinner stays visible until the "donateJoinManageProtocol" response arrives.
        fl_loading.setVisibility(View.VISIBLE);
        /*------------------报名信息加载---------------*/
        ib_cancel = (ImageButton) findViewById(R.id.ib_donate_join_manage_footer_cancel);
        llSaveAndCancel = (LinearLayout) findViewById(R.id.ll_event_join_save_and_cancel);

        // 姓名
        ll_name = (LinearLayout) findViewById(R.id.ll_event_join_name);
        et_name = (EditText) findViewById(R.id.et_event_join_name);

        // 电话
        ll_phone = (LinearLayout) findViewById(R.id.ll_event_join_phone);
        et_phone = (EditText) findViewById(R.id.et_event_join_phone);

        // 邮箱
        ll_email = (LinearLayout) findViewById(R.id.ll_event_join_email);
        et_email = (EditText) findViewById(R.id.et_event_join_email);

        // 联系地址
        ll_address = (LinearLayout) findViewById(R.id.ll_event_join_address);
        et_address = (EditText) findViewById(R.id.et_event_join_address);

        // 给组织者的建议
        etContent = (EditText) findViewById(R.id.et_event_join_content);

        // 用户二维码加载
        iv_certificate = (ImageView) findViewById(R.id.iv_event_join_manage_certificate);

        // 确认按钮
        ibConfirm = (ImageButton) findViewById(R.id.ib_donate_join_manage_footer_confirm);

        LinearLayout layout_upload_loading_ll = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
        layout_upload_loading_ll.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     *
     * @return: void
     */
    private void initData() {
        intent = getIntent();
        eventId = intent.getStringExtra("eventId");
        // For a finished event, the four contact fields are read-only and the save/cancel row is
        // hidden; the suggestion field stays enabled.
        boolean isOver = intent.getBooleanExtra("isOver", false);
        // Read once at creation; a login made later on another screen is not seen here.
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();
        if (isOver) {
            et_name.setEnabled(false);
            et_address.setEnabled(false);
            et_email.setEnabled(false);
            et_phone.setEnabled(false);
            llSaveAndCancel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置监听
     *
     * @return: void
     */
    private void setMonitor() {
        // 返回上级页面
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                Util.setKeyboard(EventJoinManageActivity.this, source);
                setResult(RESULT_OK);
                finish();
            }
        });

        // 点击确认参与
        ibConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                Util.setKeyboard(EventJoinManageActivity.this, source);
                // Both the loaded registration and a login are required before the current field
                // texts are sent.
                if (isConfirm && logInState) {
                    name = et_name.getText().toString();
                    phone = et_phone.getText().toString();
                    email = et_email.getText().toString();
                    address = et_address.getText().toString();
                    String content = etContent.getText().toString();
                    new JionActiveHandler(EventJoinManageActivity.this, eventId, userId, phone, name, email, address, content).execute();
                    // Disabled to prevent duplicate submissions until success closes the screen or
                    // an "s10031" error re-enables it.
                    ibConfirm.setClickable(false);
                }
            }
        });

        // 取消参与活动
        ib_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button shows the cancel string and the negative button shows the ok
                // string, so confirming the cancellation is handled in onNegative.
                new MaterialDialog.Builder(EventJoinManageActivity.this)
                        .iconRes(R.drawable.ic_launcher2)
                        .limitIconToDefaultSize()
                        .title(getResources().getText(R.string.hint_sure_you_want_to_cancel_the_participation))
                        .positiveText(getResources().getText(R.string.cancel))
                        .negativeText(getResources().getText(R.string.ok))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // The result comes back as "s10035" in onEventMainThread, which
                                // closes the screen.
                                new CanceljoinHandler(EventJoinManageActivity.this, eventId, userId).execute();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 设置已报名的表格信息
     *
     * @return: void
     */
    private void setSigninfo() {
        // Depends on setData having set the b_ flags first; saved values for fields the event does
        // not request are not shown.
        if (b_name) {
            et_name.setText(signinfo.getName());
        }
        if (b_phone) {
            et_phone.setText(signinfo.getPhone());
        }
        if (b_email) {
            et_email.setText(signinfo.getEmail());
        }
        if (b_address) {
            et_address.setText(signinfo.getAddress());
        }
        // The suggestion text is filled regardless of the flags, but only when it is non-empty, so
        // existing input is not overwritten with an empty value.
        String content = signinfo.getContent();
        if (StringUtils.isNotEmpty(content)) {
            etContent.setText(content);
        }
    }

    /**
     * 初始化并设置加载数据以及布局
     *
     * @return: void
     */
    private void setData() {
        try {
            // The dimension resource gives the QR size in pixels and is truncated to int.
            float qrCodeWidth = getResources().getDimension(R.dimen.px_400);
            // The QR text joins the ids with a colon, e.g. eventId "e1" and userId "u7" encode
            // "e1:u7".
            Bitmap qrcode = EncodingHandler.createQRCode(eventId + ":" + userId, (int) qrCodeWidth);
            iv_certificate.setImageBitmap(qrcode);
        } catch (WriterException e) {
            // An encoding failure is only logged, and field setup below still runs.
            e.printStackTrace();
        }
        // 隐藏控件
        ll_name.setVisibility(View.GONE);
        // All contact rows start hidden; the loop below reveals only the requested ones.
        ll_phone.setVisibility(View.GONE);
        ll_email.setVisibility(View.GONE);
        ll_address.setVisibility(View.GONE);

        // 注册信息的类型,1:姓名；2:电话；3:邮箱地址；4:地址(逗号分割)
        String[] strings = event.getRegistrationType().split(",");

        // Each comma-separated code shows one row and sets its flag, e.g. "1,3" shows name and
        // email. Unrecognised codes are ignored.
        for (String string : strings) {
            switch (string) {
                case "1":
                    ll_name.setVisibility(View.VISIBLE);
                    b_name = true;
                    break;
                case "2":
                    ll_phone.setVisibility(View.VISIBLE);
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
        // 已有报名信息时填入表格
        if (eventJoinManage != null && eventJoinManage.getSigninfo() != null && eventJoinManage.getSigninfo().getEventId() != null) {
            // Filled only when the saved registration carries an eventId, after the flags above
            // are set.
            signinfo = eventJoinManage.getSigninfo();
            setSigninfo();

        }
    }
}
