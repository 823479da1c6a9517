/*
 * Shows a pageable, pull-to-refresh list of coupon records for one event and user, lets the user
 * toggle each record's checked state, and returns the whole list to the caller as the activity
 * result. The caller either passes a ready list in the intent or sets isFirst so the first page is
 * fetched here. Each fetch is a QueryMyPmEventInfoHandler request, and results are taken from
 * EventBus events tagged "s10052". The flag field is set by onRefresh or onLoad before each
 * request and tells the event handler whether to replace the list or append to it.
 * couponRecordItems is the adapter's own list, so it is changed in place and followed by
 * notifyDataSetChanged.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.TicketListAdapter;
import com.dy.yirenyibang.common.LoadListView;
import com.dy.yirenyibang.common.RefreshLayout;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CouponRecordItem;
import com.dy.yirenyibang.model.PMEventInfo;
import com.dy.yirenyibang.network.netapi.QueryMyPmEventInfoHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TicketListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {

	private LinearLayout llLeft;
	private TextView tvTitle;
	private RefreshLayout refreshLayout;
	private LoadListView listView;
	private String userId;
	private String eventId;
	private boolean isFirst;
	private ArrayList<CouponRecordItem> couponRecordItems;
	private TicketListAdapter adapter;
	/**
	 * Page index sent with each query; it starts from the intent extra, is reset to 0 on refresh
	 * and is incremented before each load-more.
	 */
	private int page;
	/**
	 * 0 makes the next "s10052" result replace the list, 1 makes it append; it defaults to 0, so
	 * the initial isFirst fetch is handled like a refresh.
	 */
	private int flag;
	private TextView tvConfirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_list);

		// Registered before the first query is issued, so its reply can be delivered to
		// onEventMainThread.
		EventBus.getDefault().register(this);

		initView();
		initData();
		initListener();

		if (isFirst) {
			new QueryMyPmEventInfoHandler(TicketListActivity.this, eventId, userId, page, "").execute();
		}
	}

	private void initView(){
		llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
		ivLeft.setBackgroundResource(R.drawable.home_back);

		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
		refreshLayout = (RefreshLayout) findViewById(R.id.ticket_list_refresh);
		listView = (LoadListView) findViewById(R.id.ticket_list_lv);
		tvConfirm = (TextView) findViewById(R.id.ticket_list_confirm);
	}

	private void initData(){
		tvTitle.setText(getResources().getString(R.string.special_money));

		Intent intent = getIntent();
		eventId = intent.getStringExtra("eventId");
		userId = intent.getStringExtra("userId");
		page = intent.getIntExtra("page", 0);
		isFirst = intent.getBooleanExtra("isFirst", false);
		if (isFirst) {
			couponRecordItems = new ArrayList<>();
		} else {
			// The caller's serialized list is shown and edited directly, and this same list object
			// is sent back on confirm.
			couponRecordItems = (ArrayList<CouponRecordItem>) intent.getSerializableExtra("couponRecordList");
		}
		adapter = new TicketListAdapter(TicketListActivity.this, couponRecordItems);
		listView.setAdapter(adapter);
	}

	private void initListener(){
		llLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		tvConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
			case R.id.ticket_list_confirm:
				Intent intent = new Intent();
				intent.putExtra("couponRecordList", couponRecordItems);
				// The result always carries page 0 alongside the list.
				intent.putExtra("page", 0);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.ll_title_bar_left:
				finish();
				break;
			default:break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes couponRecordItems directly because it is the adapter's backing
		// list.
		CouponRecordItem couponRecordItem = couponRecordItems.get(position);
		if (couponRecordItem.isChecked()) {
			couponRecordItem.setIsChecked(false);
		} else {
			couponRecordItem.setIsChecked(true);
		}
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(CommonBeanModel detail) {
		switch (detail.getTag()) {
			case "s10052":
				PMEventInfo pmEventInfo = (PMEventInfo) detail.getBean();
				List<CouponRecordItem> couponRecordList = pmEventInfo.getCouponRecordList();
				// On refresh the old items are dropped and every item of the new page starts
				// checked.
				if (flag == 0) {
					couponRecordItems.clear();
					for (int i = 0; i < couponRecordList.size(); i++) {
						CouponRecordItem couponRecordItem = couponRecordList.get(i);
						couponRecordItem.setIsChecked(true);
					}
				}
				// The check is all-or-nothing and relies on CouponRecordItem.equals. An empty page
				// counts as contained and adds nothing, and a page that is only partly present is
				// appended whole.
				if (!couponRecordItems.containsAll(couponRecordList)) {
					couponRecordItems.addAll(couponRecordList);
				}
				adapter.notifyDataSetChanged();
				// Both the pull-to-refresh and the load-more indicators are stopped whatever the
				// mode.
				refreshLayout.setRefreshing(false);
				listView.loadComplete();
				break;
		}
	}

	@Override
	public void onRefresh() {
		flag = 0;
		page = 0;
		new QueryMyPmEventInfoHandler(TicketListActivity.this, eventId, userId, page, "").execute();
	}

	@Override
	public void onLoad() {
		flag = 1;
		page++;
		new QueryMyPmEventInfoHandler(TicketListActivity.this, eventId, userId, page, "").execute();
	}
}
