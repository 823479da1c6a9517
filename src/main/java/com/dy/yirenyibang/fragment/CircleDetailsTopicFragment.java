/*
 * Shows the topic list of one circle in a pull-to-refresh list, requesting pages through
 * CircleDetailsTopicHandler and receiving replies as EventBus events. newInstance puts the circle
 * id in the arguments; onActivityCreated reads it, binds the adapter to a shared backing list and
 * requests page 0. Pull-down resets to page 0 and sets isRefresh so the reply replaces the list,
 * while pull-up advances the page and clears isRefresh so the reply is appended. The two
 * onEventMainThread handlers accept only "s10019" replies and errors, stop the refresh indicators
 * and hide the loading overlay.
 */
package com.dy.yirenyibang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.CircleReleaseTopicActivity;
import com.dy.yirenyibang.activity.CircleTopicDetailsActivity;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.LoginActivity;
import com.dy.yirenyibang.adapter.CircleDetailsTopicAdapter;
import com.dy.yirenyibang.model.CircleDetailsTopicFragmentBody;
import com.dy.yirenyibang.model.CircleDetailsTopicFragmentResult;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.network.netapi.CircleDetailsTopicHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈详情的话题
 */
public class CircleDetailsTopicFragment extends Fragment implements View.OnClickListener {

    private View view;
    private PullToRefreshListView pullToRefreshListView;
    private String userId;
    private VolleyRequestService service;
    private JsonObject object;
    private CircleDetailsTopicFragmentBody circleDetailsTopicFragmentBody;
    /**
     * The first list holds the latest reply page; the second is the accumulated list the adapter
     * shows and item clicks index into, so it is only changed in place with clear and addAll,
     * never replaced.
     */
    private List<CircleDetailsTopicFragmentResult> circleDetailsTopicFragmentResults, circleDetailsTopicFragmentResultLists;
    private CircleDetailsTopicAdapter adapter;
    private Intent intent;
    /**
     * Zero-based page index sent with each request; pull-up advances it and a failed pull-up rolls
     * it back.
     */
    private int page = 0;
    private String circleId;
    /**
     * Set just before each request, it tells the reply handler whether to replace the list (true)
     * or append to it (false).
     */
    private boolean isRefresh = true;
    private boolean logInState;
    private LinearLayout llInit;
    private TextView tvPublic;
    private FrameLayout frameLayoutLoading;

    /**
     * Use this factory so onActivityCreated can find circleId in the arguments bundle.
     */
    public static CircleDetailsTopicFragment newInstance(String circleId) {
        CircleDetailsTopicFragment newFragment = new CircleDetailsTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("circleId", circleId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before any request is sent lets the first reply reach onEventMainThread;
        // unregistering happens only in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_circle_details_topic, null);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.circle_details_topic_pullToRefreshListView);
        llInit = (LinearLayout) view.findViewById(R.id.circle_details_topic_ll_init);
        tvPublic = (TextView) view.findViewById(R.id.circle_details_topic_tv_public);
        frameLayoutLoading = (FrameLayout) view.findViewById(R.id.fl_loading_pb_tv);
        //加载监听器
        initListener();
        // Pull-down and pull-up are enabled while loading on scroll is off, so a further page is
        // fetched only on an explicit pull-up.
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always restarts from the first page.
                page = 0;
                isRefresh = true;
                // logInState and userId are read in onActivityCreated and again in onResume; the
                // request carries userId only when logged in.
                if (logInState) {
                    new CircleDetailsTopicHandler(getActivity(), circleId, page, userId).execute();
                } else {
                    new CircleDetailsTopicHandler(getActivity(), circleId, page).execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request, so after page 0 one pull-up asks for page
                // 1.
                page++;
                isRefresh = false;
                if (logInState) {
                    new CircleDetailsTopicHandler(getActivity(), circleId, page, userId).execute();
                } else {
                    new CircleDetailsTopicHandler(getActivity(), circleId, page).execute();
                }
            }
        });
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the displayed list directly, and that topic's circle and
                    // topic ids go to the details screen.
                    intent = new Intent(getActivity(), CircleTopicDetailsActivity.class);
                    intent.putExtra("circleId", circleDetailsTopicFragmentResultLists.get(i).getCircleId());
                    intent.putExtra("topicId", circleDetailsTopicFragmentResultLists.get(i).getTopicId());
                    startActivity(intent);
            }
        });
        return view;
    }

    //加载监听器
    private void initListener() {
        tvPublic.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //接收请求参数
        circleId = getArguments().getString("circleId");
        // The list is created once and handed to the adapter; later replies fill this same list so
        // notifyDataSetChanged picks them up.
        circleDetailsTopicFragmentResultLists = new ArrayList<>();
        //adapter
        adapter = new CircleDetailsTopicAdapter(getActivity(), circleDetailsTopicFragmentResultLists);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        page = 0;
        isRefresh = true;
        // The overlay stays visible until the first reply or error hides it.
        frameLayoutLoading.setVisibility(View.VISIBLE);
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();
        if (logInState) {
            new CircleDetailsTopicHandler(getActivity(), circleId, page, userId).execute();
        } else {
            new CircleDetailsTopicHandler(getActivity(), circleId, page).execute();
        }
    }

    private void onLoaded() {
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    /**
     * EventBus calls this on the main thread for every CommonBeanModel posted while registered;
     * only the "s10019" tag is handled as this fragment's topic reply.
     */
    public void onEventMainThread(CommonBeanModel bean) {
        onLoaded();
        frameLayoutLoading.setVisibility(View.GONE);
        if ("s10019".equals(bean.getTag())) {
            circleDetailsTopicFragmentBody = (CircleDetailsTopicFragmentBody) bean.getBean();
            circleDetailsTopicFragmentResults = circleDetailsTopicFragmentBody.getResult();
            // A null result leaves the list unchanged, though the indicators and overlay were
            // already reset above.
            if (circleDetailsTopicFragmentResults != null) {
                if (isRefresh) {
                    // On a refresh, an empty page shows the llInit placeholder and hides the list,
                    // for example for a circle with no topics yet.
                    if (circleDetailsTopicFragmentResults.size() > 0) {
                        llInit.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                    } else {
                        llInit.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.GONE);
                    }
                    circleDetailsTopicFragmentResultLists.clear();
                    circleDetailsTopicFragmentResultLists.addAll(circleDetailsTopicFragmentResults);
                } else {
                    // The page is appended only if not every returned item is already present
                    // (compared with the result class's equals), so a repeated reply is not added
                    // twice; an empty page counts as contained and adds nothing.
                    if (!(circleDetailsTopicFragmentResultLists.containsAll(circleDetailsTopicFragmentResults))) {
                        circleDetailsTopicFragmentResultLists.addAll(circleDetailsTopicFragmentResults);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only a failed pull-up rolls page back: if page 2 fails it returns to 1 and the next pull-up
     * asks for page 2 again, while a failed refresh leaves page at 0.
     */
    public void onEventMainThread(ErrorMsg object) {
        if ("s10019".equals(object.getTag())) {
            if (!isRefresh && page > 0) {
                page--;
            }
            onLoaded();
            frameLayoutLoading.setVisibility(View.GONE);
            Toast.makeText(getActivity(), object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reading the login state again here lets requests and the publish button use it after the
        // user returns from logging in.
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();
        // Registers again only if not already registered, since the subscriber stays registered
        // from onCreate until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_details_topic_tv_public://这里是点击按钮跳转到发布新话题界面
                // A logged-in user goes to the release screen for this circle; otherwise the login
                // screen opens with category 11.
                if (logInState) {
                    intent = new Intent(getActivity(), CircleReleaseTopicActivity.class);
                    intent.putExtra("circleId", circleId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("category", 11);
                    startActivity(intent);
                }
                break;
        }
    }
}
