/*
 * Shows the home screen's list of help categories and sends the user on to region, topic or
 * project screens, search, the other bottom tabs, or the user page. onCreate lays out the views,
 * binds an empty list to the adapter, registers with EventBus and fires the home query. The reply
 * comes back as a CommonBeanModel or ErrorMsg event tagged "h10001", and the items are appended to
 * the list the adapter shares. Scroll callbacks swap between the full search bar and a small
 * search icon. Login state is read in onResume, and the "me" tab uses it to choose the user page
 * or the login screen.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.HelpPersonHomeAdapter;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.HelpPersonHomeItem;
import com.dy.yirenyibang.model.HelpPersonHomeItemResult;
import com.dy.yirenyibang.network.netapi.QueryHelpYouHomeHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpPersonActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,AbsListView.OnScrollListener {

	private Button btnHelpPerson,btnHelpOneself,btnCircle,btnMe;
	private FrameLayout flLoading;
	private ListView listView;
	private HelpPersonHomeAdapter adapter;
	/**
	 * Same instance the adapter holds, so appending here and calling notifyDataSetChanged is
	 * enough to refresh the list.
	 */
	private List<HelpPersonHomeItem> helpPersonHomeItems;// 帮达人主页面分类item条目

	private LinearLayout llSearch;
	private ImageView ivSearchIcon;

	/**
	 * Boxed value, refreshed on every onResume so a login made elsewhere is seen when the user
	 * returns.
	 */
	private Boolean logInState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_person);
		// Registered before the query is fired so the reply event has a receiver.
		EventBus.getDefault().register(this);
		// Order matters: initData uses listView from initView, and listeners are attached once the
		// adapter is set.
		initView();
		initData();
		initListener();
		new QueryHelpYouHomeHandler(this).execute();
	}

	//============Model返回的数据========

	/**
	 * 首页数据列表访问
	 *
	 * @param commonBeanModel
	 */
	public void onEventMainThread(CommonBeanModel commonBeanModel) {
		String tag = commonBeanModel.getTag();
		switch (tag) {
			// Only this tag is handled; events with any other tag fall through and are ignored.
			case "h10001":// 帮达人主页面分类item条目
				// 更新UI
				HelpPersonHomeItemResult helpPersonHomeItemResult = (HelpPersonHomeItemResult) commonBeanModel.getBean();
				// 1、得到服务端返回数据
				List<HelpPersonHomeItem> result = helpPersonHomeItemResult.getResult();
				long serverTime = helpPersonHomeItemResult.getServerTime();
				// Server time is kept globally for other screens to use.
				DataStorage.getInstance().setServerTime(serverTime);
				// 3、填充数据到相应的listview上，取消加载图片框
				flLoading.setVisibility(View.GONE);
				helpPersonHomeItems.addAll(result);
				adapter.notifyDataSetChanged();
				break;
		}

	}

	/**
	 * 错误信息返回处理
	 *
	 * @param errorMsg
	 */
	public void onEventMainThread(ErrorMsg errorMsg) {
		// Filters errors so that only failures of the home query produce a toast here.
		if("h10001".equals(errorMsg.getTag())) {
			Toast.makeText(mcontext,errorMsg.getErrorString(),Toast.LENGTH_LONG).show();
		}
	}


	//=================end=================


	@Override
	protected void onResume() {
		super.onResume();
		logInState = DataStorage.getInstance().isLogin();
	}

	private void initView() {
		btnHelpPerson = (Button) findViewById(R.id.rb_help_person);
		btnHelpOneself = (Button) findViewById(R.id.rb_help_oneself);
		btnCircle = (Button) findViewById(R.id.rb_circle);
		btnMe = (Button) findViewById(R.id.rb_me);
		flLoading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
		listView = (ListView) findViewById(R.id.help_person_lv);//首页listview

		ivSearchIcon = (ImageView) findViewById(R.id.help_person_iv_search_icon);
		llSearch = (LinearLayout) findViewById(R.id.help_person_ll_search);
	}

	private void initData() {
		helpPersonHomeItems = new ArrayList<HelpPersonHomeItem>();
		adapter = new HelpPersonHomeAdapter(this, helpPersonHomeItems);
		listView.setAdapter(adapter);
		// Marks the current tab as selected with the highlight color and selected icon.
		btnHelpPerson.setTextColor(getResources().getColor(R.color.text_fa193e));
		btnHelpPerson.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_help_selected), null, null);
	}

	private void initListener() {
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		btnHelpPerson.setOnClickListener(this);
		btnHelpOneself.setOnClickListener(this);
		btnCircle.setOnClickListener(this);
		btnMe.setOnClickListener(this);

		ivSearchIcon.setOnClickListener(this);
		llSearch.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开子类
		HelpPersonHomeItem helpPersonHomeItem = helpPersonHomeItems.get(position);
		String mainTitle = helpPersonHomeItem.getMainTitle();
		String type = helpPersonHomeItem.getType();
		String outsideId = helpPersonHomeItem.getOutsideId();
		String pubTypeId = helpPersonHomeItem.getPubTypeId();

		Intent intent = null;
		HashMap<String,String> hashMap = new HashMap<>();
		switch (type) {
			// Region and topic both open the same list screen; only the extra key for outsideId
			// differs (channelId or subjectId).
			case "1":// 地区
				intent = new Intent(HelpPersonActivity.this, HelpPersonListActivity.class);
				intent.putExtra("mainTitle", mainTitle);
				intent.putExtra("channelId", outsideId);
				intent.putExtra("type", "1");
				hashMap.put("result","area");
				break;
			case "2":// 专题
				intent = new Intent(HelpPersonActivity.this, HelpPersonListActivity.class);
				intent.putExtra("mainTitle", mainTitle);
				intent.putExtra("subjectId", outsideId);
				intent.putExtra("type", "2");
				hashMap.put("result","special");
				break;
			case "3":// 项目
				// For projects pubTypeId picks the screen: "1" opens event detail, "2" opens
				// donation detail; any other value starts nothing, but "project" is still logged.
				if ("1".equals(pubTypeId)) {
					intent = new Intent(HelpPersonActivity.this, HelpPersonEventDetailActivity.class);
					intent.putExtra("eventId", outsideId);
					intent.putExtra("type","3");
				} else if ("2".equals(pubTypeId)) {
					intent = new Intent(HelpPersonActivity.this, HelpPersonDonateDetailActivity.class);
					intent.putExtra("eventId", outsideId);
					intent.putExtra("type","3");
				}
				hashMap.put("result","project");
				break;
		}
		if(intent != null) {
			startActivity(intent);
		}

		// 统计，选择
		MobclickAgent.onEvent(this, "HelpPersonHomeSelected",hashMap);
	}

	/**
	 * Set by the first back press and cleared by a timer 2000 ms later; a second press while it is
	 * set closes the screen.
	 */
	private boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		// Returns false for every key without calling super.
		return false;
	}

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, getResources().getText(R.string.hint_exit_app), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// Example: a press at 0 s shows the hint, a press at 1 s finishes; if the second press
			// comes at 3 s the flag was already cleared, so the hint shows again.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The help-person tab has no case, so clicking the current tab does nothing.
		switch (v.getId()) {
			case R.id.help_person_iv_search_icon:
				Intent intent = new Intent(HelpPersonActivity.this,SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.help_person_ll_search:// 搜索框
				intent = new Intent(HelpPersonActivity.this,SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.rb_help_oneself:
				intent = new Intent(HelpPersonActivity.this, HelpOneselfActivity.class);
				startActivity(intent);
				// Tabs switch with no animation and finish this screen, so the tab activities
				// replace each other.
				overridePendingTransition(0, 0);
				finish();
				break;
			case R.id.rb_circle:
				intent = new Intent(HelpPersonActivity.this, CircleActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
				break;
			case R.id.rb_me:
				if(logInState) {
					intent = new Intent(HelpPersonActivity.this, UserActivity2.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				} else {
					intent = new Intent(HelpPersonActivity.this,LoginActivity.class);
					// The result is handled in onActivityResult, which opens the user page after a
					// successful login.
					startActivityForResult(intent,ConstantValue.REQUEST_CODE_LOGIN_TO_USER);
				}
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				break;
			// When a drag starts the search bar collapses to the icon; onScroll brings the bar
			// back once the top is reached again.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				// 搜索图标
				llSearch.setVisibility(View.GONE);
				ivSearchIcon.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {

		View c = view.getChildAt(0);
		// No child is present while the list is empty or not yet laid out.
		if (c == null) {
			return;
		}
		int top = c.getTop();

		// 列表滚到顶部时显示搜索框，否则显示搜索图标
		if(firstVisibleItem == 0 && top == 0){
			llSearch.setVisibility(View.VISIBLE);
			ivSearchIcon.setVisibility(View.GONE);
		}else{
			llSearch.setVisibility(View.GONE);
			ivSearchIcon.setVisibility(View.VISIBLE);
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录成功后进入个人中心
		if(resultCode==RESULT_OK){
			if(requestCode == ConstantValue.REQUEST_CODE_LOGIN_TO_USER){
				Intent intent = new Intent(HelpPersonActivity.this, UserActivity2.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
