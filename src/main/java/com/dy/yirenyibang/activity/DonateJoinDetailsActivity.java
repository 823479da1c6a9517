/*
 * Shows the people who joined a donation event as a paged list that can be filtered by delivery
 * status, and lets the viewer confirm that a participant's goods arrived. onCreate wires the
 * views, reads category and eventId from the launching Intent, then starts a
 * QueryGoodsJoinPersonHandler for page 0 with status -1. The onEventMainThread overloads pick
 * EventBus events by tag. A list event fills or extends joinDetailItems, and a bean event marks
 * the row at itemPosition as received. Filter taps reset page and set flag so the next result
 * replaces the rows, while scrolling to the end advances page and clears flag so rows are
 * appended.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.DonateJoinDetailListAdapter;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.JoinPersonItem;
import com.dy.yirenyibang.network.netapi.ConfirmGoodsHandler;
import com.dy.yirenyibang.network.netapi.QueryGoodsJoinPersonHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 参与人详情
 */
public class DonateJoinDetailsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private LinearLayout llBack;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Read from the Intent extra "category", default 0, and also handed to the adapter. Value 2
     * shows the status filter bar and reads userId; any other value shows the plain title instead.
     */
    private int category;
    private String eventId;
    private LinearLayout llDonations;
    /**
     * Row index of the confirm button last tapped. The dialog callback and the success handler
     * both read it, so a later tap overwrites the row they act on.
     */
    private int itemPosition;
    private int deliveryStatus = -1;   //物品的交付状态，默认值为-1（全部）
    /**
     * Backing list handed to the adapter when it is created. This class only clears or adds to it
     * in place and then notifies the adapter.
     */
    private LinkedList<JoinPersonItem> joinDetailItems;
    private DonateJoinDetailListAdapter donateJoinDetailListAdapter;
    private Intent intent;

    /**
     * True when the next list result should replace the rows after a filter tap, false when it
     * should be appended after a scroll load. It starts false, which works for the first load
     * because the list is still empty.
     */
    private boolean flag;

    private ImageView ivAll;
    private ImageView ivNoSend;
    private ImageView ivUnconfiremed;
    private ImageView ivReceived;
    private String userId;
    private TextView tvTitle;
    /**
     * Zero-based page index sent with each query. It is reset to 0 on every filter tap and
     * incremented before each scroll load.
     */
    private int page;
    /**
     * Used to delay scroll-load queries; its pending callbacks are dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the first query starts, so the result event has a receiver.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_donate_join_details);

        initView();
        initData();
        initListener();

        // Initial load with deliveryStatus -1 (all) and page 0, because both fields still hold
        // their defaults here.
        new QueryGoodsJoinPersonHandler(this, deliveryStatus, eventId, page).execute();
    }


    public void onEventMainThread(CommonListModel listModel) {
        // 我的发布-> 捐助品-> 交付状态
        if ("s10037".equals(listModel.getTag())) {
            List<JoinPersonItem> listModelBean = listModel.getList();
            if (flag) {
                joinDetailItems.clear();
            }
            joinDetailItems.addAll(listModelBean);
            donateJoinDetailListAdapter.notifyDataSetChanged();
            // A full page holds 10 rows. A short page, for example 7 rows, means nothing is left,
            // so scroll loading is switched off. A full page after a filter reset switches it back
            // on, since an earlier filter may have turned it off. A full appended page leaves the
            // setting unchanged.
            if (listModelBean.size() != 10) {
                pullToRefreshListView.setScrollLoadEnabled(false);
            } else if (flag) {
                pullToRefreshListView.setScrollLoadEnabled(true);
            }
            // Closes the load-more footer whether or not more pages remain.
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    public void onEventMainThread(CommonBeanModel beanModel) {
        String tag = beanModel.getTag();
        // For either tag, a code of 200 sets the row at itemPosition to status 2, the same value
        // the received filter queries.
        if ("s10006".equals(tag) || "s10037".equals(tag)) {
            if (beanModel.getCode() == 200) {
                // 修改捐助品交付状态为已经收到
                joinDetailItems.get(itemPosition).setDeliveryStatus(2);
                donateJoinDetailListAdapter.notifyDataSetChanged();
            }
            // The footer is closed even when the code is not 200.
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }


    /**
     * Errors for either tag only show a long toast. The list and itemPosition are left as they
     * are.
     */
    public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        // 交付状态的网络异常
        if ("s10037".equals(tag)) {
            Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
        }
        if ("s10006".equals(tag)) {
            Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.title_bar_donations_ll_back);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_donate_join_details);
        llDonations = (LinearLayout) findViewById(R.id.title_bar_donations_ll_donations);
        ivAll = (ImageView) findViewById(R.id.title_bar_donations_iv_all);
        ivNoSend = (ImageView) findViewById(R.id.title_bar_donations_iv_no_send);
        ivUnconfiremed = (ImageView) findViewById(R.id.title_bar_donations_iv_unconfirmed);
        ivReceived = (ImageView) findViewById(R.id.title_bar_donations_iv_received);
        tvTitle = (TextView) findViewById(R.id.title_bar_donations_tv_title);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        intent = getIntent();
        category = intent.getIntExtra("category", 0);
        eventId = intent.getStringExtra("eventId");
        // Only category 2 reads userId, which the confirm request sends; for other categories
        // userId stays null.
        if (category == 2) {
            userId = intent.getStringExtra("userId");
            llDonations.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            llDonations.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // Pull-down and pull-up gestures are off, so more rows load only when the list is scrolled
        // to its end.
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        joinDetailItems = new LinkedList<>();
        donateJoinDetailListAdapter = new DonateJoinDetailListAdapter(this, joinDetailItems, category);
        listView.setAdapter(donateJoinDetailListAdapter);

        // Marks the All filter as selected, matching the default deliveryStatus of -1.
        ivAll.setImageResource(R.drawable.me_donations_all_selected);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        llBack.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The adapter's confirm buttons also route to onClick, which expects each button's tag to
        // hold its row position as an Integer.
        donateJoinDetailListAdapter.setOnClickListener(this);

        ivAll.setOnClickListener(this);
        ivNoSend.setOnClickListener(this);
        ivUnconfiremed.setOnClickListener(this);
        ivReceived.setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 捐助人返回
            case R.id.title_bar_donations_ll_back:
                finish();
                break;
            // 点击全部
            case R.id.title_bar_donations_iv_all:
                // setColor first restores every filter icon to its unselected image, then the
                // chosen icon gets its selected one. The status values are -1 all, 0 not sent, 1
                // unconfirmed and 2 received.
                setColor();
                ivAll.setImageResource(R.drawable.me_donations_all_selected);
                deliveryStatus = -1;
                flag = true;
                page = 0;
                new QueryGoodsJoinPersonHandler(this, deliveryStatus, eventId, page).execute();
                break;
            // 点击未发送
            case R.id.title_bar_donations_iv_no_send:
                setColor();
                ivNoSend.setImageResource(R.drawable.me_donations_notsent_selected);
                deliveryStatus = 0;
                flag = true;
                page = 0;
                new QueryGoodsJoinPersonHandler(this, deliveryStatus, eventId, page).execute();
                break;
            // 点击未确认
            case R.id.title_bar_donations_iv_unconfirmed:
                setColor();
                ivUnconfiremed.setImageResource(R.drawable.me_donations_unconfirmed_selected);
                deliveryStatus = 1;
                flag = true;
                page = 0;
                new QueryGoodsJoinPersonHandler(this, deliveryStatus, eventId, page).execute();
                break;
            // 点击已收到
            case R.id.title_bar_donations_iv_received:
                setColor();
                ivReceived.setImageResource(R.drawable.me_donations_received_selected);
                deliveryStatus = 2;
                flag = true;
                page = 0;
                new QueryGoodsJoinPersonHandler(this, deliveryStatus, eventId, page).execute();
                break;
            // 确认收到捐助品按钮
            case R.id.iv_join_details_ptrlv_supplies_confirm_btn:
                // 被点击的条目位置
                itemPosition = (Integer) v.getTag();
                // The dialog's positive button carries the cancel text and does nothing. The
                // request is sent from onNegative, which is the button labelled with R.string.ok.
                new MaterialDialog.Builder(this)
                        .iconRes(R.drawable.ic_launcher2)
                        .limitIconToDefaultSize()
                        .title(getResources().getText(R.string.hint_you_confirm_receive_the_corresponding_goods))
                        .positiveText(getResources().getText(R.string.cancel))
                        .negativeText(getResources().getText(R.string.ok))
                        .callback(new MaterialDialog.ButtonCallback() {

                            // The participant id is read from joinDetailItems at itemPosition when
                            // the button is tapped, and sent together with eventId and this
                            // viewer's userId.
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // 参与人的用户id
                                String joinUserId = joinDetailItems.get(itemPosition).getUserId();
                                // 点击确定，确认收到捐助品
                                new ConfirmGoodsHandler(DonateJoinDetailsActivity.this, eventId, userId, joinUserId)
                                        .execute();
                            }

                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * 设置颜色
     */
    private void setColor() {
        ivAll.setImageResource(R.drawable.me_donations_all);
        ivNoSend.setImageResource(R.drawable.me_donations_notsent);
        ivUnconfiremed.setImageResource(R.drawable.me_donations_unconfirmed);
        ivReceived.setImageResource(R.drawable.me_donations_received);
    }

    /**
     * Left empty because pull-down refresh is disabled in initData.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page is advanced and flag cleared before the delayed query, so its result is appended.
        // For example, after pages 0 and 1 the next scroll asks for page 2 with the current
        // deliveryStatus.
        page++;
        flag = false;
        // The query starts one second later on the main thread, reading page and deliveryStatus at
        // that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new QueryGoodsJoinPersonHandler(DonateJoinDetailsActivity.this, deliveryStatus, eventId, page)
                        .execute();
            }
        }, 1000);
    }

    /**
     * 点击联系人条目进入对方主页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes joinDetailItems directly. The local userId shadows the field and holds
        // the tapped participant's id.
        JoinPersonItem joinPersonItem = joinDetailItems.get(position);
        String userId = joinPersonItem.getUserId();
        intent = new Intent(this, UserIntroductionActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed query so it cannot start after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
