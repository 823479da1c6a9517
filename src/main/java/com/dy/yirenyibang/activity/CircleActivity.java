/*
 * Serves as the circle tab of a four-button bottom bar. It shows a list of circles fetched by
 * CircleHandler and opens a circle's details when one is tapped. onCreate registers with EventBus
 * before starting the request, and the reply arrives through one of two onEventMainThread methods.
 * Both filter on the tag "s10025", hide the loading overlay, and then either fill the list or show
 * the error. The other tab buttons replace this activity with their target screen without
 * animation. The me tab requires a login, obtained through LoginActivity and onActivityResult.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CircleAdapter;
import com.dy.yirenyibang.model.CircleItem;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.network.netapi.CircleHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CircleActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private boolean isExit = false;
	private Button btnHelpPerson, btnHelpOneself, btnMe, btnCircle;
	/**
	 * logInState is read only once, in initData. After a login, onActivityResult goes straight to
	 * the user screen without consulting it.
	 */
	private boolean logInState;
	private ListView listView;
	private TextView tvTitle;
	private CircleAdapter adapter;
	private List<CircleItem> circleItemLists;
	private FrameLayout fl_loading;
	private Intent intent;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering comes before the request starts, so that a reply is delivered to this
		// subscriber.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_circle);
		initView();
		// initData must run before the request, because it sets logInState and userId and creates
		// the list that the results fill.
		initData();
		initListener();
		// A logged-in user's id is sent with the request; otherwise the handler is built without
		// one.
		if (logInState) {
			new CircleHandler(this, userId).execute();
		} else {
			new CircleHandler(this).execute();
		}
	}

	private void initData() {
		tvTitle.setText(getResources().getText(R.string.circle));
		btnCircle.setTextColor(getResources().getColor(R.color.text_fa193e));
		btnCircle.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_circle_selected),
				null, null);
		// The adapter is given this list, and onEventMainThread updates it in place with clear and
		// addAll before notifying the adapter.
		circleItemLists = new ArrayList<CircleItem>();
		adapter = new CircleAdapter(getApplicationContext(), circleItemLists);
		listView.setAdapter(adapter);
		fl_loading.setVisibility(View.VISIBLE);
		// 判断登录标志
		logInState = DataStorage.getInstance().isLogin();
		userId = DataStorage.getInstance().getUserId();
	}

	private void initListener() {
		btnHelpPerson.setOnClickListener(this);
		btnHelpOneself.setOnClickListener(this);
		btnCircle.setOnClickListener(this);
		btnMe.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
		btnHelpPerson = (Button) findViewById(R.id.rb_help_person);
		btnHelpOneself = (Button) findViewById(R.id.rb_help_oneself);
		btnCircle = (Button) findViewById(R.id.rb_circle);
		btnMe = (Button) findViewById(R.id.rb_me);
		listView = (ListView) findViewById(R.id.lv_circle_listView);
		fl_loading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		// The first press sets isExit and schedules a timer that resets it after 2000 ms, and a
		// second press within that window finishes the activity. Presses at 0 ms and 1500 ms exit
		// the app. Presses at 0 ms and 2500 ms only show the toast twice.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, getResources().getText(R.string.hint_exit_app), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's own background thread, not on the main thread.
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(CircleActivity.this, CircleDetailsActivity.class);
		// position indexes circleItemLists, which is the list the adapter displays.
		intent.putExtra("circleId", circleItemLists.get(position).getCircleId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_help_person:
			// This declares a local intent that hides the field for the rest of the switch, so the
			// later cases assign this local rather than the field.
			Intent intent = new Intent(CircleActivity.this, HelpPersonActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.rb_help_oneself:
			intent = new Intent(CircleActivity.this, HelpOneselfActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.rb_me:
			if (logInState) {
				intent = new Intent(CircleActivity.this, UserActivity2.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			} else {
				intent = new Intent(CircleActivity.this, LoginActivity.class);
				// If the user is not logged in, login is opened for a result and this screen stays
				// open, so onActivityResult can continue to the user screen.
				startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN_TO_USER);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from that login request leads on to the user screen.
		if (resultCode == RESULT_OK && requestCode == ConstantValue.REQUEST_CODE_LOGIN_TO_USER) {
			intent = new Intent(CircleActivity.this, UserActivity2.class);
			startActivity(intent);
			finish();
		}
	}

	// 圈子列表网络请求返回成功
	public void onEventMainThread(CommonListModel list) {
		// Events of this type that carry any other tag are ignored, and the error handler below
		// applies the same filter.
		if ("s10025".equals(list.getTag())) {
			fl_loading.setVisibility(View.GONE);
			List<CircleItem> infoLists = list.getList();
			circleItemLists.clear();
			// The whole list is replaced with the new results rather than appended to.
			circleItemLists.addAll(infoLists);
			adapter.notifyDataSetChanged();
		}
	}

	// 圈子列表网络请求返回错误信息
	public void onEventMainThread(ErrorMsg object) {
		if ("s10025".equals(object.getTag())) {
			fl_loading.setVisibility(View.GONE);
			Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
		}
	}
}
