/*
 * Shows the progress entries of one event, with the event id taken from the intent. onCreate
 * registers with EventBus and sends a single QueryProgressDoingsHandler request. The "s10028"
 * success event replaces the adapter's list, and an ErrorMsg with the same tag is shown as a
 * toast. Every pull and scroll loading mode is turned off, so no further request is made from this
 * screen.
 */
package com.dy.yirenyibang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.ProgressDoingListAdapter;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.ProgressDoing;
import com.dy.yirenyibang.model.ProgressDoingListItem;
import com.dy.yirenyibang.network.netapi.QueryProgressDoingsHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProgressDoingDetailListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llLeft;
    private TextView tvTitle;
    private PullToRefreshListView pullToRefreshListView;
    private ProgressDoingListAdapter progressDoingListAdapter;
    private String eventId;
    private ArrayList<ProgressDoing> progressDoings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_progress_doing_detail_list);

        initView();
        initData();
        initListener();

        // Must run after initData, which reads eventId from the intent.
        new QueryProgressDoingsHandler(this, eventId, 100).execute();
    }

    private void initView() {
        llLeft = (LinearLayout) this.findViewById(R.id.ll_title_bar_left);
        ((ImageView) this.findViewById(R.id.iv_title_bar_left)).setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title_bar_title);
        pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.progress_doing_detail_list_lv);
    }

    private void initData() {

        eventId = getIntent().getStringExtra("eventId");

        tvTitle.setText(getResources().getText(R.string.schedule_for_details));

        // With all three modes disabled, the list is static and only this first fetch fills it.
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);
        ListView listView = pullToRefreshListView.getRefreshableView();
        progressDoings = new ArrayList<>();
        progressDoingListAdapter = new ProgressDoingListAdapter(this, progressDoings);
        listView.setAdapter(progressDoingListAdapter);
    }

    private void initListener() {
        llLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_bar_left:
                this.finish();
                break;
        }
    }

    public void onEventMainThread(CommonBeanModel model) {
        switch (model.getTag()) {
            case "s10028":
                // The list is cleared before refilling, so a repeated response replaces the
                // entries instead of duplicating them.
                progressDoings.clear();
                // The bean for this tag is cast to ProgressDoingListItem, and its entries are
                // copied into the list the adapter holds.
                ProgressDoingListItem progressDoingListItem = (ProgressDoingListItem) model.getBean();
                List<ProgressDoing> progressDoingList = progressDoingListItem.getProgressDoings();
                progressDoings.addAll(progressDoingList);
                // The adapter keeps the same list object, so notifying it is enough to redraw.
                progressDoingListAdapter.notifyDataSetChanged();
                break;
        }
    }

    public void onEventMainThread(ErrorMsg errorMsg){
        String tag = errorMsg.getTag();
        // The constant goes first in the equals call, so a null tag simply fails the match.
        if("s10028".equals(tag)){
            // Only errors from this screen's query are shown. Errors with other tags are ignored.
            Toast.makeText(mcontext,errorMsg.getErrorString(),Toast.LENGTH_LONG).show();
        }
    }

}
