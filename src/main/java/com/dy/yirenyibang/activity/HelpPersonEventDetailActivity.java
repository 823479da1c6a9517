/*
 * Shows one help event in detail and lets the user join, manage, collect, share and comment on it.
 * onCreate registers the screen with EventBus, builds the views and adapters, then starts queries
 * for the event, its comments, its participants and its progress. Replies arrive as
 * CommonBeanModel, CommonListModel or ErrorMsg events, and the onEventMainThread overloads route
 * them by their tag string. A single list, lvShow, is shared by three tabs that swap its adapter,
 * and listViewType records the active tab so item clicks and late data reach the right list.
 * setData turns the event into header text and a numeric state that the main button's click
 * handler later switches on; onActivityResult re-queries after login, joining or picking images.
 */
package com.dy.yirenyibang.activity;

import android.content.Context;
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
import com.dy.yirenyibang.adapter.EventJoinDetailsAdapter2;
import com.dy.yirenyibang.adapter.PhotoRecyclerViewAdapter2;
import com.dy.yirenyibang.adapter.ProgressDoingListAdapter;
import com.dy.yirenyibang.common.FullListView;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.DonateDetailDonorShowItem;
import com.dy.yirenyibang.model.EventInfo;
import com.dy.yirenyibang.model.JoinEventInfo;
import com.dy.yirenyibang.model.JoinPersonItem;
import com.dy.yirenyibang.model.ProgressDoing;
import com.dy.yirenyibang.model.ProgressDoingListItem;
import com.dy.yirenyibang.network.netapi.AddEventCommentHandler;
import com.dy.yirenyibang.network.netapi.DonateJoinManageSendWordHandler;
import com.dy.yirenyibang.network.netapi.EventPraiseHandler;
import com.dy.yirenyibang.network.netapi.PraiseHandler;
import com.dy.yirenyibang.network.netapi.QueryActiveJoinPersonHandler;
import com.dy.yirenyibang.network.netapi.QueryEventInfoHandler;
import com.dy.yirenyibang.network.netapi.QueryProgressDoingsHandler;
import com.dy.yirenyibang.network.netapi.QuerySunSunglesHandler;
import com.dy.yirenyibang.network.netapi.ShareHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.DateUtils;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.Share;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 助人事件详情声明
 *
 */
public class HelpPersonEventDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, Share.IRefreshListener {
	/**
	 * Besides naming the screen, this is passed to PraiseHandler and appended to "s10014", so like
	 * replies meant for this screen are matched by that combined tag.
	 */
	public final static String TAG = "HelpPersonEventDetailActivity";
	private FrameLayout flLoading;
	private RelativeLayout rlBack;
	private RelativeLayout rlShare;
	private ImageView ivBackgroud;
	private TextView imgButton;
	private LinearLayout llButton;
	private SimpleDraweeView imgHeadIcon;
	private ImageView imgAuthIcon;
	private SimpleDraweeView imgImage;
	/**
	 * Full-size image addresses that setData builds by replacing "compress" with "resource" in
	 * each event image URL. They are handed to the image pager when the cover is tapped, and the
	 * array is null until setData has run.
	 */
	private String[] resourceImageUrl;
	/**
	 * Collect count shown beside the icon. setData seeds it from the event, and each "s10026"
	 * reply moves it by exactly one.
	 */
	private int eventPraiseNum;
	private ImageView imgEventPraiseIcon;
	private RelativeLayout rlEventPraise;
	private TextView tvEventPraiseNum;
	private TextView tvTitle;
	private TextView tvUsername;
	private TextView tvAbout;
	private LinearLayout tvAboutMore;// 更多
	private TextView tvAddress;
	private TextView tvTime;
	private TextView tvCoordinate;
	private TextView tvCreateTime;
	private TextView tvRecommendContent;
	private TextView tvImageCount;
	private FullListView lvShow;
	private EventJoinDetailsAdapter2 eventJoinDetailsAdapter;
	private ProgressDoingListAdapter progressDoingListAdapter;
	private DonateDetailDonorShowAdapter donateDetailDonorShowAdapter;
	private PhotoRecyclerViewAdapter2 addDeleteImageViewAdapter;

	private RecyclerView lvImage;
	private ImageView ivCommentImage;
	private EditText etCommentContent;
	private ImageView ivCommentSend;
	/**
	 * Progress entries backing progressDoingListAdapter; the "s10028" reply clears it and refills
	 * it in place.
	 */
	private List<ProgressDoing> progressDoings;
	/**
	 * Participants backing eventJoinDetailsAdapter; the "s10036" reply clears it and refills it in
	 * place.
	 */
	private ArrayList<JoinPersonItem> joinPersonItems;
	/**
	 * Comments backing donateDetailDonorShowAdapter. A newly posted comment is put at the front
	 * with addFirst, and row indexes from clicks are looked up here.
	 */
	private LinkedList<DonateDetailDonorShowItem> donateDetailDonorShowItems;
	/**
	 * Local file paths of images attached to the comment being written. Picking is capped at
	 * PhotoSelectedDialog.MAX_PHOTOS, and the list is cleared after a successful post.
	 */
	private ArrayList<String> commentImageUrls;
	private LinearLayout llProgress;
	private LinearLayout llInteraction;
	private LinearLayout llThanksgiving;
	private LinearLayout llComment;
	private LinearLayout llShowComment;
	private ImageView ivProgress;
	private ImageView ivInteraction;
	private ImageView ivThanksgiving;
	private TextView tvProgress;
	private TextView tvInteraction;
	private TextView tvThanksgiving;
	private View hideComment;

	private ImageView ivShowInit;
	private TextView tvShowInitText;
	private LinearLayout llShowInit;

	private LinearLayout llShowProgressHeader;

	private TextView tvShowProgressTitle;
	private TextView tvShowProgressTime;
	private TextView tvShowProgressContent;
	private View vShowProgressHeaderView;

	/**
	 * True when the logged-in user created the event. setData recomputes it only when userId is
	 * non-null, so a logged-out viewer keeps false.
	 */
	private boolean isUser;


	private String creatorId;
	/**
	 * Active tab: 0 participants (the initial tab, matching initData), 1 progress, 2 comments.
	 * onItemClick and the list replies read it to decide what to do.
	 */
	private int listViewType;
	/**
	 * praiseType, praiseNum, praisePosition, tagImgZan and tagTvZanNum are a snapshot of the
	 * comment row whose like button was tapped. onClick takes the snapshot before PraiseHandler
	 * runs, and the "s10014"+TAG reply reads it back, so a newer tap overwrites an older one.
	 */
	private int praiseType;
	private int praiseNum;
	private int praisePosition;
	private ImageView tagImgZan;
	private TextView tagTvZanNum;
	private String userId;
	private String eventId;
	private String title;
	/**
	 * True when the whole hours left before the deadline are zero or fewer. It also blocks joining
	 * in state 1.
	 */
	private boolean isOver;
	/**
	 * Last event received. It is null until the first "s10038" reply, and the join click in state
	 * 1 reads its optional backup fields.
	 */
	private EventInfo helpPersonDetail;
	/**
	 * logInState and userId are read in initData and read again after a successful login result.
	 * Every query and action below picks its variant from them.
	 */
	private boolean logInState;
	private String channelId;
	private String pubTypeId;
	/**
	 * 0 means not collected and 1 means collected. Other values leave the icon untouched, and
	 * "s10026" only toggles from 0 or 1.
	 */
	private int eventPraiseType;
	/**
	 * Launch extra. The values "4", "5" and "6" make the back button open HelpPersonListActivity
	 * instead of finishing.
	 */
	private String type;
	/**
	 * Long event content. A non-empty value shows the "more" link, which opens WebViewActivity
	 * with this text.
	 */
	private String content;
	/**
	 * Follow flag from the event, flipped by the "s10059detail" reply and passed to
	 * Share.shareHelpPerson.
	 */
	private int isAttention;

	/**
	 * Main-thread handler. Message 0 carries an Integer target type in obj and reports the share
	 * through ShareHandler, adding userId only when logged in. onRefresh also posts its delayed
	 * Runnable here, and Runnables run without reaching handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int msgTargetSnstype = (Integer) msg.obj;
				if (logInState) {
					new ShareHandler(HelpPersonEventDetailActivity.this, 1, msgTargetSnstype, eventId, userId)
							.execute();
				} else {
					new ShareHandler(HelpPersonEventDetailActivity.this, 1, msgTargetSnstype, eventId).execute();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_person_event_detail);
		// Registering before the queries below start means no reply can be posted before this
		// screen is a subscriber.
		EventBus.getDefault().register(this);
		// Order matters: initData touches views bound by initView, initListener observes an
		// adapter created in initData, and the queries need the eventId that initData reads.
		initView();
		initData();
		initListener();
		if (logInState) {
			new QueryEventInfoHandler(this, eventId, userId).execute();
			new QuerySunSunglesHandler(this, eventId, userId).execute();
		} else {
			new QueryEventInfoHandler(this, eventId).execute();
			new QuerySunSunglesHandler(this, eventId).execute();
		}
		// Loads the participant list for the initial participants tab.
		new QueryActiveJoinPersonHandler(this, eventId, 0, -1).execute();
		// Loads the progress entries for the progress tab.
		new QueryProgressDoingsHandler(this, eventId, 100).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tapping share disables the share button, and it is enabled again whenever the screen
		// comes back to the front.
		rlShare.setClickable(true);
	}

	/**
	 * Only binds views. It must run before anything else that touches a view field.
	 */
	private void initView() {
		flLoading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
		rlBack = (RelativeLayout) findViewById(R.id.help_person_detail_rl_back);
		rlShare = (RelativeLayout) findViewById(R.id.help_person_detail_rl_share);
		ivBackgroud = (ImageView) findViewById(R.id.help_person_detail_iv_bg);
		imgButton = (TextView) findViewById(R.id.help_person_detail_iv_button);
		llButton = (LinearLayout) findViewById(R.id.help_person_detail_ll_button);
		imgHeadIcon = (SimpleDraweeView) findViewById(R.id.help_person_detail_iv_head_icon);
		imgAuthIcon = (ImageView) findViewById(R.id.help_person_detail_iv_auth_icon);
		imgImage = (SimpleDraweeView) findViewById(R.id.help_person_detail_iv_image);
		imgEventPraiseIcon = (ImageView) findViewById(R.id.help_person_detail_iv_praise_icon);
		rlEventPraise = (RelativeLayout) findViewById(R.id.help_person_detail_ll_praise);
		tvTitle = (TextView) findViewById(R.id.help_person_detail_tv_title);
		tvUsername = (TextView) findViewById(R.id.help_person_detail_tv_header_username);
		tvAbout = (TextView) findViewById(R.id.help_person_detail_tv_about);
		tvAboutMore = (LinearLayout) findViewById(R.id.help_person_detail_tv_about_more);
		tvAddress = (TextView) findViewById(R.id.help_person_detail_tv_address);
		tvTime = (TextView) findViewById(R.id.help_person_detail_tv_time);
		tvEventPraiseNum = (TextView) findViewById(R.id.help_person_detail_tv_praise_num);
		tvCoordinate = (TextView) findViewById(R.id.help_person_detail_tv_coordinate);
		tvCreateTime = (TextView) findViewById(R.id.help_person_detail_tv_create_time);
		tvRecommendContent = (TextView) findViewById(R.id.help_person_detail_tv_recommendContent);
		lvShow = (FullListView) findViewById(R.id.help_person_detail_lv_show);
		tvImageCount = (TextView) findViewById(R.id.help_person_detail_tv_image_count);
		llProgress = (LinearLayout) findViewById(R.id.help_person_detail_ll_progress);
		ivProgress = (ImageView) findViewById(R.id.help_person_detail_iv_progress);
		tvProgress = (TextView) findViewById(R.id.help_person_detail_tv_progress);
		llInteraction = (LinearLayout) findViewById(R.id.help_person_detail_ll_interaction);
		ivInteraction = (ImageView) findViewById(R.id.help_person_detail_iv_interaction);
		tvInteraction = (TextView) findViewById(R.id.help_person_detail_tv_interaction);
		llThanksgiving = (LinearLayout) findViewById(R.id.help_person_detail_ll_thanksgiving);
		ivThanksgiving = (ImageView) findViewById(R.id.help_person_detail_iv_thanksgiving);
		tvThanksgiving = (TextView) findViewById(R.id.help_person_detail_tv_thanksgiving);
		llShowComment = (LinearLayout) findViewById(R.id.help_person_detail_ll_show_comment);
		llComment = (LinearLayout) findViewById(R.id.help_person_detail_ll_comment);
		ivCommentImage = (ImageView) findViewById(R.id.help_person_detail_iv_comment_image);
		etCommentContent = (EditText) findViewById(R.id.help_person_detail_et_comment_content);
		ivCommentSend = (ImageView) findViewById(R.id.help_person_detail_iv_comment_send);
		lvImage = (RecyclerView) findViewById(R.id.help_person_detail_lv_img);
		hideComment = findViewById(R.id.help_person_detail_v_hide_comment);
		llShowProgressHeader =(LinearLayout)findViewById(R.id.help_person_detail_ll_show_progress_header);
		tvShowProgressTime =(TextView)findViewById(R.id.help_person_detail_tv_show_progress_time);
		tvShowProgressTitle =(TextView)findViewById(R.id.help_person_detail_tv_show_progress_title);
		tvShowProgressContent =(TextView)findViewById(R.id.help_person_detail_tv_show_progress_content);
		vShowProgressHeaderView =findViewById(R.id.help_person_detail_ll_show_progress_header_view);
		llShowInit = (LinearLayout) findViewById(R.id.help_person_detail_ll_show_init);
		ivShowInit = (ImageView) findViewById(R.id.help_person_detail_iv_show_init_icon);
		tvShowInitText = (TextView) findViewById(R.id.help_person_detail_tv_show_init_text);

	}

	private void initData() {
		Intent intent = getIntent();
		eventId = intent.getStringExtra("eventId");
		type = intent.getStringExtra("type");
		logInState = DataStorage.getInstance().isLogin();
		userId = DataStorage.getInstance().getUserId();
		// Resets all three tabs, then highlights the participants tab, matching listViewType's
		// default of 0.
		setColor();
		ivThanksgiving.setImageResource(R.drawable.data_selected);
		tvThanksgiving.setTextColor(getResources().getColor(R.color.text_fa193e));
		llThanksgiving.setBackgroundResource(R.drawable.help_details_line);

		// The loading overlay stays until setData hides it or an error reply does. The comment
		// bar, empty-state block, image strip, composer and progress header all start hidden.
		flLoading.setVisibility(View.VISIBLE);
		lvShow.setVisibility(View.VISIBLE);
		llShowComment.setVisibility(View.GONE);
		llShowInit.setVisibility(View.GONE);
		lvImage.setVisibility(View.GONE);
		llComment.setVisibility(View.GONE);
		llShowProgressHeader.setVisibility(View.GONE);

		commentImageUrls = new ArrayList<String>();
		donateDetailDonorShowItems = new LinkedList<DonateDetailDonorShowItem>();
		progressDoings = new ArrayList<>();
		joinPersonItems = new ArrayList<>();

		// Each adapter is built over the list it will show. lvShow starts on the participants
		// adapter, and the tab clicks swap it later.
		addDeleteImageViewAdapter = new PhotoRecyclerViewAdapter2(this, commentImageUrls);
		donateDetailDonorShowAdapter = new DonateDetailDonorShowAdapter(this, donateDetailDonorShowItems);
		progressDoingListAdapter = new ProgressDoingListAdapter(this, progressDoings);
		eventJoinDetailsAdapter = new EventJoinDetailsAdapter2(this, joinPersonItems);
		lvShow.setAdapter(eventJoinDetailsAdapter);

		// Horizontal strip showing the images attached to the comment being written.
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
		llProgress.setOnClickListener(this);
		llInteraction.setOnClickListener(this);
		llThanksgiving.setOnClickListener(this);
		lvShow.setOnItemClickListener(this);
		llShowComment.setOnClickListener(this);
		ivCommentImage.setOnClickListener(this);
		ivCommentSend.setOnClickListener(this);
		hideComment.setOnClickListener(this);
		rlEventPraise.setOnClickListener(this);
		tvAboutMore.setOnClickListener(this);
		// Shows the image strip only while at least one image is attached. Every
		// notifyDataSetChanged on this adapter reruns the check.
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
		// The comment adapter forwards its row like and comment buttons here, which is why onClick
		// also handles the item_donate_detail_donor ids.
		donateDetailDonorShowAdapter.setOnClickListener(this);
	}

	/**
	 * Handles single-object replies on the main thread, switching on the tag each reply carries.
	 */
	public void onEventMainThread(CommonBeanModel detail) {
		switch (detail.getTag()) {
		case "s10038":
			// Event details. A null bean is ignored, which leaves the loading overlay showing.
			helpPersonDetail = (EventInfo) detail.getBean();
			if (helpPersonDetail != null) {
				setData(helpPersonDetail);
			}
			break;
		case "s10028":// 查询
			// Progress reply. The list is replaced whole, and the header time shows the current
			// server time formatted as month-day hour:minute, not a value taken from the reply.
			progressDoings.clear();
			DataStorage dataStorage = DataStorage.getInstance();
			long serverTime = dataStorage.getServerTime();
			ProgressDoingListItem progressDoingListItem = (ProgressDoingListItem) detail.getBean();
			JoinEventInfo joinEventInfo = progressDoingListItem.getJoinEventInfo();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
			String formatServerTime = dateFormat.format(new Date(serverTime));
			tvShowProgressTime.setText(formatServerTime);
			int eventStatus = joinEventInfo.getEventStatus();
			int joinNum = joinEventInfo.getJoinNum();
			// Status 5 selects the ended wording with the total supporter count. Any other status
			// selects the "so far" wording.
			if(eventStatus ==5){
				tvShowProgressTitle.setText("项目结束");
				tvShowProgressContent.setText("共有"+joinNum+"人支持");
			}else{
				tvShowProgressTitle.setText("截至目前");
				tvShowProgressContent.setText("已有"+joinNum+"人支持");
			}
			// 设置指定文字颜色
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// Both prefixes are two characters, so the red span starts at index 2 and stops before
			// the last counter character. For joinNum 12 the text is 7 characters, and the span
			// [2,4) colours just "12".
			String attentionNum = tvShowProgressContent.getText().toString();
			int indexOf = attentionNum.lastIndexOf("人");
			SpannableStringBuilder builder = new SpannableStringBuilder(attentionNum);
			builder.setSpan(redSpan, 2, indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvShowProgressContent.setText(builder);
			List<ProgressDoing> progressDoingList = progressDoingListItem.getProgressDoings();
			
			// With no progress entries, the header's connector view is hidden. INVISIBLE keeps its
			// space in the layout.
			if(progressDoingList.size() == 0){
				vShowProgressHeaderView.setVisibility(View.INVISIBLE);
			}
			progressDoings.addAll(progressDoingList);
			progressDoingListAdapter.notifyDataSetChanged();
			break;
		case "s10014" + TAG:
			// Like reply for a comment row, applied with the snapshot from onClick. Type 0 becomes
			// a like (for example 3 becomes 4, selected icon, type 1), and type 1 becomes an
			// unlike. The animation plays in both cases.
			DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(praisePosition);
			if (praiseType == 0) {
				detailDonorShowItem.setPraiseNum(praiseNum + 1);
				tagTvZanNum.setText(Integer.toString(praiseNum + 1));
				tagImgZan.setImageResource(R.drawable.help_donations_words_zan_selected);
				detailDonorShowItem.setPraiseType(1);
			} else if (praiseType == 1) {
				detailDonorShowItem.setPraiseNum(praiseNum - 1);
				tagTvZanNum.setText(Integer.toString(praiseNum - 1));
				tagImgZan.setImageResource(R.drawable.help_donations_words_zan);
				detailDonorShowItem.setPraiseType(0);
			}
			Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.praise);
			tagImgZan.startAnimation(loadAnimation);
			break;
		case "s10007":
			// Comment posted: the composer is hidden and the soft keyboard toggled, which closes
			// it when it is open.
			llComment.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			String json = detail.getJson();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject body = jsonObject.getJSONObject("body");
				// The reply's body.result object is parsed into the new comment row.
				DonateDetailDonorShowItem donateDetailDonorShowItem = DonateDetailDonorShowItem
						.parseJSON(body.getJSONObject("result"));
				// The first comment replaces the empty-state block with the comment list. The
				// composer is only reachable from the comments tab, so that adapter is the right
				// one.
				if (donateDetailDonorShowItems.size() == 0) {
					llShowInit.setVisibility(View.GONE);
					lvShow.setVisibility(View.VISIBLE);
					lvShow.setAdapter(donateDetailDonorShowAdapter);
				}
				donateDetailDonorShowItems.addFirst(donateDetailDonorShowItem);
				donateDetailDonorShowAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Re-enables the send button disabled in onClick and clears the text and attached
			// images. The adapter observer then hides the image strip.
			ivCommentSend.setClickable(true);
			etCommentContent.setText("");
			commentImageUrls.clear();
			addDeleteImageViewAdapter.notifyDataSetChanged();
			break;
		case "s10026":// 点赞
			// Collect toggled. The button disabled in onClick is enabled again, and the count,
			// icon, type and toast move from 0 to 1 or from 1 to 0.
			rlEventPraise.setClickable(true);
			if (eventPraiseType == 0) {
				eventPraiseNum++;
				tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
				eventPraiseType = 1;
				imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect_selected);
				Toast.makeText(this, getResources().getText(R.string.hint_collection_of_success), Toast.LENGTH_SHORT)
						.show();
			} else if (eventPraiseType == 1) {
				eventPraiseNum--;
				tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
				eventPraiseType = 0;
				imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect);
				Toast.makeText(this, getResources().getText(R.string.hint_cancel_the_collection_success),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case "s10059detail":
			// Follow toggled: 0 becomes 1 with the success toast, and any other value becomes 0
			// with the other toast.
			if (isAttention == 0) {
				isAttention = 1;
				Toast.makeText(this, getResources().getText(R.string.hint_attention_success), Toast.LENGTH_SHORT)
						.show();
			} else {
				isAttention = 0;
				Toast.makeText(this, getResources().getText(R.string.hint_attention_fail), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles list replies on the main thread, switching on their tag.
	 */
	public void onEventMainThread(CommonListModel list) {
		switch (list.getTag()) {
		case "s10008":
			// Comment list reply. If the comments tab is open, its click handler runs again so it
			// can choose between the list and the empty state.
			donateDetailDonorShowItems.clear();
			List<DonateDetailDonorShowItem> listList = list.getList();
			donateDetailDonorShowItems.addAll(listList);
			donateDetailDonorShowAdapter.notifyDataSetChanged();
			if (listViewType == 2) {
				onClick(llInteraction);
			}
			break;
		case "s10036":
			// Participant reply. On other tabs it only notifies the adapter; on the participants
			// tab an empty list shows the placeholder, otherwise the list.
			List<JoinPersonItem> listList1 = list.getList();
			joinPersonItems.clear();
			joinPersonItems.addAll(listList1);
			if (listViewType != 0) {
				eventJoinDetailsAdapter.notifyDataSetChanged();
			} else if (joinPersonItems.size() == 0) {
				lvShow.setVisibility(View.GONE);
				llShowInit.setVisibility(View.VISIBLE);
				ivShowInit.setImageResource(R.drawable.participation);
				tvShowInitText.setText(getResources().getText(R.string.hint_no_one_has_been_involved));
			} else {
				llShowInit.setVisibility(View.GONE);
				lvShow.setVisibility(View.VISIBLE);
				eventJoinDetailsAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failed requests: the listed tags hide the loading overlay, and the collect and send buttons
	 * disabled while their requests were in flight are enabled again.
	 */
	public void onEventMainThread(ErrorMsg object) {
		String tag = object.getTag();
		if ("s10038".equals(tag) || "s10028".equals(tag) || ("s10014" + TAG).equals(tag) || "s10046".equals(tag)
				|| "s10045".equals(tag) || "s10026".equals(tag)) {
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
	 * Action for the main button, set by setData: 1 join, 2 participant manage, 3 creator manage,
	 * 4 in review, 5 re-issue, 6 closed. onClick only acts on 1, 2, 3 and 5.
	 */
	int state;

	/**
	 * Fills the header from the event and derives isUser, isOver, the collect state and the button
	 * state. It is the only place the overlay is hidden after a successful load.
	 */
	private void setData(EventInfo eventInfo) {
		isAttention = eventInfo.getIsAttention();
		content = eventInfo.getContent();
		if(StringUtils.isNotEmpty(content)){
			tvAboutMore.setVisibility(View.VISIBLE);
		}else{
			tvAboutMore.setVisibility(View.GONE);
		}
		pubTypeId = eventInfo.getPubTypeId();
		channelId = eventInfo.getChannelId();
		String province = eventInfo.getProvince();
		String address = eventInfo.getAddress();
		String city = eventInfo.getCity();
		String county = eventInfo.getCounty();
		String areaType = eventInfo.getAreaType();
		// Area type "0" shows the no-limit texts, and "1" shows the province label and full
		// address. A null or other value leaves both texts as they were.
		if (areaType != null) {
			switch (areaType) {
			case "0":// 不限
				tvCoordinate.setText(getResources().getText(R.string.no_limit));
				tvAddress.setText(getResources().getText(R.string.no_region));
				break;
			case "1":// 区域
				if (province != null && !"".equals(province)) {
					// Strips the listed administrative words from the province to make a short
					// label.
					String replaceProvince = province.replace("市", "").replace("省", "").replace("自治区", "")
							.replace("特别行政区", "").replace("回族", "").replace("壮族", "").replace("维吾尔", "");
					tvCoordinate.setText(replaceProvince);
				}

				// The full address joins the non-empty province, city, county and street parts
				// with no separators.
				String add = "";
				if (StringUtils.isNotEmpty(province)) {
					add += province;
				}
				if (StringUtils.isNotEmpty(city)) {
					add += city;
				}
				if (StringUtils.isNotEmpty(county)) {
					add += county;
				}
				if (StringUtils.isNotEmpty(address)) {
					add += address;
				}
				tvAddress.setText(add);
				break;
			}
		}
		String recommendContent = eventInfo.getRecommendContent();
		if (recommendContent != null) {
			tvRecommendContent.setText(recommendContent);
		}

		creatorId = eventInfo.getUserId();
		if (userId != null) {
			isUser = userId.equals(creatorId);
		}

		DataStorage dataStorage = DataStorage.getInstance();
		long serverTime = dataStorage.getServerTime();
		long deadline = eventInfo.getDeadline();
		// Days shown use integer division: 50 hours shows 2 days and 23 hours shows 0. Negative
		// hours or status 5 show the completed text instead.
		int lastHours = DateUtils.hoursBetween(serverTime, deadline);
		isOver = !(lastHours > 0);
		int status = eventInfo.getStatus();

		if (status != 5) {
			if (lastHours >= 0) {
				tvCreateTime.setText("剩余" + lastHours / 24 + "天");
			} else {
				tvCreateTime.setText(getResources().getText(R.string.complete));
			}
		} else {
			tvCreateTime.setText(getResources().getText(R.string.complete));
		}

		// Expects a non-null list. resourceImageUrl gets one entry per image, in the same order.
		List<String> imageUrls = eventInfo.getImageUrls();

		resourceImageUrl = new String[imageUrls.size()];
		for (int i = 0; i < imageUrls.size(); i++) {
			String picUrl = imageUrls.get(i);
			picUrl = picUrl.replace("compress", "resource");
			resourceImageUrl[i] = picUrl;
		}
		// Only when images exist: the count label is set and the first image loads as the cover.
		// Once it loads, a blurred copy of it becomes the background.
		if (imageUrls.size() > 0) {
			tvImageCount.setText(imageUrls.size() + "张");
			ImageLoader.getInstance().displayImage(imageUrls.get(0), imgImage, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					Bitmap doBlur = GraphicUtils.doBlur(loadedImage, 6, false);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(doBlur);
					ivBackgroud.setImageDrawable(bitmapDrawable);
				}
			});
		}
		title = eventInfo.getTitle();
		tvTitle.setText(title);
		String userName = eventInfo.getNickName();
		tvUsername.setText(userName);
		String headImageUrl = eventInfo.getHeadImageUrl();
		if (StringUtils.isNotEmpty(headImageUrl)) {
			imgHeadIcon.setImageURI(Uri.parse(headImageUrl));
		}
		int authType = eventInfo.getAuthType();
		// Auth type 1 shows the badge. Nothing here hides it again.
		if (authType == 1) {
			imgAuthIcon.setVisibility(View.VISIBLE);
		}
		long startTime = eventInfo.getStartTime();
		long endTime = eventInfo.getEndTime();
		int intervalYear = DateUtils.getIntervalYear(startTime, endTime);
		// When getIntervalYear returns 0, both ends show month/day hour:minute. Otherwise both
		// show year/month/day.
		if (intervalYear == 0) {
			String formatStartTime = new SimpleDateFormat("MM/dd HH:mm").format(new Date(startTime));
			String formatEndTime = new SimpleDateFormat("MM/dd HH:mm").format(new Date(endTime));
			tvTime.setText(formatStartTime + " — " + formatEndTime);
		} else {
			String formatStartTime = new SimpleDateFormat("yyyy/MM/dd").format(new Date(startTime));
			String formatEndTime = new SimpleDateFormat("yyyy/MM/dd").format(new Date(endTime));
			tvTime.setText(formatStartTime + " — " + formatEndTime);
		}
		eventPraiseNum = eventInfo.getPraiseNum();
		tvEventPraiseNum.setText(Integer.toString(eventPraiseNum));
		eventPraiseType = eventInfo.getPraiseType();
		// Type 0 shows the plain collect icon and 1 the selected one.
		switch (eventPraiseType) {
		case 0:
			imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect);
			break;
		case 1:
			imgEventPraiseIcon.setImageResource(R.drawable.help_reise_in_advance_collect_selected);
			break;
		default:
			break;
		}
		String brief = eventInfo.getBrief();
		tvAbout.setText(brief);
		int join = eventInfo.getIsJoin();
		// Creator view: status 0 gives state 4 (in review) and 1 gives state 5 (re-issue), and
		// both hide share and disable the comment bar. Every other status gives state 3, the
		// creator's manage screen.
		if (isUser) {
			switch (status) {
			case 0:
				imgButton.setText(getResources().getText(R.string.in_the_review));// 审核中
				imgButton.setBackgroundResource(R.drawable.me_audit_btn);
				state = 4;
				rlShare.setVisibility(View.INVISIBLE);
				llShowComment.setClickable(false);
				break;
			case 1:
				imgButton.setText(getResources().getText(R.string.re_issue));// 重新发起
				imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
				rlShare.setVisibility(View.INVISIBLE);
				llShowComment.setClickable(false);
				state = 5;
				break;
			default:
				imgButton.setText(getResources().getText(R.string.manage));// 管理
				imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
				rlShare.setVisibility(View.VISIBLE);
				llShowComment.setClickable(true);
				state = 3;
				break;
			}
		} else {
			// Other users, checked in this order: status 5, then isOver, then join 1, then join 0.
			// If join has any other value, state keeps its previous value (0 at first), so the
			// button does nothing.
			if (status == 5) {
				imgButton.setText(getResources().getText(R.string.complete));
				imgButton.setBackgroundResource(R.drawable.me_audit_btn);
				rlShare.setVisibility(View.VISIBLE);
				llShowComment.setClickable(true);
				state = 6;
			} else if (isOver) {// 截止报名
				imgButton.setText(getResources().getText(R.string.deadline_for_registration));
				imgButton.setBackgroundResource(R.drawable.me_audit_btn);
				rlShare.setVisibility(View.VISIBLE);
				llShowComment.setClickable(true);
				state = 6;
			} else if (join == 1) {
				// 管理
				imgButton.setText(getResources().getText(R.string.manage));
				imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
				rlShare.setVisibility(View.VISIBLE);
				llShowComment.setClickable(true);
				state = 2;
			} else if (join == 0) {
				// 参与
				imgButton.setText(getResources().getText(R.string.event_join));
				imgButton.setBackgroundResource(R.drawable.help_details_involvement_btn_selector);
				state = 1;
				rlShare.setVisibility(View.VISIBLE);
				llShowComment.setClickable(true);
			}
		}
		flLoading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.help_person_detail_ll_praise:
			// Collecting needs a login. The button stays disabled until the "s10026" reply or
			// error arrives.
			if (logInState) {
				new EventPraiseHandler(this, eventId, userId, eventPraiseType).execute();
				rlEventPraise.setClickable(false);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.help_person_detail_iv_image:// 大图
			Intent intent = new Intent(HelpPersonEventDetailActivity.this, ImagePagerActivity.class);
			// The pager gets the full-size URLs. This is null if the event has not loaded yet.
			intent.putExtra("image_urls", resourceImageUrl);
			startActivity(intent);
			break;
		case R.id.help_person_detail_tv_about_more:
			intent = new Intent(HelpPersonEventDetailActivity.this, WebViewActivity.class);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		case R.id.help_person_detail_iv_head_icon:
			// Both the avatar and the name open the creator's profile, but only once setData has
			// set creatorId.
			if (creatorId != null) {
				intent = new Intent(HelpPersonEventDetailActivity.this, UserIntroductionActivity.class);
				intent.putExtra("userId", creatorId);
				startActivity(intent);
			}
			break;
		case R.id.help_person_detail_tv_header_username:
			if (creatorId != null) {
				intent = new Intent(HelpPersonEventDetailActivity.this, UserIntroductionActivity.class);
				intent.putExtra("userId", creatorId);
				startActivity(intent);
			}
			break;
		case R.id.help_person_detail_ll_thanksgiving:
			// Participants tab: highlights it, hides the progress header and comment bar, and
			// shows the list or the empty placeholder depending on joinPersonItems.
			setColor();
			llShowProgressHeader.setVisibility(View.GONE);
			llShowComment.setVisibility(View.GONE);
			lvShow.setVisibility(View.VISIBLE);
			ivThanksgiving.setImageResource(R.drawable.data_selected);
			tvThanksgiving.setTextColor(getResources().getColor(R.color.text_fa193e));
			llThanksgiving.setBackgroundResource(R.drawable.help_details_line);
			listViewType = 0;
			if (joinPersonItems.size() == 0) {
				lvShow.setVisibility(View.GONE);
				llShowInit.setVisibility(View.VISIBLE);
				ivShowInit.setImageResource(R.drawable.participation);
				tvShowInitText.setText(getResources().getText(R.string.hint_no_one_has_been_involved));
			} else {
				llShowInit.setVisibility(View.GONE);
				lvShow.setVisibility(View.VISIBLE);
				lvShow.setAdapter(eventJoinDetailsAdapter);
			}
			break;
		case R.id.help_person_detail_ll_progress:
			// Progress tab: shows the progress header and always shows the list, with no empty
			// placeholder.
			setColor();
			llShowProgressHeader.setVisibility(View.VISIBLE);
			llShowComment.setVisibility(View.GONE);
			listViewType = 1;

			lvShow.setVisibility(View.VISIBLE);
			llShowInit.setVisibility(View.GONE);

			ivProgress.setImageResource(R.drawable.help_details_progress_icon_selected);
			tvProgress.setTextColor(getResources().getColor(R.color.text_fa193e));
			llProgress.setBackgroundResource(R.drawable.help_details_line);


			lvShow.setAdapter(progressDoingListAdapter);
			break;
		case R.id.help_person_detail_ll_interaction:
			// Comments tab, also re-run by the "s10008" reply. It shows the comment bar and either
			// the list or the empty placeholder.
			setColor();
			llShowProgressHeader.setVisibility(View.GONE);
			llShowComment.setVisibility(View.VISIBLE);
			listViewType = 2;
			ivInteraction.setImageResource(R.drawable.help_details_interaction_icon_selected);
			tvInteraction.setTextColor(getResources().getColor(R.color.text_fa193e));
			llInteraction.setBackgroundResource(R.drawable.help_details_line);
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
		case R.id.help_person_detail_ll_show_comment:
			// Opens the composer and keyboard for logged-in users. Otherwise login is requested,
			// and the result re-queries with the new userId.
			if (logInState) {
				llComment.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				etCommentContent.requestFocus();
			} else {
				intent = new Intent(HelpPersonEventDetailActivity.this, LoginActivity.class);
				startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.help_person_detail_rl_back:
			// Launch types "4", "5" and "6" start the list screen and leave this one running. All
			// others simply finish.
			if ("4".equals(type) || "5".equals(type) || "6".equals(type)) {
				intent = new Intent(HelpPersonEventDetailActivity.this, HelpPersonListActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			} else {
				finish();
			}
			break;
		case R.id.help_person_detail_ll_button:
			// The main button needs a login and then acts on the state chosen in setData.
			if (logInState) {
				switch (state) {
				case 1:// 我要参与
					HashMap<String, String> map = new HashMap<String, String>();
					// Joining still checks isOver, and each attempt is recorded as an analytics
					// event with result failure or success.
					if (isOver) {
						Toast.makeText(getApplicationContext(),
								getResources().getText(R.string.participate_in_as), Toast.LENGTH_SHORT).show();
						map.put("result", "failure");
						MobclickAgent.onEvent(this, "Participate", map);
					} else {
						intent = new Intent(HelpPersonEventDetailActivity.this, EventJoinActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("eventId", eventId);
						intent.putExtra("userId", userId);
						// Backup fields are passed only when their view flag is 1.
						if (helpPersonDetail.getViewBackupCol1() == 1) {
							intent.putExtra("vc1",helpPersonDetail.getBackupCol1());
						}
						if (helpPersonDetail.getViewBackupCol2() == 1) {
							intent.putExtra("vc2",helpPersonDetail.getBackupCol2());
						}
						startActivityForResult(intent, ConstantValue.REQUEST_CODE_EVENT_JOIN);
						map.put("result", "success");
						MobclickAgent.onEvent(this, "Participate", map);
					}
					break;
				case 2:// 管理(进入报名管理界面)
					intent = new Intent(HelpPersonEventDetailActivity.this, EventJoinManageActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("userId", userId);
					intent.putExtra("eventId", eventId);
					startActivityForResult(intent, ConstantValue.REQUEST_CODE_EVENT_MANAGER_JOIN);
					break;
				case 3:// 管理(自己作者)
					intent = new Intent(HelpPersonEventDetailActivity.this, ProjectManageActivity.class);
					intent.putExtra("eventId", eventId);
					intent.putExtra("userId", userId);
					intent.putExtra("pubTypeId", pubTypeId);
					startActivity(intent);
					break;
				case 5:// 重新发起
					intent = new Intent(HelpPersonEventDetailActivity.this, HelpOneselfPostEventsActivity.class);
					intent.putExtra("category", 1);
					intent.putExtra("channelId", channelId);
					intent.putExtra("eventId", eventId);
					startActivity(intent);
					break;
				default:
					break;
				}
			} else {
				intent = new Intent(HelpPersonEventDetailActivity.this, LoginActivity.class);
				startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.help_person_detail_rl_share:
			// Disabled first, then shared only when the event has at least one image and a
			// non-empty brief; otherwise the button stays off until onResume. The brief is passed
			// through Util.dislodgeLabel.
			rlShare.setClickable(false);
			if (helpPersonDetail != null && helpPersonDetail.getImageUrls() != null
					&& helpPersonDetail.getImageUrls().size() > 0) {
				if (helpPersonDetail.getBrief() != null && helpPersonDetail.getBrief().length() > 0) {
					Share.shareHelpPerson(this, eventId, helpPersonDetail.getImageUrls().get(0),
							helpPersonDetail.getTitle(), Util.dislodgeLabel(helpPersonDetail.getBrief()),
							0, handler, creatorId, isAttention,this);
				}
			}
			break;
		case R.id.help_person_detail_v_hide_comment:
			llComment.setVisibility(View.GONE);
			// Hides the composer and hands the keyboard handling to Util.setKeyboard.
			Util.setKeyboard(this, hideComment);
			break;
		case R.id.help_person_detail_iv_comment_image:
			if (commentImageUrls != null) {
				int size = commentImageUrls.size();
				// The camera target path is stored in the adapter so the REQUEST_CODE_PHOTOGRAPH
				// result can read it back. The current count lets the dialog limit further picks.
				if (size < PhotoSelectedDialog.MAX_PHOTOS) {
					String filePath = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
					addDeleteImageViewAdapter.setFilePath(filePath);
					PhotoSelectedDialog.showMultiSelectDialog(this, filePath, size);
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.hint_only_upload_9_photo), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.help_person_detail_iv_comment_send:
			// This local content shadows the field of the same name. Both handlers get the same
			// text and images, and send stays disabled until the "s10007" reply or error.
			String content = etCommentContent.getText().toString().trim();
			if (StringUtil.isNotEmpty(content)) {
				new AddEventCommentHandler(this, eventId, userId, content, commentImageUrls).execute();
				new DonateJoinManageSendWordHandler(this, eventId, userId, content, commentImageUrls).execute();
				ivCommentSend.setClickable(false);
			} else {
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_text),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.item_donate_detail_donor_ll_zan:
			if (logInState) {
				// Row like button: the adapter's view tags give the row index, icon and count
				// view. They are stored for the "s10014"+TAG reply.
				praisePosition = (int) view.getTag(R.id.tag_first);
				tagImgZan = (ImageView) view.getTag(R.id.tag_second);
				tagTvZanNum = (TextView) view.getTag(R.id.tag_third);

				DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(praisePosition);
				praiseType = detailDonorShowItem.getPraiseType();
				String sunSingleId = detailDonorShowItem.getSunSingleId();
				praiseNum = detailDonorShowItem.getPraiseNum();
				new PraiseHandler(this, sunSingleId, userId, praiseType, TAG).execute();
			} else {
				intent = new Intent(HelpPersonEventDetailActivity.this, LoginActivity.class);
				startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.item_donate_detail_donor_ll_comment:
			if (logInState) {
				// Row comment button: its tag is the row index. The detail screen opens with
				// category 1, while a plain row click uses 0.
				int tag = (int) view.getTag();

				DonateDetailDonorShowItem detailDonorShowItem = donateDetailDonorShowItems.get(tag);
				String sunSingleId = detailDonorShowItem.getSunSingleId();
				intent = new Intent(HelpPersonEventDetailActivity.this, DonateDetailDonorShowDetailActivity.class);
				intent.putExtra("sunSingleId", sunSingleId);
				intent.putExtra("category", 1);
				startActivityForResult(intent, ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL);
			} else {
				intent = new Intent(HelpPersonEventDetailActivity.this, LoginActivity.class);
				startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Puts all three tabs back to their unselected look, before a caller highlights one.
	 */
	private void setColor() {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (listViewType) {
		case 0:// 感恩
			JoinPersonItem joinPersonItem = joinPersonItems.get(position);
			String userId = joinPersonItem.getUserId();
			Intent intent = new Intent(this, UserIntroductionActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case 1:// 进展
			break;
		case 2:// 动态
			DonateDetailDonorShowItem donateDetailDonorShowItem = donateDetailDonorShowItems.get(position);
			String sunSingleId = donateDetailDonorShowItem.getSunSingleId();
			intent = new Intent(this, DonateDetailDonorShowDetailActivity.class);
			intent.putExtra("sunSingleId", sunSingleId);
			intent.putExtra("category", 0);
			startActivityForResult(intent, ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results act. Each branch re-queries or updates just what that screen
		// could have changed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ConstantValue.REQUEST_CODE_LOGIN:
				// After login, the state is read again and the event and comments are queried with
				// the new userId. Participants and progress are not re-queried here.
				logInState = DataStorage.getInstance().isLogin();
				userId = DataStorage.getInstance().getUserId();
				new QueryEventInfoHandler(this, eventId, userId).execute();
				new QuerySunSunglesHandler(this, eventId, userId).execute();
				break;
			case ConstantValue.REQUEST_CODE_EVENT_MANAGER_JOIN:// 管理(进入报名管理界面)
			case ConstantValue.REQUEST_CODE_EVENT_JOIN:// 参与活动
				new QueryEventInfoHandler(this, eventId, userId).execute();
				new QueryProgressDoingsHandler(this, eventId, 100).execute();
				break;
			case ConstantValue.REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL:// 捐助详情
				new QuerySunSunglesHandler(this, eventId, userId).execute();
				break;
			case ConstantValue.REQUEST_CODE_PHOTOGRAPH:// 评论图片拍照
				// Photo taken: the path saved before the dialog is decoded, compressed to a new
				// timestamped file, and that file's path is attached.
				String pathPhoto = addDeleteImageViewAdapter.getFilePath();
				if (pathPhoto != null) {
					Bitmap bitmap = Util.getxtsldraw(this, pathPhoto);

					String path = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
					GraphicUtils.compressImage(bitmap, path);
					if (!StringUtils.isEmpty(path)) {
						commentImageUrls.add(path);
					}
				}
				addDeleteImageViewAdapter.notifyDataSetChanged();
				break;
			case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM:// 评论图片从相册中选择
				// Album pick: each selected image is decoded and compressed to its own timestamped
				// file before being attached.
				ArrayList<String> stringArrayList = (ArrayList<String>) data.getSerializableExtra("imageUrls");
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
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (logInState) {
					new QueryEventInfoHandler(HelpPersonEventDetailActivity.this, eventId, userId).execute();
					new QuerySunSunglesHandler(HelpPersonEventDetailActivity.this, eventId, userId).execute();
				} else {
					new QueryEventInfoHandler(HelpPersonEventDetailActivity.this, eventId).execute();
					new QuerySunSunglesHandler(HelpPersonEventDetailActivity.this, eventId).execute();
				}
				new QueryProgressDoingsHandler(HelpPersonEventDetailActivity.this, eventId, 100).execute();
			}
		},1000);
	}

}
