/*
 * Shows two message tabs in one list view: the private-message user list (type 0, the default) and
 * the user message list (type 1). The radio group switches between them by swapping the list's
 * adapter. Queries go out as handler objects, and their answers come back as EventBus events to
 * the onEventMainThread methods, which tell them apart by tag. A refresh resets the page and sets
 * isRefresh, so the next result replaces the list; a load-more advances the page, so the result is
 * appended. An edit mode from the title bar shows checkboxes and a delete bar, and rows marked
 * selected are dropped once a delete succeeds.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.PriMessageListAdapter;
import com.dy.yirenyibang.adapter.UserMessageAdapter;
import com.dy.yirenyibang.common.LoadListView;
import com.dy.yirenyibang.common.RefreshLayout;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.PriMsg;
import com.dy.yirenyibang.model.UserMessageItem;
import com.dy.yirenyibang.network.netapi.DeletePriMsgHandler;
import com.dy.yirenyibang.network.netapi.DeleteUserMessageHandler;
import com.dy.yirenyibang.network.netapi.QueryPriMsgUsersHandler;
import com.dy.yirenyibang.network.netapi.QueryUserMessageHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserMessageActivity extends BaseActivity  implements View.OnClickListener,LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener{

	private LinearLayout llLeft,llRight,llHandle,llMessageNo;
	private ImageView ivLeft;
	private TextView tvTitle,tvRight,tvDelete;
	private RefreshLayout refreshLayout;
	private LoadListView loadListView;
	private CheckBox cbSelectAll;
	private RadioGroup radioGroup;
	private List<UserMessageItem> userMessageItemLists;
	private UserMessageAdapter userMessageAdapter;
	private PriMessageListAdapter priMessageListAdapter;
	/**
	 * Index of the tab in view: 0 for private messages, 1 for user messages. Every switch in this
	 * class branches on it and ignores any other value.
	 */
	int type;
	/**
	 * Page number sent as-is to the private-message query, starting at 0.
	 */
	private int page;
	/**
	 * Page counter for user messages. The query is sent msgPage+1, so with msgPage 0 the first
	 * request asks for page 1.
	 */
	private int msgPage;
	/**
	 * True when the next query result should replace its list rather than be appended to it.
	 * onRefresh and onLoad set it before each request.
	 */
	private boolean isRefresh;
	private String userId;
	/**
	 * Backing list of priMessageListAdapter. Rows are added and removed in place, and the adapter
	 * sees the change after notifyDataSetChanged.
	 */
	private ArrayList<PriMsg> priMsgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		// Registering lets the onEventMainThread methods below receive the results of the two
		// queries sent at startup, one for each tab.
		EventBus.getDefault().register(this);
		//引入布局
		initView();
		//数据初始化
		initData();
		//设置监听事件
		initListener();
		//初始化 私信用户列表
		new QueryPriMsgUsersHandler(this,userId,userId,page).execute();
		//查询消息
		new QueryUserMessageHandler(this, userId, msgPage+1).execute();
	}

	private void initView() {
		//引入布局文件
		llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left_tv);
		ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left_tv);
		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title_tv);
		llRight = (LinearLayout) findViewById(R.id.ll_title_bar_right_tv);
		tvRight = (TextView) findViewById(R.id.tv_title_bar_right_tv);
		refreshLayout = (RefreshLayout) findViewById(R.id.my_message_refresh);
		loadListView = (LoadListView) findViewById(R.id.my_message_pullToRefreshListView);
		llMessageNo = (LinearLayout) findViewById(R.id.my_message_ll_messageNo);
		//用户操作
		llHandle = (LinearLayout) findViewById(R.id.my_message_ll_handle);
		tvDelete = (TextView) findViewById(R.id.my_message_btn_delete);
		cbSelectAll = (CheckBox) findViewById(R.id.my_message_cb_select_all);
		radioGroup = (RadioGroup) findViewById(R.id.my_message_rg);
	}

	private void initData() {
		//数据初始化
		userId = DataStorage.getInstance().getUserId();
		//布局初始化
		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle.setText(getResources().getText(R.string.system_messages));
		tvRight.setText(getResources().getText(R.string.compile));
		//初始化
		userMessageItemLists = new ArrayList<>();
		userMessageAdapter = new UserMessageAdapter(this, userMessageItemLists);

		priMsgs = new ArrayList<>();
		priMessageListAdapter = new PriMessageListAdapter(this, priMsgs);
		// The private-message adapter is attached first, which matches type's default of 0.
		loadListView.setAdapter(priMessageListAdapter);

		isRefresh = true;
		//设置默认选中
		RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
		// This button is checked before initListener registers the group listener, so
		// onCheckedChanged does not run here and type keeps its default of 0.
		radioButton.setChecked(true);
	}

	/**
	 * Every check listener goes to the single onCheckedChanged(CompoundButton, boolean), which
	 * tells them apart by view id. That covers the select-all box and the row checkboxes of both
	 * adapters.
	 */
	private void initListener() {
		llLeft.setOnClickListener(this);
		llRight.setOnClickListener(this);
		loadListView.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		tvDelete.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		loadListView.setOnItemClickListener(this);
		userMessageAdapter.setOnCheckedChangeListener(this);
		priMessageListAdapter.setOnCheckedChangeListener(this);
		cbSelectAll.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ll_title_bar_left_tv:
				finish();
				break;
			case R.id.ll_title_bar_right_tv:
				// Turning on edit mode hides the tab group, so the tab, and with it type, cannot
				// change while rows are selectable.
				if(llHandle.getVisibility() == View.GONE) {
					tvRight.setText(getResources().getText(R.string.cancel));
					llHandle.setVisibility(View.VISIBLE);
					radioGroup.setVisibility(View.GONE);
					if(type ==0) {
						priMessageListAdapter.setShowSelect(true);
					}else if(type ==1) {
						userMessageAdapter.setShowSelect(true);
					}
				}else {
					tvRight.setText(getResources().getText(R.string.compile));
					llHandle.setVisibility(View.GONE);
					radioGroup.setVisibility(View.VISIBLE);
					if(type ==0) {
						priMessageListAdapter.setShowSelect(false);
					}else if(type ==1) {
						userMessageAdapter.setShowSelect(false);
					}

				}

				break;
			case R.id.my_message_btn_delete:
				switch (type) {
					case 0:
						// Selected user ids are joined, each followed by a comma, and the last
						// comma is cut before sending. For example, users 12 and 40 give "12,40,"
						// and then "12,40". With nothing selected, only a toast is shown.
						if(priMsgs != null && priMsgs.size() >0) {
							String targetUserIds = "";
							for (PriMsg item : priMsgs) {
								if(item.isSelect()) {
									String targetUserId = item.getUserId();
									targetUserIds += targetUserId+",";
								}
							}
							if (!StringUtil.isEmpty(targetUserIds)) {
								targetUserIds = targetUserIds.substring(0, targetUserIds.length() - 1);
								new DeletePriMsgHandler(this, userId, targetUserIds).execute();
							} else {
								Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_choose_you_need_to_delete_the_message), Toast.LENGTH_SHORT).show();
							}
						}
						break;
					case 1:
						// Uses the same joining as the private tab, built from each selected
						// item's bid.
						if(userMessageItemLists != null && userMessageItemLists.size() > 0) {
							String deleteBid = "";
							for (UserMessageItem item : userMessageItemLists) {
								if(item.isSelect()) {
									int bid = item.getBid();
									deleteBid += bid+",";
								}
							}
							if (!StringUtil.isEmpty(deleteBid)) {
								deleteBid = deleteBid.substring(0, deleteBid.length() - 1);//去掉最后一个","
								new DeleteUserMessageHandler(this, userId, deleteBid).execute();
							} else {
								Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_choose_you_need_to_delete_the_message), Toast.LENGTH_SHORT).show();
							}
						}
						break;
				}
				break;
		}
	}

	/**
	 * Chooses between the list and the empty-state view for the current tab only. A null or empty
	 * list shows the empty view.
	 */
	private void initWithNotDataView(){
		switch(type) {
			case 0:
				if(priMsgs != null && priMsgs.size() > 0) {
					loadListView.setVisibility(View.VISIBLE);
					llMessageNo.setVisibility(View.GONE);
				}else {
					loadListView.setVisibility(View.GONE);
					llMessageNo.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if(userMessageItemLists!= null && userMessageItemLists.size() > 0) {
					loadListView.setVisibility(View.VISIBLE);
					llMessageNo.setVisibility(View.GONE);
				}else {
					loadListView.setVisibility(View.GONE);
					llMessageNo.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Each list result updates its own tab's list, whichever tab is showing. A refresh clears the
	 * list first; otherwise the batch is appended, unless the list already contains every item in
	 * it by equals, so a repeated page is not added twice.
	 */
	public void onEventMainThread(final CommonListModel list) {
		String tag = list.getTag();
		switch(tag) {
			case "s10063":
				ArrayList<PriMsg> listList = (ArrayList<PriMsg>)list.getList();
				if(isRefresh) {
					priMsgs.clear();
				}
				if(!priMsgs.containsAll(listList)) {
					priMsgs.addAll(listList);
				}
				priMessageListAdapter.notifyDataSetChanged();
				break;
			case "queryUserMessageProtocol":
				loadListView.setVisibility(View.VISIBLE);
				List<UserMessageItem> userMessageItems = list.getList();
				if(isRefresh) {
					userMessageItemLists.clear();
				}
				if(!userMessageItemLists.containsAll(userMessageItems)) {
					userMessageItemLists.addAll(userMessageItems);
				}
				userMessageAdapter.notifyDataSetChanged();
				break;
		}
		// After any list result, whatever its tag, the refresh spinner and the load-more footer
		// are stopped.
		initWithNotDataView();
		refreshLayout.setRefreshing(false);
		loadListView.loadComplete();
	}

	/**
	 * On a delete success, the screen leaves edit mode and removes, from the matching list, the
	 * rows still marked selected. This mirrors the ids sent by onClick.
	 */
	public void onEventMainThread(final CommonBeanModel bean) {
		String tag = bean.getTag();
		loadListView.loadComplete();
		switch(tag){
			case "s10064":
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_delete_messages_successfully), Toast.LENGTH_SHORT).show();
				tvRight.setText(getResources().getText(R.string.compile));
				llHandle.setVisibility(View.GONE);
				priMessageListAdapter.setShowSelect(false);
				radioGroup.setVisibility(View.VISIBLE);
				// The Iterator's remove lets rows be dropped while walking the list without a
				// ConcurrentModificationException.
				Iterator<PriMsg> it = priMsgs.iterator();
				while (it.hasNext()) {
					PriMsg priMsg = it.next();
					if (priMsg.isSelect()) {
						it.remove();
					}
				}
				priMessageListAdapter.notifyDataSetChanged();
				break;
			case "deleteUserMessageProtocol":
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_delete_messages_successfully), Toast.LENGTH_SHORT).show();
				tvRight.setText(getResources().getText(R.string.compile));
				llHandle.setVisibility(View.GONE);
				userMessageAdapter.setShowSelect(false);
				radioGroup.setVisibility(View.VISIBLE);
				Iterator<UserMessageItem> it2 = userMessageItemLists.iterator();
				while (it2.hasNext()) {
					UserMessageItem userMessageItem = it2.next();
					if (userMessageItem.isSelect()) {
						it2.remove();
					}
				}
				userMessageAdapter.notifyDataSetChanged();
				break;
		}
		initWithNotDataView();
	}

	/**
	 * Query and delete errors of both tabs are handled here. Errors with other tags are
	 * ignored.
	 */
	public void onEventMainThread(ErrorMsg object) {
		//在ui线程执行
		String tag = object.getTag();
		if ("queryUserMessageProtocol".equals(tag) || "deleteUserMessageProtocol".equals(tag)
				|| "s10063".equals(tag) || "s10064".equals(tag)) {
			refreshLayout.setRefreshing(false);
			// A failed load-more gives its page back, so the next one asks for it again.
			if (!isRefresh && "s10063".equals(tag)) {
				page--;
			} else if (!isRefresh && "queryUserMessageProtocol".equals(tag)) {
				msgPage--;
			}
			loadListView.loadComplete();
			initWithNotDataView();
			Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * For a load-more, the current tab's page is advanced before querying, and the error handler
	 * steps it back if the query fails. For example, msgPage 1 becomes 2, and page 3 is requested.
	 */
	@Override
	public void onLoad() {
		isRefresh = false;
		switch(type){
			case 0:
				page++;
				new QueryPriMsgUsersHandler(this,userId,userId,page).execute();
				break;
			case 1:
				msgPage++;
				new QueryUserMessageHandler(this, userId, msgPage+1).execute();
				break;
		}

	}

	/**
	 * Resets the current tab's page, so the request asks for its first page (0 for private
	 * messages, 1 for user messages), and the result replaces the list.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		switch(type){
			case 0:
				page=0;
				new QueryPriMsgUsersHandler(this,userId,userId,page).execute();
				break;
			case 1:
				msgPage=0;
				new QueryUserMessageHandler(this, userId, msgPage+1).execute();
				break;
		}
	}

	/**
	 * The checked button is found by its position rather than by checkedId. Child 0 selects the
	 * private tab and child 1 the user message tab, and the adapter is swapped to match.
	 * initWithNotDataView runs once per child, so the last call reflects the new type.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int childCount = radioGroup.getChildCount();
		for(int i =0; i < childCount; i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			if(rb.isChecked()){
			switch(i) {
				case 0:
					type = 0;
					loadListView.setAdapter(priMessageListAdapter);
					break;
				case 1:
					type = 1;
					loadListView.setAdapter(userMessageAdapter);
					break;
			}
			}
			initWithNotDataView();
		}
	}

	/**
	 * Only private-message rows respond: a click opens PersonalLetterActivity for that row's user,
	 * using position as an index into priMsgs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(type) {
			case 0:
				PriMsg priMsg = priMsgs.get(position);
				String targetUserId = priMsg.getUserId();
				Intent intent = new Intent(this, PersonalLetterActivity.class);
				intent.putExtra("targetUserId", targetUserId);
				startActivity(intent);
				break;
		}

	}

	/**
	 * Select-all sets every row of the current tab to the box's state and flips the box's label. A
	 * row checkbox from either adapter carries its row position as a tag, which is used to flag
	 * that single item.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
			//得到checkbox
			case R.id.my_message_cb_select_all:
				if(isChecked) {
					buttonView.setText(getResources().getString(R.string.cancel_select_all));
				}else {
					buttonView.setText(getResources().getString(R.string.select_all));
				}
				switch(type){
					case 0:
						for (PriMsg msg : priMsgs) {
							if (isChecked) {
								msg.setIsSelect(true);
							} else {
								msg.setIsSelect(false);
							}
						}
						priMessageListAdapter.notifyDataSetChanged();
						break;
	                case 1:
							for(UserMessageItem msg : userMessageItemLists) {
								if(isChecked) {
									msg.setSelect(true);
								}else {
									msg.setSelect(false);
								}
							}
							userMessageAdapter.notifyDataSetChanged();
						break;
				}
				break;
			case R.id.item_pri_message_cb_select:
				// The tag must be an Integer row index into priMsgs, because the cast and get
				// depend on it.
				int position = (Integer)buttonView.getTag();
				PriMsg priMsg = priMsgs.get(position);
				if(isChecked) {
					priMsg.setIsSelect(true);
				}else {
					priMsg.setIsSelect(false);
				}
				priMessageListAdapter.notifyDataSetChanged();
				break;
			case R.id.user_message_adapter_ib_delete:
				int position1 = (Integer)buttonView.getTag();
				UserMessageItem userMessageItem = userMessageItemLists.get(position1);
				if(isChecked) {
					userMessageItem.setSelect(true);
				}else {
					userMessageItem.setSelect(false);
				}
				userMessageAdapter.notifyDataSetChanged();
				break;
		}
	}
}
