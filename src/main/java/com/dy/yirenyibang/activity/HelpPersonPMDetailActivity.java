/*
 * Shows one event's detail page. It loads the event, its participants and its interaction posts
 * through three network handlers, then fills the screen from the replies that EventBus delivers to
 * the onEventMainThread methods, each routed by a string tag. setData draws the header, countdown,
 * money progress and action button. The participants and interaction tabs share one list view;
 * listViewType records which adapter is on it and decides how list replies and item taps are
 * handled. Click actions disable a button or record the clicked row, and the matching reply or
 * error re-enables it or updates that row; onActivityResult attaches photos and reloads data.
 */
package com.dy.yirenyibang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.dy.yirenyibang.adapter.PMJoinPersonAdapter;
import com.dy.yirenyibang.adapter.PhotoRecyclerViewAdapter2;
import com.dy.yirenyibang.common.FullListView;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.DonateDetailDonorShowItem;
import com.dy.yirenyibang.model.EventInfo;
import com.dy.yirenyibang.model.PMJoinPerson;
import com.dy.yirenyibang.network.netapi.DonateJoinManageSendWordHandler;
import com.dy.yirenyibang.network.netapi.EventPraiseHandler;
import com.dy.yirenyibang.network.netapi.PraiseHandler;
import com.dy.yirenyibang.network.netapi.QueryEventInfoHandler;
import com.dy.yirenyibang.network.netapi.QueryPmJoinHandler;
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
 * 项目详情界面
 */
public class HelpPersonPMDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, Share.IRefreshListener {

    /**
     * log tag
     */
    public static final String TAG = "HelpPersonPMDetailActivity";
    /**
     * 帮人详情byId
     */
    private EventInfo helpPersonDetail;
    /**
     * loading
     */
    private FrameLayout flLoading;
    /**
     * 标题栏
     */
    private RelativeLayout rlBack, rlShare;
    /**
     * 背景
     */
    private ImageView ivBackgroud;
    /**
     * 图片
     */
    private SimpleDraweeView imgImage;
    /**
     * login user_id
     */
    private String userId;
    /**
     * 事件按钮
     */
    private TextView imgButton;
    /**
     * Clickable container around imgButton. Its click runs the donate or creator branch in
     * onClick, while imgButton only carries the label and background that setData chooses.
     */
    private LinearLayout llButton;
    /**
     * 事件Id
     */
    private String eventId;
    /**
     * 创建者Id
     */
    private String creatorId;
    /**
     * 头像
     */
    private SimpleDraweeView imgHeadIcon;
    /**
     * 简介内容
     */
    private String content;
    /**
     * type,返回时决定跳转
     */
    private String type;
    /**
     * 事件点赞
     */
    private int eventPraiseNum;
    /**
     * Event praise state as loaded by setData: 0 means not yet praised, 1 means praised. It is
     * sent with EventPraiseHandler on click and flipped, together with eventPraiseNum, only when
     * the s10026 reply arrives.
     */
    private int eventPraiseType;
    private ImageView imgEventPraiseIcon;
    private RelativeLayout rlEventPraise;
    /**
     * 个人认证图片
     */
    private ImageView imgAuthIcon;
    /**
     * loginState
     */
    private boolean logInState;
    /**
     * 是否是创建者
     */
    private boolean isUser;
    /**
     * 推荐语
     */
    private TextView tvRecommendContent;
    /**
     * 标题、用户名、关于、更多、金额、时间、
     */
    private TextView tvTitle, tvUsername, tvAbout, tvMoney, tvTime, tvEventPraiseNum,
            tvCoordinate, tvCreateTime;

    /**
     * 关于更多按钮,进度
     */
    private LinearLayout tvAboutMore, llProgress, llInteraction, llComment, llShowProgressHeader, llShowInit;
    /**
     * 图片数,进度标题、内容、金额,初始提示文字
     */
    private TextView tvImageCount, tvShowProgressContent, tvShowProgressTitle, tvShowProgressMoney, tvShowInitText;
    /**
     * 隐藏评论框的区域
     */
    private View hideComment;
    /**
     * 项目进度,项目情况,
     */
    private ImageView ivProgress, ivInteraction, ivCommentImage, ivShowInit;
    /**
     * items
     */
    private TextView tvProgress, tvInteraction;
    /**
     * 展示进度信息
     */
    private FullListView lvShow;
    /**
     * 发送评论
     */
    private EditText etCommentContent;
    /**
     * Send button. It is made unclickable while a post request runs and made clickable again by
     * either the s10007 reply or an s10007 error.
     */
    private ImageView ivCommentSend;
    /**
     * 展示发送的图片
     */
    private RecyclerView lvImage;
    /**
     * 参与
     */
    private int join;
    /**
     * 资源图片
     */
    private String[] resourceImageUrl;
    /**
     * 关注状态、点赞位置、数量、类型、事件状态
     */
    private int isAttention, praisePosition, praiseNum, praiseType, status;
    /**
     * 被点赞条目的控件
     */
    private ImageView tagImgZan;
    /**
     * tagImgZan and tagTvZanNum, with praisePosition, praiseNum and praiseType, are captured when
     * a post's praise button is clicked and read back in the s10014 reply. A second click before
     * the reply overwrites them, so the reply updates whichever row was clicked last.
     */
    private TextView tagTvZanNum;
    /**
     * True when the whole hours left until the deadline are zero or fewer. Together with status 5,
     * it closes the donate action for viewers who are not the creator.
     */
    private boolean isOver;
    /**
     * Which tab fills lvShow: 0 for participants (the starting value) and 1 for interaction posts.
     * List replies and onItemClick branch on it so that they match the adapter currently set on
     * lvShow.
     */
    private int listViewType;
    /**
     * 项目进度
     */
    private ArrayList<PMJoinPerson> pmJoinPersons;
    /**
     * pmJoinPersons and the post list are handed to their adapters once in initData, and replies
     * refill them with clear and addAll. These fields must keep the same instances, or the
     * adapters stop seeing updates.
     */
    private PMJoinPersonAdapter pmJoinPersonAdapter;
    /**
     * 互动
     */
    private ArrayList<String> commentImageUrls;
    /**
     * Horizontal strip of local image paths to attach to the next post. It also holds the camera
     * output path between the add-image click and onActivityResult.
     */
    private PhotoRecyclerViewAdapter2 addDeleteImageViewAdapter;
    private DonateDetailDonorShowAdapter donateDetailDonorShowAdapter;
    /**
     * A LinkedList, so that a freshly posted item can be placed at the head with addFirst.
     */
    private LinkedList<DonateDetailDonorShowItem> donateDetailDonorShowItems;
    /**
     * Entry bar that opens the comment box. It is visible only on the interaction tab, and setData
     * sets whether it is clickable from the creator and status checks.
     */
    private LinearLayout llShowComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. Registering with EventBus comes before any request, so no reply is
        // missed. initView binds the views that initData configures. initData creates the adapters
        // that initListener attaches to, and it reads the eventId and login state that the
        // requests below need.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_person_pm_detail);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
        // 获取项目详情数据
        if (logInState) {
            // The three requests run independently, and their replies arrive separately in the
            // onEventMainThread methods, so the screen fills in whatever order they come. Logged
            // in, all three pass userId. Logged out, the first two omit it, while the posts query
            // still receives whatever userId DataStorage returned.
            new QueryEventInfoHandler(this, eventId, userId).execute();
            new QueryPmJoinHandler(this, eventId,userId).execute();
            new QuerySunSunglesHandler(this, eventId, userId).execute();
        } else {
            new QueryEventInfoHandler(this, eventId).execute();
            new QueryPmJoinHandler(this, eventId).execute();
            new QuerySunSunglesHandler(this, eventId, userId).execute();
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        /* loading提示 */
        flLoading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
        /* 标题栏 */
        rlBack = (RelativeLayout) findViewById(R.id.help_person_pm_detail_rl_back);
        rlShare = (RelativeLayout) findViewById(R.id.help_person_pm_detail_rl_share);
        /* 图片内容 */
        ivBackgroud = (ImageView) findViewById(R.id.help_person_pm_detail_iv_bg);
        /* 事件按钮 */
        imgButton = (TextView) findViewById(R.id.help_person_pm_detail_iv_button);
        llButton = (LinearLayout) findViewById(R.id.help_person_pm_detail_ll_button);
        /* 头像 */
        imgHeadIcon = (SimpleDraweeView) findViewById(R.id.help_person_pm_detail_iv_head_icon);
        // Creator verification badge. setData only ever makes it visible, for authType 1, and
        // never hides it again.
        imgAuthIcon = (ImageView) findViewById(R.id.help_person_pm_detail_iv_auth_icon);
        // 内页图片
        imgImage = (SimpleDraweeView) findViewById(R.id.help_person_pm_detail_iv_image);
        /* 点赞 */
        imgEventPraiseIcon = (ImageView) findViewById(R.id.help_person_pm_detail_iv_praise_icon);
        rlEventPraise = (RelativeLayout) findViewById(R.id.help_person_pm_detail_ll_praise);
        /* 标题 */
        tvTitle = (TextView) findViewById(R.id.help_person_pm_detail_tv_title);
        // 用户名
        tvUsername = (TextView) findViewById(R.id.help_person_pm_detail_tv_header_username);
        tvAbout = (TextView) findViewById(R.id.help_person_pm_detail_tv_about);
        // A LinearLayout despite its tv prefix. setData shows it only when the event has non-empty
        // content, and clicking it opens that content in WebViewActivity.
        tvAboutMore = (LinearLayout) findViewById(R.id.help_person_pm_detail_tv_about_more);
        // 所需金额
        tvMoney = (TextView) findViewById(R.id.help_person_pm_detail_tv_money);
        tvTime = (TextView) findViewById(R.id.help_person_pm_detail_tv_time);
        tvEventPraiseNum = (TextView) findViewById(R.id.help_person_pm_detail_tv_praise_num);
        // 坐标
        tvCoordinate = (TextView) findViewById(R.id.help_person_pm_detail_tv_coordinate);
        tvCreateTime = (TextView) findViewById(R.id.help_person_pm_detail_tv_create_time);
        //推荐语
        tvRecommendContent = (TextView) findViewById(R.id.help_person_pm_detail_tv_recommendContent);
        //展示
        lvShow = (FullListView) findViewById(R.id.help_person_pm_detail_lv_show);
        // 图片数
        tvImageCount = (TextView) findViewById(R.id.help_person_pm_detail_tv_image_count);
        // 项目进度
        llProgress = (LinearLayout) findViewById(R.id.help_person_pm_detail_ll_progress);
        ivProgress = (ImageView) findViewById(R.id.help_person_pm_detail_iv_progress);
        tvProgress = (TextView) findViewById(R.id.help_person_pm_detail_tv_progress);
        // 互动
        llInteraction = (LinearLayout) findViewById(R.id.help_person_pm_detail_ll_interaction);
        ivInteraction = (ImageView) findViewById(R.id.help_person_pm_detail_iv_interaction);
        tvInteraction = (TextView) findViewById(R.id.help_person_pm_detail_tv_interaction);
        // 评论
        llShowComment = (LinearLayout) findViewById(R.id.help_person_pm_detail_ll_show_comment);
        llComment = (LinearLayout) findViewById(R.id.help_person_pm_detail_ll_comment);
        ivCommentImage = (ImageView) findViewById(R.id.help_person_pm_detail_iv_comment_image);
        etCommentContent = (EditText) findViewById(R.id.help_person_pm_detail_et_comment_content);
        ivCommentSend = (ImageView) findViewById(R.id.help_person_pm_detail_iv_comment_send);
        // 展示图片
        lvImage = (RecyclerView) findViewById(R.id.help_person_pm_detail_lv_img);
        // Area outside the comment box. Clicking it closes the box and passes this view to
        // Util.setKeyboard.
        hideComment = (View) findViewById(R.id.help_person_pm_detail_v_hide_comment);
        // header
        llShowProgressHeader = (LinearLayout) findViewById(R.id.help_person_pm_detail_ll_show_progress_header);
        tvShowProgressTitle = (TextView) findViewById(R.id.help_person_pm_detail_tv_show_progress_title);
        tvShowProgressContent = (TextView) findViewById(R.id.help_person_pm_detail_tv_show_progress_content);
        tvShowProgressMoney = (TextView) findViewById(R.id.help_person_pm_detail_tv_show_progress_money);
        // Placeholder shown instead of lvShow when the current tab's list is empty. ivShowInit and
        // tvShowInitText get a tab-specific icon and hint.
        llShowInit = (LinearLayout) findViewById(R.id.help_person_pm_detail_ll_show_init);
        ivShowInit = (ImageView) findViewById(R.id.help_person_pm_detail_iv_show_init_icon);
        tvShowInitText = (TextView) findViewById(R.id.help_person_pm_detail_tv_show_init_text);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // eventId keys every request in this screen; type matters only to the back button.
        eventId = intent.getStringExtra("eventId");
        type = intent.getStringExtra("type");
        // Login state and user id are read once here, and are read again only after a successful
        // login result in onActivityResult.
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();
        //项目进度
        setColor();
        ivProgress.setImageResource(R.drawable.data_selected);
        tvProgress.setTextColor(getResources().getColor(R.color.text_fa193e));
        llProgress.setBackgroundResource(R.drawable.help_details_line);
        // 隐藏评论内容
        flLoading.setVisibility(View.VISIBLE);
        lvShow.setVisibility(View.VISIBLE);
        llShowComment.setVisibility(View.GONE);
        llShowInit.setVisibility(View.GONE);
        lvImage.setVisibility(View.GONE);
        llComment.setVisibility(View.GONE);
        llShowProgressHeader.setVisibility(View.VISIBLE);
        commentImageUrls = new ArrayList<>();
        donateDetailDonorShowItems = new LinkedList<>();
        pmJoinPersons = new ArrayList<>();
        // Both lvShow adapters exist from the start. lvShow begins on the participant adapter, and
        // the tab clicks swap adapters after that.
        addDeleteImageViewAdapter = new PhotoRecyclerViewAdapter2(this, commentImageUrls);
        donateDetailDonorShowAdapter = new DonateDetailDonorShowAdapter(this, donateDetailDonorShowItems);
        pmJoinPersonAdapter = new PMJoinPersonAdapter(this, pmJoinPersons);
        lvShow.setAdapter(pmJoinPersonAdapter);
        lvImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lvImage.setAdapter(addDeleteImageViewAdapter);
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        rlBack.setOnClickListener(this);
        imgImage.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        llButton.setOnClickListener(this);
        tvEventPraiseNum.setOnClickListener(this);
        imgHeadIcon.setOnClickListener(this);
        tvUsername.setOnClickListener(this);
        llProgress.setOnClickListener(this);
        llInteraction.setOnClickListener(this);
        // The post adapter gets this activity as its click listener, so the praise and comment
        // buttons inside each post row reach onClick under their item ids.
        donateDetailDonorShowAdapter.setOnClickListener(this);
        llShowComment.setOnClickListener(this);
        ivCommentImage.setOnClickListener(this);
        ivCommentSend.setOnClickListener(this);
        hideComment.setOnClickListener(this);
        rlEventPraise.setOnClickListener(this);
        tvAboutMore.setOnClickListener(this);
        lvShow.setOnItemClickListener(this);
        // The image strip is shown only while images are attached. onChanged fires for
        // notifyDataSetChanged, which is how every change to commentImageUrls in this class is
        // reported, so adding, sending and clearing all update its visibility.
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
     * Runs on the main thread. Share.shareHelpPerson is given this handler, and a what of 0 is
     * read as an Integer share target in obj, which is reported through ShareHandler with or
     * without userId depending on login state. onRefresh also uses this handler to post its
     * delayed reload.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int msgTargetSnstype = (int) msg.obj;
                    if (logInState) {
                        new ShareHandler(HelpPersonPMDetailActivity.this, 1, msgTargetSnstype, eventId, userId).execute();
                    } else {
                        new ShareHandler(HelpPersonPMDetailActivity.this, 1, msgTargetSnstype, eventId).execute();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Share is made unclickable on each share click, and resuming the screen makes it
        // clickable again. This way one tap cannot start two shares.
        rlShare.setClickable(true);
    }

    public void onEventMainThread(CommonBeanModel detail) {
        // Single-object replies are dispatched by their string tag, and any tag not listed is
        // ignored.
        switch (detail.getTag()) {
            case "s10038":
                // s10038 carries the event itself. setData redraws the whole header from it, and
                // the object is kept for the share check.
                helpPersonDetail = (EventInfo) detail.getBean();
                if (helpPersonDetail != null) {
                    setData(helpPersonDetail);
                }
                break;
            case "s10014" + HelpPersonPMDetailActivity.TAG:// 赞 取消赞(发出去的点赞取消)
                // The reply is applied to the row recorded at click time. praiseType 0 means the
                // user had not praised it, so the count becomes praiseNum + 1 and the type 1; type
                // 1 goes the other way. For example, an unpraised post with 4 praises shows 5 and
                // the selected icon. The row's model is updated as well, so a redraw keeps the new
                // state.
                DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(praisePosition);
                if (praiseType == 0) {  // 点击点赞
                    // 更改点赞信息
                    detailDonorShowItem.setPraiseNum(praiseNum + 1);
                    tagTvZanNum.setText(Integer.toString(praiseNum + 1));
                    tagImgZan.setImageResource(R.drawable.help_donations_words_zan_selected);
                    detailDonorShowItem.setPraiseType(1);
                } else if (praiseType == 1) {// 点击取消赞
                    detailDonorShowItem.setPraiseNum(praiseNum - 1);
                    tagTvZanNum.setText(Integer.toString(praiseNum - 1));
                    tagImgZan.setImageResource(R.drawable.help_donations_words_zan);
                    detailDonorShowItem.setPraiseType(0);
                }
                // The praise animation plays on the recorded icon view in both directions.
                Animation amt = AnimationUtils.loadAnimation(this, R.anim.praise);
                tagImgZan.startAnimation(amt);
                break;
            case "s10007": // 互动内容发送成功
                // 隐藏评论框
                llComment.setVisibility(View.GONE);
                /** 隐藏软键盘 */
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // This is the same toggleSoftInput call that opened the keyboard in the
                // comment-entry click, so here it toggles the keyboard closed.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                String json = detail.getJson();
                JSONObject result;
                try {
                    // The new post is read from body.result of the raw reply JSON. If parsing
                    // fails, the list is left as it was, but the input is still reset below.
                    result = new JSONObject(json).getJSONObject("body").getJSONObject("result");
                    DonateDetailDonorShowItem donateDetailDonorShowItem = DonateDetailDonorShowItem.parseJSON(result);
                    // When the list was empty, the placeholder was showing, so lvShow is shown and
                    // pointed at the post adapter before the first item is added.
                    if (donateDetailDonorShowItems.size() == 0) {
                        llShowInit.setVisibility(View.GONE);
                        lvShow.setVisibility(View.VISIBLE);
                        lvShow.setAdapter(donateDetailDonorShowAdapter);
                    }
                    // addFirst puts the new post at position 0, above every post already loaded.
                    donateDetailDonorShowItems.addFirst(donateDetailDonorShowItem);
                    donateDetailDonorShowAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The input is reset even when parsing failed: the send button is re-enabled, the
                // text is cleared and the attached images are dropped. Dropping the images also
                // hides the image strip through the adapter observer.
                ivCommentSend.setClickable(true);
                etCommentContent.setText("");
                commentImageUrls.clear();
                addDeleteImageViewAdapter.notifyDataSetChanged();
                break;
            case "s10026": // 事件点赞
                // The praise button was disabled on click. It is re-enabled here and also by the
                // s10026 error.
                rlEventPraise.setClickable(true);
                // eventPraiseType still holds the state that was sent with the request, so 0 means
                // this reply added a praise. With 12 praises, the count becomes 13 and the type 1;
                // type 1 means the praise was removed, giving 11 and type 0.
                if (eventPraiseType == 0) { // 点击为事件点赞
                    // 数量加一
                    eventPraiseNum++;
                    tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
                    // 更改点赞信息
                    eventPraiseType = 1;
                    imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect_selected);
                    Toast.makeText(HelpPersonPMDetailActivity.this, getResources().getText(R.string.hint_collection_of_success), Toast.LENGTH_SHORT).show();
                } else if (eventPraiseType == 1) { // 点击为取消事件点赞
                    // 数量减一
                    eventPraiseNum--;
                    tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
                    // 更改点赞信息
                    eventPraiseType = 0;
                    imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect);
                    Toast.makeText(HelpPersonPMDetailActivity.this, getResources().getText(R.string.hint_cancel_the_collection_success), Toast.LENGTH_SHORT).show();
                }
                break;
            case "s10059detail": // 关注
                // Toggles the follow state that setData loaded and that the share call receives.
                // The new value comes from flipping the old one, not from reading the reply.
                if (isAttention == 0) {
                    isAttention = 1;
                    Toast.makeText(HelpPersonPMDetailActivity.this, getResources().getText(R.string.hint_attention_success), Toast.LENGTH_SHORT).show();
                } else {
                    isAttention = 0;
                    Toast.makeText(HelpPersonPMDetailActivity.this, getResources().getText(R.string.hint_attention_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    // 列表数据返回
    @SuppressWarnings("unchecked")
    public void onEventMainThread(CommonListModel list) {
        // s10008 brings interaction posts and s10051 brings the participants. Both refill the
        // existing list objects, so the adapters bound in initData keep working.
        switch (list.getTag()) {
            case "s10008":
                donateDetailDonorShowItems.clear();
                List<DonateDetailDonorShowItem> listList = list.getList();
                donateDetailDonorShowItems.addAll(listList);
                donateDetailDonorShowAdapter.notifyDataSetChanged();
                // If the interaction tab is showing, replaying its click re-evaluates the
                // placeholder and reattaches the post adapter. On the participants tab, the new
                // posts wait until that tab is opened.
                if (listViewType == 1) {
                    onClick(llInteraction);
                }
                break;
            case "s10051":
                // 项目情况
                pmJoinPersons.clear();
                List<PMJoinPerson> listList1 = list.getList();
                pmJoinPersons.addAll(listList1);
                // Off the participants tab, only the data is updated. On it, an empty list swaps
                // lvShow for the no-participants placeholder; otherwise lvShow is shown again and
                // refreshed. This is the first point the placeholder can appear, since initData
                // shows lvShow before any data arrives.
                if (listViewType != 0) {
                    pmJoinPersonAdapter.notifyDataSetChanged();
                } else if (pmJoinPersons.size() == 0) {
                    lvShow.setVisibility(View.GONE);
                    llShowInit.setVisibility(View.VISIBLE);
                    ivShowInit.setImageResource(R.drawable.participation);
                    tvShowInitText.setText(getResources().getText(R.string.hint_no_one_has_been_involved));
                } else {
                    llShowInit.setVisibility(View.GONE);
                    lvShow.setVisibility(View.VISIBLE);
                    pmJoinPersonAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void onEventMainThread(ErrorMsg object) {
        // The tags listed first are the ones that hide the loading overlay. Separately, s10026 and
        // s10007 errors re-enable the praise and send buttons that were disabled while their
        // requests ran.
        String tag = object.getTag();
        if ("s10038".equals(tag)
                || "s10051".equals(tag)
                || "s10014HelpPersonPMDetailActivity".equals(tag)
                || "s10046".equals(tag)
                || "s10045".equals(tag)
                || "s10026".equals(tag)
                || "s10052".equals(tag)
                || "s10050".equals(tag)) {
            flLoading.setVisibility(View.GONE);
        }
        if ("s10026".equals(tag)) {
            rlEventPraise.setClickable(true);
        } else if ("s10007".equals(tag)) {
            ivCommentSend.setClickable(true);
        }
    }

    // 设置画面
    private void setData(EventInfo menuData) {
        // 是否关注
        isAttention = menuData.getIsAttention();
        // 关于简介
        content = menuData.getContent();
        // The more link appears only when there is content for WebViewActivity to show; null or
        // empty content hides it.
        if (StringUtils.isNotEmpty(content)) {
            tvAboutMore.setVisibility(View.VISIBLE);
        } else {
            tvAboutMore.setVisibility(View.GONE);
        }
        // 已捐助/所需金额
        long money = menuData.getMoney();
        long donatedMoney = menuData.getDonatedMoney();
        // Shown as donated/needed. For example, donatedMoney 300 and money 1000 give "300/1000".
        // The same string is reused below for the red-highlighted progress amount.
        String raisedMoney = (new StringBuilder().append(donatedMoney).append("/").append(money)).toString();
        tvMoney.setText(raisedMoney);
        String recommendContent = menuData.getRecommendContent();
        if (recommendContent != null) {
            tvRecommendContent.setText(recommendContent);
        }
        // 判断是否是创建者
        creatorId = menuData.getUserId();
        // isUser is set only when a user id exists. With a null userId it keeps its previous
        // value, which is false on first load.
        if (userId != null) {
            isUser = userId.equals(creatorId);
        }
        tvCoordinate.setText(getResources().getText(R.string.no_limit));
        DataStorage dataStorage = DataStorage.getInstance();
        long serverTime = dataStorage.getServerTime();
        long deadline = menuData.getDeadline();
        // Whole hours from DataStorage's server time to the deadline, as computed by
        // DateUtils.hoursBetween. Both the countdown and isOver come from this number.
        int lastHours = DateUtils.hoursBetween(serverTime, deadline);
        // Zero or fewer hours counts as over, so isOver is true at exactly 0 even though the
        // branch below still shows a countdown of 0 days.
        isOver = lastHours <= 0;
        status = menuData.getStatus();
        String jionNum = menuData.getJionNum();
        // 参与人数
        String format = String.format(getResources().getString(R.string.hint_pm_join_num), jionNum);
        // Status 5 always shows the finished texts. Otherwise, a non-negative hour count shows the
        // days left by integer division (50 hours gives 剩余2天), and a negative count shows the
        // finished texts with the total-participants wording.
        if (status != 5) {
            if (lastHours >= 0) {
                tvCreateTime.setText("剩余" + lastHours / 24 + "天");
                tvShowProgressTitle.setText("截至目前");
                tvShowProgressContent.setText((new StringBuilder().append(getResources().getString(R.string.has_been)).append(format).toString()));
            } else {
                tvCreateTime.setText(getResources().getText(R.string.complete));
                tvShowProgressTitle.setText("项目结束");
                tvShowProgressContent.setText((new StringBuilder().append(getResources().getString(R.string.in_total)).append(format).toString()));
            }
        } else {
            tvCreateTime.setText(getResources().getText(R.string.complete));
            tvShowProgressTitle.setText("项目结束");
            tvShowProgressContent.setText((new StringBuilder().append(getResources().getString(R.string.in_total)).append(format).toString()));
        }
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        String text = tvShowProgressContent.getText().toString();
        // 返回该值第一次出现的位置
        int index = text.indexOf("人");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(span, 2, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShowProgressContent.setText(spannableString);
        SpannableStringBuilder s = new SpannableStringBuilder(raisedMoney);
        // The red span covers the donated part before the slash; for "300/1000" it spans indices 0
        // to 3. The same span object is attached to both builders.
        int index1 = raisedMoney.indexOf("/");
        s.setSpan(span, 0, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShowProgressMoney.setText(s);
        // 封面图
        List<String> imageUrls = menuData.getImageUrls();
        // Each viewer URL is the list URL with compress replaced by resource. With no images, the
        // array is empty, and the count text and cover keep what they showed before.
        resourceImageUrl = new String[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); i++) {
            resourceImageUrl[i] = imageUrls.get(i).replace("compress", "resource");
        }
        if (imageUrls.size() > 0) {
            tvImageCount.setText(imageUrls.size() + "张");
            // The first image becomes the cover. Once it loads, a copy blurred by
            // GraphicUtils.doBlur with radius argument 6 fills the background view.
            ImageLoader.getInstance().displayImage(imageUrls.get(0), imgImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // 模糊处理后作为背景
                    Bitmap bmp = null;
                    bmp = GraphicUtils.doBlur(loadedImage, 6, false);
                    Drawable background = new BitmapDrawable(bmp);
                    ivBackgroud.setImageDrawable(background);
                }
            });
        }
        // 标题
        String title = menuData.getTitle();
        tvTitle.setText(title);
        // 用户名
        String userName = menuData.getNickName();
        tvUsername.setText(userName);
        // 头像
        String headImageUrl = menuData.getHeadImageUrl();
        if (StringUtils.isNotEmpty(headImageUrl)) {
            imgHeadIcon.setImageURI(Uri.parse(headImageUrl));
        }
        // 个人认证
        int authType = menuData.getAuthType();
        // Only authType 1 shows the badge; other values leave it as the layout set it.
        if (authType == 1) {
            imgAuthIcon.setVisibility(View.VISIBLE);
        }
        // 开始时间/结束时间
        long startTime = menuData.getStartTime();
        long endTime = menuData.getDeadline();
        // 是否同年
        if (DateUtils.getIntervalYear(startTime, endTime) == 0) {
            String formatStartTime = new SimpleDateFormat("MM/dd HH:mm").format(new Date(startTime));
            String formatEndTime = new SimpleDateFormat("MM/dd HH:mm").format(new Date(endTime));
            tvTime.setText(formatStartTime + " — " + formatEndTime);
        } else {
            String formatStartTime = new SimpleDateFormat("yyyy/MM/dd").format(new Date(startTime));
            String formatEndTime = new SimpleDateFormat("yyyy/MM/dd").format(new Date(endTime));
            tvTime.setText(formatStartTime + " — " + formatEndTime);
        }
        // 点赞数量
        eventPraiseNum = menuData.getPraiseNum();
        tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
        // 点赞状态
        eventPraiseType = menuData.getPraiseType();
        // Only praise states 0 and 1 change the icon; any other value keeps the previous icon.
        switch (eventPraiseType) {
            case 0:
                imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect);
                break;
            case 1:
                imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect_selected);
                break;
        }
        // 关于
        String brief = menuData.getBrief();
        tvAbout.setText(brief);
        // 按钮、分享及评论状态
        if (isUser) {
            /**
             * 显示事件处理情况
             */
            switch (status) {
                // For the creator's own event, statuses 0 and 1 hide sharing and make the comment
                // entry unclickable. Every other status shows the manage label and enables both.
                case 0:// 审核中
                    imgButton.setText(getResources().getText(R.string.in_the_review));
                    imgButton.setBackgroundResource(R.drawable.me_audit_btn);
                    // 隐藏分享
                    rlShare.setVisibility(View.INVISIBLE);
                    llShowComment.setClickable(false);
                    break;
                case 1:// 重新发布
                    imgButton.setText(getResources().getText(R.string.re_issue));
                    imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
                    rlShare.setVisibility(View.INVISIBLE);
                    llShowComment.setClickable(false);
                    break;
                default: // 管理
                    imgButton.setText(getResources().getText(R.string.manage));
                    imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
                    rlShare.setVisibility(View.VISIBLE);
                    llShowComment.setClickable(true);
                    break;
            }
        } else {
            // For other viewers, the join flag is stored. The button reads complete when status is
            // 5 or the deadline has passed, and shows the donate label otherwise. Sharing and the
            // comment entry are enabled in all three cases.
            join = menuData.getIsJoin();
            if (status == 5) { // 事件完成
                imgButton.setText(getResources().getText(R.string.complete));
                imgButton.setBackgroundResource(R.drawable.me_audit_btn);
                rlShare.setVisibility(View.VISIBLE);
                llShowComment.setClickable(true);
            } else if(isOver){
                imgButton.setText(getResources().getText(R.string.complete));
                imgButton.setBackgroundResource(R.drawable.me_audit_btn);
                rlShare.setVisibility(View.VISIBLE);
                llShowComment.setClickable(true);
            } else {
                imgButton.setText(R.string.give_the_public_money);
                imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
                rlShare.setVisibility(View.VISIBLE);
                llShowComment.setClickable(true);
            }
        }
        // Hiding the overlay last means it covers the screen until every field above is filled.
        flLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends the current eventPraiseType and disables the button until an s10026 reply or
            // error arrives. Logged-out users go to login, and a successful login reloads the
            // screen.
            case R.id.help_person_pm_detail_ll_praise:// 点赞
                if (logInState) {
                    rlEventPraise.setClickable(false);
                    new EventPraiseHandler(this, eventId, userId, eventPraiseType).execute();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.help_person_pm_detail_iv_image:// 图片
                Intent intent1 = new Intent(this, ImagePagerActivity.class);
                // resourceImageUrl is built in setData from the event's image list.
                intent1.putExtra("image_urls", resourceImageUrl);
                startActivity(intent1);
                break;
            case R.id.help_person_pm_detail_tv_about_more:// 详情
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("content", content);
                startActivity(intent);
                break;
            case R.id.help_person_pm_detail_iv_head_icon:// 头像
                // creatorId is known only after setData, so before that, avatar and name clicks do
                // nothing.
                if (creatorId != null) {
                    Intent intent2 = new Intent(this, UserIntroductionActivity.class);
                    intent2.putExtra("userId", creatorId);
                    startActivity(intent2);
                }
                break;
            case R.id.help_person_pm_detail_tv_header_username://用户名
                if (creatorId != null) {
                    Intent intent3 = new Intent(this, UserIntroductionActivity.class);
                    intent3.putExtra("userId", creatorId);
                    startActivity(intent3);
                }
                break;
            case R.id.help_person_pm_detail_ll_progress:// 项目进度
                // Switching to participants resets both tab headers, highlights this one, shows
                // the progress header and hides the comment entry. It then shows either the
                // placeholder or the list with the participant adapter.
                setColor();
                llShowProgressHeader.setVisibility(View.VISIBLE);
                llShowComment.setVisibility(View.GONE);
                listViewType = 0;
                lvShow.setVisibility(View.VISIBLE);
                llShowInit.setVisibility(View.GONE);
                ivProgress.setImageResource(R.drawable.data_selected);
                tvProgress.setTextColor(getResources().getColor(R.color.text_fa193e));
                llProgress.setBackgroundResource(R.drawable.help_details_line);
                if (pmJoinPersons.size() == 0) {
                    lvShow.setVisibility(View.GONE);
                    llShowInit.setVisibility(View.VISIBLE);
                    ivShowInit.setImageResource(R.drawable.participation);
                    tvShowInitText.setText(getResources().getText(R.string.hint_no_one_has_been_involved));
                } else {
                    llShowInit.setVisibility(View.GONE);
                    lvShow.setVisibility(View.VISIBLE);
                    lvShow.setAdapter(pmJoinPersonAdapter);
                }
                break;
            case R.id.help_person_pm_detail_ll_interaction: // 互动
                // Switching to interaction mirrors the participants case, using the post adapter
                // and the sofa placeholder and showing the comment entry. s10008 replies replay
                // this click to refresh the view.
                setColor();
                llShowProgressHeader.setVisibility(View.GONE);
                llShowComment.setVisibility(View.VISIBLE);
                listViewType = 1;
                ivInteraction.setImageResource(R.drawable.help_details_interaction_icon_selected);
                tvInteraction.setTextColor(getResources().getColor(R.color.text_fa193e));
                llInteraction.setBackgroundResource(R.drawable.help_details_line);
                // 显示
                if (donateDetailDonorShowItems.size() == 0) {
                    lvShow.setVisibility(View.GONE);
                    llShowInit.setVisibility(View.VISIBLE);
                    ivShowInit.setImageResource(R.drawable.help_activity_interaction_sofa_icon);
                    tvShowInitText.setText(getResources().getText(R.string.hint_event_send_word_init));
                } else {
                    llShowInit.setVisibility(View.GONE);
                    lvShow.setVisibility(View.VISIBLE);
                    lvShow.setAdapter(donateDetailDonorShowAdapter);
                }
                break;
            case R.id.help_person_pm_detail_ll_show_comment:
                // Opens the comment box and toggles the soft keyboard before focusing the input.
                // Logged-out users are sent to login instead.
                if (logInState) {
                    llComment.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换软键盘
                    etCommentContent.requestFocus();
                } else {
                    Intent signInIntent = new Intent(this, LoginActivity.class);
                    startActivityForResult(signInIntent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.help_person_pm_detail_rl_back:// 点击返回按键
                // Types 4, 5 and 6 open HelpPersonListActivity with the same type instead of
                // calling finish, so this screen is not finished in that case.
                if ("4".equals(type) || "5".equals(type) || "6".equals(type)) {
                    Intent serviceComplete = new Intent(HelpPersonPMDetailActivity.this, HelpPersonListActivity.class);
                    serviceComplete.putExtra("type", type);
                    startActivity(serviceComplete);
                } else {
                    finish();
                }
                break;
            case R.id.help_person_pm_detail_ll_button:// 公益送份按钮
                if (logInState) {
                    // The creator only gets a hint toast. Others can donate while status is not 5
                    // and the deadline has not passed; otherwise the click does nothing. A
                    // successful donation result reloads the event and its participants.
                    if (isUser) {
                        /**
                         * 发出的求助
                         */
                        Toast.makeText(this, getResources().getText(R.string.hint_user_web_system), Toast.LENGTH_SHORT).show();
                    } else {
                        /**
                         * 不是我发出的,根据是否结束处理
                         */
                        if (status != 5 && !isOver) { // 判断事件是否结束
                            Intent goDonateMoneyIntent = new Intent(this, PublishMoneyActivity.class);
                            goDonateMoneyIntent.putExtra("eventId", eventId);
                            goDonateMoneyIntent.putExtra("userId", userId);
                            startActivityForResult(goDonateMoneyIntent, ConstantValue.REQUEST_CODE_PUBLISH_MONEY);
                            this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                        }
                    }
                } else {
                    Intent signInIntent = new Intent(this, LoginActivity.class);
                    startActivityForResult(signInIntent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.help_person_pm_detail_rl_share://分享
                rlShare.setClickable(false);
                // Sharing needs the loaded event with at least one image and a non-empty brief. It
                // passes the first image, the title, the brief run through Util.dislodgeLabel, the
                // creator and the follow state. If the check fails, nothing opens, and the button
                // stays unclickable until onResume.
                if (helpPersonDetail != null && helpPersonDetail.getImageUrls() != null && helpPersonDetail.getImageUrls().size() > 0 && helpPersonDetail.getBrief() != null && helpPersonDetail.getBrief().length() > 0) {
                    Share.shareHelpPerson(this, eventId, helpPersonDetail.getImageUrls().get(0), helpPersonDetail.getTitle(), Util.dislodgeLabel(helpPersonDetail.getBrief()), 2, handler, creatorId, isAttention, this);
                }
                break;
            case R.id.help_person_pm_detail_v_hide_comment:
                llComment.setVisibility(View.GONE);
                Util.setKeyboard(this, hideComment);
                break;
            case R.id.help_person_pm_detail_iv_comment_image://添加图片
                if (commentImageUrls != null) {
                    int size = commentImageUrls.size();
                    // At most PhotoSelectedDialog.MAX_PHOTOS images can be attached, and the
                    // current count is passed to the dialog. A timestamped PNG path is stored in
                    // the adapter first, so that a camera result can be read back in
                    // onActivityResult.
                    if (size < PhotoSelectedDialog.MAX_PHOTOS) {
                        String filePath = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        addDeleteImageViewAdapter.setFilePath(filePath);
                        //执行添加图片动作
                        PhotoSelectedDialog.showMultiSelectDialog(this, filePath, size);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_only_upload_9_photo), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.help_person_pm_detail_iv_comment_send:
                String content = etCommentContent.getText().toString();
                // Only non-empty text is sent, together with the attached image paths. The button
                // is disabled until the s10007 reply or error arrives.
                if (StringUtils.isNotEmpty(content)) {
                    new DonateJoinManageSendWordHandler(this, eventId, userId, content, commentImageUrls).execute();
                    ivCommentSend.setClickable(false);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.item_donate_detail_donor_ll_zan:
                if (logInState) {
                    // The praise view of a post row carries three tags: its list position, its
                    // icon and its count text. These tags, along with the row's current count and
                    // type, are stored so that the s10014 reply can update that row.
                    praisePosition = (int) view.getTag(R.id.tag_first);
                    tagImgZan = (ImageView) view.getTag(R.id.tag_second);
                    tagTvZanNum = (TextView) view.getTag(R.id.tag_third);
                    DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(praisePosition);
                    praiseType = detailDonorShowItem.getPraiseType();
                    String sunSingleId = detailDonorShowItem.getSunSingleId();
                    praiseNum = detailDonorShowItem.getPraiseNum();
                    new PraiseHandler(this, sunSingleId, userId, praiseType, HelpPersonPMDetailActivity.TAG).execute();
                } else {
                    Intent signInIntent = new Intent(this, LoginActivity.class);
                    startActivityForResult(signInIntent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.item_donate_detail_donor_ll_comment: // 互动评论查看
                if (logInState) {
                    // The comment view's plain tag holds the row position. The detail screen opens
                    // with category 1 here, while a plain row tap uses 0, and a successful result
                    // reloads the posts.
                    int index = (int) view.getTag();
                    DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(index);
                    String sunSingleId = detailDonorShowItem.getSunSingleId();
                    Intent donateDetailDonorShowDetailActivity = new Intent(this, DonateDetailDonorShowDetailActivity.class);
                    donateDetailDonorShowDetailActivity.putExtra("sunSingleId", sunSingleId);
                    donateDetailDonorShowDetailActivity.putExtra("category", 1);
                    startActivityForResult(donateDetailDonorShowDetailActivity, ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL);
                } else {
                    Intent signInIntent = new Intent(this, LoginActivity.class);
                    startActivityForResult(signInIntent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
        }
    }

    /**
     * 颜色处理
     */
    private void setColor() {
        // Puts both tab headers in the unselected look; callers then highlight the chosen tab.
        ivProgress.setImageResource(R.drawable.data);
        ivInteraction.setImageResource(R.drawable.help_details_interaction_icon);
        tvProgress.setTextColor(getResources().getColor(R.color.text_43));
        tvInteraction.setTextColor(getResources().getColor(R.color.text_43));
        llProgress.setBackgroundResource(R.drawable.white);
        llInteraction.setBackgroundResource(R.drawable.white);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick, photo or login changes nothing.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM: // 相册选图
                    // Each picked image is decoded with Util.getxtsldraw and compressed to a new
                    // timestamped PNG. The path of that copy is attached, not the original.
                    ArrayList<String> imageUrls = (ArrayList<String>) data.getSerializableExtra("imageUrls");
                    for (String url : imageUrls) {
                        bitmap = Util.getxtsldraw(this, url);
                        String path1 = Util.getSDCardPath(this) + "/" + System. currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path1);
                        if (!StringUtils.isEmpty(path1)) {
                            commentImageUrls.add(path1);
                        }
                    }
                    addDeleteImageViewAdapter.notifyDataSetChanged();
                    break;
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH: // 拍照图片显示
                    // The camera wrote to the path stored in the adapter on the add-image click.
                    // That file is compressed to a fresh PNG in the same way.
                    String filePath = addDeleteImageViewAdapter.getFilePath();
                    if (filePath != null) {
                        bitmap = Util.getxtsldraw(this, filePath);
                        String path = Util.getSDCardPath(this) + "/" + System. currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);
                        if (!StringUtils.isEmpty(path)) {
                            commentImageUrls.add(path);
                        }
                    }
                    addDeleteImageViewAdapter.notifyDataSetChanged();
                    break;
                case ConstantValue.REQUEST_CODE_LOGIN://登录 注册
                    // After login, the stored state is read again and all three queries rerun with
                    // the new userId, so setData recomputes isUser and the praise state from fresh
                    // replies.
                    logInState = DataStorage.getInstance().isLogin();
                    userId = DataStorage.getInstance().getUserId();
                    new QueryEventInfoHandler(this, eventId, userId).execute();
                    new QueryPmJoinHandler(this, eventId,userId).execute();
                    new QuerySunSunglesHandler(this, eventId,userId).execute();
                    break;
                case ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL: // 捐助互动刷新数据
                    // Returning from a post's detail screen reloads only the posts.
                    new QuerySunSunglesHandler(this, eventId, userId).execute();
                    break;
                case ConstantValue.REQUEST_CODE_PUBLISH_MONEY: //  公益送
                    new QueryEventInfoHandler(this, eventId, userId).execute();
                    new QueryPmJoinHandler(this, eventId,userId).execute();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list of the current tab, which matches the adapter that the tab
        // clicks set on lvShow.
        switch (listViewType) {
            case 0: // 项目信息
                PMJoinPerson pmJoinPerson = pmJoinPersons.get(position);
                // This local userId is the participant's, and it hides the field of the same name.
                String userId = pmJoinPerson.getUserId();
                Intent intent = new Intent(this, UserIntroductionActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case 1: // 互动查看
                DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(position);
                String sunSingleId = detailDonorShowItem.getSunSingleId();
                Intent donateDetailDonorShowDetailActivity = new Intent(this, DonateDetailDonorShowDetailActivity.class);
                donateDetailDonorShowDetailActivity.putExtra("sunSingleId", sunSingleId);
                donateDetailDonorShowDetailActivity.putExtra("category", 0);
                startActivityForResult(donateDetailDonorShowDetailActivity, ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The reload runs one second later on the main-thread handler and picks the logged-in or
        // logged-out queries by the login state at that moment. Unlike onCreate, the logged-out
        // posts query here gets no userId.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新获取数据
                if (logInState) {
                    new QueryEventInfoHandler(HelpPersonPMDetailActivity.this, eventId, userId).execute();
                    new QueryPmJoinHandler(HelpPersonPMDetailActivity.this, eventId,userId).execute();
                    new QuerySunSunglesHandler(HelpPersonPMDetailActivity.this, eventId, userId).execute();
                } else {
                    new QueryEventInfoHandler(HelpPersonPMDetailActivity.this, eventId).execute();
                    new QueryPmJoinHandler(HelpPersonPMDetailActivity.this, eventId).execute();
                    new QuerySunSunglesHandler(HelpPersonPMDetailActivity.this, eventId).execute();
                }
            }
        }, 1000L);
    }

}
