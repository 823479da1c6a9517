/*
 * Shows the signed-in user's circles in a pull-to-refresh list and loads them from the server one
 * page at a time. Each request goes through QueryUserCircleHandler, and its result comes back
 * through EventBus as a CommonListModel or ErrorMsg tagged "s10042", handled on the main thread. A
 * pull-down sets page to 0 and isRefresh to true so the reply replaces the list; a scroll-load
 * increments page and clears isRefresh so the reply is appended. page and isRefresh are shared
 * between the request methods and the event handlers, so each reply is read in the mode of the
 * most recent request.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CircleAdapter;
import com.dy.yirenyibang.model.CircleItem;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.network.netapi.QueryUserCircleHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人圈子列表
 */
public class UserCircleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private LinearLayout llLeft;

    private ImageView ivLeft;

    private TextView tvTitle;

    private PullToRefreshListView pullToRefreshListView;//下拉刷新#上拉加载更多

    private CircleAdapter adapter;

    private FrameLayout flLoading;

    private String userId;

    /**
     * Starts at 0 by default, so the first request in onCreate asks for the first page.
     */
    private int page;

    private LinearLayout llCircleNo;

    private TextView tvJoin;

    /**
     * Backing list handed to the adapter; it is changed in place and the adapter notified, so the
     * reference must stay the same object.
     */
    private List<CircleItem> circleItemLists;

    private Intent intent;

    /**
     * True when the pending reply should replace the list, false when it should be appended.
     */
    private boolean isRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_circle);

        //注册eventbus
        EventBus.getDefault().register(this);

        // initData reads userId and sets up the adapter, so initView must run before it and both
        // before the first request.
        initView();

        initData();

        initListener();

        // Registration happens earlier so the asynchronous reply posted through EventBus reaches
        // this subscriber.
        new QueryUserCircleHandler(this,userId,page).execute();

    }

    /**
     * 初始化控件
     */
    private void initView() {

        llLeft =  (LinearLayout)findViewById(R.id.ll_title_bar_left);

        ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left);

        tvTitle = (TextView)findViewById(R.id.tv_title_bar_title);

        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.user_circle_pullToRefreshListView);

        flLoading = (FrameLayout)findViewById(R.id.fl_loading_pb_tv);

        llCircleNo = (LinearLayout)findViewById(R.id.user_circle_ll_circleNo);

        tvJoin = (TextView)findViewById(R.id.user_circle_tv_join);

    }

    /**
     * 监听器
     */
    private void initListener() {

        llLeft.setOnClickListener(this);

        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);

        pullToRefreshListView.setOnRefreshListener(this);

        tvJoin.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        userId= DataStorage.getInstance().getUserId();

        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.my_circle));

        flLoading.setVisibility(View.VISIBLE);
        // Pull-up is off; more pages load when the list is scrolled to its end, and that stays off
        // until a non-empty page arrives.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setHasMoreData(false);

        // Until data arrives the empty-state panel is shown under the loading overlay.
        pullToRefreshListView.setVisibility(View.GONE);
        llCircleNo.setVisibility(View.VISIBLE);

        circleItemLists= new ArrayList<>();

        adapter=new CircleAdapter(getApplicationContext(),circleItemLists);

        pullToRefreshListView.getRefreshableView().setAdapter(adapter);

        // The first request counts as a refresh, so its result replaces the empty list.
        isRefresh=true;

    }

    /**
     * Ends both the pull-down and the pull-up indicator, whichever one was running.
     */
    private void onLoaded(){
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    /**
     * 接收从服务器返回的数据
     * @param list
     */
    public void onEventMainThread(CommonListModel list){

        flLoading.setVisibility(View.GONE);

        onLoaded();

        // Events of this type with another tag belong to other requests and are ignored.
        if ("s10042".equals(list.getTag())){

            List<CircleItem> infoLists=list.getList();

            if (infoLists!=null && infoLists.size()>0){

                pullToRefreshListView.setVisibility(View.VISIBLE);

                llCircleNo.setVisibility(View.GONE);

                // Any non-empty page turns scroll loading back on; an empty page leaves the flag
                // as it is.
                pullToRefreshListView.setHasMoreData(true);

                if (isRefresh){ //如果是下拉的数据，就清空以前的数据

                    circleItemLists.clear();

                    circleItemLists.addAll(infoLists);

                }else if (!circleItemLists.containsAll(infoLists)) { //如果是上拉，新数据和原来的没有重复的就追加

                    // The append is skipped only when every item of the page is already present;
                    // with [A,B] loaded and [B,C] received, both B and C are appended.
                    circleItemLists.addAll(infoLists);

                }

                adapter.notifyDataSetChanged();

            }else { //没数据

                if (isRefresh) {//下拉的话，数据需要清空

                    circleItemLists.clear();

                    adapter.notifyDataSetChanged();

                    pullToRefreshListView.setVisibility(View.GONE);
                    llCircleNo.setVisibility(View.VISIBLE);

                }

                // After an empty scroll-load the loaded items stay visible; the empty panel shows
                // only when nothing is loaded at all.
                if (circleItemLists==null || circleItemLists.size()==0){//如果是没有数据

                    pullToRefreshListView.setVisibility(View.GONE);
                    llCircleNo.setVisibility(View.VISIBLE);

                }

            }

        }
    }

    /**
     * 接受从服务器返回的错误信息
     * @param errorMsg
     */
    public void onEventMainThread(ErrorMsg errorMsg){

        if ("s10042".equals(errorMsg.getTag())){

            flLoading.setVisibility(View.GONE);
            // On error the list is shown and the empty panel hidden, even when the list has no
            // items.
            pullToRefreshListView.setVisibility(View.VISIBLE);
            llCircleNo.setVisibility(View.GONE);

            onLoaded();

            if (!isRefresh){
                // A failed scroll-load rolls back the increment, so after page 2 fails the next
                // pull-up asks for page 2 again.
                page-=1;
            }

            Toast.makeText(mcontext,errorMsg.getErrorString(),Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onClick(View v) {

        int viewId=v.getId();

        switch (viewId){

            case R.id.ll_title_bar_left:

                finish();

                break;

            case R.id.user_circle_tv_join: //参加圈子

                intent=new Intent(this,CircleActivity.class);
                startActivity(intent);
                // This screen closes after CircleActivity is opened.
                finish();

                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position is used directly as an index into circleItemLists, the list behind the adapter.
        intent=new Intent(this,CircleDetailsActivity.class);

        //传递数据
        intent.putExtra("circleId",circleItemLists.get(position).getCircleId());

        startActivity(intent);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // A pull-down always starts again from the first page.
        page=0;
        isRefresh=true;

        new QueryUserCircleHandler(this,userId,page).execute();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        isRefresh=false;

        page+=1;

        new QueryUserCircleHandler(this,userId,page).execute();

    }
}
