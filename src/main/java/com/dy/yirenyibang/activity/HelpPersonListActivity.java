/*
 * Shows a paged, pull-to-refresh list of Subject items whose source is chosen by the "type" extra
 * of the launching intent. Each type from "1" to "6" maps to one network handler, built with the
 * current page number. Handlers report back through the default EventBus, and onEventMainThread
 * either replaces or extends the shared subjects list depending on the flag field, then stops the
 * refresh and load-more indicators. onRefresh and onLoad set flag and page before reissuing the
 * same query, so both fields must be updated before each handler is created. onNewIntent resets
 * the list and query state when the activity is handed a new intent.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.HelpPersonSubjectAdapter;
import com.dy.yirenyibang.common.LoadListView;
import com.dy.yirenyibang.common.RefreshLayout;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.model.TerritoryItem;
import com.dy.yirenyibang.network.netapi.QueryChannelEventHandler;
import com.dy.yirenyibang.network.netapi.QueryMyEventHandler;
import com.dy.yirenyibang.network.netapi.QueryMyJoinEventHandler;
import com.dy.yirenyibang.network.netapi.QueryPraiseEventsHandler;
import com.dy.yirenyibang.network.netapi.QuerySubjectActiveHandler;
import com.dy.yirenyibang.network.netapi.SearchHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as item-click, click, swipe-refresh and load-more listener for its own views, so all user
 * input is routed through the methods below.
 */
public class HelpPersonListActivity
		extends BaseActivity
		implements
			AdapterView.OnItemClickListener,
			View.OnClickListener,
			SwipeRefreshLayout.OnRefreshListener,
			LoadListView.ILoadListener
{
	private RefreshLayout refreshLayout;
	private HelpPersonSubjectAdapter subjectAdapter;
	private LoadListView listView;
	private ArrayList<Subject> subjects;
	/**
	 * Zero-based page index passed to every handler; it is reset to 0 on refresh and on a new
	 * intent, and incremented once per load-more call.
	 */
	private int page;
	/**
	 * 0 means the next result replaces the list (first load or refresh) and 1 means it is appended
	 * (load more); onEventMainThread reads it.
	 */
	private int flag;
	private TextView tvNoSearchContent;
	private ImageView ivNoResultIcon;
	private TextView tvNoSearchExcute;
	private TextView tvTitle;
	/**
	 * Request kind from the "type" extra; it selects the handler in onCreate, onRefresh, onLoad
	 * and onNewIntent, and is forwarded to the detail screens.
	 */
	private String type;
	private String mainTitle;
	private LinearLayout ll_right;
	private Intent intent;
	private String channelId;
	private FrameLayout flLoading;
	private LinearLayout llLeft;
	private LinearLayout llNoSreachResult;
	/**
	 * Created during construction, so it posts to the constructing thread's looper; it is used
	 * only to delay refresh queries.
	 */
	private Handler handler = new Handler();
	private String city;
	/**
	 * Comma-separated bids of the selected channel items, such as "3,5"; rebuilt from the intent
	 * for type "3" and sent to SearchHandler.
	 */
	private String channelIds;
	private String goodsTypes;
	private int pubTypeId;
	private String province;
	private String subjectId;
	private String userId;

	/**
	 * Both strings start empty so that the += concatenation in the type "3" branch never begins
	 * with the text "null".
	 */
	public HelpPersonListActivity()
	{
		channelIds = "";
		goodsTypes = "";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_person_list);
		// Registered before any handler executes, so that results posted back through EventBus
		// reach onEventMainThread.
		EventBus.getDefault()
				.register(this);
		// Order matters: initData uses listView and ll_right, which initView looks up, and
		// initListener attaches to those same views.
		initView();
		initData();
		initListener();
		// Without a type extra, no request is sent and the list stays empty.
		if (type != null)
		{
			switch (type)
			{
				case "1":
					tvTitle.setText(mainTitle);
					// Kept in a field because onRefresh and onLoad reuse it for later pages.
					channelId = intent.getStringExtra("channelId");
					QueryChannelEventHandler queryChannelEventHandler = new QueryChannelEventHandler(this, channelId, page);
					queryChannelEventHandler.execute();
					break;
				case "2":
					tvTitle.setText(mainTitle);
					subjectId = intent.getStringExtra("subjectId");
					QuerySubjectActiveHandler querySubjectActiveHandler = new QuerySubjectActiveHandler(this, subjectId, page);
					querySubjectActiveHandler.execute();
					break;
				case "3":
					channelIds = "";
					goodsTypes = "";
					type = intent.getStringExtra("type");
					// The first entry of each category list is removed before selections are read,
					// so it never contributes a bid.
					ArrayList<TerritoryItem> channelIdList = (ArrayList<TerritoryItem>) intent.getSerializableExtra("channelCategoryMap");
					if (channelIdList.size() > 0)
					{
						channelIdList.remove(0);
					}
					ArrayList<TerritoryItem> goodsIdList = (ArrayList<TerritoryItem>) intent.getSerializableExtra("goodCategoryMap");
					// The goods list may be absent; in that case the goods filter is skipped and
					// goodsTypes stays empty.
					if (goodsIdList != null && goodsIdList.size() > 0)
					{
						goodsIdList.remove(0);
					}
					// Defaults to 0 when the extra is missing.
					pubTypeId = intent.getIntExtra("pubTypeId", 0);
					city = intent.getStringExtra("city");
					province = intent.getStringExtra("province");
					// Selected items with bids "3" and "5" build "3,5,", and the trailing comma is
					// then cut, leaving "3,5"; with nothing selected, the string stays empty and
					// no cut happens.
					for (TerritoryItem item : channelIdList)
					{
						boolean selected = item.isSelected();
						String bid = item.getBid();
						if (selected)
						{
							channelIds += bid + ",";
						}
					}
					if (channelIds.length() > 0)
					{
						channelIds = channelIds.substring(0, channelIds.length() - 1);
					}
					if (goodsIdList != null)
					{
						for (TerritoryItem item : goodsIdList)
						{
							boolean selected = item.isSelected();
							String bid = item.getBid();
							if (selected)
							{
								goodsTypes += bid + ",";
							}
						}
						if (goodsTypes.length() > 0)
						{
							goodsTypes = goodsTypes.substring(0, goodsTypes.length() - 1);
						}
					}
					tvTitle.setText(getResources().getText(R.string.selected_results));
					// Reset so that the search result replaces the list instead of being appended.
					page = 0;
					flag = 0;
					SearchHandler searchHandler = new SearchHandler(HelpPersonListActivity.this, pubTypeId, province, city, goodsTypes, channelIds, page);
					searchHandler.execute();
					break;
				case "4":
					tvTitle.setText(getResources().getText(R.string.my_collection));
					// Types "4" to "6" hide and disable the right title button, which otherwise
					// opens SearchActivity.
					ll_right.setVisibility(View.INVISIBLE);
					ll_right.setClickable(false);
					// Stored for refresh and load-more, which rebuild the same query with a new
					// page.
					userId = intent.getStringExtra("userId");
					QueryPraiseEventsHandler queryPraiseEventsHandler = new QueryPraiseEventsHandler(this, userId, page);
					queryPraiseEventsHandler.execute();
					break;
				case "5":
					tvTitle.setText(mainTitle);
					ll_right.setVisibility(View.INVISIBLE);
					ll_right.setClickable(false);
					userId = intent.getStringExtra("userId");
					QueryMyJoinEventHandler queryMyJoinEventHandler = new QueryMyJoinEventHandler(this, userId, page);
					queryMyJoinEventHandler.execute();
					break;
				case "6":
					tvTitle.setText(mainTitle);
					ll_right.setVisibility(View.INVISIBLE);
					ll_right.setClickable(false);
					userId = intent.getStringExtra("userId");
					QueryMyEventHandler queryMyEventHandler = new QueryMyEventHandler(this, userId, page);
					queryMyEventHandler.execute();
					break;
			}
		}

	}

	/**
	 * Called by EventBus on the main thread for each CommonListModel posted while registered; the
	 * tag picks the empty-state text and icon. With flag 0 the list is cleared first, and an empty
	 * page shows the no-result panel; with flag 1 the page is appended. A tag that is not listed
	 * only hides the loading view and stops both indicators.
	 */
	public void onEventMainThread(final CommonListModel commonListModel)
	{
		flLoading.setVisibility(View.GONE);
		String tag = commonListModel.getTag();
		List<Subject> list = commonListModel.getList();
		switch (tag)
		{
			case "s10013":
				if (flag == 0)
				{
					subjects.clear();
					if (list.size() == 0)
					{
						llNoSreachResult.setVisibility(View.VISIBLE);
						tvNoSearchContent.setText(getResources().getText(R.string.no_search_result));
						ivNoResultIcon.setImageResource(R.drawable.no_search_result);
					}
					else
					{
						llNoSreachResult.setVisibility(View.GONE);
					}
					// The execute link under the empty state is hidden here; only the "s10054"
					// branch shows it.
					tvNoSearchExcute.setVisibility(View.GONE);
				}
				// A page is added only if at least one of its items is absent by Subject.equals. A
				// page made up entirely of duplicates, or an empty one, adds nothing, but a page
				// with one new item is added in full, repeats included.
				if (!subjects.containsAll(list))
				{
					subjects.addAll(list);
				}
				subjectAdapter.notifyDataSetChanged();
				break;
			case "s10039":
				llNoSreachResult.setVisibility(View.GONE);
				if (flag == 0)
				{
					subjects.clear();
					if (list.size() == 0)
					{
						llNoSreachResult.setVisibility(View.VISIBLE);
						tvNoSearchContent.setText(getResources().getText(R.string.hint_help_oneself_list_no_result));
						ivNoResultIcon.setImageResource(R.drawable.help_me_home_icon);
					}
					else
					{
						llNoSreachResult.setVisibility(View.GONE);
					}
					tvNoSearchExcute.setVisibility(View.GONE);
				}
				if (!subjects.containsAll(list))
				{
					subjects.addAll(list);
				}
				subjectAdapter.notifyDataSetChanged();
				break;
			case "s10040":
				llNoSreachResult.setVisibility(View.GONE);
				if (flag == 0)
				{
					subjects.clear();
					if (list.size() == 0)
					{
						llNoSreachResult.setVisibility(View.VISIBLE);
						tvNoSearchContent.setText(getResources().getText(R.string.hint_help_person_list_no_result));
						ivNoResultIcon.setImageResource(R.drawable.help_home_icon);
					}
					else
					{
						llNoSreachResult.setVisibility(View.GONE);
					}
					tvNoSearchExcute.setVisibility(View.GONE);
				}
				if (!subjects.containsAll(list))
				{
					subjects.addAll(list);
				}
				subjectAdapter.notifyDataSetChanged();
				break;
			// These two tags never show the empty-state panel; an empty first page just leaves the
			// list blank.
			case "s10001":
			case "s10041":
				llNoSreachResult.setVisibility(View.GONE);
				if (flag == 0)
				{
					subjects.clear();
				}
				if (!subjects.containsAll(list))
				{
					subjects.addAll(list);
				}
				subjectAdapter.notifyDataSetChanged();
				break;
			case "s10054":
				if (flag == 0)
				{
					subjects.clear();
					if (list.size() == 0)
					{
						llNoSreachResult.setVisibility(View.VISIBLE);
						tvNoSearchContent.setText(getResources().getText(R.string.no_collect_result));
						ivNoResultIcon.setImageResource(R.drawable.collect_icon_new);
					}
					else
					{
						llNoSreachResult.setVisibility(View.GONE);
					}
					// Shown so the user can jump from the empty state to HelpPersonActivity,
					// through the execute case in onClick.
					tvNoSearchExcute.setVisibility(View.VISIBLE);
				}
				if (!subjects.containsAll(list))
				{
					subjects.addAll(list);
				}
				subjectAdapter.notifyDataSetChanged();
				break;
		}
		// Both indicators are stopped after every result, whatever the tag, so neither spinner
		// stays up.
		refreshLayout.setRefreshing(false);
		listView.loadComplete();
	}

	/**
	 * Looks up every view the activity uses, and gives the left title icon a back image and the
	 * right one a search-button selector.
	 */
	private void initView()
	{
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh_widget);
		flLoading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
		llNoSreachResult = (LinearLayout) findViewById(R.id.help_person_ll_no_search_result);
		tvNoSearchContent = (TextView) findViewById(R.id.help_person_tv_no_search_result_content);
		tvNoSearchExcute = (TextView) findViewById(R.id.help_person_tv_no_search_result_execute);
		ivNoResultIcon = (ImageView) findViewById(R.id.help_person_iv_no_search_result_icon);
		listView = (LoadListView) findViewById(R.id.help_person_list_lv);
		llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
		ll_right = (LinearLayout) findViewById(R.id.ll_title_bar_right);
		ImageView ivRight = (ImageView) findViewById(R.id.iv_title_bar_right);
		ivRight.setBackgroundResource(R.drawable.help_search_btn_selector);
	}

	/**
	 * subjects is created once here and afterwards only cleared or extended, never replaced, so
	 * notifyDataSetChanged on this adapter is how row changes are shown. The right button is made
	 * visible here, and onCreate may hide it again for types "4" to "6".
	 */
	private void initData()
	{
		intent = getIntent();
		mainTitle = intent.getStringExtra("mainTitle");
		type = intent.getStringExtra("type");
		subjects = new ArrayList<Subject>();
		subjectAdapter = new HelpPersonSubjectAdapter(this, subjects);
		listView.setAdapter(subjectAdapter);
		ll_right.setVisibility(View.VISIBLE);
		ll_right.setClickable(true);
	}

	private void initListener()
	{
		llLeft.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		tvNoSearchExcute.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Picks the detail screen from the clicked subject's pubTypeId: "1", "2" and "3" open
	 * HelpPersonEventDetailActivity, HelpPersonDonateDetailActivity and
	 * HelpPersonPMDetailActivity. Any other value, or null, leaves intent null, and nothing
	 * starts.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		Intent intent = null;
		Subject subject = subjects.get(position);
		String eventId = subject.getEventId();
		String type = subject.getPubTypeId();
		if (type != null)
		{
			switch (type)
			{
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
		}
		if (intent != null)
		{
			intent.putExtra("eventId", eventId);
			// this.type is the activity's list type; the local type shadows it and holds the
			// subject's pubTypeId.
			intent.putExtra("type", this.type);
			startActivity(intent);
		}
	}

	/**
	 * The left title area closes the screen, the right one opens SearchActivity, and the
	 * empty-state link opens HelpPersonActivity and finishes this one.
	 */
	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.ll_title_bar_left:
				finish();
				break;
			case R.id.ll_title_bar_right:
				Intent intent = new Intent(this, SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.help_person_tv_no_search_result_execute:
				Intent intentToHelpPerson = new Intent(this, HelpPersonActivity.class);
				startActivity(intentToHelpPerson);
				finish();
				break;
		}
	}

	/**
	 * Clears the list and resets filters, page and flag before refetching, so the new result
	 * replaces the old one. Only types "3" to "6" are handled, and types "4" to "6" reuse the
	 * userId read from the earlier intent.
	 */
	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);
		channelIds = "";
		goodsTypes = "";
		page = 0;
		flag = 0;
		type = intent.getStringExtra("type");
		// Cleared at once so that stale rows disappear before the new result arrives.
		subjects.clear();
		subjectAdapter.notifyDataSetChanged();
		SearchHandler searchHandler;
		switch (type)
		{
			case "3":
				ArrayList<TerritoryItem> channelIdList = (ArrayList<TerritoryItem>) intent.getSerializableExtra("channelCategoryMap");
				if (channelIdList.size() > 0)
				{
					channelIdList.remove(0);
				}
				ArrayList<TerritoryItem> goodsIdList = (ArrayList<TerritoryItem>) intent.getSerializableExtra("goodCategoryMap");
				if (goodsIdList != null && goodsIdList.size() > 0)
				{
					goodsIdList.remove(0);
				}
				pubTypeId = intent.getIntExtra("pubTypeId", 0);
				city = intent.getStringExtra("city");
				province = intent.getStringExtra("province");
				for (TerritoryItem item : channelIdList)
				{
					boolean selected = item.isSelected();
					String bid = item.getBid();
					if (selected)
					{
						channelIds += bid + ",";
					}
				}
				if (channelIds.length() > 0)
				{
					channelIds = channelIds.substring(0, channelIds.length() - 1);
				}
				if (goodsIdList != null)
				{
					for (TerritoryItem item : goodsIdList)
					{
						boolean selected = item.isSelected();
						String bid = item.getBid();
						if (selected)
						{
							goodsTypes += bid + ",";
						}
					}
					if (goodsTypes.length() > 0)
					{
						goodsTypes = goodsTypes.substring(0, goodsTypes.length() - 1);
					}
				}
				tvTitle.setText(getResources().getText(R.string.selected_results));
				searchHandler = new SearchHandler(HelpPersonListActivity.this, pubTypeId, province, city, goodsTypes, channelIds, page);
				searchHandler.execute();
				break;
			case "4":
				QueryPraiseEventsHandler queryPraiseEventsHandler = new QueryPraiseEventsHandler(this, userId, page);
				queryPraiseEventsHandler.execute();
				break;
			case "5":
				QueryMyJoinEventHandler queryMyJoinEventHandler = new QueryMyJoinEventHandler(this, userId, page);
				queryMyJoinEventHandler.execute();
				break;
			case "6":
				QueryMyEventHandler queryMyEventHandler = new QueryMyEventHandler(this, userId, page);
				queryMyEventHandler.execute();
				break;
		}
	}

	/**
	 * Switches to replace mode at page 0, then sends the query after a delay of 1000 ms.
	 */
	@Override
	public void onRefresh()
	{
		flag = 0;
		page = 0;
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// The handler is built inside the runnable, so it uses page and filter values as
				// they are when the runnable runs, not when the swipe began.
				switch (type)
				{
					case "1":
						QueryChannelEventHandler queryChannelEventHandler = new QueryChannelEventHandler(HelpPersonListActivity.this, channelId, page);
						queryChannelEventHandler.execute();
						break;
					case "2":
						QuerySubjectActiveHandler querySubjectActiveHandler = new QuerySubjectActiveHandler(HelpPersonListActivity.this, subjectId,
								page);
						querySubjectActiveHandler.execute();
						break;
					case "3":
						SearchHandler searchHandler = new SearchHandler(HelpPersonListActivity.this, pubTypeId, province, city, goodsTypes, channelIds,
								page);
						searchHandler.execute();
						break;
					case "4":
						QueryPraiseEventsHandler queryPraiseEventsHandler = new QueryPraiseEventsHandler(HelpPersonListActivity.this, userId, page);
						queryPraiseEventsHandler.execute();
						break;
					case "5":
						QueryMyJoinEventHandler queryMyJoinEventHandler = new QueryMyJoinEventHandler(HelpPersonListActivity.this, userId, page);
						queryMyJoinEventHandler.execute();
						break;
					case "6":
						QueryMyEventHandler queryMyEventHandler = new QueryMyEventHandler(HelpPersonListActivity.this, userId, page);
						queryMyEventHandler.execute();
						break;
				}
			}
		}, 1000);
	}

	/**
	 * Switches to append mode and advances the page, for example from 0 to 1 on the first
	 * load-more, then repeats the current type's query. The loading footer is ended by
	 * loadComplete in onEventMainThread.
	 */
	@Override
	public void onLoad()
	{
		flag = 1;
		page++;
		switch (type)
		{
			case "1":
				QueryChannelEventHandler queryChannelEventHandler = new QueryChannelEventHandler(HelpPersonListActivity.this, channelId, page);
				queryChannelEventHandler.execute();
				break;
			case "2":
				QuerySubjectActiveHandler querySubjectActiveHandler = new QuerySubjectActiveHandler(HelpPersonListActivity.this, subjectId, page);
				querySubjectActiveHandler.execute();
				break;
			case "3":
				SearchHandler searchHandler = new SearchHandler(HelpPersonListActivity.this, pubTypeId, province, city, goodsTypes, channelIds, page);
				searchHandler.execute();
				break;
			case "4":
				QueryPraiseEventsHandler queryPraiseEventsHandler = new QueryPraiseEventsHandler(HelpPersonListActivity.this, userId, page);
				queryPraiseEventsHandler.execute();
				break;
			case "5":
				QueryMyJoinEventHandler queryMyJoinEventHandler = new QueryMyJoinEventHandler(HelpPersonListActivity.this, userId, page);
				queryMyJoinEventHandler.execute();
				break;
			case "6":
				QueryMyEventHandler queryMyEventHandler = new QueryMyEventHandler(HelpPersonListActivity.this, userId, page);
				queryMyEventHandler.execute();
				break;
		}
	}
}
