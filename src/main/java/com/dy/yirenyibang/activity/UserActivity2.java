/*
 * Drives the "me" tab: it shows the current user's profile counts, avatar, name and authentication
 * badge, plus a grid of shortcuts to personal pages, and bottom buttons that switch to other tabs.
 * The profile is requested with QueryUserDetailInfoHandler on create, on a new intent, and after
 * an OK result from the introduction or attention-list screens. The reply arrives on EventBus as a
 * CommonBeanModel tagged "s10005" plus TAG, and onEventMainThread then fills the views. That
 * handler also stores the info in DataStorage and SPUtils and sets userAuthType and userType,
 * which later decide what a tap on the auth icon opens. Pressing back twice within two seconds
 * finishes the activity.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.UserGvAdapter;
import com.dy.yirenyibang.common.FullGridView;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.model.UserGvItem;
import com.dy.yirenyibang.network.netapi.QueryUserDetailInfoHandler;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.SPUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人信息界面
 */
public class UserActivity2 extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Passed with each query and appended to "s10005" when matching replies, so this activity
	 * reacts only to its own profile requests.
	 */
	public static final String TAG = "UserActivity2";
	private SimpleDraweeView ivHeaderIcon;// 头像
	private ImageView ivAuthIcon;// 是否认证符号
	private TextView tvUsername;// 用户昵称
	private TextView tvFansNum;// 粉丝用户数量
	private TextView tvAttentionNum;// 关注用户数量

	private TextView tvPmNum;// PM数量
	private TextView tvBenefit;// 受惠人数

	private FullGridView gridView;// GridView
	private UserGvAdapter adapter;
	/**
	 * The insertion order in initData fixes the grid positions used by onItemClick and the
	 * message-badge item at index 6.
	 */
	private ArrayList<UserGvItem> gvItems;

	private boolean logInState;
	private ImageView ivSetting;

	// 底部按钮
	private Button btnHelpPerson;// 帮人
	private Button btnHelpOneself;// 求助
	private Button btnCircle;// 社区
	private Button btnMe;// 我的

	/**
	 * True only during the two-second window after a first back press.
	 */
	private boolean isExit = false;// 是否退出软件

	private String userId;
	/**
	 * onClick branches on the values 0, 2, 3 and 4. Until the first profile reply arrives it is 0,
	 * so a tap on the icon opens the authentication chooser.
	 */
	private int userAuthType; // 认证状态  0：未认证 1：已认证
	private int userType; // 用户类型 0:未认证  1：个人用户 2：机构用户

	private LinearLayout llPm; // 钱币详情
	private LinearLayout llBenefit; // 受益详情
	private LinearLayout llFans; // 粉丝列表
	private LinearLayout llAttentionNum; // 关注列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user2);
		EventBus.getDefault().register(this);

		initView();
		initData();
		initListener();

		// Initial profile request; the same userId is passed for both id arguments.
		new QueryUserDetailInfoHandler(UserActivity2.this, userId, userId, TAG).execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ivHeaderIcon = (SimpleDraweeView) findViewById(R.id.user_iv_headerIcon);
		ivAuthIcon = (ImageView) findViewById(R.id.user_iv_auth_icon);
		tvUsername = (TextView) findViewById(R.id.user_tv_username);
		tvFansNum = (TextView) findViewById(R.id.user_tv_fansNum);
		tvAttentionNum = (TextView) findViewById(R.id.user_tv_attentionNum);
		tvPmNum = (TextView) findViewById(R.id.user_tv_pm_num);
		tvBenefit = (TextView) findViewById(R.id.user_tv_benefit);

		gridView = (FullGridView) findViewById(R.id.user_gv);

		ivSetting = (ImageView) findViewById(R.id.user_iv_setting);

		btnHelpPerson = (Button) findViewById(R.id.rb_help_person);
		btnHelpOneself = (Button) findViewById(R.id.rb_help_oneself);
		btnCircle = (Button) findViewById(R.id.rb_circle);
		btnMe = (Button) findViewById(R.id.rb_me);

		llPm = (LinearLayout) findViewById(R.id.user_ll_pm);
		llBenefit = (LinearLayout) findViewById(R.id.user_ll_benefit);
		llFans = (LinearLayout) findViewById(R.id.user_ll_fans);
		llAttentionNum = (LinearLayout) findViewById(R.id.user_ll_attentionNum);
	}

	private void initData() {
		// Marks the "me" button as the selected tab by colouring its text and swapping in the
		// selected icon.
		btnMe.setTextColor(getResources().getColor(R.color.text_fa193e));
		Drawable tabbarIcon = getResources().getDrawable(R.drawable.tabbar_me_selected);
		btnMe.setCompoundDrawablesWithIntrinsicBounds(null, tabbarIcon, null, null);

		// 获取当前用户userId
		userId = DataStorage.getInstance().getUserId();
		gvItems = new ArrayList<>();
		UserGvItem personalInfoItem = new UserGvItem(R.drawable.me_personal_information_icon, getResources().getString(R.string.user_center));
		gvItems.add(personalInfoItem);
		UserGvItem myCircleItem = new UserGvItem(R.drawable.tabbar_ring_icon, getResources().getString(R.string.my_circle));
		gvItems.add(myCircleItem);
		UserGvItem collectItem = new UserGvItem(R.drawable.collect_icon, getResources().getString(R.string.my_collection));
		gvItems.add(collectItem);
		UserGvItem purseItem = new UserGvItem(R.drawable.purse_icon, getResources().getString(R.string.purse));
		gvItems.add(purseItem);
		UserGvItem helpPersonItems = new UserGvItem(R.drawable.tabbar_help_icon, getResources().getString(R.string.help_person));
		gvItems.add(helpPersonItems);
		UserGvItem helpOneselfItem = new UserGvItem(R.drawable.tabbar_helpme_icon, "发布");
		gvItems.add(helpOneselfItem);
		UserGvItem msgTip = new UserGvItem(R.drawable.vector_smart_object, getResources().getString(R.string.message_home));
		gvItems.add(msgTip);
		UserGvItem suggestionItem = new UserGvItem(R.drawable.circlecontent_release, getResources().getString(R.string.feedback));
		gvItems.add(suggestionItem);
		// A ninth item with no icon and empty text; onItemClick has no case for position 8, so
		// tapping it does nothing.
		UserGvItem restItem = new UserGvItem(0, "");
		gvItems.add(restItem);
		adapter = new UserGvAdapter(UserActivity2.this, gvItems);
		gridView.setAdapter(adapter);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		gridView.setOnItemClickListener(this);
		ivSetting.setOnClickListener(this);

		btnHelpPerson.setOnClickListener(this);
		btnHelpOneself.setOnClickListener(this);
		btnCircle.setOnClickListener(this);

		ivHeaderIcon.setOnClickListener(this);
		llPm.setOnClickListener(this);
		llBenefit.setOnClickListener(this);
		llFans.setOnClickListener(this);
		llAttentionNum.setOnClickListener(this);
		ivAuthIcon.setOnClickListener(this);
	}

	// gridView 点击Item事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 7 follow the order in which initData added the grid items.
		switch (position) {
			// 个人信息(个人中心)
			case 0:
				Intent personalInfoIntent = new Intent(UserActivity2.this, SetUserIntroductionActivity.class);
				startActivityForResult(personalInfoIntent, ConstantValue.REQUEST_CODE_SET_INTRODUCTION);
				break;
			// 我的圈子
			case 1:
				Intent myCircleIntent = new Intent(UserActivity2.this, UserCircleActivity.class);
				startActivity(myCircleIntent);
				break;
			// 我的收藏
			case 2:
				Intent collectIntent = new Intent(UserActivity2.this, HelpPersonListActivity.class);

				// HelpPersonListActivity receives the string type codes "4", "5" and "6" from the
				// collection, help-person and help-request items.
				collectIntent.putExtra("type", "4");
				collectIntent.putExtra("userId", userId);

				startActivity(collectIntent);
				break;
			// 钱包
			case 3:
				Intent intent = new Intent(this, PurseActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				break;
			// 帮人(我的帮人)
			case 4:
				Intent myHelpPerson = new Intent(UserActivity2.this, HelpPersonListActivity.class);
				myHelpPerson.putExtra("mainTitle", "我的帮人");
				myHelpPerson.putExtra("type", "5");
				myHelpPerson.putExtra("userId", userId);
				startActivity(myHelpPerson);
				break;
			// 求助(我的求助)
			case 5:
				Intent myHelp = new Intent(UserActivity2.this, HelpPersonListActivity.class);
				myHelp.putExtra("mainTitle", "我的求助");
				myHelp.putExtra("type", "6");
				myHelp.putExtra("userId", userId);
				startActivity(myHelp);
				break;
			// 消息中心
			case 6:
				Intent messagemsgInfoIntent = new Intent(UserActivity2.this, UserMessageActivity.class);
				startActivity(messagemsgInfoIntent);
				break;
			// 建议与反馈
			case 7:
				Intent feedbackIntent = new Intent(UserActivity2.this, SuggestionFeedbackActivity.class);
				startActivity(feedbackIntent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 头像
			case R.id.user_iv_headerIcon:
				Intent userIntroductionIntent = new Intent(UserActivity2.this, UserIntroductionActivity.class);
				userIntroductionIntent.putExtra("userId", userId);
				startActivity(userIntroductionIntent);
				break;
			// 获取认证信息
			case R.id.user_iv_auth_icon:
				// Values 1 and any others not listed do nothing on tap.
				switch (userAuthType){
					// 去认证页面
					case 0:
						Intent authIntent = new Intent(this, ChooseAuthenticationActivity.class);
						authIntent.putExtra("categoryType", 2);
						startActivity(authIntent);
						break;
					case 2:
						Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_locked), Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_is_the_certification), Toast.LENGTH_SHORT).show();
						break;
					// 修改认证信息
					case 4:
						// Only userType 1 and 2 open an edit form; other values do nothing.
						switch (userType){
							// 个人
							case 1:
								Intent personIntent = new Intent(this, PersonIdentificationActivity.class);
								personIntent.putExtra("categoryType", 2);
								personIntent.putExtra("category", 1);
								startActivity(personIntent);
								break;
							// 机构
							case 2:
								Intent orgIntent = new Intent(this, OrganizationIdentificationActivity.class);
								orgIntent.putExtra("categoryType", 2);
								orgIntent.putExtra("category", 1);
								startActivity(orgIntent);
								break;
						}
						break;
				}
				break;
			// 粉丝列表
			case R.id.user_ll_fans:
				Intent fansIntent = new Intent(UserActivity2.this, AttentionListActivity.class);
				fansIntent.putExtra("userId", userId);
				fansIntent.putExtra("type", 2);
				// Opened for a result so an OK return re-queries the profile and refreshes the fan
				// and attention counts.
				startActivityForResult(fansIntent, ConstantValue.REQUEST_CODE_ATTENTION_LIST);
				break;
			// 关注列表
			case R.id.user_ll_attentionNum:
				Intent attentionIntent = new Intent(UserActivity2.this, AttentionListActivity.class);
				attentionIntent.putExtra("userId", userId);
				attentionIntent.putExtra("type", 1);
				startActivityForResult(attentionIntent, ConstantValue.REQUEST_CODE_ATTENTION_LIST);
				break;
			// 设置
			case R.id.user_iv_setting:
				Intent i = new Intent(UserActivity2.this, UserSettingActivity.class);
				startActivity(i);
				break;
			// 钱币
			case R.id.user_ll_pm:
				Intent pmIntent = new Intent(this, AssetDetailActivity.class);
				pmIntent.putExtra("userId", userId);
				startActivity(pmIntent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				break;
			// 受惠
			case R.id.user_ll_benefit:
				Intent benefitIntent = new Intent(this, BenefitActivity.class);
				startActivity(benefitIntent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				break;
			// 帮人
			case R.id.rb_help_person:
				Intent helpPersonIntent = new Intent(this, HelpPersonActivity.class);
				startActivity(helpPersonIntent);
				// Each tab switch starts its target without animation and finishes this activity,
				// so only one tab screen stays on the stack.
				overridePendingTransition(0, 0);
				finish();
				break;
			// 求助
			case R.id.rb_help_oneself:
				Intent helpOneselfIntent = new Intent(this, HelpOneselfActivity.class);
				startActivity(helpOneselfIntent);
				overridePendingTransition(0, 0);
				finish();
				break;
			// 圈子
			case R.id.rb_circle:
				Intent circleIntent = new Intent(this, CircleActivity.class);
				startActivity(circleIntent);
				overridePendingTransition(0, 0);
				finish();
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(CommonBeanModel commonBeanModel) {
		String tag = commonBeanModel.getTag();

		// Built the same way as the tag given to QueryUserDetailInfoHandler, so replies meant for
		// other screens are ignored.
		if (("s10005" + TAG).equals(tag)) {
			UserDetailInfo userDetailInfo = (UserDetailInfo) commonBeanModel.getBean();

			DataStorage dataStorage = DataStorage.getInstance();
			dataStorage.setUserDetailInfo(userDetailInfo);

			String realName = userDetailInfo.getRealName();
			int fansUserNum = userDetailInfo.getFansUserNum();
			int attentionUserNum = userDetailInfo.getAttentionUserNum();
			int coinNum = userDetailInfo.getPublicMoney();
			int affectedNum = userDetailInfo.getAffectNum();
			int coupon = userDetailInfo.getCoupon();
			// The PM figure is public money plus coupons; for example, 120 and 30 display as
			// "150".
			tvPmNum.setText(Integer.toString(coinNum + coupon));
			tvBenefit.setText(Integer.toString(affectedNum));
			tvFansNum.setText(Integer.toString(fansUserNum));
			tvAttentionNum.setText(Integer.toString(attentionUserNum));
			String cover = userDetailInfo.getHeadImageUrl();
			String userName = userDetailInfo.getName();
			// With authType 1 the real name is shown, and a null real name leaves the previous
			// text in place; any other authType shows the nickname.
			if (userDetailInfo.getAuthType() == 1) {
				if (realName != null) {
					tvUsername.setText(realName);
				}
			}else {
				tvUsername.setText(userName);
			}
			// The avatar is replaced only for a non-empty URL; otherwise the current image stays.
			if (StringUtils.isNotEmpty(cover)) {
				ivHeaderIcon.setImageURI(Uri.parse(cover));
			}

			// 判断用户类型
			userAuthType = userDetailInfo.getAuthType();
			userType = userDetailInfo.getUserType();
			if (userAuthType == 1) {
				ivAuthIcon.setBackgroundResource(R.drawable.help_authentication);
			} else {
				ivAuthIcon.setBackgroundResource(R.drawable.me_not_authenticated);
			}
			// userType is saved only when it is non-zero, so an earlier stored type is not
			// overwritten by 0. authType is always saved.
			if (userType != 0) {
				SPUtils.saveString(getApplicationContext(), "userType", String.valueOf(userType));
				dataStorage.setUserType(String.valueOf(userType));
			}
			SPUtils.saveString(getApplicationContext(), "authType", String.valueOf(userAuthType));
			dataStorage.setAuthType(String.valueOf(userAuthType));
			int isMsg = userDetailInfo.getIsMsg();
			// Index 6 is the message-centre item; its icon switches to the selected variant
			// whenever isMsg is non-zero.
			UserGvItem userGvItem = gvItems.get(6);
			if (isMsg == 0) {
				userGvItem.setImg(R.drawable.vector_smart_object);
			} else {
				userGvItem.setImg(R.drawable.vector_smart_object_seletced);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 双击退出app
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		// super.onKeyDown is never called and false is returned for every key; back presses go to
		// exitBy2Click instead of the default handling.
		return false;
	}

	// 双击退出函数
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(UserActivity2.this, getResources().getText(R.string.hint_exit_app), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// Timer runs the task on its own background thread and clears isExit after 2000 ms.
			// For example, presses at 0 s and 1.5 s exit, but presses at 0 s and 3 s only show the
			// toast twice.
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒后没有操作,则取消退出操作

		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results cause a refresh, and both request codes re-run the same profile query.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ConstantValue.REQUEST_CODE_SET_INTRODUCTION:
					// 个人信息修改
					new QueryUserDetailInfoHandler(UserActivity2.this, userId, userId, TAG).execute();
					break;
				case ConstantValue.REQUEST_CODE_ATTENTION_LIST:
					// 关注和粉丝数
					new QueryUserDetailInfoHandler(UserActivity2.this, userId, userId, TAG).execute();
					break;
				default:
					break;
			}
		}
	}

	// 再次回到用户界面时刷新用户信息
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The user id is re-read from DataStorage and the profile re-queried each time an existing
		// instance receives a new intent.
		userId = DataStorage.getInstance().getUserId();
		logInState = DataStorage.getInstance().isLogin();
		tvUsername.setVisibility(View.VISIBLE);
		new QueryUserDetailInfoHandler(UserActivity2.this, userId, userId, TAG).execute();
	}
}
