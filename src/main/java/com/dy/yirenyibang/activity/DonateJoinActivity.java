/*
 * Runs the screen where a user joins, or manages their part in, a goods donation for one event.
 * onCreate looks up the views, reads the event and user ids and the `state` mode from the Intent,
 * wires listeners, then asks ViewReceivePersionHandler for the receiver record. That record comes
 * back through EventBus as a CommonBeanModel tagged "s10015", and setData fills the receiver,
 * sender and courier fields and builds one row per goods item. Row edits write straight into the
 * shared `eventGoods` objects, which confirm or save send with JionGoodsHandler. A success tag
 * finishes the screen with RESULT_OK, and ErrorMsg events turn the disabled buttons back on.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.EventGood;
import com.dy.yirenyibang.model.ReceivePersion;
import com.dy.yirenyibang.network.netapi.CanceljoinHandler;
import com.dy.yirenyibang.network.netapi.JionGoodsHandler;
import com.dy.yirenyibang.network.netapi.ViewReceivePersionHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 捐赠物品参与活动
 */
public class DonateJoinActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout llLeft;
    private TextView tvTitle;
    /**
     * The collapsible sections are numbered 0 to 3: goods list, receiver details, sender details
     * and courier details. llShowStyleN is the header that toggles a section and llShowInfoStyleN
     * is its body.
     */
    private LinearLayout llShowInfoStyle1, llShowInfoStyle0, llShowInfoStyle2, llShowInfoStyle3, llShowStyle1, llShowStyle0, llShowStyle2, llShowStyle3, llDeliveryNameStyle3;
    /**
     * Which of these buttons is shown is decided in setData from `state` and `deliveryStatus`.
     */
    private Button btnSun, btnConfirm, btnCancel, btnSave;
    private LinearLayout llSaveAndCancel;
    private View lineStyle0, lineStyle1, lineStyle2;
    private ImageView ivReceivedIcon, ivIconStyle0, ivShowStyle0, ivIconStyle1, ivShowStyle1, ivIconStyle2, ivShowStyle2, ivIconStyle3, ivShowStyle3;
    private TextView tvNameStyle1, tvPhoneStyle1, tvAreaStyle1, tvPositionStyle1, tvRemarkStyle1, tvDeliveryNameStyle3;
    private EditText etSenderNameStyle2, etSenderPhoneStyle2, etSenderRemarkStyle2, etDeliveryNOStyle3;
    private CheckBox cbLink;
    /**
     * The courier company choices offered by the picker dialog; a choice is looked up by its index
     * in this array.
     */
    private String[] expressageNames;
    private String eventId;
    private String userId;
    /**
     * Mode from the Intent, defaulting to 0: 1 shows the confirm button, 2 shows management
     * controls. Any other value leaves the bottom buttons as the layout defines them and builds no
     * goods rows.
     */
    private int state;
    /**
     * Filled only by setData; the row listeners change the userNum of these same objects, and
     * donateGoods sends the list as it stands.
     */
    private List<EventGood> eventGoods;
    /**
     * Taken from the receiver record. In mode 2 it picks editable rows (0) or read-only rows (1 or
     * 2), and the value 2 also lets the received icon show.
     */
    private int deliveryStatus;
    /**
     * 1 when the link checkbox is ticked, 0 otherwise; set from the record in setData and kept in
     * step by onCheckedChanged.
     */
    private int isLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_join);
        // Subscribes before any request is sent, so the onEventMainThread replies below can reach
        // this activity.
        EventBus.getDefault().register(this);
        // initView must run first because initListener and setData use the view fields it assigns.
        initView();
        initData();
        initListener();

        // Needs eventId and userId, which initData has just read; the reply comes back later as
        // tag "s10015", or as an ErrorMsg.
        new ViewReceivePersionHandler(this, eventId, userId).execute();
    }

    private void initData() {
        /**
         * 活动编号和用户编号
         */
        Intent intent = getIntent();
        // Both ids come from the launching Intent and are null if the caller leaves them out. They
        // are passed unchecked to every handler in this class.
        eventId = intent.getStringExtra("eventId");
        userId = intent.getStringExtra("userId");
        /**
         * 用于判最底下的按钮类型
         */
        state = intent.getIntExtra("state", 0);
        /**
         * 快递公司名称
         */
        expressageNames = new String[9];
        // The picker maps the tapped index `which` back into this array, so the entries must stay
        // at these positions.
        expressageNames[0] = "EMS";
        expressageNames[1] = "申通快递";
        expressageNames[2] = "顺丰速运";
        expressageNames[3] = "圆通速递";
        expressageNames[4] = "韵达快递";
        expressageNames[5] = "中通快递";
        expressageNames[6] = "天天快递";
        expressageNames[7] = "百事汇通";
        expressageNames[8] = "宅急送";
    }

    private void initListener() {
        // One click handler serves every clickable view, and onClick tells them apart by view id.
        llLeft.setOnClickListener(this);
        llShowStyle0.setOnClickListener(this);
        llShowStyle1.setOnClickListener(this);
        llShowStyle2.setOnClickListener(this);
        llShowStyle3.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnSun.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        llDeliveryNameStyle3.setOnClickListener(this);
        // Registered before the request reply arrives, so when setData calls cbLink.setChecked it
        // also runs onCheckedChanged.
        cbLink.setOnCheckedChangeListener(this);
    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        // The title bar is shared layout, so the back icon is set here in code rather than in this
        // screen's layout.
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        btnSun = (Button) findViewById(R.id.donate_join2_btn_sun);
        btnConfirm = (Button) findViewById(R.id.donate_join2_btn_confirm);
        llSaveAndCancel = (LinearLayout) findViewById(R.id.donate_join2_ll_save_and_cancel);
        btnCancel = (Button) findViewById(R.id.donate_join2_btn_cancel);
        btnSave = (Button) findViewById(R.id.donate_join2_btn_save);

        ivReceivedIcon = (ImageView) findViewById(R.id.donate_join2_iv_received_icon);
        ivIconStyle0 = (ImageView) findViewById(R.id.donate_join2_style0_iv_icon);
        lineStyle0 = findViewById(R.id.donate_join2_style0_line);
        ivShowStyle0 = (ImageView) findViewById(R.id.donate_join2_style0_iv_show);
        llShowStyle0 = (LinearLayout) findViewById(R.id.donate_join2_style0_ll_show);
        llShowInfoStyle0 = (LinearLayout) findViewById(R.id.donate_join2_style0_ll_show_info);

        ivIconStyle1 = (ImageView) findViewById(R.id.donate_join2_style1_iv_icon);
        lineStyle1 = findViewById(R.id.donate_join2_style1_line);
        ivShowStyle1 = (ImageView) findViewById(R.id.donate_join2_style1_iv_show);
        llShowStyle1 = (LinearLayout) findViewById(R.id.donate_join2_style1_ll_show);
        llShowInfoStyle1 = (LinearLayout) findViewById(R.id.donate_join2_style1_ll_show_info);
        tvNameStyle1 = (TextView) findViewById(R.id.donate_join2_style1_tv_name);
        tvPhoneStyle1 = (TextView) findViewById(R.id.donate_join2_style1_tv_phone);
        tvAreaStyle1 = (TextView) findViewById(R.id.donate_join2_style1_tv_area);
        tvPositionStyle1 = (TextView) findViewById(R.id.donate_join2_style1_tv_position);
        tvRemarkStyle1 = (TextView) findViewById(R.id.donate_join2_style1_tv_remark);

        ivIconStyle2 = (ImageView) findViewById(R.id.donate_join2_style2_iv_icon);
        lineStyle2 = findViewById(R.id.donate_join2_style2_line);
        ivShowStyle2 = (ImageView) findViewById(R.id.donate_join2_style2_iv_show);
        llShowStyle2 = (LinearLayout) findViewById(R.id.donate_join2_style2_ll_show);
        llShowInfoStyle2 = (LinearLayout) findViewById(R.id.donate_join2_style2_ll_show_info);
        etSenderNameStyle2 = (EditText) findViewById(R.id.donate_join2_style2_et_senderName);
        etSenderPhoneStyle2 = (EditText) findViewById(R.id.donate_join2_style2_et_senderPhone);
        etSenderRemarkStyle2 = (EditText) findViewById(R.id.donate_join2_style2_et_senderRemark);


        ivIconStyle3 = (ImageView) findViewById(R.id.donate_join2_style3_iv_icon);
        ivShowStyle3 = (ImageView) findViewById(R.id.donate_join2_style3_iv_show);
        llShowStyle3 = (LinearLayout) findViewById(R.id.donate_join2_style3_ll_show);
        llShowInfoStyle3 = (LinearLayout) findViewById(R.id.donate_join2_style3_ll_show_info);
        llDeliveryNameStyle3 = (LinearLayout) findViewById(R.id.donate_join2_style3_ll_deliveryName);
        tvDeliveryNameStyle3 = (TextView) findViewById(R.id.donate_join2_style3_tv_deliveryName);
        etDeliveryNOStyle3 = (EditText) findViewById(R.id.donate_join2_style3_et_deliveryNO);
        cbLink = (CheckBox) findViewById(R.id.donate_join2_style3_cb_link);
    }

    /**
     * 检查寄件人姓名和电话是否为空
     */
    private boolean checkWidgetData() {
        // Returns true only if both the sender name and phone pass StringUtil.isBlank. The name is
        // checked first, so when both are empty the user sees only the name message.
        boolean flag = false;
        String senderName = etSenderNameStyle2.getText().toString();
        String senderPhone = etSenderPhoneStyle2.getText().toString();
        if (StringUtil.isBlank(senderName)) {
            Toast.makeText(this, getResources().getText(R.string.hint_the_sender_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isBlank(senderPhone)) {
            Toast.makeText(this, getResources().getText(R.string.hint_sender_phone_can_not_be_empty), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 提交所有捐赠的物品
     */
    private void donateGoods() {
        // Reads every field as it is now, including sections the user never opened, so values
        // preloaded by setData go out unchanged.
        String deliveryNO = etDeliveryNOStyle3.getText().toString();
        String senderName = etSenderNameStyle2.getText().toString();
        String senderPhone = etSenderPhoneStyle2.getText().toString();
        String senderRemark = etSenderRemarkStyle2.getText().toString();
        String deliveryName = tvDeliveryNameStyle3.getText().toString();
        // Sends `eventGoods` with the userNum counts edited in the rows. The reply comes back as
        // tag "s10030" or as an ErrorMsg with that tag.
        new JionGoodsHandler(this, eventId, userId, isLink, deliveryNO, deliveryName, senderName, senderPhone, senderRemark, eventGoods).execute();
    }

    /**
     * 接收EventBus传递过来的数据
     */
    public void onEventMainThread(CommonBeanModel model) {
        // Tags tell the replies apart: "s10015" is the receiver record load, "s10030" is the goods
        // submit, and "s10035" is cancelling participation.
        switch (model.getTag()) {
            case "s10015":
                // The bean for this tag is assumed to be a ReceivePersion; any other type would
                // throw ClassCastException here.
                ReceivePersion receivePersion = (ReceivePersion) model.getBean();
                setData(receivePersion);
                break;
            case "s10030"://提交
                // The same submit reply gives a sign-up message in mode 1 and a saved message in
                // mode 2. Either way the screen then closes with RESULT_OK so the caller can
                // reload.
                if (state == 1) {
                    Toast.makeText(this, getResources().getText(R.string.hint_sign_up_success), Toast.LENGTH_SHORT).show();
                } else if (state == 2) {
                    Toast.makeText(this, getResources().getText(R.string.hint_save_successful), Toast.LENGTH_SHORT).show();
                }
                this.setResult(RESULT_OK);
                finish();
                break;
            case "s10035"://取消参与
                // Uses the application context because finish() follows at once and the toast
                // should outlive this activity.
                Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_cancel_to_participate_in_the_success), Toast.LENGTH_SHORT).show();
                this.setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 提交或加载出现错误
     */
    public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        // Only load and submit errors are handled here. Both buttons are made clickable again
        // whichever one was disabled, so the user can retry.
        if ("s10030".equals(tag) || "s10015".equals(tag)) {
            Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_SHORT).show();
            btnConfirm.setClickable(true);
            btnSave.setClickable(true);
        }

    }

    /**
     * 传递过来的消息填充到控件上
     */
    private void setData(ReceivePersion receivePersion) {
        // Store these fields first, because the row builders and the click handlers later read
        // them.
        deliveryStatus = receivePersion.getDeliveryStatus();
        eventGoods = receivePersion.getEventGoods();
        switch (state) {
            case 1:
                // Mode 1 is joining: only the confirm button shows, and each goods row gets add
                // and subtract controls.
                tvTitle.setText(getResources().getText(R.string.help_TA));
                btnConfirm.setVisibility(View.VISIBLE);
                btnSun.setVisibility(View.GONE);
                llSaveAndCancel.setVisibility(View.GONE);
                setGoodList();
                break;
            case 2:
                tvTitle.setText(getResources().getText(R.string.help_others_management));
                btnConfirm.setVisibility(View.GONE);
                // Mode 2 is managing an existing donation. At status 0 the user can still edit and
                // then save or cancel; at statuses 1 and 2 rows are read-only and the show button
                // appears.
                switch (deliveryStatus) {
                    case 0:
                        btnSun.setVisibility(View.GONE);
                        llSaveAndCancel.setVisibility(View.VISIBLE);
                        setGoodList();
                        break;
                    case 1:
                        btnSun.setVisibility(View.VISIBLE);
                        llSaveAndCancel.setVisibility(View.GONE);
                        setFinishGoodList();
                        // Turns off clicks on the sender, courier and link widgets so they can't
                        // be edited or reopened once delivery has moved past status 0.
                        etSenderPhoneStyle2.setClickable(false);
                        etSenderNameStyle2.setClickable(false);
                        etSenderRemarkStyle2.setClickable(false);
                        llDeliveryNameStyle3.setClickable(false);
                        etDeliveryNOStyle3.setClickable(false);
                        cbLink.setClickable(false);
                        break;
                    case 2:
                        btnSun.setVisibility(View.VISIBLE);
                        llSaveAndCancel.setVisibility(View.GONE);
                        setFinishGoodList();
                        etSenderPhoneStyle2.setClickable(false);
                        etSenderNameStyle2.setClickable(false);
                        etSenderRemarkStyle2.setClickable(false);
                        llDeliveryNameStyle3.setClickable(false);
                        etDeliveryNOStyle3.setClickable(false);
                        cbLink.setClickable(false);
                        break;
                }
                break;
        }

        /**
         * 收件人基础信息
         */
        String name = receivePersion.getReceiveName();
        // Each field is written only when the record has a value, so a null keeps whatever text
        // the layout already shows.
        if (name != null)
            tvNameStyle1.setText(name);

        String position = receivePersion.getReceiveAddress();
        if (position != null)
            tvPositionStyle1.setText(position);

        String province = receivePersion.getReceiveProvince();
        String city = receivePersion.getReceiveCity();
        // The area line is set only when both province and city are non-empty. For example "A" and
        // "B" give "A B", while "A" with an empty city leaves the view unchanged.
        if (StringUtils.isNotEmpty(province) && StringUtils.isNotEmpty(city)) {
            tvAreaStyle1.setText(province + " " + city);
        }
        String phone = receivePersion.getReceivePhone();
        if (phone != null)
            tvPhoneStyle1.setText(phone);

        String marker = receivePersion.getReceiveMark();
        if (marker != null)
            tvRemarkStyle1.setText(marker);

        String senderName = receivePersion.getSendName();
        if (senderName != null)
            etSenderNameStyle2.setText(senderName);

        String senderPhone = receivePersion.getSendPhone();
        if (senderPhone != null)
            etSenderPhoneStyle2.setText(senderPhone);

        String senderRemark = receivePersion.getContent();
        if (senderRemark != null)
            etSenderRemarkStyle2.setText(senderRemark);

        String deliveryName = receivePersion.getDeliveryName();
        if (deliveryName != null)
            tvDeliveryNameStyle3.setText(deliveryName);

        String deliveryNO = receivePersion.getDeliveryNO();
        if (deliveryNO != null)
            etDeliveryNOStyle3.setText(deliveryNO);

        // Any value other than 0 or 1 leaves the checkbox as it is, while isLink still holds that
        // value until the user toggles the box.
        isLink = receivePersion.getIsLink();
        if (isLink == 0) {
            cbLink.setChecked(false);
        } else if (isLink == 1) {
            cbLink.setChecked(true);
        }
    }

    /**
     * 设置完成的捐赠物品
     */
    private void setFinishGoodList() {
        // Builds a read-only row per item, showing the target count getNum, the count already done
        // getHavd and this user's getUserNum.
        for (int i = 0; i < eventGoods.size(); i++) {
            final EventGood eventGood = eventGoods.get(i);
            // Inflated with no parent; the row is attached by addView below. Calling this again
            // appends more rows rather than replacing them.
            View ret = mLayoutInflater.inflate(R.layout.layout_donate_join_manage_finish_item, null);
            TextView tvGoodsName = (TextView) ret.findViewById(R.id.tv_donate_join_manage_finish_item_goodsName);
            TextView tvTargetNum = (TextView) ret.findViewById(R.id.tv_onate_join_manage_finish_item_targetNum);
            TextView tvFinishNum = (TextView) ret.findViewById(R.id.tv_donate_join_manage_finish_item_finish_num);
            TextView tvUserNum = (TextView) ret.findViewById(R.id.tv_donate_join_manage_finish_item_user_num);
            tvGoodsName.setText(eventGood.getGoodsName());
            // Adding "" turns the numeric getters into text for setText.
            tvTargetNum.setText(eventGood.getNum() + "");
            tvFinishNum.setText(eventGood.getHavd() + "");
            tvUserNum.setText(eventGood.getUserNum() + "");
            llShowInfoStyle0.addView(ret);
        }
    }

    /**
     * 设置可编辑数量的捐赠物品
     */
    private void setGoodList() {
        // Builds an editable row per item. Every row's listeners capture their own eventGood and
        // etNumber, so taps change only that item.
        for (int i = 0; i < eventGoods.size(); i++) {
            final EventGood eventGood = eventGoods.get(i);
            View ret = mLayoutInflater.inflate(R.layout.layout_donate_join_manage_item, null);
            TextView tvGoodsName = (TextView) ret.findViewById(R.id.tv_donate_join_manage_item_goodsName);
            TextView tvTargetNum = (TextView) ret.findViewById(R.id.tv_onate_join_manage_item_targetNum);
            TextView tvFinishNum = (TextView) ret.findViewById(R.id.tv_donate_join_manage_item_finish_num);
            ImageButton ibSubtaract = (ImageButton) ret.findViewById(R.id.ib_donate_join_manage_item_subtract);
            final EditText etNumber = (EditText) ret.findViewById(R.id.et_donate_join_manage_item_num);
            ImageButton ibAdd = (ImageButton) ret.findViewById(R.id.ib_donate_join_manage_item_add);
            tvGoodsName.setText(eventGood.getGoodsName());
            tvTargetNum.setText(eventGood.getNum() + "");
            tvFinishNum.setText(eventGood.getHavd() + "");
            // Starts the count field at the saved userNum; this setText also fires the watcher
            // added below only if it is registered, which it is not yet.
            etNumber.setText(eventGood.getUserNum() + "");

            ibSubtaract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtract writes userNum − 1 into the field and the watcher stores it back.
                    // For example 3 becomes "2" and userNum becomes 2, while at 0 it rewrites "0"
                    // so the count never drops below zero from this button.
                    if (eventGood.getUserNum() > 0) {
                        etNumber.setText((eventGood.getUserNum() - 1) + "");
                    } else {
                        etNumber.setText(eventGood.getUserNum() + "");
                    }

                }
            });
            ibAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Add has no upper limit here: userNum 3 writes "4", and the watcher sets
                    // userNum to 4.
                    etNumber.setText((eventGood.getUserNum() + 1) + "");
                }
            });


            etNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String string = s.toString();
                    // An empty field keeps the last userNum, so clearing the box does not reset
                    // the count to 0.
                    if (!"".equals(string)) {
                        // NumberUtils.toInt gives 0 for text that is not a valid int, so such
                        // input sets the count to 0.
                        eventGood.setUserNum(NumberUtils.toInt(string));
                    }
                }
            });

            llShowInfoStyle0.addView(ret);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_bar_left:
                finish();
                break;
            // The goods header toggles its body; expanding swaps in the up arrow, red line and
            // selected icon, and collapsing restores the down arrow and plain icon.
            case R.id.donate_join2_style0_ll_show:
          /*捐赠物品*/
                //点击展开
                if (deliveryStatus == 2) {
                    // Shown first and then hidden again if the section is collapsing, so the
                    // received icon ends visible only when expanding with deliveryStatus 2.
                    ivReceivedIcon.setVisibility(View.VISIBLE);
                }
                if (llShowInfoStyle0.getVisibility() == View.VISIBLE) {
                    llShowInfoStyle0.setVisibility(View.GONE);
                    ivShowStyle0.setImageResource(R.drawable.help_eject_down);
                    ivReceivedIcon.setVisibility(View.GONE);
                    lineStyle0.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                    ivIconStyle0.setImageResource(R.drawable.help_material);
                } else {
                    llShowInfoStyle0.setVisibility(View.VISIBLE);
                    ivShowStyle0.setImageResource(R.drawable.help_eject_up);
                    lineStyle0.setBackgroundColor(getResources().getColor(R.color.red));
                    ivIconStyle0.setImageResource(R.drawable.helpme_material_selected);
                }
                break;
            // Same expand and collapse toggle as the goods section, for the receiver details.
            case R.id.donate_join2_style1_ll_show:
          /*收件人*/
                //点击展开
                if (llShowInfoStyle1.getVisibility() == View.VISIBLE) {
                    llShowInfoStyle1.setVisibility(View.GONE);
                    ivShowStyle1.setImageResource(R.drawable.help_eject_down);
                    lineStyle1.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                    ivIconStyle1.setImageResource(R.drawable.helpme_addressee);
                } else {
                    llShowInfoStyle1.setVisibility(View.VISIBLE);
                    ivShowStyle1.setImageResource(R.drawable.help_eject_up);
                    lineStyle1.setBackgroundColor(getResources().getColor(R.color.red));
                    ivIconStyle1.setImageResource(R.drawable.helpme_addressee_selected);
                }
                break;
            // Same toggle for the sender section, whose fields checkWidgetData validates even when
            // it is collapsed.
            case R.id.donate_join2_style2_ll_show:
          /*寄件人*/
                //点击展开
                if (llShowInfoStyle2.getVisibility() == View.VISIBLE) {
                    llShowInfoStyle2.setVisibility(View.GONE);
                    ivShowStyle2.setImageResource(R.drawable.help_eject_down);
                    lineStyle2.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                    ivIconStyle2.setImageResource(R.drawable.help_sender);
                } else {
                    llShowInfoStyle2.setVisibility(View.VISIBLE);
                    ivShowStyle2.setImageResource(R.drawable.help_eject_up);
                    lineStyle2.setBackgroundColor(getResources().getColor(R.color.red));
                    ivIconStyle2.setImageResource(R.drawable.help_sender_selected);
                }
                break;
            // The courier section has no divider line, so only the arrow and icon change here.
            case R.id.donate_join2_style3_ll_show:
          /*快递*/
                //点击展开
                if (llShowInfoStyle3.getVisibility() == View.VISIBLE) {
                    llShowInfoStyle3.setVisibility(View.GONE);
                    ivShowStyle3.setImageResource(R.drawable.help_eject_down);
                    ivIconStyle3.setImageResource(R.drawable.help_express);
                } else {
                    llShowInfoStyle3.setVisibility(View.VISIBLE);
                    ivShowStyle3.setImageResource(R.drawable.help_eject_up);
                    ivIconStyle3.setImageResource(R.drawable.help_express_selected);
                }
                break;

            case R.id.donate_join2_style3_ll_deliveryName:
                //选取快递公司名称
                new MaterialDialog.Builder(this)
                        .items(expressageNames)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // `which` is the tapped position, so the text shown is taken from
                                // expressageNames by index.
                                tvDeliveryNameStyle3.setText(expressageNames[which]);
                            }
                        }).show();
                break;
            case R.id.donate_join2_btn_sun:
                /**
                 * 晒一晒,查看捐赠详情
                 */
                Intent intent = new Intent(this, HelpPersonDonateDetailActivity.class);
                // Category 1 and the event id are passed to the detail screen; this screen then
                // finishes, so back does not return here.
                intent.putExtra("category", 1);
                intent.putExtra("eventId", eventId);
                startActivity(intent);
                finish();
                break;
            case R.id.donate_join2_btn_confirm:

                // After the sender check passes, a submit also needs at least one item with
                // userNum above 0. For example counts 0, 0, 2 pass, while all zeros show a hint
                // instead.
                if(checkWidgetData()) {
                    boolean flag = false;
                    // Reads eventGoods without a null check, so this relies on the "s10015" reply
                    // having reached setData first.
                    for (EventGood eventGood : eventGoods) {
                        int userNum = eventGood.getUserNum();
                        if (userNum > 0) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        donateGoods();
                        // Disabled after sending so a second tap cannot submit twice; the ErrorMsg
                        // handler turns it back on if the submit fails.
                        btnConfirm.setClickable(false);
                    } else {
                        Toast.makeText(this, getResources().getText(R.string.hint_you_have_not_giving_any_supplies), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.donate_join2_btn_save: //保存
                if(checkWidgetData()) {
                    boolean flag = false;
                    // Unlike confirm, a null list counts as no items given, so a save before the
                    // record loads shows the hint and does not submit.
                    if (eventGoods != null) {
                        for (EventGood eventGood : eventGoods) {
                            int userNum = eventGood.getUserNum();
                            if (userNum > 0) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        donateGoods();
                        // Same guard against a second submit as for confirm, and it is reset by
                        // the same ErrorMsg handler.
                        btnSave.setClickable(false);
                    } else {
                        Toast.makeText(this, getResources().getText(R.string.hint_you_have_not_giving_any_supplies), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.donate_join2_btn_cancel:
                // A confirm dialog before leaving. The negative button, labeled with the "ok"
                // string, is the one that sends the cancel request.
                new MaterialDialog.Builder(this)
                        .iconRes(R.drawable.ic_launcher2)
                        .limitIconToDefaultSize()
                        .title(getResources().getText(R.string.hint_sure_you_want_to_cancel_the_participation))
                        .positiveText(getResources().getText(R.string.cancel))
                        .negativeText(getResources().getText(R.string.ok))
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Uses the outer activity as context. Success comes back as tag
                                // "s10035", which closes this screen with RESULT_OK.
                                new CanceljoinHandler(DonateJoinActivity.this, eventId, userId).execute();
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;



        }

    }


    /**
     * 记录复选框的勾选状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the link checkbox is handled. isLink is taken from its checked state and sent with
        // the next submit.
        switch (buttonView.getId()) {
            case R.id.donate_join2_style3_cb_link:
                if (isChecked) {
                    isLink = 1;
                } else {
                    isLink = 0;
                }
                break;
        }
    }


}
