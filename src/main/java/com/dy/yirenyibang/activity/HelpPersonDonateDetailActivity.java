/*
 * Shows the detail page of one donation-help event and lets the viewer praise it, share it, join
 * or manage it, and post comments with photos. onCreate reads the event id and entry options from
 * the launching Intent, binds the widgets and adapters, registers with EventBus and starts several
 * network queries. Their results come back on the main thread as CommonBeanModel, CommonListModel
 * or ErrorMsg events, routed by string tag, and these update the shared lists and views. setData
 * fills the page from the event info and stores a numeric state that onClick later reads to decide
 * what the action button opens. One list view is switched among three adapters (thanks, progress,
 * interaction), and listViewType records which one is showing, so item clicks and later list
 * refreshes depend on it.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.DonateDetailDonorShowAdapter;
import com.dy.yirenyibang.adapter.DonateJoinDetailListAdapter2;
import com.dy.yirenyibang.adapter.PhotoRecyclerViewAdapter2;
import com.dy.yirenyibang.adapter.ProgressDoingListAdapter;
import com.dy.yirenyibang.common.FullListView;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.DonateDetailDonorShowItem;
import com.dy.yirenyibang.model.EventInfo;
import com.dy.yirenyibang.model.Good;
import com.dy.yirenyibang.model.JoinEventInfo;
import com.dy.yirenyibang.model.JoinPersonItem;
import com.dy.yirenyibang.model.ProgressDoing;
import com.dy.yirenyibang.model.ProgressDoingListItem;
import com.dy.yirenyibang.network.netapi.DonateJoinManageSendWordHandler;
import com.dy.yirenyibang.network.netapi.EventPraiseHandler;
import com.dy.yirenyibang.network.netapi.PraiseHandler;
import com.dy.yirenyibang.network.netapi.QueryEventInfoHandler;
import com.dy.yirenyibang.network.netapi.QueryGoodsJoinPersonHandler;
import com.dy.yirenyibang.network.netapi.QueryProgressDoingsHandler;
import com.dy.yirenyibang.network.netapi.QuerySunSunglesHandler;
import com.dy.yirenyibang.network.netapi.ShareHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.DateUtils;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.Share;
import com.dy.yirenyibang.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and swipe-refresh listener, so every tappable view on the
 * page, including the praise and comment rows built by the donor-show adapter, is handled by the
 * single onClick switch on view id.
 */
public class HelpPersonDonateDetailActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, Share.IRefreshListener {

    /**
     * Passed to PraiseHandler as an identifier; the praise result this page listens for carries a
     * tag that ends with this same text.
     */
    public final static String TAG = "HelpPersonDonateDetailActivity";
    private EventInfo eventInfo; // 活动信息
    private String title; // 活动标题
    private String creatorId; // 活动创建者标识
    private String userId; // 用户标识
    /**
     * Set in setData only when a user id exists, so it stays false for a viewer who is not logged
     * in.
     */
    private boolean isUser; // 是否是自己
    /**
     * True once the remaining hour count from setData is zero or negative; a non-creator then sees
     * the finished button, and the join branch of the button handler refuses with a toast.
     */
    private boolean isOver; // 是否过时
    private boolean logInState; // 登录状态
    /**
     * Button mode chosen in setData: 1 join, 2 participant manage, 3 creator manage, 4 under
     * review, 5 re-issue, 6 finished; the button handler acts only on 1, 2, 3 and 5, so a tap in
     * any other mode does nothing.
     */
    int state;
    /**
     * Rebuilt in setData: a non-empty province replaces it, then city, county and the detailed
     * address are appended in that order.
     */
    private String toAddress = ""; // 到达地址
    /**
     * When this is "4", "5" or "6", the back button opens the list page with the same type instead
     * of just finishing.
     */
    private String type; // 来源列表类型
    /**
     * Kept in step with the server by adding or subtracting one locally after each successful
     * "s10026" result, rather than by re-querying.
     */
    private int eventPraiseNum; // 活动点赞数
    /**
     * 0 means not yet praised and 1 means praised; sent with EventPraiseHandler to tell the
     * request which way to toggle.
     */
    private int eventPraiseType; // 活动点赞类型
    /**
     * Flipped locally when the "s10059detail" result arrives and passed to the share helper.
     */
    private int isAttention; // 0 未关注,1 已关注
    /**
     * Toggled between 0 and 1 by (donateFlag + 1) % 2 after every tap on the more row; 0 means the
     * next tap expands, 1 means it collapses.
     */
    private int donateFlag;// 捐赠更多标志[0表示收起,1表示全部]
    /**
     * Full-size image URLs made from the event's image URLs by replacing "compress" with
     * "resource"; handed to the image pager, and null until setData has run.
     */
    private String[] resourceImageUrl;// 活动图片资源URL
    private String content;// 活动详情内容
    /**
     * Read once from the Intent and sent with every query; a missing extra leaves it null.
     */
    private String eventId; // 活动标识
    private String channelId; // 频道标识
    private String pubTypeId; // 发布类型标识

    /**
     * Holds the goods last drawn into llDonate; setData compares incoming goods against it to
     * decide whether to rebuild the rows.
     */
    private ArrayList<Good> goods; // 活动所需物品

    /**
     * Snapshot of the tapped comment's praise type, taken before PraiseHandler runs and read again
     * when its result arrives.
     */
    private int praiseType; // 点赞类型
    /**
     * Snapshot of the tapped comment's praise count; the result handler writes this value plus or
     * minus one rather than the item's current count.
     */
    private int praiseNum; // 点赞数
    /**
     * Index into donateDetailDonorShowItems of the comment whose praise icon was tapped last.
     */
    private int praisePosition; // 点赞位置

    /**
     * Must keep this same list instance, because the progress adapter was built on it and is
     * refreshed only by clearing and refilling.
     */
    private List<ProgressDoing> progressDoings;
    private ProgressDoingListAdapter progressDoingListAdapter;
    /**
     * A LinkedList so that a newly sent comment can be put at the head with addFirst and appear on
     * top.
     */
    private LinkedList<DonateDetailDonorShowItem> donateDetailDonorShowItems;
    private DonateDetailDonorShowAdapter donateDetailDonorShowAdapter;
    /**
     * Local file paths of compressed photos attached to the comment being written; cleared after a
     * successful send.
     */
    private ArrayList<String> commentImageUrls; // 上传的文件url
    private PhotoRecyclerViewAdapter2 addDeleteImageViewAdapter;
    /**
     * Same-instance rule as the other lists: the thanks adapter holds this list and is refreshed
     * by clearing and refilling it.
     */
    private ArrayList<JoinPersonItem> joinPersonItems;
    private DonateJoinDetailListAdapter2 donateJoinDetailListAdapter;

    // 控件
    private SimpleDraweeView imgHeadIcon; // 活动头像
    private ImageView imgAuthIcon; // 活动认证图标
    private ImageView imgDonateMoreIcon; // 活动物品更多按钮图标
    private TextView imgButton; // 活动参与管理按钮图标
    private SimpleDraweeView imgImage; // 活动背景图
    private ImageView imgEventPraiseIcon; // 活动点赞按钮图标
    private ImageView ivBackgroud; // 活动背景模糊图

    private TextView tvTitle; // 活动标题
    private TextView tvUsername; // 活动创建者名称
    private TextView tvAbout; // 活动简介
    private LinearLayout tvAboutMore; // 活动更多
    private TextView tvTime; // 活动时间
    private TextView tvEventPraiseNum; // 活动点赞数
    private TextView tvCoordinate; // 活动所在省份
    private TextView tvCreateTime; // 活动剩余时间
    private TextView tvImageCount; // 活动图片计数
    private TextView tvRecommendContent;// 阐述内容

    private RelativeLayout rlBack; // 返回键
    private RelativeLayout rlShare; // 分享框
    private RelativeLayout rlEventPraise; // 点赞框
    private LinearLayout llDonateMore; // 物品更多框
    private LinearLayout llDonate; // 物品框
    private LinearLayout llButton; // 按钮框

    private FullListView lvShow; // 表达框
    private RecyclerView lvImage; // 图像框
    private EditText etCommentContent; // 评论编辑框
    private LinearLayout llShowComment; // 评论显示框
    private LinearLayout llComment; // 评论框
    private ImageView ivCommentSend; // 评论发送图标
    private ImageView ivCommentImage; // 评论图片编辑图标
    private View hideComment; // 隐藏评论状态栏

    // 进度中的ListView
    private LinearLayout llShowProgressHeader; // 进度中的头部框
    private ImageView ivProgress; // 进度图标
    private TextView tvProgress; // 进度框
    private ImageView ivInteraction; // 互动图标
    private TextView tvInteraction; // 互动框
    private ImageView ivThanksgiving; // 鸣谢图标
    private TextView tvThanksgiving; // 鸣谢框
    /**
     * Count text of the praise row last tapped, taken from the row's view tags so the result
     * handler can update it without rebinding the list.
     */
    private TextView tagTvZanNum; // 表达赞数框
    /**
     * Icon of the praise row last tapped; it gets the new drawable and the praise animation when
     * the result arrives.
     */
    private ImageView tagImgZan; // 表达赞数图标
    private LinearLayout llProgress; // 进度框
    private LinearLayout llInteraction; // 互动框
    private LinearLayout llThanksgiving; // 鸣谢框
    private TextView tvShowProgressTime; // 进度头部时间框
    private TextView tvShowProgressTitle; // 进度头部标题框
    private TextView tvShowProgressContent; // 进度头部内容框
    /**
     * 0 thanks, 1 progress, 2 interaction; starts at 0 to match the thanks tab initData
     * highlights, and decides how list results and item clicks are handled.
     */
    private int listViewType; // 列表视图类型
    /**
     * Hidden but still taking space when the progress list comes back empty, and shown again when
     * it has entries.
     */
    private View vShowProgressHeaderView; // 显示进度头部view

    // 空状态
    private LinearLayout llShowInit; // 显示空状态视图类型
    private ImageView ivShowInit; // 显示空状态图标
    private TextView tvShowInitText; // 显示空状态文本

    /**
     * Shown from initData until setData finishes or an error arrives for one of the tags the
     * ErrorMsg handler checks.
     */
    private FrameLayout flLoading; // 加载动画

    /**
     * 接收处理消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is acted on; any other message is ignored.
            switch (msg.what) {
                case 0:
                    // The object must be an Integer, or the cast throws.
                    int msgTargetSnstype = (Integer) msg.obj;
                    // A logged-in viewer sends their user id with the share record; otherwise the
                    // shorter constructor is used.
                    if (logInState) {
                        // 已登录时带上用户标识
                        new ShareHandler(HelpPersonDonateDetailActivity.this, 1,
                                msgTargetSnstype, eventId, userId).execute();
                    } else {
                        new ShareHandler(HelpPersonDonateDetailActivity.this, 1,
                                msgTargetSnstype, eventId).execute();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView binds the widgets that initData touches, and
        // initListener registers on adapters that initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_person_donate_detail);
        // Registered before any query is started, so results posted afterwards reach the
        // onEventMainThread methods.
        EventBus.getDefault().register(this); // 注册
        initView();
        initData();
        initListener();
        // Logged-in queries carry the user id so that per-user fields such as praise type, join
        // state and attention come back for this viewer.
        if (logInState) {
            new QueryEventInfoHandler(this, eventId, userId).execute();
            new QuerySunSunglesHandler(this, eventId, userId).execute();
        } else {
            new QueryEventInfoHandler(this, eventId).execute();
            new QuerySunSunglesHandler(this, eventId).execute();
        }
        /**
         * 鸣谢列表
         */
        new QueryGoodsJoinPersonHandler(this, -1, eventId, 0).execute();
        /**
         * 进度列表
         */
        new QueryProgressDoingsHandler(this, eventId, 100).execute();
    }

    @Override
    protected void onResume() {
        // Restores the share button, which the share tap disables to stop repeated taps; it stays
        // off until the page resumes again.
        super.onResume();
        rlShare.setClickable(true);
    }

    /**
     * 获取界面组件
     */
    private void initView() {
        // Only looks the views up; nothing is populated until initData and the event results run.
        ivBackgroud = (ImageView) findViewById(R.id.help_person_donate_detail_iv_bg);
        flLoading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
        rlBack = (RelativeLayout) findViewById(R.id.help_person_donate_detail_rl_back);
        rlShare = (RelativeLayout) findViewById(R.id.help_person_donate_detail_rl_share);
        llDonateMore = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_donate_more);
        imgHeadIcon = (SimpleDraweeView) findViewById(R.id.help_person_donate_detail_iv_head_icon);
        imgAuthIcon = (ImageView) findViewById(R.id.help_person_donate_detail_iv_auth_icon);
        imgButton = (TextView) findViewById(R.id.help_person_donate_detail_iv_button);
        llButton = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_button);
        imgImage = (SimpleDraweeView) findViewById(R.id.help_person_donate_detail_iv_image);
        imgDonateMoreIcon = (ImageView) findViewById(R.id.help_person_donate_detail_iv_donate_more_icon);
        imgEventPraiseIcon = (ImageView) findViewById(R.id.help_person_donate_detail_iv_praise_icon);
        rlEventPraise = (RelativeLayout) findViewById(R.id.help_person_donate_detail_ll_praise);

        tvTitle = (TextView) findViewById(R.id.help_person_donate_detail_tv_title);
        tvUsername = (TextView) findViewById(R.id.help_person_donate_detail_tv_header_username);
        tvAbout = (TextView) findViewById(R.id.help_person_donate_detail_tv_about);
        tvAboutMore = (LinearLayout) findViewById(R.id.help_person_donate_detail_tv_about_more);
        tvTime = (TextView) findViewById(R.id.help_person_donate_detail_tv_time);
        tvEventPraiseNum = (TextView) findViewById(R.id.help_person_donate_detail_tv_praise_num);
        tvCoordinate = (TextView) findViewById(R.id.help_person_donate_detail_tv_coordinate);
        tvCreateTime = (TextView) findViewById(R.id.help_person_donate_detail_tv_create_time);
        tvRecommendContent = (TextView) findViewById(R.id.help_person_donate_detail_tv_recommendContent);

        lvShow = (FullListView) findViewById(R.id.help_person_donate_detail_lv_show);
        llDonate = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_donate);
        tvImageCount = (TextView) findViewById(R.id.help_person_donate_detail_tv_image_count);
        llProgress = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_progress);
        ivProgress = (ImageView) findViewById(R.id.help_person_donate_detail_iv_progress);
        tvProgress = (TextView) findViewById(R.id.help_person_donate_detail_tv_progress);
        llInteraction = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_interaction);
        ivInteraction = (ImageView) findViewById(R.id.help_person_donate_detail_iv_interaction);
        tvInteraction = (TextView) findViewById(R.id.help_person_donate_detail_tv_interaction);
        llThanksgiving = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_thanksgiving);
        ivThanksgiving = (ImageView) findViewById(R.id.help_person_donate_detail_iv_thanksgiving);
        tvThanksgiving = (TextView) findViewById(R.id.help_person_donate_detail_tv_thanksgiving);

        llShowComment = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_show_comment);
        llComment = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_comment);
        ivCommentImage = (ImageView) findViewById(R.id.help_person_donate_detail_iv_comment_image);
        etCommentContent = (EditText) findViewById(R.id.help_person_donate_detail_et_comment_content);
        ivCommentSend = (ImageView) findViewById(R.id.help_person_donate_detail_iv_comment_send);
        lvImage = (RecyclerView) findViewById(R.id.help_person_donate_detail_lv_img);
        hideComment = findViewById(R.id.help_person_donate_detail_v_hide_comment);

        llShowProgressHeader = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_show_progress_header);
        tvShowProgressTime = (TextView) findViewById(R.id.help_person_donate_detail_tv_show_progress_time);
        tvShowProgressTitle = (TextView) findViewById(R.id.help_person_donate_detail_tv_show_progress_title);
        tvShowProgressContent = (TextView) findViewById(R.id.help_person_donate_detail_tv_show_progress_content);
        vShowProgressHeaderView = findViewById(R.id.help_person_donate_detail_ll_show_progress_header_view);
        llShowInit = (LinearLayout) findViewById(R.id.help_person_donate_detail_ll_show_init);
        ivShowInit = (ImageView) findViewById(R.id.help_person_donate_detail_iv_show_init_icon);
        tvShowInitText = (TextView) findViewById(R.id.help_person_donate_detail_tv_show_init_text);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取Intent中的数据
        Intent intent = getIntent();
        // Every query and child screen uses this id; with no such extra it is null.
        eventId = intent.getStringExtra("eventId");
        type = intent.getStringExtra("type");
        // 0 when the extra is absent; 1 opens the comment box with the keyboard, and any value
        // other than 0 or 1 leaves the box hidden and the window's soft input mode unchanged.
        int category = intent.getIntExtra("category", 0);
        // 设置当前登录状态
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();

        // 恢复列表选择状态
        setColor(); // 设置列表项图标颜色（恢复默认色）
        ivThanksgiving.setImageResource(R.drawable.data_selected); // 设置当前项按钮图标
        tvThanksgiving.setTextColor(getResources().getColor(R.color.text_fa193e)); // 设置当前项按钮文本勾画色
        llThanksgiving.setBackgroundResource(R.drawable.help_details_line); // 创建形如下划线的样式
        // Clears the goods rows so setData starts from an empty list.
        llDonate.removeAllViews();

        // 初始化启动条件
        flLoading.setVisibility(View.VISIBLE);
        lvShow.setVisibility(View.VISIBLE);
        llShowComment.setVisibility(View.GONE);
        llShowProgressHeader.setVisibility(View.GONE);
        lvImage.setVisibility(View.GONE);
        llComment.setVisibility(View.GONE);

        switch (category) {
            case 0:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                llComment.setVisibility(View.GONE);
                break;
            case 1: // 直接打开评论框
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                llComment.setVisibility(View.VISIBLE);
                break;
        }

        // 初始化集合
        goods = new ArrayList<>();
        progressDoings = new ArrayList<>();
        donateDetailDonorShowItems = new LinkedList<>();
        commentImageUrls = new ArrayList<>();
        joinPersonItems = new ArrayList<>();

        // 初始化所有出现的Adapter
        progressDoingListAdapter = new ProgressDoingListAdapter(this, progressDoings);
        donateDetailDonorShowAdapter = new DonateDetailDonorShowAdapter(this, donateDetailDonorShowItems);
        addDeleteImageViewAdapter = new PhotoRecyclerViewAdapter2(this, commentImageUrls);
        donateJoinDetailListAdapter = new DonateJoinDetailListAdapter2(this, joinPersonItems);
        // The thanks adapter is attached first, since the thanks tab is the one selected at start.
        lvShow.setAdapter(donateJoinDetailListAdapter);
        // Attached photos are laid out as one horizontal row.
        lvImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lvImage.setAdapter(addDeleteImageViewAdapter);
    }

    private void initListener() {
        rlBack.setOnClickListener(this);
        imgImage.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        llButton.setOnClickListener(this);
        tvEventPraiseNum.setOnClickListener(this);
        imgHeadIcon.setOnClickListener(this);
        tvUsername.setOnClickListener(this);
        llDonateMore.setOnClickListener(this);
        donateDetailDonorShowAdapter.setOnClickListener(this);
        lvShow.setOnItemClickListener(this);
        llProgress.setOnClickListener(this);
        llInteraction.setOnClickListener(this);
        llThanksgiving.setOnClickListener(this);
        llShowComment.setOnClickListener(this);
        ivCommentImage.setOnClickListener(this);
        ivCommentSend.setOnClickListener(this);
        hideComment.setOnClickListener(this);
        rlEventPraise.setOnClickListener(this);
        tvAboutMore.setOnClickListener(this);

        // 初始化数据变化监听
        addDeleteImageViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (commentImageUrls != null && commentImageUrls.size() > 0) {
                    lvImage.setVisibility(View.VISIBLE);
                } else {
                    lvImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 这里特殊方法，主要是为了给EventBus使用的
     *
     * @param detail
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CommonBeanModel detail) {
        // Each case is the result of one request type; the tags are matched exactly, and unknown
        // tags fall through with no effect.
        switch (detail.getTag()) {
            case "s10038":
                // The event info both fills the page and stays in the field, where the share
                // button reads its images and brief.
                eventInfo = (EventInfo) detail.getBean();
                if (eventInfo != null) {
                    setData(eventInfo);
                }
                break;
            case "s10014HelpPersonDonateDetailActivity":
                // 点赞区
                DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(praisePosition);
                if (praiseType == 0) {
                    detailDonorShowItem.setPraiseNum(praiseNum + 1);
                    tagTvZanNum.setText(Integer.toString(praiseNum + 1));
                    tagImgZan.setImageResource(R.drawable.help_donations_words_zan_selected);
                    detailDonorShowItem.setPraiseType(1); // 设置点赞状态
                } else if (praiseType == 1) {
                    detailDonorShowItem.setPraiseNum(praiseNum - 1);
                    tagTvZanNum.setText(Integer.toString(praiseNum - 1));
                    tagImgZan.setImageResource(R.drawable.help_donations_words_zan);
                    detailDonorShowItem.setPraiseType(0); // 设置取消点赞状态
                }
                // The same praise animation runs whichever way the praise was toggled.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.praise);
                tagImgZan.startAnimation(animation);
                break;
            case "s10028":
                // Cleared first so a repeated query replaces the list instead of adding to it.
                progressDoings.clear();
                DataStorage dataStorage = DataStorage.getInstance();
                long serverTime = dataStorage.getServerTime(); // 本地获取服务器时间
                ProgressDoingListItem progressDoingListItem = (ProgressDoingListItem) detail.getBean();
                JoinEventInfo joinEventInfo = progressDoingListItem.getJoinEventInfo();
                // The header time shows the stored server time, not the device clock, as month-day
                // hour:minute.
                SimpleDateFormat timeDate = new SimpleDateFormat("MM-dd HH:mm");
                String serverTimeInfo = timeDate.format(new Date(serverTime));
                tvShowProgressTime.setText(serverTimeInfo);
                int eventStatus = joinEventInfo.getEventStatus();
                int joinNum = joinEventInfo.getJoinNum();
                // Status 5 is treated as ended here and in setData, and switches the wording from
                // "so far" to "in total".
                if (eventStatus == 5) {
                    tvShowProgressTitle.setText("项目结束");
                    tvShowProgressContent.setText("共有" + joinNum + "人支持");
                } else {
                    tvShowProgressTitle.setText("截至目前");
                    tvShowProgressContent.setText("已有" + joinNum + "人支持");
                }
                ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
                String contentText = tvShowProgressContent.getText().toString();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentText);
                // Both prefixes are two characters long, so the red span runs from index 2 to the
                // first "人". Example: "已有12人支持" gives indexOf 4, so the span covers "12".
                int indexPeople = contentText.indexOf("人");
                spannableStringBuilder.setSpan(red, 2, indexPeople,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvShowProgressContent.setText(spannableStringBuilder);
                List<ProgressDoing> progressDoingList = progressDoingListItem.getProgressDoings();
                // An empty progress list hides the header view while keeping its space. A
                // non-empty list shows it again.
                if (progressDoingList.size() == 0) {
                    vShowProgressHeaderView.setVisibility(View.INVISIBLE);
                } else {
                    vShowProgressHeaderView.setVisibility(View.VISIBLE);
                }
                // The adapter sees the new entries only after notifyDataSetChanged, even when
                // progress is not the tab on screen.
                progressDoings.addAll(progressDoingList);
                progressDoingListAdapter.notifyDataSetChanged();
                break;
            case "s10007":
                // 发送捐赠后表达
                llComment.setVisibility(View.GONE);
                // Hides the keyboard that was brought up for the comment box.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The new comment is read from body.result of the raw response JSON; a parse
                // failure is only logged and the comment is not added.
                String json = detail.getJson();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject body = jsonObject.getJSONObject("body");
                    DonateDetailDonorShowItem donateDetailDonorShowItem =
                            DonateDetailDonorShowItem.parseJSON(
                                    body.getJSONObject("result"));
                    // If the list was empty before this comment, the empty placeholder may be
                    // showing, so it is swapped for the list and the interaction adapter is
                    // attached.
                    if (donateDetailDonorShowItems.size() == 0) {
                        llShowInit.setVisibility(View.GONE);
                        lvShow.setVisibility(View.VISIBLE);
                        lvShow.setAdapter(donateDetailDonorShowAdapter);
                    }
                    // Put at the head so the newest comment appears on top without reloading the
                    // list.
                    donateDetailDonorShowItems.addFirst(donateDetailDonorShowItem);
                    donateDetailDonorShowAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded: the send icon is enabled again and the
                // text and attached photos are cleared, which also hides the photo strip through
                // the adapter observer.
                ivCommentSend.setClickable(true);
                etCommentContent.setText("");
                commentImageUrls.clear();
                addDeleteImageViewAdapter.notifyDataSetChanged();
                break;
            case "s10026":
                // Enabled again because the praise tap disabled it until this result or its error
                // arrives.
                rlEventPraise.setClickable(true);
                // Toggles the local count and state. Example: count 10 with type 0 becomes 11 with
                // type 1 and the selected icon; another success brings it back to 10 and type 0.
                if (eventPraiseType == 0) {
                    eventPraiseNum++;
                    tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
                    eventPraiseType = 1;
                    imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect_selected);
                    Toast.makeText(this, getResources().getText(R.string.hint_collection_of_success), Toast.LENGTH_SHORT).show();
                } else if (eventPraiseType == 1) {
                    eventPraiseNum--;
                    tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
                    eventPraiseType = 0;
                    imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect);
                    Toast.makeText(this, getResources().getText(R.string.hint_cancel_the_collection_success), Toast.LENGTH_SHORT).show();
                }
                break;
            case "s10059detail":
                // 关注请求监听
                if (isAttention == 0) {
                    isAttention = 1;
                    Toast.makeText(this, getResources().getText(R.string.hint_attention_success), Toast.LENGTH_SHORT).show();
                } else {
                    isAttention = 0;
                    Toast.makeText(this, getResources().getText(R.string.hint_attention_fail), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 接收事件的方法，主要用来处理列表类型数据的
     *
     * @param list
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CommonListModel list) {
        // Lists come in tagged the same way as single results; unknown tags are ignored.
        switch (list.getTag()) {
            case "s10008":
                // 捐赠后表达
                donateDetailDonorShowItems.clear();
                List<DonateDetailDonorShowItem> listList = list.getList();
                donateDetailDonorShowItems.addAll(listList);
                donateDetailDonorShowAdapter.notifyDataSetChanged();
                // If the interaction tab is showing, the tab handler is run again so it can switch
                // between placeholder and list for the new count and attach the adapter.
                if (listViewType == 2) {
                    onClick(llInteraction);
                }
                break;
            case "s10037":
                // 鸣谢区
                List<JoinPersonItem> listModelBean = list.getList();
                // Replaces the thanks list, then updates the screen only as far as the current tab
                // needs.
                joinPersonItems.clear();
                joinPersonItems.addAll(listModelBean);
                // When another tab is showing, the thanks adapter is only notified so it is up to
                // date when the tab is chosen again; on the thanks tab the placeholder or the list
                // is shown by count.
                if (listViewType != 0) {
                    donateJoinDetailListAdapter.notifyDataSetChanged();
                } else if (joinPersonItems.size() == 0) {
                    lvShow.setVisibility(View.GONE);
                    llShowInit.setVisibility(View.VISIBLE);
                    ivShowInit.setImageResource(R.drawable.participation);
                    tvShowInitText.setText(getResources().getText(R.string.hint_no_one_has_been_involved));
                } else {
                    llShowInit.setVisibility(View.GONE);
                    lvShow.setVisibility(View.VISIBLE);
                    donateJoinDetailListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ErrorMsg object) {
        // Errors carry the same tags as the results they replace.
        String tag = object.getTag();
        // Errors for these tags hide the loader. Errors for "s10026" and "s10007" also re-enable
        // the praise area and the send icon. Other tags, such as "s10037" and
        // "s10059detail", are ignored.
        if ("s10038".equals(tag) ||
                "s10008".equals(tag) ||
                "s10014HelpPersonDonateDetailActivity".equals(tag) ||
                "s10028".equals(tag) ||
                "s10007".equals(tag) ||
                "s10026".equals(tag)) {
            flLoading.setVisibility(View.GONE);
        }
        if ("s10026".equals(tag)) {
            rlEventPraise.setClickable(true);
        }
        if ("s10007".equals(tag)) {
            ivCommentSend.setClickable(true);
        }
    }

    /**
     * 将数据设置到view中
     *
     * @param eventInfo 活动数据
     */
    private void setData(EventInfo eventInfo) {
        // Refreshed on each event result; the share helper receives it and the follow result
        // toggles it.
        isAttention = eventInfo.getIsAttention(); // 是否关注
        content = eventInfo.getContent();
        // The "more" link is shown only when there is rich content to open in the web view.
        if (StringUtils.isNotEmpty(content)) {
            tvAboutMore.setVisibility(View.VISIBLE);
        } else {
            tvAboutMore.setVisibility(View.GONE);
        }
        pubTypeId = eventInfo.getPubTypeId();
        channelId = eventInfo.getChannelId();
        String province = eventInfo.getProvince(); // 省级地区
        // Region suffixes are removed for a short label. Example: "广东省" becomes "广东" and
        // "新疆维吾尔自治区" becomes "新疆"; an empty or null province shows the "no limit" text.
        if (province != null && !"".equals(province)) {
            String replaceProvince = province.replace("市", "").replace("省", "").replace("自治区", "")
                    .replace("特别行政区", "").replace("回族", "").replace("壮族", "").replace("维吾尔", "");
            tvCoordinate.setText(replaceProvince);
        } else {
            tvCoordinate.setText(getResources().getText(R.string.no_limit));
        }
        String recommendContent = eventInfo.getRecommendContent();
        // A null recommendation leaves whatever text the view already has.
        if (recommendContent != null) {
            tvRecommendContent.setText(recommendContent);
        }

        // The cast requires getGoods to return an ArrayList.
        ArrayList<Good> eventInfoGoods = (ArrayList<Good>) eventInfo.getGoods(); // 活动所需物品资源
        // Rows are rebuilt only when the incoming goods hold some item not already in the list,
        // judged by Good.equals; an empty incoming list, or one already contained, keeps the
        // current rows.
        if (!goods.containsAll(eventInfoGoods)) {
            llDonate.removeAllViews();
            goods.clear();
            goods.addAll(eventInfoGoods);
            // goods was created in initData and is never set to null, so this branch always runs.
            if (goods != null) {
                int size = goods.size();
                // More than three goods shows only the first three and enables the expand row.
                // Example: 5 goods gives 3 rows with the more icon; 2 goods gives 2 rows and no
                // toggle.
                if (size > 3) {
                    imgDonateMoreIcon.setVisibility(View.VISIBLE);
                    llDonateMore.setClickable(true);
                    for (int i = 0; i < 3; i++) {
                        Good good = goods.get(i);
                        // Inflated with no parent, so llDonate supplies the layout parameters when
                        // the row is added.
                        View ret = mLayoutInflater.inflate(R.layout.item_help_person_donate_detail_good_list, null);
                        TextView tvDonateName = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_name); // 标题名称
                        TextView tvDonateNum = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_num); // 需要个数
                        TextView tvDonateHas = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_has_num); // 已有个数
                        String str = good.getGoodsName();
                        tvDonateName.setText(str);
                        str = good.getNum();
                        tvDonateNum.setText(str);
                        str = good.getHavd();
                        tvDonateHas.setText(str);
                        llDonate.addView(ret);
                    }
                } else {
                    imgDonateMoreIcon.setVisibility(View.GONE);
                    // With three or fewer goods the expand row cannot be tapped, because every row
                    // is already shown.
                    llDonateMore.setClickable(false);
                    for (int i = 0; i < goods.size(); i++) {
                        Good good = goods.get(i);
                        View ret = mLayoutInflater.inflate(R.layout.item_help_person_donate_detail_good_list, null);
                        TextView tvDonateName = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_name); // 标题名称
                        TextView tvDonateNum = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_num); // 需要个数
                        TextView tvDonateHas = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_has_num); // 已有个数
                        String str = good.getGoodsName();
                        tvDonateName.setText(str);
                        str = good.getNum();
                        tvDonateNum.setText(str);
                        str = good.getHavd();
                        tvDonateHas.setText(str);
                        llDonate.addView(ret);
                    }
                }
            }
        }
        creatorId = eventInfo.getUserId();
        // Without a logged-in user id, isUser keeps its earlier value, which is false until a
        // login.
        if (userId != null) {
            isUser = userId.equals(creatorId);
        }
        DataStorage dataStorage = DataStorage.getInstance();
        long serverTime = dataStorage.getServerTime(); // 本地获取服务器时间
        long deadline = eventInfo.getDeadline(); // 活动截止时间
        // Hours from the stored server time to the deadline; zero or fewer marks the event as
        // over.
        int lastHours = DateUtils.hoursBetween(serverTime, deadline);
        isOver = lastHours <= 0;
        int status = eventInfo.getStatus(); // 活动状态
        // For status 5 the text is always the complete text; otherwise whole days are shown.
        // Example: 50 hours gives "剩余2天", and anything from 0 to 23 hours gives "剩余0天".
        if (status != 5) {
            if (lastHours >= 0) {
                tvCreateTime.setText("剩余" + lastHours / 24 + "天");
            } else {
                tvCreateTime.setText(getResources().getText(R.string.complete));
            }
        } else {
            tvCreateTime.setText(getResources().getText(R.string.complete));
        }
        List<String> imageUrls = eventInfo.getImageUrls(); // 活动图片URL集合
        // Sized from the URL list on every call, so it always matches the current images.
        resourceImageUrl = new String[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); i++) {
            resourceImageUrl[i] = imageUrls.get(i).replace("compress", "resource");
        }
        // Only the first image is loaded; once it arrives a blurred copy of it becomes the page
        // background.
        if (imageUrls.size() > 0) {
            tvImageCount.setText(imageUrls.size() + "张");
            ImageLoader.getInstance().displayImage(imageUrls.get(0), imgImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Blur radius 6; the third argument is passed to the helper as it is.
                    Bitmap bitmap = GraphicUtils.doBlur(loadedImage, 6, false);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    ivBackgroud.setImageDrawable(bitmapDrawable);
                }
            });
        }

        String cover = eventInfo.getHeadImageUrl(); // 活动头像URL
        if (StringUtils.isNotEmpty(cover)) {
            imgHeadIcon.setImageURI(Uri.parse(cover));
        }

        int authType = eventInfo.getAuthType(); // 活动发起者认证类型
        // The badge is only ever made visible here, never hidden again by this method.
        if (authType == 1) {
            imgAuthIcon.setVisibility(View.VISIBLE);
        }
        title = eventInfo.getTitle(); // 活动标题
        tvTitle.setText(title);
        String userName = eventInfo.getNickName(); // 活动创建者名称
        tvUsername.setText(userName);
        long startTime = eventInfo.getStartTime(); // 活动开始时间
        long endTime = eventInfo.getDeadline(); // 活动截止时间
        // When getIntervalYear returns 0 the range is shown as month/day hour:minute; any other
        // value shows full year/month/day dates.
        int intervalYear = DateUtils.getIntervalYear(startTime, endTime);
        if (intervalYear == 0) {
            SimpleDateFormat startDate = new SimpleDateFormat("MM/dd HH:mm");
            String startTimeInfo = startDate.format(new Date(startTime));
            SimpleDateFormat endDate = new SimpleDateFormat("MM/dd HH:mm");
            String endTimeInfo = endDate.format(new Date(endTime));
            tvTime.setText(startTimeInfo + " — " + endTimeInfo);
        } else {
            SimpleDateFormat startDate = new SimpleDateFormat("yyyy/MM/dd");
            String startTimeInfo = startDate.format(new Date(startTime));
            SimpleDateFormat endDate = new SimpleDateFormat("yyyy/MM/dd");
            String endTimeInfo = endDate.format(new Date(endTime));
            tvTime.setText(startTimeInfo + " — " + endTimeInfo);
        }

        eventPraiseNum = eventInfo.getPraiseNum(); // 获取活动点赞数
        tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
        eventPraiseType = eventInfo.getPraiseType(); // 获取活动点赞类型
        // Praise types other than 0 and 1 leave the icon as it was.
        switch (eventPraiseType) {
            case 0:
                imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect);
                break;
            case 1:
                imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect_selected);
                break;
        }

        String brief = eventInfo.getBrief(); // 活动简介
        tvAbout.setText(brief);
        // 是否已参与
        int join = eventInfo.getIsJoin();
        // 判断是否是活动创建者
        if (isUser) {
            // 是活动创建者,按钮随活动状态变化
            switch (status) {
                case 0:
                    imgButton.setText(getResources().getText(R.string.in_the_review));
                    imgButton.setBackgroundResource(R.drawable.me_audit_btn);
                    rlShare.setVisibility(View.INVISIBLE);
                    llShowComment.setClickable(false);
                    state = 4;
                    break;
                case 1:
                    imgButton.setText(getResources().getText(R.string.re_issue));
                    imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
                    rlShare.setVisibility(View.INVISIBLE);
                    llShowComment.setClickable(false);
                    state = 5;
                    break;
                default:
                    imgButton.setText(getResources().getText(R.string.manage));
                    imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
                    rlShare.setVisibility(View.VISIBLE);
                    llShowComment.setClickable(true);
                    state = 3;
                    break;
            }
        } else {
            // 不是活动创建者
            if (isOver || status == 5) {
                // 活动已过时或结束,按钮名为完成,分享有信息内容
                imgButton.setText(getResources().getText(R.string.complete));
                imgButton.setBackgroundResource(R.drawable.me_audit_btn);
                rlShare.setVisibility(View.VISIBLE);
                llShowComment.setClickable(true);
                state = 6;
            } else {
                // Join values other than 0 and 1 leave the button text and state unchanged from
                // before.
                if (join == 1) {
                    // 当是参与方时,按钮名为管理,分享有信息内容
                    imgButton.setText(getResources().getText(R.string.manage));
                    imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
                    rlShare.setVisibility(View.VISIBLE);
                    llShowComment.setClickable(true);
                    state = 2;
                } else if (join == 0) {
                    // 当不是参与方时,按钮名为参与,分享有信息内容
                    imgButton.setText(getResources().getText(R.string.join));
                    imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
                    rlShare.setVisibility(View.VISIBLE);
                    llShowComment.setClickable(true);
                    state = 1;
                }
            }
        }
        // A non-empty province resets the address; city, county and detailed address are then
        // appended without separators.
        if (!StringUtils.isEmpty(province)) {
            toAddress = province;
        }
        String city = eventInfo.getCity(); // 地级市
        if (!StringUtils.isEmpty(city)) {
            toAddress += city;
        }
        String county = eventInfo.getCounty(); // 市县级
        if (!StringUtils.isEmpty(county)) {
            toAddress += county;
        }
        if (!StringUtils.isEmpty(eventInfo.getToAddress())) {
            toAddress = toAddress + eventInfo.getToAddress();
        }
        // Hides the loader shown by initData, after the whole page has been filled.
        flLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_person_donate_detail_ll_praise:
                // 点赞区
                if (logInState) {
                    // Disabled until the "s10026" result or its error, so a second tap cannot send
                    // a second toggle while one is still pending.
                    rlEventPraise.setClickable(false);
                    new EventPraiseHandler(this, eventId, userId, eventPraiseType).execute();
                } else {
                    // A viewer who is not logged in is sent to login; the login result re-reads
                    // the login state and queries again.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.help_person_donate_detail_iv_image:
                // 图片预览事件
                Intent intent = new Intent(this, ImagePagerActivity.class);
                // Passes the full-size URLs built in setData; before setData has run this array is
                // null.
                intent.putExtra("image_urls", resourceImageUrl);
                startActivity(intent);
                break;
            case R.id.help_person_donate_detail_tv_about_more:
                // 简介更多区
                Intent intentAboutMoreActivity = new Intent(this, WebViewActivity.class);
                intentAboutMoreActivity.putExtra("content", this.content);
                startActivity(intentAboutMoreActivity);
                break;
            case R.id.help_person_donate_detail_ll_donate_more:
                // 捐赠更多区
                llDonate.removeAllViews();
                if (donateFlag == 0) {
                    imgDonateMoreIcon.setImageResource(R.drawable.me_page_more_up);
                    for (int i = 0; i < goods.size(); i++) {
                        Good good = goods.get(i);
                        View ret = mLayoutInflater.inflate(R.layout.item_help_person_donate_detail_good_list, null);
                        TextView tvDonateName = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_name); // 标题名称
                        TextView tvDonateNum = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_num); // 需要个数
                        TextView tvDonateHas = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_has_num); // 已有个数
                        String str = good.getGoodsName();
                        tvDonateName.setText(str);
                        str = good.getNum();
                        tvDonateNum.setText(str);
                        str = good.getHavd();
                        tvDonateHas.setText(str);
                        llDonate.addView(ret);
                    }
                } else if (donateFlag == 1) {
                    imgDonateMoreIcon.setImageResource(R.drawable.me_page_more);
                    // The collapsed view shows at most the first three goods, matching the
                    // layout setData builds when there are more than three.
                    for (int i = 0; i < Math.min(3, goods.size()); i++) {
                        Good good = goods.get(i);
                        View ret = mLayoutInflater.inflate(R.layout.item_help_person_donate_detail_good_list, null);
                        TextView tvDonateName = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_name); // 标题名称
                        TextView tvDonateNum = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_num); // 需要个数
                        TextView tvDonateHas = (TextView) ret.findViewById(
                                R.id.item_help_person_donate_detail_good_list_tv_donate_has_num); // 已有个数
                        String str = good.getGoodsName();
                        tvDonateName.setText(str);
                        str = good.getNum();
                        tvDonateNum.setText(str);
                        str = good.getHavd();
                        tvDonateHas.setText(str);
                        llDonate.addView(ret);
                    }
                }
                // Flipped after drawing, so the next tap does the opposite. Example: 0 expands and
                // becomes 1, then 1 collapses and becomes 0.
                donateFlag = (donateFlag + 1) % 2;
                break;
            case R.id.help_person_donate_detail_iv_head_icon:
                // 进入他人主页 头像
                if (creatorId != null) {
                    Intent it = new Intent(HelpPersonDonateDetailActivity.this, UserIntroductionActivity.class);
                    it.putExtra("userId", creatorId);
                    startActivity(it);
                }
                break;
            case R.id.help_person_donate_detail_tv_header_username:
                // 昵称
                if (creatorId != null) {
                    Intent it = new Intent(HelpPersonDonateDetailActivity.this, UserIntroductionActivity.class);
                    it.putExtra("userId", creatorId);
                    startActivity(it);
                }
                break;
            case R.id.help_person_donate_detail_ll_thanksgiving:
                // 点击鸣谢，查询鸣谢列表
                // 设置列表项图标颜色（恢复默认色）
                setColor();
                // Records the thanks tab so list results and item clicks use the thanks list.
                listViewType = 0;
                // 设置按钮样式
                llShowProgressHeader.setVisibility(View.GONE);
                llShowComment.setVisibility(View.GONE);
                lvShow.setVisibility(View.VISIBLE);
                // 设置当前项按钮图标
                ivThanksgiving.setImageResource(R.drawable.data_selected);
                // 设置当前项按钮文本勾画色
                tvThanksgiving.setTextColor(getResources().getColor(R.color.text_fa193e));
                // 创建形如下划线的样式
                llThanksgiving.setBackgroundResource(R.drawable.help_details_line);
                // With no participants the placeholder is shown; otherwise the thanks adapter is
                // attached again, since another tab may have replaced it.
                if (joinPersonItems.size() == 0) {
                    lvShow.setVisibility(View.GONE);
                    llShowInit.setVisibility(View.VISIBLE);
                    ivShowInit.setImageResource(R.drawable.participation);
                    tvShowInitText.setText(getResources().getText(R.string.hint_no_one_has_been_involved));
                } else {
                    llShowInit.setVisibility(View.GONE);
                    lvShow.setVisibility(View.VISIBLE);
                    lvShow.setAdapter(donateJoinDetailListAdapter);
                }
                break;
            case R.id.help_person_donate_detail_ll_progress:
                // 点击进度，查询进度列表
                // 设置列表项图标颜色（恢复默认色）
                setColor();
                // The progress tab is the only one that shows the support-count header above the
                // list.
                llShowProgressHeader.setVisibility(View.VISIBLE);
                listViewType = 1;
                // 设置按键样式
                llShowComment.setVisibility(View.GONE);
                lvShow.setVisibility(View.VISIBLE);
                llShowInit.setVisibility(View.GONE);
                // 设置当前项按钮图标
                ivProgress.setImageResource(R.drawable.help_details_progress_icon_selected);
                // 设置当前项按钮文本勾画色
                tvProgress.setTextColor(getResources().getColor(R.color.text_fa193e));
                // 创建形如下划线的样式
                llProgress.setBackgroundResource(R.drawable.help_details_line);
                // The progress list is attached even when it is empty; this tab has no
                // placeholder.
                lvShow.setAdapter(progressDoingListAdapter);
                break;
            case R.id.help_person_donate_detail_ll_interaction:
                // 点击互动，查询捐赠后表达列表
                // 设置列表项图标颜色（恢复默认色）
                setColor();
                // 设置互动图标
                ivInteraction.setImageResource(R.drawable.help_details_interaction_icon_selected);
                // 设置互动按钮文本勾画色
                tvInteraction.setTextColor(getResources().getColor(R.color.text_fa193e));
                // 设置按钮样式
                llInteraction.setBackgroundResource(R.drawable.help_details_line);
                llShowProgressHeader.setVisibility(View.GONE);
                // Records the interaction tab, so a later comment-list result re-runs this
                // handler.
                listViewType = 2;
                // The comment bar is shown only on the interaction tab.
                llShowComment.setVisibility(View.VISIBLE);
                // An empty comment list shows the sofa placeholder instead of the list.
                if (donateDetailDonorShowItems.size() == 0) {
                    lvShow.setVisibility(View.GONE);
                    llShowInit.setVisibility(View.VISIBLE);
                    ivShowInit.setImageResource(R.drawable.help_activity_interaction_sofa_icon);
                    tvShowInitText.setText(getResources().getText(R.string.hint_donate_send_word_init));
                } else {
                    llShowInit.setVisibility(View.GONE);
                    lvShow.setVisibility(View.VISIBLE);
                    lvShow.setAdapter(donateDetailDonorShowAdapter);
                }
                break;
            case R.id.help_person_donate_detail_ll_show_comment:
                // 显示评论框
                if (logInState) {
                    // Opens the comment box, toggles the keyboard and moves focus to the text
                    // field.
                    llComment.setVisibility(View.VISIBLE);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    etCommentContent.requestFocus();
                } else {
                    Intent it = new Intent(HelpPersonDonateDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.help_person_donate_detail_rl_back:
                // 返回事件
                if ("4".equals(type) || "5".equals(type) || "6".equals(type)) {
                    // 返回列表页面
                    Intent backIntent = new Intent(this, HelpPersonListActivity.class);
                    backIntent.putExtra("type", type);
                    startActivity(backIntent);
                } else {
                    finish();
                }
                break;
            case R.id.help_person_donate_detail_ll_button:
                // 参与管理事件
                if (logInState) {
                    // State comes from setData; states 4 and 6, and 0 before setData has run, have
                    // no case and do nothing.
                    switch (state) {
                        case 1:
                            // A join that comes too late is refused with a toast instead of
                            // opening the join screen.
                            if (isOver) {
                                Toast.makeText(getApplicationContext(),getResources().getText(R.string.participate_in_as), Toast.LENGTH_SHORT).show();
                            } else {
                                // The join screen is opened for a result, so on return the event
                                // and progress are queried again.
                                Intent joinIntent = new Intent(this, DonateJoinActivity.class);
                                joinIntent.putExtra("eventId", eventId);
                                joinIntent.putExtra("userId", userId);
                                joinIntent.putExtra("title", title);
                                joinIntent.putExtra("state", state);
                                startActivityForResult(joinIntent, ConstantValue.REQUEST_CODE_DONATE_JOIN);
                            }
                            break;
                        case 2:
                            Intent joinIntent = new Intent(HelpPersonDonateDetailActivity.this,
                                    DonateJoinActivity.class);
                            joinIntent.putExtra("eventId", eventId);
                            joinIntent.putExtra("userId", userId);
                            joinIntent.putExtra("title", title);
                            joinIntent.putExtra("state", state);
                            startActivityForResult(joinIntent, ConstantValue.REQUEST_CODE_DONATE_JOIN);
                            break;
                        case 3:
                            // The creator's manage screen gets the publish type id that setData
                            // stored.
                            Intent manageIntent = new Intent(this, ProjectManageActivity.class);
                            manageIntent.putExtra("eventId", eventId);
                            manageIntent.putExtra("userId", userId);
                            manageIntent.putExtra("pubTypeId", pubTypeId);
                            startActivity(manageIntent);
                            break;
                        case 5:
                            // Re-issue opens the post screen with category 1 and the event's
                            // channel and id.
                            Intent intentRePost =
                                    new Intent(HelpPersonDonateDetailActivity.this,
                                            HelpOneselfPostDonateActivity.class);
                            intentRePost.putExtra("category", 1);
                            intentRePost.putExtra("channelId", channelId);
                            intentRePost.putExtra("eventId", eventId);
                            startActivity(intentRePost);
                            break;
                    }
                } else {
                    Intent it = new Intent(HelpPersonDonateDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.help_person_donate_detail_rl_share:
                // 分享事件
                rlShare.setClickable(false);
                if (eventInfo != null && eventInfo.getImageUrls() != null && eventInfo.getImageUrls().size() > 0) {
                    if (eventInfo.getBrief() != null && eventInfo.getBrief().length() > 0) {
                        // The first image, the title and the brief after Util.dislodgeLabel are
                        // shared; the chosen target comes back through handler as message 0 and is
                        // recorded with ShareHandler.
                        Share.shareHelpPerson(this, eventId, eventInfo.getImageUrls().get(0),
                                eventInfo.getTitle(), Util.dislodgeLabel(eventInfo.getBrief()), 1,
                                handler, creatorId, isAttention, this);
                    }
                }
                break;
            case R.id.help_person_donate_detail_v_hide_comment:
                // 隐藏评论状态栏
                llComment.setVisibility(View.GONE);
                // Hides the keyboard as well as the comment box.
                Util.setKeyboard(this, hideComment);
                break;
            case R.id.help_person_donate_detail_iv_comment_image:
                // 编辑图片
                if (commentImageUrls != null) {
                    int size = commentImageUrls.size();
                    // Photos can be added only while fewer than MAX_PHOTOS are attached; the
                    // current count is also given to the picker.
                    if (size < PhotoSelectedDialog.MAX_PHOTOS) {
                        // A camera target path named by the current time is kept on the adapter,
                        // so the camera result can read it back in onActivityResult.
                        String filePath = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        addDeleteImageViewAdapter.setFilePath(filePath);
                        PhotoSelectedDialog.showMultiSelectDialog(this, filePath, size);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_only_upload_9_photo), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.help_person_donate_detail_iv_comment_send:
                // 发送评论
                String content = etCommentContent.getText().toString().trim();
                if (StringUtils.isNotEmpty(content)) {
                    new DonateJoinManageSendWordHandler(this, eventId, userId,
                            content, commentImageUrls).execute();
                    // Stays disabled until the "s10007" result or its error enables it, which
                    // blocks a double send.
                    ivCommentSend.setClickable(false);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.item_donate_detail_donor_ll_zan:
                // 点赞区
                if (logInState) {
                    // The adapter tags each praise row with its list position, icon and count view
                    // under these keys; all three are saved for the result handler.
                    int tag = (Integer) view.getTag(R.id.tag_first); // 位置
                    praisePosition = tag;
                    tagImgZan = (ImageView) view.getTag(R.id.tag_second);
                    tagTvZanNum = (TextView) view.getTag(R.id.tag_third);
                    DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(tag);
                    praiseType = detailDonorShowItem.getPraiseType();
                    String sunSingleId = detailDonorShowItem.getSunSingleId(); // 捐赠后表达标识
                    praiseNum = detailDonorShowItem.getPraiseNum();
                    // The praise type at tap time tells the request which way to toggle; the
                    // result comes back tagged with TAG appended.
                    new PraiseHandler(this, sunSingleId, userId, praiseType, TAG).execute();
                } else {
                    Intent it = new Intent(HelpPersonDonateDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.item_donate_detail_donor_ll_comment:
                // 评论区
                if (logInState) {
                    // The comment row carries its position as the plain view tag, not under a key.
                    int tag = (Integer) view.getTag(); // 列表项位置
                    String sunSingleId = donateDetailDonorShowItems.get(tag).getSunSingleId();
                    Intent it = new Intent(this, DonateDetailDonorShowDetailActivity.class);
                    it.putExtra("sunSingleId", sunSingleId);
                    // Category 1 here against 0 from a plain item click marks which way the detail
                    // page was entered.
                    it.putExtra("category", 1);
                    startActivityForResult(it, ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL);
                } else {
                    Intent it = new Intent(HelpPersonDonateDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
        }
    }

    /**
     * 设置列表项图标颜色
     */
    private void setColor() {
        // Puts all three tabs back to the plain icon, grey text and white background; each tab
        // handler then highlights its own tab.
        ivProgress.setImageResource(R.drawable.help_details_progress_icon);
        ivInteraction.setImageResource(R.drawable.help_details_interaction_icon);
        ivThanksgiving.setImageResource(R.drawable.data);
        tvProgress.setTextColor(getResources().getColor(R.color.text_43));
        tvInteraction.setTextColor(getResources().getColor(R.color.text_43));
        tvThanksgiving.setTextColor(getResources().getColor(R.color.text_43));
        llProgress.setBackgroundResource(R.drawable.white);
        llInteraction.setBackgroundResource(R.drawable.white);
        llThanksgiving.setBackgroundResource(R.drawable.white);
    }

    /**
     * 列表详细项的点击事件
     *
     * @param parent   adapter
     * @param view     点击的view
     * @param position 位置
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the thanks (0) and interaction (2) tabs react to item clicks; tapping a progress
        // row does nothing.
        switch (listViewType) {
            case 0:
                // 列表项的鸣谢项跳到个人主页
                JoinPersonItem joinPersonItem = joinPersonItems.get(position);
                // Local variable that hides the field of the same name; it holds the tapped
                // participant's id, not the viewer's.
                String userId = joinPersonItem.getUserId();
                Intent it = new Intent(this, UserIntroductionActivity.class);
                it.putExtra("userId", userId);
                startActivity(it);
                break;
            case 2:
                // 列表项跳到详情页面
                DonateDetailDonorShowItem donateDetailDonorShowItem = donateDetailDonorShowItems.get(position);
                String sunSingleId = donateDetailDonorShowItem.getSunSingleId(); // 捐赠后表达标识
                Intent intent = new Intent(this, DonateDetailDonorShowDetailActivity.class);
                intent.putExtra("sunSingleId", sunSingleId);
                intent.putExtra("category", 0);
                // Opened for a result, so on return the comment list is queried again to pick up
                // praise or reply changes.
                startActivityForResult(intent, ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is added or re-queried.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH: // 拍照返回
                    // The path stored on the adapter when the photo dialog was opened.
                    String pathPhoto = addDeleteImageViewAdapter.getFilePath();
                    if (pathPhoto != null) {
                        Bitmap bitmap = Util.getxtsldraw(this, pathPhoto);
                        // The photo is re-encoded by compressImage to a new timestamped file, and
                        // that file's path is what gets uploaded; the built path is never empty,
                        // so it is always added.
                        String path = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);
                        if (!StringUtils.isEmpty(path)) {
                            commentImageUrls.add(path);
                        }
                    }
                    // Refreshes the strip, and through the observer shows it once a photo is
                    // attached.
                    addDeleteImageViewAdapter.notifyDataSetChanged();
                    break;
                case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM: // 相册选图返回
                    // The album picker returns local paths under "imageUrls"; each is compressed
                    // to its own timestamped file.
                    ArrayList<String> stringArrayList =
                            (ArrayList<String>) data.getSerializableExtra("imageUrls");
                    for (String str : stringArrayList) {
                        Bitmap bitmap = Util.getxtsldraw(this, str);
                        String path = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);
                        if (!StringUtils.isEmpty(path)) {
                            commentImageUrls.add(path);
                        }
                    }
                    addDeleteImageViewAdapter.notifyDataSetChanged();
                    break;
                case ConstantValue.REQUEST_CODE_LOGIN: // 登录返回
                    // Login may have happened on the other screen, so the state and user id are
                    // read again before re-querying with the user id.
                    logInState = DataStorage.getInstance().isLogin();
                    userId = DataStorage.getInstance().getUserId();
                    new QueryEventInfoHandler(this, eventId, userId).execute();
                    new QuerySunSunglesHandler(this, eventId, userId).execute();
                    break;
                case ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL: // 捐赠后表达详情返回
                    // Only the comment list is reloaded after returning from a comment's detail
                    // page.
                    new QuerySunSunglesHandler(this, eventId, userId).execute();
                    break;
                case ConstantValue.REQUEST_CODE_DONATE_JOIN: // 参与返回
                    // After joining, the event info is reloaded so the button and counts update,
                    // along with the progress list.
                    new QueryEventInfoHandler(this, eventId, userId).execute();
                    new QueryProgressDoingsHandler(this, eventId, 100).execute();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts after a 1000 ms delay on the main handler, then queries event info,
        // comments and progress again, with or without the user id to match the login state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (logInState) {
                    new QueryEventInfoHandler(HelpPersonDonateDetailActivity.this,
                            eventId, userId).execute();
                    new QuerySunSunglesHandler(HelpPersonDonateDetailActivity.this,
                            eventId, userId).execute();
                } else {
                    new QueryEventInfoHandler(HelpPersonDonateDetailActivity.this,
                            eventId).execute();
                    new QuerySunSunglesHandler(HelpPersonDonateDetailActivity.this,
                            eventId).execute();
                }
                new QueryProgressDoingsHandler(HelpPersonDonateDetailActivity.this,
                        eventId, 100).execute();
            }
        }, 1000);
    }
}
