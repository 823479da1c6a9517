/*
 * Builds the form for publishing a donation request, or for re-editing one, in three collapsible
 * sections: donation info, a list of goods rows, and recipient details. A new post starts with one
 * empty goods row. In edit mode the screen queries the stored event with QueryEventInfoHandler,
 * and setData fills the fields and then downloads the earlier poster images one after another. On
 * send, saveGoods validates every field in a fixed order and hands the data to
 * HelpOneselfPostDonateHandler. Both network results come back on the main thread through the two
 * EventBus onEventMainThread methods, which route by tag string. The poster grid and both submit
 * paths share the imageUrls list, and area choices come back through DataStorage, which onResume
 * reads.
 */
package com.dy.yirenyibang.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.PhotoGridViewAdapter;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.EventInfo;
import com.dy.yirenyibang.model.Good;
import com.dy.yirenyibang.network.netapi.HelpOneselfPostDonateHandler;
import com.dy.yirenyibang.network.netapi.QueryEventInfoHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.NoScrollGridView;
import com.dy.yirenyibang.selectdate.PopMenuTime;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布捐赠物页面
 */
public class HelpOneselfPostDonateActivity extends BaseActivity implements
        OnClickListener {

    //======头部控件
    /**
     * 返回键
     */
    private ImageView ivLeft;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 左上角返回键所在布局界面
     */
    private LinearLayout llLeft;
    /**
     * 加载数据时显示的布局界面
     */
    private FrameLayout flLoading;

    //=====捐赠信息控件
    private ImageView ivMessage, ivShowMessage, ivShowMessageLine;
    /**
     * rlHintMessage is the header bar of the donation-info section, and a click on it toggles
     * rlShowMessage, the expanded panel below it.
     */
    private RelativeLayout rlHintMessage, rlShowMessage;
    /**
     * Both texts must be non-blank in saveGoods, and each can be outlined by an audit error code
     * in setData ("1" for the theme, "2" for the description).
     */
    private EditText etTheme, etDescribe;
    /**
     * Poster grid whose adapter, adapterPoster, reads straight from imageUrls, so the grid only
     * shows list changes after notifyDataSetChanged.
     */
    private NoScrollGridView noScrollPoster;
    /**
     * 开始时间、截止时间的布局界面
     */
    private RelativeLayout rlStartTime, rlDeadLine;
    /**
     * 存放开始时间、截止时间的文本控件
     */
    private TextView tvStartTime, tvDeadLine;

    //=====物资信息控件
    private ImageView ivGoods, ivShowGoods, ivGoodsLine;
    /**
     * rlShowGoods is the expanded goods panel and rlHintGoods is its header bar; clicking the
     * header or ivGoods toggles the panel.
     */
    private RelativeLayout rlShowGoods, rlHintGoods;
    /**
     * llShowGoodsClassify opens the category picker dialog, and llShowGoodsAdd appends one goods
     * row while there are fewer than 10 rows.
     */
    private LinearLayout llShowGoodsClassify, llShowGoodsAdd;
    /**
     * Shows the chosen category label; saveGoods rejects the form while this text is blank.
     */
    private TextView tvShowGoodsClassify;
    /**
     * 存放所有物资信息布局界面的父容器控件
     */
    private LinearLayout linearLayoutGoods;
    /**
     * 每个物资信息布局界面中的物资名称、数量控件
     */
    private EditText etGoodsName, etGoodsNum;
    /**
     * 当前保存线性布局总数量
     */
    private int childCount;
    /*保存物品名称*/
    private List<String> goodsNames;
    /*保存物品数量*/
    private List<String> goodsNums;
    /*物品分类*/
    private String[] classify;
    /*标记是否隐藏第一个条目的删除按钮*/
    private boolean isShowImageButton = true;

    //=====收件人信息控件
    private ImageView ivRecipients, ivShowRecipients;
    /**
     * rlAreaFill is outlined for audit error code "7", and a click on rlArea opens
     * ChooseProvinceActivity to pick the region.
     */
    private RelativeLayout rlHintRecipients, rlShowRecipients, rlAreaFill, rlArea;
    /**
     * Name, phone and address are required by saveGoods; the remark is sent as typed, even when
     * empty.
     */
    private EditText etName, etPhone, etAddress, etRemark;
    /**
     * Filled either by onResume from the DataStorage area values or by setData from the stored
     * event; saveGoods requires only the province to be non-blank.
     */
    private TextView tvAreaProvince, tvAreaCity, tvAreaCounty;
    /**
     * 提交按钮
     */
    private Button buttonSend;
    /*图片路径集合*/
    private List<String> imageUrls;

    /**
     * 图片路径集合(编辑)
     */
    private List<String> anewImageUrls;
    /**
     * 海报图片适配器
     **/
    private PhotoGridViewAdapter adapterPoster;
    /**
     * 保存数据
     **/
    private DataStorage dataStorage;

    //=====上传图片控件
    /**
     * 布局界面对象
     */
    private LinearLayout llLoading;

    /**
     * HTTP请求对象
     */
    private RequestQueue mRequestQueue;

    /**
     * Intent对象
     */
    private Intent intent;

    /**
     * Read from the launching intent, then overwritten by setData and by onNewIntent; the latest
     * value is the one sent with the submission.
     */
    private String channelId;
    /**
     * A non-empty eventId in edit mode triggers the event query, and the value is also passed to
     * the post handler.
     */
    private String eventId;

    /*用户编号*/
    private String userId;

    /**
     * Index into classify from 0 to 5, set by the category dialog or by setData; it stays 0 if
     * neither sets it.
     */
    private int goodsType;

    /**
     * Number of earlier image URLs that downloadImage must walk through during an edit.
     */
    private int imageLength;
    /**
     * Index of the next image to download; each callback advances it to i + 1 whether the download
     * succeeded or failed.
     */
    private int imageSize;
    /**
     * Success dialog shown after a publish; each of its buttons dismisses it before leaving the
     * screen.
     */
    private AlertDialog dialog;

    /**
     * The EventBus registration comes first so that no network result is missed, and initView must
     * run before initListener and initData because both use the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_help_oneself_post_donate);
        initView();
        initListener();
        initData();
    }

    /**
     * 获得控件对象
     */
    private void initView() {
        // =============头部视图
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        // The back arrow's image and the title text are filled in later by initData.
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        //显示加载视图
        flLoading = (FrameLayout) findViewById(R.id.help_oneself_post_donate_loading);
        // =============捐赠信息
        ivMessage = (ImageView) findViewById(R.id.help_oneself_post_donate_imageViewMessage);
        rlHintMessage = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateHintMessage);
        ivShowMessage = (ImageView) findViewById(R.id.help_oneself_post_donate_imageView_donateShowMessage);
        ivShowMessageLine = (ImageView) findViewById(R.id.help_oneself_post_donate_imageViewMessageLines);
        rlShowMessage = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateShowMessage);
        etTheme = (EditText) findViewById(R.id.help_oneself_post_donate_et_donateShowMessage_theme);
        rlStartTime = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_startTime);
        tvStartTime = (TextView) findViewById(R.id.help_oneself_post_donate_tv_donateShowMessage_startTime);
        rlDeadLine = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_deadLine);
        tvDeadLine = (TextView) findViewById(R.id.help_oneself_post_donate_tv_donateShowMessage_deadLine);
        etDescribe = (EditText) findViewById(R.id.help_oneself_post_donate_et_donateShowMessage_donateDescribe);

        // Audit code "3" outlines this grid, and saveGoods requires at least one entry in the list
        // behind it.
        noScrollPoster = (NoScrollGridView) findViewById(R.id.help_oneself_post_donate_gridViewPoster);

        // =============物资信息
        ivGoods = (ImageView) findViewById(R.id.help_oneself_post_donate_imageViewDonateGoods);
        ivGoodsLine = (ImageView) findViewById(R.id.help_oneself_post_donate_imageViewGoodsLine);
        rlHintGoods = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateHintGoods);
        ivShowGoods = (ImageView) findViewById(R.id.help_oneself_post_donate_imageView_donateShowGoods);
        rlShowGoods = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateShowGoods);
        // Holds one inflated row per goods item, so its child count is the number of rows used for
        // the 10-row cap and by the saveGoods loop.
        linearLayoutGoods = (LinearLayout) findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoods);
        llShowGoodsClassify = (LinearLayout) findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoodsClassify);
        tvShowGoodsClassify = (TextView) findViewById(R.id.help_oneself_post_donate_tv_donateShowGoodsClassify);
        llShowGoodsAdd = (LinearLayout) findViewById(R.id.help_oneself_post_donate_linearLayout_donateShowGoodsAdd);
        // =============收件人信息
        ivRecipients = (ImageView) findViewById(R.id.help_oneself_post_donate_imageViewRecipients);
        rlHintRecipients = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateHintRecipients);
        ivShowRecipients = (ImageView) findViewById(R.id.help_oneself_post_donate_imageView_donateShowRecipients);
        rlShowRecipients = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateShowRecipients);
        rlAreaFill = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateShowRecipients_area);
        etName = (EditText) findViewById(R.id.help_oneself_post_donate_et_donateShowRecipients_name);
        etPhone = (EditText) findViewById(R.id.help_oneself_post_donate_et_donateShowRecipients_phone);
        rlArea = (RelativeLayout) findViewById(R.id.help_oneself_post_donate_relativeLayout_donateShowRecipientsArea);
        tvAreaProvince = (TextView) findViewById(R.id.help_oneself_post_donate_tv_donateShowRecipients_areaProvince);
        tvAreaCity = (TextView) findViewById(R.id.help_oneself_post_donate_tv_donateShowRecipients_areaCity);
        tvAreaCounty = (TextView) findViewById(R.id.help_oneself_post_donate_tv_donateShowRecipients_areasCounty);
        etAddress = (EditText) findViewById(R.id.help_oneself_post_donate_et_donateShowRecipients_address);
        etRemark = (EditText) findViewById(R.id.help_oneself_post_donate_et_donateShowRecipients_remark);
        // =============提交按钮
        buttonSend = (Button) findViewById(R.id.help_oneself_post_donate_buttonSend);
        // =============上传图片控件
        llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
    }

    /**
     * Reads the launch extras, sets up the poster adapter and category labels, and then picks the
     * layout for a new post or an edit.
     */
    private void initData() {

        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.release_details));
        //接收上次提交的数据id及重新编辑标记，标记不为0时重新编辑
        intent = getIntent();
        // A missing extra gives 0, which is treated as a fresh post; any other value means
        // re-edit.
        int category = intent.getIntExtra("category", 0);
        channelId = intent.getStringExtra("channelId");
        eventId = intent.getStringExtra("eventId");

        //储存数据
        dataStorage = DataStorage.getInstance();

        //设置适配器里的数据
        imageUrls = new ArrayList<>();
        // The adapter holds the same list instance as the field, so later adds from the camera,
        // the album or the download chain reach the grid without a new adapter.
        adapterPoster = new PhotoGridViewAdapter(this, imageUrls);
        noScrollPoster.setAdapter(adapterPoster);

        //获得UserId
        userId = DataStorage.getInstance().getUserId();
        //隐藏上传图片的布局界面
        llLoading.setVisibility(View.GONE);

        // Six fixed labels whose array index is the goodsType value and matches the codes "0" to
        // "5" that setData maps back.
        classify = new String[6];
        classify[0] = "衣物";
        classify[1] = "书籍";
        classify[2] = "电子产品";
        classify[3] = "家用电器";
        classify[4] = "儿童用品";
        classify[5] = "其他";

        // New post: only the donation-info section is expanded, and one goods row is added with
        // its delete button hidden.
        if (category == 0) {
            flLoading.setVisibility(View.GONE);
            //捐赠信息默认显示，物资信息默认隐藏
            //捐赠信息
            rlShowMessage.setVisibility(View.VISIBLE);
            ivMessage.setBackgroundResource(R.drawable.helpme_information_selected);
            ivShowMessageLine.setBackgroundResource(R.drawable.helpme_content_line_selected2);
            ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_up);
            rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg2);
            //物资信息
            rlShowGoods.setVisibility(View.GONE);
            //收件人信息默认隐藏
            rlShowRecipients.setVisibility(View.GONE);

            //增加物资信息条目
            addItemView();
        } else {
            // Edit mode: clearing the flag keeps delete buttons visible on every row. flLoading
            // stays up until an EventBus callback hides it, and all three sections open expanded.
            isShowImageButton = false;
            flLoading.setVisibility(View.VISIBLE);
            //捐赠信息
            rlShowMessage.setVisibility(View.VISIBLE);
            ivMessage.setBackgroundResource(R.drawable.helpme_information_selected);
            ivShowMessageLine.setBackgroundResource(R.drawable.helpme_content_line_selected2);
            ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_up);
            rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg2);

            //物资信息
            ivShowGoods.setBackgroundResource(R.drawable.helpme_eject_up);
            rlHintGoods.setBackgroundResource(R.drawable.helpme_content_bg2);
            ivGoods.setBackgroundResource(R.drawable.helpme_material_selected);
            ivGoodsLine.setBackgroundResource(R.drawable.helpme_content_line_selected2);
            rlShowGoods.setVisibility(View.VISIBLE);

            //收件人信息
            ivShowRecipients.setBackgroundResource(R.drawable.helpme_eject_up);
            rlHintRecipients.setBackgroundResource(R.drawable.helpme_content_bg2);
            ivRecipients.setBackgroundResource(R.drawable.helpme_addressee_selected);
            rlShowRecipients.setVisibility(View.VISIBLE);

            //网络请求,重新编辑
            if (!StringUtil.isEmpty(eventId)) {
                // The query result is delivered to onEventMainThread, which sends the tag "s10038"
                // to setData.
                new QueryEventInfoHandler(HelpOneselfPostDonateActivity.this, eventId, userId).execute();
            } else {
                // Without an eventId the loader is hidden and a failure message appears; in this
                // branch no goods row is created, so the list starts empty.
                flLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_failed_to_get_to_release_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 添加物资录入条目
     */
    private void addItemView() {
        // 获取条目布局文件转换成的View
        final View itemview = LayoutInflater.from(this).inflate(
                R.layout.linearlayout_donate_goods, null);

        // Only the first row inflated while the flag is still true gets its delete button hidden.
        // INVISIBLE keeps the button's space, so every row has the same layout. Clearing the flag
        // means every later row can be deleted.
        if (isShowImageButton){
            isShowImageButton = false;
            itemview.findViewById(R.id.linearlayout_donate_goods_ib_delete).setVisibility(View.INVISIBLE);
        }

        // 将该View对象添加到LinearLayout中
        linearLayoutGoods.addView(itemview);
        // 给单个物资条目的删除按钮添加删除操作
        itemview.findViewById(R.id.linearlayout_donate_goods_ib_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the row is removed it no longer counts toward the 10-row cap or in the
                // saveGoods loop.
                linearLayoutGoods.removeView(itemview);
            }
        });
        // 减数量操作
        final EditText etNumber = (EditText) itemview.findViewById(R.id.linearlayout_donate_goods_et_goodsNum);
        // Every new row starts at a count of 1.
        etNumber.setText("1");
        itemview.findViewById(R.id.linearlayout_donate_goods_ib_deleteNumber).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNumber = etNumber.getText().toString();

                // Decrement floors at 1. "3" becomes "2" and "1" stays "1". Empty text resets to
                // "1", and so does text that Integer.valueOf cannot parse, such as "abc" or a
                // number beyond the int range, because the exception is caught.
                if (!StringUtil.isEmpty(strNumber)) {
                    try {
                        if (Integer.valueOf(strNumber) > 1) {
                            etNumber.setText(String.valueOf(Integer.valueOf(strNumber) - 1));
                        } else {
                            etNumber.setText("1");
                        }
                    } catch (Exception e) {
                        etNumber.setText("1");
                    }
                } else {
                    etNumber.setText("1");
                }
            }
        });
        // 增数量的操作
        itemview.findViewById(R.id.linearlayout_donate_goods_ib_addNumber).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNumber = etNumber.getText().toString();

                // Increment caps at 99999. "99998" becomes "99999", a typed "150000" is clamped to
                // "99999", and empty or unparsable text resets to "1".
                if (!StringUtil.isEmpty(strNumber)) {
                    try {
                        if (Integer.valueOf(strNumber) < 99999) {
                            etNumber.setText(String.valueOf(Integer.valueOf(strNumber) + 1));

                        } else {
                            etNumber.setText("99999");
                        }
                    } catch (Exception e) {
                        etNumber.setText("1");
                    }
                } else {
                    etNumber.setText("1");
                }
            }
        });
    }

    /**
     * 为控件初始化监听器
     */
    private void initListener() {
        // The back button, the time and area rows, the category and add-row buttons and the send
        // button all go to the shared onClick switch.
        llLeft.setOnClickListener(this);

        rlStartTime.setOnClickListener(this);
        rlDeadLine.setOnClickListener(this);
        rlArea.setOnClickListener(this);

        llShowGoodsClassify.setOnClickListener(this);
        llShowGoodsAdd.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        // =============展开、收起各信息栏
        ivMessage.setOnClickListener(this);
        // Each section can be toggled from its icon or from its header bar; both ids run identical
        // code in onClick.
        ivGoods.setOnClickListener(this);
        ivRecipients.setOnClickListener(this);

        rlHintMessage.setOnClickListener(this);
        rlHintGoods.setOnClickListener(this);
        rlHintRecipients.setOnClickListener(this);
    }

    /**
     * 为界面中控件添加点击属性
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each section's icon and header bar have separate
        // cases with duplicated toggle code, so a change to one case has to be made in its twin as
        // well.
        int r = v.getId();
        switch (r) {
            // =============头部视图
            case R.id.ll_title_bar_left:
                finish();
                break;

            // =============捐赠信息
            case R.id.help_oneself_post_donate_imageViewMessage:
                // Visible panel: collapse it and switch to the down arrow, the bg1 background and
                // the unselected icon and line. Hidden panel: restore the selected artwork and
                // show the panel.
                if (rlShowMessage.getVisibility() == View.VISIBLE) {
                    ivShowMessage
                            .setBackgroundResource(R.drawable.helpme_eject_down);
                    rlHintMessage
                            .setBackgroundResource(R.drawable.helpme_content_bg1);
                    ivMessage
                            .setBackgroundResource(R.drawable.helpme_information);
                    ivShowMessageLine
                            .setBackgroundResource(R.drawable.helpme_content_line2);
                    rlShowMessage.setVisibility(View.GONE);
                } else {
                    ivShowMessage
                            .setBackgroundResource(R.drawable.helpme_eject_up);
                    rlHintMessage
                            .setBackgroundResource(R.drawable.helpme_content_bg2);
                    ivMessage
                            .setBackgroundResource(R.drawable.helpme_information_selected);
                    ivShowMessageLine
                            .setBackgroundResource(R.drawable.helpme_content_line_selected2);
                    rlShowMessage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.help_oneself_post_donate_relativeLayout_donateHintMessage:
                if (rlShowMessage.getVisibility() == View.VISIBLE) {
                    ivShowMessage
                            .setBackgroundResource(R.drawable.helpme_eject_down);
                    rlHintMessage
                            .setBackgroundResource(R.drawable.helpme_content_bg1);
                    ivMessage
                            .setBackgroundResource(R.drawable.helpme_information);
                    ivShowMessageLine
                            .setBackgroundResource(R.drawable.helpme_content_line2);
                    rlShowMessage.setVisibility(View.GONE);
                } else {
                    ivShowMessage
                            .setBackgroundResource(R.drawable.helpme_eject_up);
                    rlHintMessage
                            .setBackgroundResource(R.drawable.helpme_content_bg2);
                    ivMessage
                            .setBackgroundResource(R.drawable.helpme_information_selected);
                    ivShowMessageLine
                            .setBackgroundResource(R.drawable.helpme_content_line_selected2);
                    rlShowMessage.setVisibility(View.VISIBLE);
                }
                break;
            // 时间
            case R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_startTime:
                // The popup writes the chosen time into tvStartTime, whose text saveGoods later
                // parses with the pattern yyyy-MM-dd HH:mm.
                Util.setKeyboard(this,rlStartTime);
                PopMenuTime menuStartTime = new PopMenuTime(this);
                //设置标题
                menuStartTime.setTitle(String.valueOf(getResources().getText(R.string.selection_time)));
                //设置要显示内容的文本控件
                menuStartTime.setTextViewOfShow(tvStartTime);
                //开始显示
                menuStartTime.show(tvStartTime, 0, getWindowManager().getDefaultDisplay().getHeight());
                break;
            case R.id.help_oneself_post_donate_relativeLayout_donateShowMessage_deadLine:
                // Same picker flow as the start time, but its target is tvDeadLine.
                Util.setKeyboard(this,rlDeadLine);
                PopMenuTime menuDeadLine = new PopMenuTime(this);
                //设置标题
                menuDeadLine.setTitle(String.valueOf(getResources().getText(R.string.selection_time)));
                //设置要显示内容的文本控件
                menuDeadLine.setTextViewOfShow(tvDeadLine);
                //开始显示
                menuDeadLine.show(tvDeadLine, 0, getWindowManager().getDefaultDisplay().getHeight());
                break;
            // =============物资信息
            case R.id.help_oneself_post_donate_imageViewDonateGoods:
                // Toggles the goods panel with the same collapse and expand steps as the
                // donation-info section, using the material icons.
                if (rlShowGoods.getVisibility() == View.VISIBLE) {
                    ivShowGoods
                            .setBackgroundResource(R.drawable.helpme_eject_down);
                    rlHintGoods
                            .setBackgroundResource(R.drawable.helpme_content_bg1);
                    ivGoods.setBackgroundResource(R.drawable.helpme_material);
                    ivGoodsLine
                            .setBackgroundResource(R.drawable.helpme_content_line2);
                    rlShowGoods.setVisibility(View.GONE);
                } else {
                    ivShowGoods
                            .setBackgroundResource(R.drawable.helpme_eject_up);
                    rlHintGoods
                            .setBackgroundResource(R.drawable.helpme_content_bg2);
                    ivGoods.setBackgroundResource(R.drawable.helpme_material_selected);
                    ivGoodsLine
                            .setBackgroundResource(R.drawable.helpme_content_line_selected2);
                    rlShowGoods.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.help_oneself_post_donate_relativeLayout_donateHintGoods:
                if (rlShowGoods.getVisibility() == View.VISIBLE) {
                    ivShowGoods
                            .setBackgroundResource(R.drawable.helpme_eject_down);
                    rlHintGoods
                            .setBackgroundResource(R.drawable.helpme_content_bg1);
                    ivGoods.setBackgroundResource(R.drawable.helpme_material);
                    ivGoodsLine
                            .setBackgroundResource(R.drawable.helpme_content_line2);
                    rlShowGoods.setVisibility(View.GONE);
                } else {
                    ivShowGoods
                            .setBackgroundResource(R.drawable.helpme_eject_up);
                    rlHintGoods
                            .setBackgroundResource(R.drawable.helpme_content_bg2);
                    ivGoods.setBackgroundResource(R.drawable.helpme_material_selected);
                    ivGoodsLine
                            .setBackgroundResource(R.drawable.helpme_content_line_selected2);
                    rlShowGoods.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.help_oneself_post_donate_linearLayout_donateShowGoodsClassify:
                // Shows the classify labels as a list; the tapped index becomes goodsType and its
                // label is shown, so the two always stay aligned.
                new MaterialDialog.Builder(this)
                        .title(getResources().getText(R.string.sort))
                        .items(classify)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                tvShowGoodsClassify.setText(classify[i]);
                                goodsType = i;
                            }
                        }).show();
                break;
            case R.id.help_oneself_post_donate_linearLayout_donateShowGoodsAdd:
                // The count is read fresh from the container, so removed rows free up space. With
                // 9 rows a tenth is added; with 10 rows only the toast appears.
                childCount = linearLayoutGoods.getChildCount();
                //物资条目最多10个
                if (childCount < 10) {
                    addItemView();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_only_add_ten_supplies), Toast.LENGTH_SHORT).show();
                }
                break;

            // =============收件人信息
            case R.id.help_oneself_post_donate_imageViewRecipients:
                // Toggles the recipient panel; unlike the other sections it has no separator line
                // to swap.
                if (rlShowRecipients.getVisibility() == View.VISIBLE) {
                    ivShowRecipients
                            .setBackgroundResource(R.drawable.helpme_eject_down);
                    rlHintRecipients
                            .setBackgroundResource(R.drawable.helpme_content_bg1);
                    ivRecipients
                            .setBackgroundResource(R.drawable.helpme_addressee);
                    rlShowRecipients.setVisibility(View.GONE);
                } else {
                    ivShowRecipients
                            .setBackgroundResource(R.drawable.helpme_eject_up);
                    rlHintRecipients
                            .setBackgroundResource(R.drawable.helpme_content_bg2);
                    ivRecipients
                            .setBackgroundResource(R.drawable.helpme_addressee_selected);
                    rlShowRecipients.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.help_oneself_post_donate_relativeLayout_donateHintRecipients:
                if (rlShowRecipients.getVisibility() == View.VISIBLE) {
                    ivShowRecipients
                            .setBackgroundResource(R.drawable.helpme_eject_down);
                    rlHintRecipients
                            .setBackgroundResource(R.drawable.helpme_content_bg1);
                    ivRecipients
                            .setBackgroundResource(R.drawable.helpme_addressee);
                    rlShowRecipients.setVisibility(View.GONE);
                } else {
                    ivShowRecipients
                            .setBackgroundResource(R.drawable.helpme_eject_up);
                    rlHintRecipients
                            .setBackgroundResource(R.drawable.helpme_content_bg2);
                    ivRecipients
                            .setBackgroundResource(R.drawable.helpme_addressee_selected);
                    rlShowRecipients.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.help_oneself_post_donate_relativeLayout_donateShowRecipientsArea:
                // Reuses the intent field. The chosen region does not come back through
                // onActivityResult but through DataStorage, which onResume reads.
                intent = new Intent(this, ChooseProvinceActivity.class);

                startActivity(intent);
                break;
            case R.id.help_oneself_post_donate_buttonSend:
                // Nothing is sent unless every check in saveGoods passes.
                saveGoods();
                break;
            default:
                break;
        }
    }
    //================上传操作=====================

    /**
     * 保存物品信息
     */
    private void saveGoods() {
        // Checks run in a fixed order, and the first failure shows its message and returns, so
        // only one problem is reported per tap.
        String theme = etTheme.getText().toString();
        if (StringUtil.isBlank(theme)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_donate_subject_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String startTime = tvStartTime.getText().toString();
        if (StringUtil.isBlank(startTime)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_donate_start_time_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String deadLine = tvDeadLine.getText().toString();
        if (StringUtil.isBlank(deadLine)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_donate_end_time_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        //获得服务器时间，没有则用本机时间
        long serverTime = dataStorage.getServerTime();
        // A stored server time of 0 is treated as absent, and the device clock is used instead.
        if (serverTime == 0){
            serverTime = System.currentTimeMillis();
        }
        // The start must be at least 10 seconds after the reference time T. Because the picked
        // text only has minute precision, choosing the current minute usually fails.
        long currentTime = serverTime + 10 * 1000;
        // Second bound, T plus 86,400,000 ms, used by the third time check below.
        long deadline = serverTime + 24 * 60 * 60 * 1000;

        // Both texts come from the pickers or from setData in the same minute pattern, so
        // getLongTime can parse them.
        long startTimeLong = getLongTime(startTime);
        long deadLineLong = getLongTime(deadLine);

        // Passes only when the start is at or after T + 10 s.
        if (getIntervalMillisecond(startTimeLong, currentTime) < 0) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_start_time_should_be_greater_than_the_current_time), Toast.LENGTH_SHORT).show();
            return;
        }
        // The deadline may equal the start, but it may not be earlier.
        if (getIntervalMillisecond(deadLineLong, startTimeLong) < 0) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_deadline_is_less_than_the_event_start_time), Toast.LENGTH_SHORT).show();
            return;
        }

        // Rejects any deadline earlier than T + 24 h. For example, with T at 12:00 on day 1, a
        // deadline of 11:59 on day 2 fails and 12:00 on day 2 passes.
        if (getIntervalMillisecond(deadLineLong, deadline) < 0) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_after_the_deadline_should_be_within_24_hours), Toast.LENGTH_SHORT).show();
            return;
        }

        String describe = etDescribe.getText().toString();
        if (StringUtil.isBlank(describe)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_description_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one poster path must be in the shared list, whether it came from the camera,
        // the album or the download chain.
        if (imageUrls == null || imageUrls.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_poster_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String strClassify = tvShowGoodsClassify.getText().toString();
        if (StringUtil.isBlank(strClassify)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_inventory_classification_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        //遍历所有的动态添加的物品名称和物品数量进行保存
        childCount = linearLayoutGoods.getChildCount();
        goodsNames = new ArrayList<String>();
        goodsNums = new ArrayList<String>();
        boolean hasNamenull = false;
        boolean hasNumbernull = false;
        for (int i = 0; i < childCount; i++) {
            View goodView = linearLayoutGoods.getChildAt(i);

            etGoodsName = (EditText) goodView.findViewById(R.id.linearlayout_donate_goods_et_goodsName);
            String goodsName = etGoodsName.getText().toString();

            etGoodsNum = (EditText) goodView.findViewById(R.id.linearlayout_donate_goods_et_goodsNum);
            String goodsNum = etGoodsNum.getText().toString();
            if (StringUtil.isBlank(goodsName)) {
                hasNamenull = true;
            } else if (StringUtil.isBlank(goodsNum) || NumberUtils.toInt(goodsNum) <= 0) {
                hasNumbernull = true;
            } else {
                goodsNames.add(goodsName);
                goodsNums.add(goodsNum);
            }
        }
        // Name errors are reported ahead of count errors, even when a later row has only a count
        // problem.
        if (hasNamenull) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_goods_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (hasNumbernull) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_goods_count_cannot_be_zero), Toast.LENGTH_SHORT).show();
            return;
        }
        String toName = etName.getText().toString();
        if (StringUtil.isBlank(toName)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_recipient_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String toPhone = etPhone.getText().toString();
        if (StringUtil.isBlank(toPhone)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_recipient_telephone_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String province = tvAreaProvince.getText().toString();
        if (StringUtil.isBlank(province)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_recipient_region_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // City and county are not validated, and onResume may set either one to a single space.
        String city = tvAreaCity.getText().toString();
        String Counity = tvAreaCounty.getText().toString();
        String address = etAddress.getText().toString();
        if (StringUtil.isBlank(address)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_recipient_address_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String mark = etRemark.getText().toString();
        /*将goodsNames和goodsNums转换成JSON数据发送到服务器*/
        if (goodsNames == null || goodsNames.size() <= 0) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_material_list_cannot_be_empty), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // getJson returns null only on a JSONException; in that case no request is made and no
            // message is shown.
            String goods = getJson();
            if (!StringUtil.isBlank(goods)) {
                // The upload overlay stays visible until one of the EventBus callbacks hides it.
                llLoading.setVisibility(View.VISIBLE);
                //网络请求
                new HelpOneselfPostDonateHandler(HelpOneselfPostDonateActivity.this, theme, startTimeLong,
                        deadLineLong, describe, eventId, goodsType, goods, toName, toPhone,
                        address, province, city, Counity, mark, channelId, userId, imageUrls).execute();
            }
        }
    }

    /**
     * 计算时间相差多少毫秒
     * @param bigTime
     * @param littleTime
     * @return
     */
    private long getIntervalMillisecond(long bigTime, long littleTime) {
        // Positive when bigTime is later than littleTime; each caller treats a negative result as
        // a failed check.
        return (bigTime - littleTime);
    }

    /**
     * 获取物品名称和物品数量转化为json
     *
     * @return
     */
    private String getJson() {
        // Builds an array of {"goodsName", "num"} objects from the two parallel lists, pairing
        // them by index.
        JSONArray array = new JSONArray();
        try {
            // Guarding here keeps getJson safe even when it is called before saveGoods has filled
            // the lists.
            if (goodsNames == null || goodsNames.size() <= 0) {
                return null;
            }
            for (int i = 0; i < goodsNames.size(); i++) {
                JSONObject obj = new JSONObject();
                String name = goodsNames.get(i);
                String num = goodsNums.get(i);
                // Pairs with an empty name or count are skipped rather than sent.
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(num)) {
                    continue;
                }

                // Leading zeros are removed, so "007" is sent as "7". A count made only of zeros,
                // such as "000", becomes empty and is skipped by the next check.
                if (num.startsWith("0")) {
                    /**
                     ^ 匹配一行的开头位置
                     (
                     ) 标记一个子表达式的开始和结束位置
                     + 匹配前面的子表达式一次或多次(大于等于1次） */
                    num = num.replaceAll("^(0+)", "");

                }
                if (StringUtils.isEmpty(num)) {
                    continue;
                }
                // Both values go out as strings, including the count.
                obj.put("goodsName", name);
                obj.put("num", num);
                array.put(obj);
            }
            return array.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 将输入的日期转换成毫秒值
     *
     * @param fromateData 日期 格式为 2017-12-08 19:01
     * @return
     */
    private Long getLongTime(String fromateData) {
        // Parses in the device's default time zone and returns null when the text does not match.
        // For example, "2017-12-08 19:01" becomes that minute's epoch milliseconds, with seconds
        // at zero.
        Long time = null;
        try {
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = transFormat.parse(fromateData);
            time = date.getTime();
            return time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    //=================重新编辑数据=========================

    /**
     * 赋值
     *
     * @param data
     */
    public void setData(EventInfo data) {
        //=====编号
        channelId = data.getChannelId();

        //======错误控件
        String auditErrorType = data.getAuditErrorType();
        // The audit field holds comma-separated codes, each of which outlines one field with the
        // error background. For example, "1,4" marks the theme and the goods container. Codes
        // outside "1" to "9" are ignored, and an empty value only shows a message.
        if (!StringUtil.isEmpty(auditErrorType)) {
            String[] auditErrorTypes = auditErrorType.split(",");

            for (String errorType : auditErrorTypes) {
                switch (errorType) {
                    case "1":
                        etTheme.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "2":
                        etDescribe.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "3":
                        noScrollPoster.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "4":
                        linearLayoutGoods.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "5":
                        etName.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "6":
                        etPhone.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "7":
                        rlAreaFill.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "8":
                        etAddress.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                    case "9":
                        etRemark.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
                        break;
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_review_the_wrong_type_is_empty), Toast.LENGTH_SHORT).show();
        }

        //======主题
        etTheme.setText(data.getTitle());
        //======开始时间
        tvStartTime.setText(getStrDate(data.getStartTime()));
        //======截止时间
        tvDeadLine.setText(getStrDate(data.getDeadline()));
        //======描述
        etDescribe.setText(data.getBrief());
        //======物资类型
        String anewGoodsType = data.getGoodsType();
        // Maps the stored code "0" to "5" back to a label and an index; any other value leaves
        // goodsType and the label as they were.
        if (!StringUtil.isEmpty(anewGoodsType)) {
            switch (anewGoodsType) {
                case "0":
                    tvShowGoodsClassify.setText(classify[0]);
                    goodsType = 0;
                    break;
                case "1":
                    tvShowGoodsClassify.setText(classify[1]);
                    goodsType = 1;
                    break;
                case "2":
                    tvShowGoodsClassify.setText(classify[2]);
                    goodsType = 2;
                    break;
                case "3":
                    tvShowGoodsClassify.setText(classify[3]);
                    goodsType = 3;
                    break;
                case "4":
                    tvShowGoodsClassify.setText(classify[4]);
                    goodsType = 4;
                    break;
                case "5":
                    tvShowGoodsClassify.setText(classify[5]);
                    goodsType = 5;
                    break;
            }
        }
        //========物品名称和数量
        List<Good> goods = data.getGoods();
        // Rows are appended to the container, which is empty in edit mode because initData skips
        // addItemView there. The delete button keeps its layout default, so every row can be
        // removed.
        if (goods != null && goods.size() > 0) {
            for (int i = 0; i < goods.size(); i++) {
                // 获取条目布局文件转换成的View
                View view = LayoutInflater.from(this).inflate(R.layout.linearlayout_donate_goods, null);
                etGoodsName = (EditText) view.findViewById(R.id.linearlayout_donate_goods_et_goodsName);
                // String.valueOf guards against a null name, which would show as the text "null".
                etGoodsName.setText(String.valueOf(goods.get(i).getGoodsName()));
                etGoodsNum = (EditText) view.findViewById(R.id.linearlayout_donate_goods_et_goodsNum);
                etGoodsNum.setText(String.valueOf(goods.get(i).getNum()));
                // 将该View对象添加到LinearLayout中
                linearLayoutGoods.addView(view);
            }
            //改变布局的监听
            childCount = linearLayoutGoods.getChildCount();
            // Listeners are attached after all rows are added, and each one captures its own row
            // view so it acts only on that row.
            for (int i = 0; i < childCount; i++) {
                final View goodView = linearLayoutGoods.getChildAt(i);
                //========删除某个物品名称和数量的布局
                goodView.findViewById(R.id.linearlayout_donate_goods_ib_delete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linearLayoutGoods.removeView(goodView);
                    }
                });
                //==========减数量
                goodView.findViewById(R.id.linearlayout_donate_goods_ib_deleteNumber).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText etNumber = (EditText) goodView.findViewById(R.id.linearlayout_donate_goods_et_goodsNum);
                        String strNumber = etNumber.getText().toString();
                        if (!StringUtil.isEmpty(strNumber)) {
                            try {
                                // In rows rebuilt here, the decrement floors at 0 instead of 1.
                                // "1" becomes "0", and "0" or unparsable text gives "0", which
                                // saveGoods then rejects as a bad count. The cursor is moved to
                                // the end of the new text.
                                if (Integer.valueOf(strNumber) > 0) {
                                    etNumber.setText(String.valueOf(Integer.valueOf(strNumber) - 1));
                                    etNumber.setSelection(String.valueOf(Integer.valueOf(strNumber) - 1).length());
                                } else {
                                    etNumber.setText("0");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                etNumber.setText("0");
                            }
                        } else {
                            etNumber.setText("0");
                        }
                    }
                });
                //===========增数量
                goodView.findViewById(R.id.linearlayout_donate_goods_ib_addNumber).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText etNumber = (EditText) goodView.findViewById(R.id.linearlayout_donate_goods_et_goodsNum);
                        String strNumber = etNumber.getText().toString();
                        if (!StringUtil.isEmpty(strNumber)) {
                            try {
                                // Same 99999 cap as in addItemView; empty or unparsable text
                                // resets to "1", and the cursor moves to the end.
                                if (Integer.valueOf(strNumber) < 99999) {
                                    etNumber.setText(String.valueOf(Integer.valueOf(strNumber) + 1));
                                    etNumber.setSelection(String.valueOf(Integer.valueOf(strNumber) + 1).length());
                                } else {
                                    etNumber.setText("99999");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                etNumber.setText("1");
                            }
                        } else {
                            etNumber.setText("1");
                        }
                    }
                });
            }
        }

        //=======收件人名字
        etName.setText(data.getToName());
        //=======联系方式
        etPhone.setText(data.getToPhone());
        //=======省所在地区的多地区控件
        String anewProvince = data.getProvince();
        // The city is filled only when a province is present, and the county only inside the city
        // branch.
        if (!StringUtils.isEmpty(anewProvince)) {
            tvAreaProvince.setText(anewProvince);
            String anewCity = data.getCity();
            if (!StringUtils.isEmpty(anewCity)) {
                tvAreaCity.setText(anewCity);
                String anewCounty = data.getCounty();
                if (!StringUtils.isEmpty(anewCity)) {
                    tvAreaCounty.setText(anewCounty);
                }
            }
        }

        //=====收物人的详细地址
        String anewAddress = data.getToAddress();
        if (!StringUtils.isEmpty(anewAddress)) {
            etAddress.setText(anewAddress);
        }

        //=======备注
        String anewMark = data.getMark();
        if (!StringUtil.isEmpty(anewMark)) {
            etRemark.setText(anewMark);
        }

        //=======下载上一次上传的图片链接
        anewImageUrls = data.getImageUrls();
        // Starts the download chain at index 0. The queue created here is stopped in onDestroy.
        if (anewImageUrls != null && anewImageUrls.size() > 0) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            imageLength = anewImageUrls.size();
            imageSize = 0;
            downloadImage(imageSize);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only channelId is taken from a new intent; category and eventId keep their original
        // values.
        channelId = intent.getStringExtra("channelId");
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch of pending image requests once the screen is
        // destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * 下载帖子的图片
     *
     * @param i 下载的图片在anewImageUrls的下标
     */
    private void downloadImage(final int i) {
        // Downloads one image per call. The next index is requested only from the success or error
        // callback, so downloads run one after another. With 3 URLs, the calls go 0, 1, 2, and
        // then 3 reaches the adapter refresh. Failed images are skipped, so imageUrls keeps only
        // the successful ones, in URL order.
        if (i < imageLength) {
            // A maximum width and height of 0 means Volley decodes at full size, in ARGB_8888.
            ImageRequest imgRequest = new ImageRequest(anewImageUrls.get((i)), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap arg0) {
                    // The bitmap is saved to a file named after the current millisecond, and that
                    // path is appended to the poster list.
                    imageUrls.add(Util.creatfile(getApplicationContext(), arg0, String.valueOf(System.currentTimeMillis())));

                    imageSize = i + 1;
                    recursion(imageSize);
                }
            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    imageSize = i + 1;
                    recursion(imageSize);
                }
            });
            mRequestQueue.add(imgRequest);

            return;
        }
        // This runs only after the last index, and it shows all the downloaded images at once.
        if (adapterPoster != null) {
            adapterPoster.notifyDataSetChanged();
        } else {
            adapterPoster = new PhotoGridViewAdapter(this, imageUrls);
            noScrollPoster.setAdapter(adapterPoster);
        }
    }

    /**
     * 下载图片递归函数
     *
     * @param i 下一张要下载的图片在anewImageUrls中的下标
     */
    private void recursion(int i) {
        // Each call comes from a Volley callback, after the previous request has finished, so call
        // stacks do not pile up across images.
        downloadImage(i);
    }

    /**
     * 获取时间
     *
     * @param str
     * @return
     */
    private String getStrDate(long str) {
        // Formats with the same minute pattern that getLongTime parses, so stored seconds and
        // milliseconds are dropped. For example, 19:01:30 is shown as 19:01.
        Date dat = new Date(str);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(gc.getTime());
    }

    //=====================图片选择逻辑=================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照获取
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH:

                    // The photo path is read back from the adapter; a null path skips the camera
                    // result.
                    String pathPhoto = adapterPoster.getFilePath();
                    if (pathPhoto != null) {
                        //压缩图片方法
                        final Bitmap bitmap = Util.getxtsldraw(HelpOneselfPostDonateActivity.this, pathPhoto);

                        // The image from Util.getxtsldraw is written as a PNG under
                        // Util.getSDCardPath, named after the current millisecond, and that new
                        // path is what goes into the list.
                        String path = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);

                        if (!StringUtils.isEmpty(path)) {
                            imageUrls.add(path);
                        }
                    }
                    break;
                /**
                 * 接收从选择图片Activity返回的数据
                 */
                case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM:
                    // This local list shadows the field of the same name, which is why the add
                    // below has to use this.imageUrls.
                    ArrayList<String> imageUrls = (ArrayList<String>) data.getSerializableExtra("imageUrls");
                    for (String str : imageUrls) {
                        //压缩图片方法
                        final Bitmap bitmap = Util.getxtsldraw(HelpOneselfPostDonateActivity.this,
                                str);
                        String path = Util
                                .getSDCardPath(this)
                                + "/"
                                + System.currentTimeMillis()
                                + ".png";
                        GraphicUtils.compressImage(bitmap, path);

                        //保存压缩图片
                        if (!StringUtils.isEmpty(path)) {
                            this.imageUrls.add(path);
                        }
                    }
                    break;
            }
            // Refreshes the grid after either source has appended paths.
            if (adapterPoster != null) {
                adapterPoster.notifyDataSetChanged();
            }
        }
    }

    /**
     * 返回时填入选择的地区
     */
    @Override
    protected void onResume() {
        super.onResume();
        //选择区域的数据传递(只执行一次)
        if (dataStorage.isAreas()) {
            dataStorage.setAreas(false);

            String province = dataStorage.getProvince();
            if (!StringUtils.isEmpty(province)) {
                // Every occurrence of each listed word is removed, not only a trailing one, so
                // "江苏省" becomes "江苏".
                province = province.replace("省", "").replace("市", "").replace("自治区", "")
                        .replace("壮族", "").replace("回族", "").replace("维吾尔", "")
                        .replace("特别行政区", "");

                tvAreaProvince.setText(province);
            }
            String city = dataStorage.getCity();
            if (!StringUtils.isEmpty(city)) {
                // Removes the city and district markers, so "南京市" becomes "南京".
                city = city.replace("市", "").replace("区", "");
                tvAreaCity.setText(city);
            } else {
                // A missing city or county is shown as a single space, which saveGoods accepts
                // because it checks only the province.
                tvAreaCity.setText(" ");
            }

            String county = dataStorage.getCounty();
            if (!StringUtils.isEmpty(county)) {
                // "自治县" is removed before "县"; removing "县" first would leave "自治" behind.
                county = county.replace("自治县", "").replace("区", "").replace("县", "");
                tvAreaCounty.setText(county);
            } else {
                tvAreaCounty.setText(" ");
            }
            dataStorage.setProvince(null);
            dataStorage.setCity(null);
            dataStorage.setCounty(null);
        }
    }
    //=========================================EventBus============================================

    /*EventBus处理网络请求数据*/
    public void onEventMainThread(CommonBeanModel bean) {
        // Both loaders are hidden for every CommonBeanModel delivered here, whatever its tag.
        llLoading.setVisibility(View.GONE);
        flLoading.setVisibility(View.GONE);
        int r = -1;
        // Maps the tag to a case: the tag "s10033" is the publish result and "s10038" is the edit
        // query. Any other tag leaves r at -1 and nothing else happens.
        switch (bean.getTag()) {
            //发布物资
            case "s10033":
                r = 0;
                break;
            //查询重新编辑物资数据
            case "s10038":
                r = 1;
                break;
        }
        switch (r) {
            case 0:
                String strBean = bean.getJson();
                if (!StringUtil.isEmpty(strBean)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(strBean);

                        // A code of 200 opens a non-cancelable success dialog with three exits.
                        // Any other code shows the server's message field as a toast.
                        if (200 == Integer.valueOf(jsonObject.getInt("code"))) {

                            dialog = new AlertDialog.Builder(this).create();

                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setContentView(R.layout.help_oneself_post_succeed);
                            // 点击查看按钮查看我的帮他页面
                            dialog.findViewById(R.id.help_oneself_post_succeed_tv_user).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Opens UserActivity2 with which_page 1, then closes this
                                    // form.
                                    intent = new Intent(getApplicationContext(), UserActivity2.class);
                                    intent.putExtra("which_page", 1);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            // 点击帮助人按钮跳转到帮助人页面
                            dialog.findViewById(R.id.help_oneself_post_succeed_buttonHelpPerson).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    intent = new Intent(getApplicationContext(), HelpPersonActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            // 点击求助人按钮跳转到求助人页面
                            dialog.findViewById(R.id.help_oneself_post_succeed_buttonHelpOneself).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    intent = new Intent(getApplicationContext(), HelpOneselfActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            // Returning here skips the error toast below.
                            return;
                        }
                        //提示错误
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        // A malformed reply is only printed; the user sees nothing beyond the
                        // hidden loaders.
                        e.printStackTrace();
                    }
                }

                break;
            case 1:
                EventInfo eventInfo = (EventInfo) bean.getBean();
                // The bean is cast to EventInfo and fills the form; setData then starts any image
                // downloads.
                setData(eventInfo);
                break;
        }
    }

    /**
     * Errors are handled only for the two tags this screen sends. Both loaders are hidden so the
     * form is usable again, and the error text is shown as a long toast.
     */
    public void onEventMainThread(ErrorMsg object) {
        if ("s10033".equals(object.getTag())
                || "s10038".equals(object.getTag())) {
            llLoading.setVisibility(View.GONE);
            flLoading.setVisibility(View.GONE);
            Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }
}
