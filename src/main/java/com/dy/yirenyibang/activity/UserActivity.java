/*
 * Shows the user's own profile page: a header with avatar, name, coin and affected counts, a
 * two-tab list of events the user joined (tab 0) or published (tab 1), and a sliding side menu of
 * account actions. onCreate reads the starting tab from the "which_page" extra, builds the views
 * and fires three network queries. Their results come back through the EventBus onEventMainThread
 * methods, which match them by tag string. Profile results fill the header and save userType and
 * authType to shared preferences. List results go into two backing lists, and the adapter's list
 * is rebuilt from the one chosen by pos. Pull-to-refresh and onNewIntent reset the pages and lists
 * and repeat all three queries, while onLoad fetches the next page for the current tab only.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.HelpOtherAdapter;
import com.dy.yirenyibang.common.LoadListView;
import com.dy.yirenyibang.common.RefreshLayout;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.QueryMyEventHandler;
import com.dy.yirenyibang.network.netapi.QueryMyJoinEventHandler;
import com.dy.yirenyibang.network.netapi.QueryUserDetailInfoHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.SPUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is itself the listener for the tab group, every clickable view, list item clicks,
 * pull-to-refresh and load-more, so each registration in initListener routes back to a method of
 * this class.
 */
public class UserActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {

	/**
	 * TAG is passed to QueryUserDetailInfoHandler and compared as the suffix of "s10005" in the
	 * result and error callbacks, so changing it changes which profile events this screen accepts.
	 */
	String TAG = "UserActivity";
	// 标签标志
	private int pos;

	/**
	 * Read from preferences with default "1" in initData, onNewIntent and onRefresh, and sent with
	 * every query and several intents.
	 */
	private String userId;
	/**
	 * Only read in onCheckedChanged; when false, switching tabs shows the empty placeholder
	 * instead of list data.
	 */
	private boolean logInState;
	/**
	 * Created in initView; its menu rows are found through the activity's findViewById once the
	 * menu layout is set.
	 */
	private SlidingMenu slidingMenu;

	/** header view of listView */
	private Button btnHelpPerson, btnHelpOneself, btnCircle, btnMe;
	/**
	 * These header views live in headerView, inflated in initData, not in the activity layout, so
	 * they stay null until initData runs; initListener depends on that order.
	 */
	private SimpleDraweeView imgUserCover;
	private ImageView ivAuthentication;
	private TextView tvUsername;
	private TextView tvAffectedNum;
	private TextView tvCoinNum;
	private TextView tvWelfareMoney;
	private TextView tvInfluence;
	private ImageButton ibMessage;
	private ImageButton ibMunu;
	// header2
	private RadioGroup helpRadioGroup;
	/**
	 * List with two header rows added in initData, so positions passed to onItemClick count those
	 * headers first.
	 */
	private LoadListView listView;
	/**
	 * Built over helpOtherItems, so that list is only changed in place with clear and addAll,
	 * followed by notifyDataSetChanged.
	 */
	private HelpOtherAdapter helpOtherAdapter;
	// 求助他人--点击我参与的（0），求助自己（1）
	private ArrayList<Subject> helpOtherItems;
	/**
	 * Accumulates the pages of "s10040" results, each subject marked with pos 0.
	 */
	private List<Subject> helpOtherItems0;
	/**
	 * Accumulates the pages of "s10039" results, each subject marked with pos 1.
	 */
	private List<Subject> helpOtherItems1;
	/**
	 * Placeholder shown when the selected tab has no rows; its text view is clickable and opens a
	 * screen chosen by pos.
	 */
	private LinearLayout llInit;
	private ImageView ivInitIcon;
	private TextView tvInitText;

	/** SlidingMenu its child view */
	private LinearLayout llInformation;
	private LinearLayout llMyCircle;
	private LinearLayout llChangePassword;
	private LinearLayout llFeedback;
	private LinearLayout llAbout;
	private LinearLayout llSetting;
	private LinearLayout llCollect;
	private LinearLayout llExit;
	private LinearLayout llFAQ;

	/**
	 * Loading overlay shown before each reload; it is hidden by the profile result or by any
	 * matched error, not by list results.
	 */
	private FrameLayout fl_loading;

	// 下拉刷新控件
	private RefreshLayout refreshLayout;
	// 页数
	private int page1;

	/**
	 * Page index for QueryMyEventHandler, as page1 is for QueryMyJoinEventHandler; both are reset
	 * to 0 on create, refresh and new intent, and advanced only in onLoad.
	 */
	private int page2;
	/**
	 * Starts at 0, so list results replace their backing list; once onLoad sets it to 1, results
	 * are appended instead.
	 */
	private int flag;

	/**
	 * Holds 100 until the profile arrives; 100 matches no case in the badge click switch, so
	 * tapping the badge before loading does nothing.
	 */
	private int userAuthType = 100;
	/**
	 * Same 100 placeholder; only 1 and 2 lead to an identification screen from the badge click.
	 */
	private int userType = 100;

	/**
	 * The order below matters: initView finds listView, fl_loading and the buttons that initData
	 * uses, initData builds the header views and reads userId, initListener attaches to views from
	 * both, and the queries go last so userId is already set.
	 */
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_user);
		// 注册EventBus
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Chooses the initial tab: 0 for joined events, 1 for published ones; a missing extra
			// gives 0.
			pos = intent.getIntExtra("which_page", 0);
		}
		initView();
		initData();
		initListener();
		// The three requests run independently, and their results may reach the event handlers
		// below in any order.
		new QueryUserDetailInfoHandler(UserActivity.this, userId, TAG).execute();
		new QueryMyJoinEventHandler(UserActivity.this, userId, page1).execute();
		new QueryMyEventHandler(UserActivity.this, userId,page2).execute();
	}
	
	/**
	 * 注册事件(查询我的信息返回)
	 * 
	 * @param commBeanModel
	 */
	public void onEventMainThread(CommonBeanModel commBeanModel) {
		// Only profile results whose tag is "s10005" followed by TAG are handled; other
		// CommonBeanModel events on the bus are ignored.
		if (("s10005" + TAG).equals(commBeanModel.getTag())) {
			fl_loading.setVisibility(View.GONE);
			// The bean is read as a UserDetailInfo and also kept in the DataStorage singleton.
			UserDetailInfo userDetailInfo = (UserDetailInfo) commBeanModel
					.getBean();
			// 初始化存储单例类
			DataStorage ds = DataStorage.getInstance();
			ds.setUserDetailInfo(userDetailInfo);
			String realName = userDetailInfo.getRealName();
			int coinNum = userDetailInfo.getPublicMoney();
			int affectedNum = userDetailInfo.getAffectNum();
			int coupon = userDetailInfo.getCoupon();
			// The coin figure is public money plus coupons, e.g. 120 and 30 display "150".
			tvCoinNum.setText(Integer.toString(coinNum + coupon));
			tvAffectedNum.setText(Integer.toString(affectedNum));
			String cover = userDetailInfo.getHeadImageUrl();
			String userName = userDetailInfo.getName();
			int status = userDetailInfo.getAuthType();
			// With authType 1 the real name is shown if present, and a null real name leaves the
			// text unchanged; any other authType shows the account name.
			if (status == 1) {
				if (realName != null)
					tvUsername.setText(realName);
			} else {
				tvUsername.setText(userName);
			}
			// The avatar is only replaced when the URL is non-empty; otherwise the view keeps what
			// it showed before.
			if (StringUtils.isNotEmpty(cover))
				imgUserCover.setImageURI(Uri.parse(cover));
			userAuthType = userDetailInfo.getAuthType();
			userType = userDetailInfo.getUserType();
			if (userAuthType == 1) {
				ivAuthentication.setBackgroundResource(R.drawable.help_authentication);
			} else {
				ivAuthentication.setBackgroundResource(R.drawable.me_not_authenticated);
			}
			// A userType of 0 is not saved, leaving any earlier stored value, while authType is
			// always saved.
			if (userType != 0)
				SPUtils.saveString(getApplicationContext(), "userType",
						String.valueOf(userType));

			SPUtils.saveString(getApplicationContext(), "authType",
					String.valueOf(userDetailInfo.getAuthType()));
			ds.setUserDetailInfo(userDetailInfo);
			int isMsg = userDetailInfo.getIsMsg();
			// isMsg 0 shows the plain message icon; any other value shows the icon with the prompt
			// marker.
			if (isMsg == 0)
				ibMessage
						.setBackgroundResource(R.drawable.me_home_news_selected);
			else
				ibMessage
						.setBackgroundResource(R.drawable.me_home_news_prompt_selected);
		}
	}

	/**
	 * 注册事件(查询参与的公益信息返回)
	 * 
	 * @param commonListModel
	 */
	public void onEventMainThread(CommonListModel commonListModel) {
		// Handles both list queries: "s10040" results feed backing list 0 and "s10039" results
		// feed backing list 1.
		if ("s10040".equals(commonListModel.getTag())
				|| "s10039".equals(commonListModel.getTag())) {

			// The visible list is cleared first and refilled below from the backing list for pos,
			// so each result redraws the current tab even when it belongs to the other tab.
			helpOtherItems.clear();
			switch (commonListModel.getTag()) {
			case "s10040":
				List<Subject> subjects0 = commonListModel.getList();
				if (flag == 0){
					helpOtherItems0.clear();
				}
					
				// A page is added only when it is non-empty and not every subject is already held,
				// compared with Subject.equals. A repeated page adds nothing, but a page with one
				// new item adds all its items.
				if (subjects0.size() > 0
						&& !helpOtherItems0.containsAll(subjects0)) {
					for (Subject subject : subjects0) {
						// 区分为点击我参与的在侧边栏加0标识
						subject.setPos(0);
						// 集合增加一个数据
						helpOtherItems0.add(subject);
					}
				}
				break;
			case "s10039":
				List<Subject> subjects1 = commonListModel.getList();
				if (flag == 0){
					helpOtherItems1.clear();
				}
					
				if (subjects1.size() > 0
						&& !helpOtherItems1.containsAll(subjects1)) {
					for (Subject subject : subjects1) {
						// 区分为需要自己在侧边栏加1标识
						subject.setPos(1);
						// 集合增加一个数据
						helpOtherItems1.add(subject);
					}
				}
				break;
			default:
				break;
			}

			// Stops both the pull-to-refresh spinner and the load-more footer, whichever tag
			// arrived.
			refreshComplete();

			// pos decides which backing list is copied into the visible list and which radio
			// button is marked checked. An empty result shows the placeholder with a prompt that
			// matches the tab.
			switch (pos) {
			case 0:
				helpOtherItems.addAll(helpOtherItems0);
				// 切换选中项
				View v = helpRadioGroup.getChildAt(0);
				if (v != null && v instanceof RadioButton) {
					RadioButton rb = (RadioButton) v;
					rb.setChecked(true);
					rb.setTextColor(getResources().getColor(R.color.text_43));
				}
				if (helpOtherItems.size() == 0) {
					llInit.setVisibility(View.VISIBLE);
					ivInitIcon.setImageResource(R.drawable.me_home_helpme);
					tvInitText.setText(getResources().getText(
							R.string.go_to_participate_in));
				} else {
					llInit.setVisibility(View.GONE);
				}
				break;
			case 1:
				// 切换选中项
				v = helpRadioGroup.getChildAt(1);
				if (v != null && v instanceof RadioButton) {
					RadioButton rb = (RadioButton) v;
					rb.setChecked(true);
					rb.setTextColor(getResources().getColor(R.color.text_43));
				}
				helpOtherItems.addAll(helpOtherItems1);
				if (helpOtherItems.size() == 0) {
					llInit.setVisibility(View.VISIBLE);
					ivInitIcon.setImageResource(R.drawable.me_home_help);
					tvInitText.setText(getResources().getText(
							R.string.go_to_release));
				} else {
					llInit.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			// Called after helpOtherItems has been rebuilt so the list redraws from its new
			// contents.
			helpOtherAdapter.notifyDataSetChanged();
		}
	}

	// 失败回调
	public void onEventMainThread(ErrorMsg errorMsg) {
		// Errors from any of the three queries hide the loading overlay and stop the refresh
		// indicators; a toast appears only when the error text is non-empty.
		if (("s10005" + TAG).equals(errorMsg.getTag())
				|| "s10040".equals(errorMsg.getTag())
				|| "s10039".equals(errorMsg.getTag())) {
			fl_loading.setVisibility(View.GONE);
			refreshComplete();
			if (!StringUtils.isEmpty(errorMsg.getErrorString()))
				Toast.makeText(mcontext, errorMsg.getErrorString(),
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * EventBus was registered in onCreate, so it is unregistered here before super.onDestroy, and
	 * results no longer reach this instance.
	 */
	@Override
	protected void onDestroy() {
		// 释放EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 服务器返回的数据集合为空的时候显示的容器
		llInit = (LinearLayout) this.findViewById(R.id.user_ll_init);
		ivInitIcon = (ImageView) this.findViewById(R.id.user_iv_init_icon);
		tvInitText = (TextView) this.findViewById(R.id.user_tv_init_text);
		// 加载的时候显示的动画
		fl_loading = (FrameLayout) this
				.findViewById(R.id.include_layout_my_system_msg_loading);
		// The overlay is shown from the start and stays until the profile result or an error hides
		// it.
		fl_loading.setVisibility(View.VISIBLE);
		// 下拉刷新
		refreshLayout = (RefreshLayout) this.findViewById(R.id.user_refresh);
		// 中间内容区域
		listView = (LoadListView) this.findViewById(R.id.user_lv_content);
		// 底部菜单按钮
		btnHelpPerson = (Button) this.findViewById(R.id.rb_help_person);
		btnHelpOneself = (Button) this.findViewById(R.id.rb_help_oneself);
		btnCircle = (Button) this.findViewById(R.id.rb_circle);
		btnMe = (Button) this.findViewById(R.id.rb_me);
		// 初始化侧边栏
		slidingMenu = new SlidingMenu(this, SlidingMenu.SLIDING_CONTENT);
		// The menu layout is set before the side-menu rows below are looked up, because those
		// lookups go through the activity's findViewById.
		slidingMenu.setMenu(R.layout.slidingmenu_user);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The menu leaves a quarter of the screen width of content visible, e.g. a 1080 px wide
		// screen gives an offset of 270.
		int screenWidth = GraphicUtils.getScreenWidth(this);
		slidingMenu.setBehindOffset((int) (screenWidth * 0.25));

		// SlidingMenu its child view.
		llInformation = (LinearLayout) this
				.findViewById(R.id.slidingmenu_ll_account_information);
		llAbout = (LinearLayout) this.findViewById(R.id.slidingmenu_ll_about);
		llChangePassword = (LinearLayout) this
				.findViewById(R.id.slidingmenu_ll_change_password);
		llExit = (LinearLayout) this.findViewById(R.id.slidingmenu_ll_exit);
		llFeedback = (LinearLayout) this
				.findViewById(R.id.slidingmenu_ll_feedback);
		llMyCircle = (LinearLayout) this
				.findViewById(R.id.slidingmenu_ll_my_circle);
		llSetting = (LinearLayout) this.findViewById(R.id.slidingmenu_ll_setting);
		llCollect = (LinearLayout) this
				.findViewById(R.id.slidingmenu_ll_my_collect);
		llFAQ = (LinearLayout) this.findViewById(R.id.slidingmenu_ll_faq);
	}

	/**
	 * 初始化数据，给View添加数据或者加载网络数据显示在View中
	 */
	private void initData() {

		// Both headers are inflated with no parent and attached through addHeaderView below.
		View headerView = mLayoutInflater.inflate(R.layout.item_user_header,
				null);
		tvAffectedNum = (TextView) headerView
				.findViewById(R.id.item_user_header_tv_affected_num);
		// 默认值为0
		tvAffectedNum.setText("0");

		tvCoinNum = (TextView) headerView
				.findViewById(R.id.item_user_header_tv_coin_num);
		// 默认值为0
		tvCoinNum.setText("0");

		imgUserCover = (SimpleDraweeView) headerView
				.findViewById(R.id.item_user_header_img);
		ivAuthentication = (ImageView) headerView
				.findViewById(R.id.item_user_header_img_authentication);
		// 默认，未认证
		ivAuthentication
				.setBackgroundResource(R.drawable.me_not_authenticated);
		tvUsername = (TextView) headerView
				.findViewById(R.id.item_user_header_username);
		tvWelfareMoney = (TextView) headerView
				.findViewById(R.id.item_user_header_tv_gongyibi);
		tvInfluence = (TextView) headerView
				.findViewById(R.id.item_user_header_tv_yingxiangli);
		ibMessage = (ImageButton) headerView
				.findViewById(R.id.item_user_header_message);
		ibMunu = (ImageButton) headerView
				.findViewById(R.id.item_user_header_menu);

		// 切换页卡的容器
		View headerView2 = mLayoutInflater.inflate(
				R.layout.item_user_header2, null);
		helpRadioGroup = (RadioGroup) headerView2
				.findViewById(R.id.item_user_header2_radio_group);

		// Only helpOtherItems is handed to the adapter; the other two are the per-tab stores it is
		// refilled from.
		helpOtherItems = new ArrayList<Subject>();
		helpOtherItems0 = new ArrayList<Subject>();
		helpOtherItems1 = new ArrayList<Subject>();
		// 切换数据的适配器
		helpOtherAdapter = new HelpOtherAdapter(this, helpOtherItems);
		// The profile header comes first and the tab header second; getHeaderViewsCount in
		// onItemClick counts them.
		listView.addHeaderView(headerView);
		listView.addHeaderView(headerView2);
		listView.setAdapter(helpOtherAdapter);

		// 初始化底部按钮背景
		btnMe.setTextColor(getResources().getColor(R.color.text_fa193e));
		btnMe.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.tabbar_me_selected), null, null);

		// 从SP中获取判断值
		userId = SPUtils.getString(this, "userId", "1");
		// Like userId above, which defaults to "1", logInState defaults to false when nothing is
		// stored.
		logInState = SPUtils.getBoolean(this, "logInState", false);
		fl_loading.setVisibility(View.VISIBLE);
		tvUsername.setVisibility(View.VISIBLE);
		llInit.setVisibility(View.GONE);

		// 初始化页数
		page1 = 0;
		page2 = 0;

		// 重置值
		helpOtherItems.clear();
		helpOtherItems0.clear();
		helpOtherItems1.clear();
	}

	/**
	 * 初始化监听，给View设置监听器，使View能够监听到相应的事件
	 */
	private void initListener() {
		btnHelpPerson.setOnClickListener(this);
		btnHelpOneself.setOnClickListener(this);
		btnCircle.setOnClickListener(this);
		btnMe.setOnClickListener(this);
		ibMunu.setOnClickListener(this);
		ibMessage.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		imgUserCover.setOnClickListener(this);
		helpRadioGroup.setOnCheckedChangeListener(this);
		llInformation.setOnClickListener(this);
		llMyCircle.setOnClickListener(this);
		llChangePassword.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llSetting.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		llExit.setOnClickListener(this);
		tvWelfareMoney.setOnClickListener(this);
		tvInfluence.setOnClickListener(this);
		// The adapter's click listener sends its status views (tv_help_person_status) to onClick,
		// which reads the row index from the view's tag.
		helpOtherAdapter.setOnClickListener(this);
		tvInitText.setOnClickListener(this);
		ivAuthentication.setOnClickListener(this);
		llFAQ.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	/**
	 * 列表项点击，进入对应的详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include the header rows, e.g. with two headers the first list row has position
		// 2 and index 0; headers and anything past the last item are ignored.
		int headerViewsCount = listView.getHeaderViewsCount();
		Intent intent = null;
		int index = position - headerViewsCount;
		// 点击头部或底部时不处理
		if (helpOtherItems.size() > 0 && index >= 0
				&& index < helpOtherItems.size()) {
			Subject subject = helpOtherItems.get(index);
			// 获取发布类型ID
			String pubTypeId = subject.getPubTypeId();
			String eventId = subject.getEventId();
			// pubTypeId "1", "2" and "3" pick the event, donation or dream-project detail screen;
			// any other value starts nothing.
			switch (pubTypeId) {
			case "1":
				intent = new Intent(this, HelpPersonEventDetailActivity.class);
				break;
			case "2":
				intent = new Intent(this, HelpPersonDonateDetailActivity.class);
				break;
			case "3":
				intent = new Intent(this, HelpPersonPMDetailActivity.class);
				break;
			}
			if (intent != null) {
				intent.putExtra("eventId", eventId);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every radio button is first set to the unchecked colour and the checked one is
		// recoloured; position becomes the checked button's child index, or -1 if none is checked.
		if (group.getId() == R.id.item_user_header2_radio_group) {
			int rbCount = group.getChildCount();
			int position = -1;
			for (int i = 0; i < rbCount; i++) {
				View v = group.getChildAt(i);
				if (v != null && v instanceof RadioButton) {
					RadioButton rb = (RadioButton) v;
					rb.setTextColor(getResources().getColor(R.color.text_95));
					if (rb.isChecked()) {
						position = i;
						rb.setTextColor(getResources()
								.getColor(R.color.text_43));
					}
				}
			}

			// 切换数据集，也切换数据集
			helpOtherItems.clear();

			// When logged in, the matching backing list is copied and pos is updated, so load-more
			// and the placeholder click follow the new tab.
			if (logInState) {
				if (position > -1) {
					switch (position) {
					case 0:
						if (helpOtherItems0 != null) {
							helpOtherItems.addAll(helpOtherItems0);
							pos = 0;
							if (helpOtherItems.size() == 0) {
								llInit.setVisibility(View.VISIBLE);
								ivInitIcon
										.setImageResource(R.drawable.me_home_helpme);
								tvInitText.setText(getResources().getText(
										R.string.go_to_participate_in));
							} else {
								llInit.setVisibility(View.GONE);
							}
						}
						break;
					case 1:
						if (helpOtherItems1 != null) {
							helpOtherItems.addAll(helpOtherItems1);
							pos = 1;
							if (helpOtherItems.size() == 0) {
								llInit.setVisibility(View.VISIBLE);
								ivInitIcon
										.setImageResource(R.drawable.me_home_help);
								tvInitText.setText(getResources().getText(
										R.string.go_to_release));
							} else {
								llInit.setVisibility(View.GONE);
							}
						}
						break;
					}
					helpOtherAdapter.notifyDataSetChanged();
				}
			} else {
				// When logged out, only the placeholder prompt for the chosen tab is shown and pos
				// keeps its value.
				if (position > -1) {
					switch (position) {
					case 0:
						llInit.setVisibility(View.VISIBLE);
						ivInitIcon.setImageResource(R.drawable.me_home_helpme);
						tvInitText.setText(getResources().getText(
								R.string.go_to_participate_in));
						break;
					case 1:
						llInit.setVisibility(View.VISIBLE);
						ivInitIcon.setImageResource(R.drawable.me_home_help);
						tvInitText.setText(getResources().getText(
								R.string.go_to_release));
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		// The placeholder text opens the matching section: pos 0 opens HelpPersonActivity and pos
		// 1 opens HelpOneselfActivity.
		case R.id.user_tv_init_text:
			switch (pos) {
			case 0:
				intent = new Intent(this, HelpPersonActivity.class);
				break;
			case 1:
				intent = new Intent(this, HelpOneselfActivity.class);
				break;
			}
			startActivity(intent);
			break;
		// The bottom tabs replace this screen: they start the target with no transition and finish
		// this activity.
		case R.id.rb_help_person:
			// 跳转
			intent = new Intent(this, HelpPersonActivity.class);
			startActivity(intent);
			this.overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.rb_help_oneself:
			// 跳转
			intent = new Intent(this, HelpOneselfActivity.class);
			startActivity(intent);
			this.overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.rb_circle:
			// 跳转
			intent = new Intent(this, CircleActivity.class);
			startActivity(intent);
			this.overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.item_user_header_menu:
			// 此处使用showMenu方法即可实现显示SlidingMenu
			slidingMenu.showMenu();
			break;
		case R.id.item_user_header_message:
			// Tapping the message icon resets it to the plain icon before opening the messages
			// screen.
			ibMessage.setBackgroundResource(R.drawable.me_home_news_selected);
			intent = new Intent(this, UserMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.item_user_header_img:
			// 查看个人简介
			intent = new Intent(this, UserIntroductionActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.item_user_header_img_authentication:

			// 根据认证状态处理
			switch (userAuthType) {
			case 0:
				intent = new Intent(this, ChooseAuthenticationActivity.class);
				intent.putExtra("categoryType", 2);
				startActivity(intent);
				break;
			case 1:
				break;
			case 2:
				Toast.makeText(getApplicationContext(),
						getResources().getText(R.string.hint_locked),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(),
						getResources().getText(R.string.hint_is_the_certification),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				switch (userType) {
				case 1:
					intent = new Intent(this, PersonIdentificationActivity.class);
					intent.putExtra("categoryType", 2);
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(this, OrganizationIdentificationActivity.class);
					intent.putExtra("categoryType", 2);
					intent.putExtra("category", 1);
					startActivity(intent);
					break;
				}
				break;
			}

			break;
		case R.id.item_user_header_tv_gongyibi:
			// 点击资产详情跳转到资产详情页面(公益币)
			intent = new Intent(this, AssetDetailActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		case R.id.item_user_header_tv_yingxiangli:
			// 点击查看资产详情跳转到资产详情页面（个人影响力）
			intent = new Intent(this, BenefitActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		case R.id.tv_help_person_status:
			// 根据状态进入对应的公益事件详情界面
			int tag = (Integer) v.getTag();
			Subject subject = helpOtherItems.get(tag);
			String status = subject.getStatus();
			String title = subject.getTitle();
			String eventId = subject.getEventId();
			// 获取发布类型ID 1,公益事件,2公益捐赠,3帮我圆梦项目
			String pubTypeId = subject.getPubTypeId();

			// On the joined tab, type "1" opens join management with isOver true only when status
			// is "5", type "2" opens the donation join screen with state 2, and type "3" only
			// shows a toast.
			switch (pos) {
			case 0:
				switch (pubTypeId) {
				case "1":
					intent = new Intent(this, EventJoinManageActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("userId", userId);
					intent.putExtra("eventId", eventId);

					boolean isOver = "5".equals(status);
					intent.putExtra("isOver", isOver);

					startActivity(intent);
					break;
				case "2":
					intent = new Intent(this, DonateJoinActivity.class);
					intent.putExtra("eventId", eventId);
					intent.putExtra("userId", userId);
					intent.putExtra("title", title);
					intent.putExtra("state", 2);
					startActivity(intent);
					break;
				case "3":
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.hint_user_web_system),
							Toast.LENGTH_SHORT).show();
					break;

				}

				break;
			case 1:
				// On the published tab, status "0" does nothing and status "1" opens the editor
				// for type 1 or 2. Any other status opens project management for types other than
				// "3"; that request code falls to the default branch of onActivityResult.
				switch (status) {
				case "0":
					break;
				case "1":
					// 编辑公益发布
					switch (pubTypeId) {
					case "1":
						// 进入发布公益事件编辑页面
						intent = new Intent(this, HelpOneselfPostEventsActivity.class);
						// 公益事件还是捐赠
						intent.putExtra("category", 1);
						intent.putExtra("eventId", eventId);
						startActivity(intent);
						break;
					case "2":
						// 进入发布公益捐赠编辑页面
						intent = new Intent(this, HelpOneselfPostDonateActivity.class);
						intent.putExtra("category", 2);
						intent.putExtra("eventId", eventId);
						startActivity(intent);
						break;
					case "3":
						Toast.makeText(getApplicationContext(),
								getResources().getText(R.string.hint_user_web_system),
								Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				default:
					if (!"3".equals(pubTypeId)) {
						// 进入管理界面
						intent = new Intent(this, ProjectManageActivity.class);
						intent.putExtra("eventId", eventId);
						intent.putExtra("pubTypeId", pubTypeId);
						intent.putExtra("userId", userId);
						startActivityForResult(intent, ConstantValue.REQUEST_CODE_PROJECT_MANAGE);
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getText(R.string.hint_user_web_system),
								Toast.LENGTH_SHORT).show();

					}
					break;
				}

				break;
			}

			break;

		/**
		 * These are the SlidingMenu its child view.
		 */
		case R.id.slidingmenu_ll_account_information:
			intent = new Intent(this, SetUserIntroductionActivity.class);
			// A RESULT_OK reply is handled in onActivityResult, which closes the menu and reloads
			// the profile.
			startActivityForResult(intent, ConstantValue.REQUEST_CODE_SET_INTRODUCTION);
			break;
		case R.id.slidingmenu_ll_my_collect:
			// 我的收藏
			intent = new Intent(getApplicationContext(),
					HelpPersonListActivity.class);
			// 查询我收藏的类型
			intent.putExtra("type", "4");
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.slidingmenu_ll_my_circle:
			// 我的圈子
			intent = new Intent(getApplicationContext(),
					UserCircleActivity.class);
			startActivity(intent);
			break;
		case R.id.slidingmenu_ll_change_password:
			// 修改密码
			boolean snsType = SPUtils.getBoolean(getApplicationContext(),
					"snstype", true);
			if (snsType) {
				intent = new Intent(getApplicationContext(),
						ChangePasswordActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.hint_can_not_change_pass,
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.slidingmenu_ll_feedback:
			// 意见反馈
			intent = new Intent(getApplicationContext(),
					SuggestionFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.slidingmenu_ll_about:
			// 关于我们，复用WebView
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("category", 4);
			startActivity(intent);
			break;
		case R.id.slidingmenu_ll_setting:
			// 设置
			intent = new Intent(getApplicationContext(),
					UserSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.slidingmenu_ll_exit:
			// 退出登陆
			new MaterialDialog.Builder(UserActivity.this)
					.iconRes(R.drawable.ic_launcher2).limitIconToDefaultSize()
					.title(getResources().getText(R.string.hint_you_want_to_log_out))
					.positiveText(getResources().getText(R.string.cancel))
					.negativeText(getResources().getText(R.string.ok))
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onNegative(MaterialDialog dialog) {
							SPUtils.saveBoolean(getApplicationContext(),
									"logInState", false);
							SPUtils.saveString(getApplicationContext(),
									"userId", "0");
							// 进入主界面
							Intent intent = new Intent(UserActivity.this,
									HelpPersonActivity.class);
							startActivity(intent);
							finish();
							UserActivity.this.overridePendingTransition(0, 0);
							dialog.dismiss();
						}
					}).show();
			break;
		}
	}

	/**
	 * Set by the first back press and cleared by a Timer after 2000 ms; a second press inside that
	 * window finishes the activity.
	 */
	private boolean isExit = false;

	// 捕获返回按键的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 退出应用方法
			exitBy2Click();
		}
		return false;

	}

	/** 退出应用的方法 */
	private void exitBy2Click() {
		// The first press shows the exit hint and opens the 2-second window; the reset runs on the
		// Timer's thread.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this,
					getResources().getText(R.string.hint_exit_app),
					Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

	/** 监听回调事件 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply from the introduction editor is acted on; other request codes
		// fall through.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ConstantValue.REQUEST_CODE_SET_INTRODUCTION:

				if (slidingMenu.isMenuShowing()) {
					slidingMenu.toggle();
				}
				// 刷新个人信息
				new QueryUserDetailInfoHandler(UserActivity.this, userId, TAG)
						.execute();

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			pos = intent.getIntExtra("which_page", 0);
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}

		// 初始化页数
		page1 = 0;
		page2 = 0;

		// 重置值
		helpOtherItems.clear();
		helpOtherItems0.clear();
		helpOtherItems1.clear();
		helpOtherAdapter.notifyDataSetChanged();
		// 重新加载数据
		userId = SPUtils.getString(this, "userId", "1");
		logInState = SPUtils.getBoolean(this, "logInState", false);
		fl_loading.setVisibility(View.VISIBLE);
		tvUsername.setVisibility(View.VISIBLE);
		llInit.setVisibility(View.GONE);
		new QueryUserDetailInfoHandler(UserActivity.this, userId, TAG)
				.execute();
		new QueryMyJoinEventHandler(UserActivity.this, userId, page1)
				.execute();
		new QueryMyEventHandler(UserActivity.this, userId,page2).execute();
	}

	/**
	 * 刷新完毕
	 */
	private void refreshComplete() {
		// 取消刷新
		refreshLayout.setRefreshing(false);
		// Clears the load-more state of the list so a later scroll can trigger onLoad again.
		listView.loadComplete();
	}

	/**
	 * Pull-to-refresh restarts both lists at page 0 and clears them at once, so old rows disappear
	 * while all three queries run again.
	 */
	@Override
	public void onRefresh() {
		// 初始化页数
		page1 = 0;
		page2 = 0;

		// 重置值
		helpOtherItems.clear();
		helpOtherItems0.clear();
		helpOtherItems1.clear();
		helpOtherAdapter.notifyDataSetChanged();
		// 重新加载数据
		userId = SPUtils.getString(this, "userId", "1");
		logInState = SPUtils.getBoolean(this, "logInState", false);
		fl_loading.setVisibility(View.VISIBLE);
		tvUsername.setVisibility(View.VISIBLE);
		llInit.setVisibility(View.GONE);
		new QueryUserDetailInfoHandler(UserActivity.this, userId, TAG)
				.execute();
		new QueryMyJoinEventHandler(UserActivity.this, userId, page1)
				.execute();
		new QueryMyEventHandler(UserActivity.this, userId,page2).execute();
	}

	@Override
	public void onLoad() {
		// Marks later list results to be appended; only the current tab's page advances, e.g. pos
		// 1 with page2 at 0 requests page 1 of the published events.
		flag = 1;
		switch (pos) {
		case 0:
			page1++;
			// 请求数据，点击我参与的事件
			new QueryMyJoinEventHandler(UserActivity.this, userId, page1)
					.execute();
			break;
		case 1:
			page2++;
			new QueryMyEventHandler(UserActivity.this, userId,page2).execute();
			break;
		}
	}
}
