/*
 * Shows a user's wallet transaction records in a single list and switches between two record kinds
 * with a radio group. onCreate registers with EventBus, finds the views, reads the user id, and
 * asks QueryUserPMRecordsHandler for kind 1 records. Choosing the second button asks for kind 2.
 * Each reply arrives on the main thread as a CommonListModel tagged "s10058" and replaces the
 * contents of userPMRecords, which is the list the adapter displays.
 */
package com.dy.yirenyibang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.AssetDetailAdapter;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.UserPMRecord;
import com.dy.yirenyibang.network.netapi.QueryUserPMRecordsHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 资产管理列表的添加
 *
 */
public class AssetDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private ImageView ivClose;

	private ListView listView;
	private String userId;

	/**
	 * Backs the adapter directly, so it is cleared and refilled in place and never replaced.
	 */
	private ArrayList<UserPMRecord> userPMRecords;
	private AssetDetailAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_asset_detail);

		// initData checks the first radio button before initListener attaches the listener, so
		// that check does not send a second request.
		initView();
		initData();
		initListener();

		// Requests kind 1 to match the first button checked in initData. It must run after
		// initData because that step sets userId.
		new QueryUserPMRecordsHandler(this, userId, 1,0).execute();
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.asset_detail_rg);
		listView = (ListView) findViewById(R.id.asset_detail_lv);

		ivClose = (ImageView) findViewById(R.id.asset_detail_iv_close);
	}

	private void initData() {
		userId = getIntent().getStringExtra("userId");
		RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
		rb.setChecked(true);

		userPMRecords = new ArrayList<UserPMRecord>();
		adapter = new AssetDetailAdapter(this, userPMRecords);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		radioGroup.setOnCheckedChangeListener(this);
		ivClose.setOnClickListener(this);
	}

	/**
	 * 点击事件的处理
	 */
	@Override
	public void onClick(View v){
		int id = v.getId();
		switch (id) {
			case R.id.asset_detail_iv_close:
				finish();
				break;
		}
	}

	/**
	 * 选择处理
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the index of the checked child instead of using checkedId. Index 0 maps to kind 1,
		// index 1 maps to kind 2, and any other index sends nothing.
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			if (rb.isChecked()) {
				switch (i) {
					case 0:
						new QueryUserPMRecordsHandler(this, userId, 1,0).execute();
						break;

					case 1:
						new QueryUserPMRecordsHandler(this, userId, 2,0).execute();
						break;
				}
			}
		}
	}

	/**
	 * 交易明细的网络访问处理
	 */
	public void onEventMainThread(CommonListModel commonListModel) {
		String tag = commonListModel.getTag();

		/** 我的钱包 */
		if ("s10058".equals(tag)) {
			// Clearing first makes a tab switch replace the shown records instead of appending to
			// them.
			userPMRecords.clear();
			ArrayList<UserPMRecord> list = (ArrayList<UserPMRecord>) commonListModel.getList();

			if (list != null) {
				userPMRecords.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 网络获取失败
	 */
	public void onEventMainThread(ErrorMsg object) {
		String tag = object.getTag();

		if ("s10058".equals(tag)) {
			
		}
	}
}
