/*
 * Shows the people who joined one event as a paged list, loading 10 at a time. Each page is
 * requested through QueryActiveJoinPersonHandler, and its result comes back through EventBus to
 * the onEventMainThread overloads tagged "s10036". The filter icons change signInType and restart
 * from page 0, while scrolling to the bottom fetches the next page. Fields flag and page are
 * shared between these request paths and the callbacks: flag decides whether a response replaces
 * the list or is appended to it.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.EventJoinDetailsAdapter;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.JoinPersonItem;
import com.dy.yirenyibang.network.netapi.QueryActiveJoinPersonHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;
import com.dy.yirenyibang.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 活动报到详情
 */
public class EventJoinDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>
{

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Backing list for the adapter; it is the same instance passed to EventJoinDetailsAdapter, so
     * it is mutated in place and never reassigned.
     */
    private LinkedList<JoinPersonItem> joinPersonItems;
    private EventJoinDetailsAdapter eventJoinDetailsAdapter;
    private String eventId;               // 活动id
    private int signInType = -1;          // 签到类型,0:未签到;1:已签到 ;-1，全部
    private ImageView ivAll;
    private ImageView ivNoSignIn;
    private ImageView ivHasSignIn;
    private FrameLayout flLoading;
    private LinearLayout llBack, llSignIn;       //左边返回键
    /**
     * When true the next "s10036" response replaces the list (a new filter was chosen); when false
     * it is appended (next page).
     */
    private boolean flag;
    /**
     * Zero-based page index sent with each request; reset to 0 on a filter change, incremented on
     * pull-up.
     */
    private int page;			  // 当前的页数
    private TextView tvTitle;     // 非签到管理时显示的标题
    /**
     * Read from the "category" extra; 2 shows the sign-in filter bar and is also passed to the
     * adapter.
     */
    private int category;
    /**
     * Reused for both the incoming intent and outgoing navigation intents.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_join_details);
        // Registered before the first request so the response event cannot arrive unobserved.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
        // First load uses page 0 and signInType -1; flag is still false, which is harmless because
        // the list is empty.
        new QueryActiveJoinPersonHandler(this, eventId, page, signInType).execute();
    }

    /**
     * 根据活动id获取参与活动的人成功后调用的方法
     *
     * @param listModel
     * @return: void
     */
    public void onEventMainThread(CommonListModel listModel)
    {
        // Responses for other requests can reach this subscriber too, so only the "s10036" tag is
        // handled.
        if ("s10036".equals(listModel.getTag()))
        {
            List<JoinPersonItem> listModelBean = listModel.getList();
            // A filter switch sets flag, so old rows are dropped before the new page 0 is added.
            if (flag)
            {
                joinPersonItems.clear();
            }
            joinPersonItems.addAll(listModelBean);
            eventJoinDetailsAdapter.notifyDataSetChanged();

            // Any page whose size is not exactly 10 is treated as the last one, so scroll loading
            // stops. For example, a page of 7 disables it. A full last page of 10 leaves it
            // enabled, and the next request returns an empty page that then disables it.
            if (listModelBean.size() != 10)
            {
                pullToRefreshListView.setScrollLoadEnabled(false);
            }
            flLoading.setVisibility(View.GONE);
            // Ends the load-more indicator whether or not more pages remain.
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 根据活动id获取参与活动的人时出现异常
     *
     * @param errorMsg
     * @return: void
     */
    public void onEventMainThread(ErrorMsg errorMsg)
    {

        // On failure the list is left unchanged; the spinner and load-more state are still cleared
        // so the screen does not stay busy.
        if ("s10036".equals(errorMsg.getTag()))
        {
            Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
            flLoading.setVisibility(View.GONE);
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 初始化加载控件
     *
     * @return: void
     */
    private void initView()
    {
        llSignIn = (LinearLayout) findViewById(R.id.title_bar_sign_in_ll_sign_in);
        llBack = (LinearLayout) findViewById(R.id.title_bar_sign_in_ll_back);
        ivAll = (ImageView) findViewById(R.id.title_bar_sign_in_iv_all);
        ivHasSignIn = (ImageView) findViewById(R.id.title_bar_sign_in_iv_has_sign_in);
        ivNoSignIn = (ImageView) findViewById(R.id.title_bar_sign_in_iv_no_sign_in);
        tvTitle = (TextView) findViewById(R.id.title_bar_sign_in_tv_title);
        flLoading = (FrameLayout) findViewById(R.id.fl_loading_pb_tv);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_event_join_details);
    }

    /**
     * 初始化数据
     *
     * @return: void
     */
    private void initData()
    {
        intent = getIntent();
        category = intent.getIntExtra("category", 0);
        eventId = intent.getStringExtra("eventId");
        // Category 2 shows the all/not-signed/signed filter icons in place of the plain title.
        if (category == 2)
        {
            llSignIn.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else
        {
            llSignIn.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
        flLoading.setVisibility(View.VISIBLE);
        // Pull-down and pull-button loading are off; only reaching the list bottom triggers
        // onPullUpToRefresh.
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        joinPersonItems = new LinkedList<>();
        // The adapter reads joinPersonItems directly, so notifyDataSetChanged after changing it is
        // enough to refresh.
        eventJoinDetailsAdapter = new EventJoinDetailsAdapter(this, joinPersonItems, category);
        listView.setAdapter(eventJoinDetailsAdapter);
        ivAll.setImageResource(R.drawable.me_activity_all_selected);
    }

    /**
     * 初始按钮响应事件
     *
     * @return: void
     */
    private void initListener()
    {
        listView.setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        llBack.setOnClickListener(this);
        ivAll.setOnClickListener(this);
        ivHasSignIn.setOnClickListener(this);
        ivNoSignIn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // After request 999 succeeds, the QR scanner is launched with request code 998; no result
        // for 998 is handled here.
        if (resultCode == RESULT_OK && requestCode == 999)
        {
            intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 998);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_bar_sign_in_ll_back:
                finish();
                break;

            // Each filter case resets the icons, marks the chosen one, sets signInType, and
            // restarts at page 0. Scroll loading is re-enabled because an earlier short page may
            // have turned it off.
            case R.id.title_bar_sign_in_iv_all:
                setColor();
                ivAll.setImageResource(R.drawable.me_activity_all_selected);
                signInType = -1;
                page = 0;
                pullToRefreshListView.setScrollLoadEnabled(true);
                // Makes the coming response replace the current rows rather than append to them.
                flag = true;
                new QueryActiveJoinPersonHandler(this, eventId, page, signInType).execute();
                break;

            case R.id.title_bar_sign_in_iv_no_sign_in:
                setColor();
                ivNoSignIn.setImageResource(R.drawable.me_activity_nocheck_selected);
                flag = true;
                signInType = 0;
                page = 0;
                pullToRefreshListView.setScrollLoadEnabled(true);
                new QueryActiveJoinPersonHandler(this, eventId, page, signInType).execute();
                break;

            case R.id.title_bar_sign_in_iv_has_sign_in:
                setColor();
                ivHasSignIn.setImageResource(R.drawable.me_activity_check_selected);
                flag = true;
                signInType = 1;
                page = 0;
                pullToRefreshListView.setScrollLoadEnabled(true);
                new QueryActiveJoinPersonHandler(this, eventId, page, signInType).execute();
                break;
        }
    }

    /**
     * Puts all three filter icons back to their unselected images before one is highlighted.
     */
    private void setColor()
    {
        ivAll.setImageResource(R.drawable.me_activity_all);
        ivHasSignIn.setImageResource(R.drawable.me_activity_check);
        ivNoSignIn.setImageResource(R.drawable.me_activity_nocheck);
    }

    /**
     * 进入到参与活动用户的个人介绍页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The click position is used directly as the index into joinPersonItems.
        JoinPersonItem joinPersonItem = joinPersonItems.get(position);
        String userId = joinPersonItem.getUserId();
        this.intent = new Intent(this, UserIntroductionActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Next page should be appended, not replace the list.
        flag = false;
        page++;
        // The request for the next page is sent one second later. The posted Runnable reads page
        // and signInType when it runs, not when it is posted.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                new QueryActiveJoinPersonHandler(EventJoinDetailsActivity.this, eventId, page, signInType).execute();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy()
    {
        // Drops a pending delayed page request so it cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Field initializers run at construction, before onCreate, so this Handler exists before any
     * callback uses it despite being declared last.
     */
    private Handler handler = new Handler();
}
