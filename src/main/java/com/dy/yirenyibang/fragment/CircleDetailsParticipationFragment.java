/*
 * Shows a paged, pull-to-refresh list of circle topics and opens the topic screen for a tapped
 * row. Requests go through CircleDetailsParticpationHandler, and replies arrive on EventBus tagged
 * "s10021". page and isRefresh are set when a request is sent and read again when its reply or
 * error arrives, which decides between replacing and appending. When the list is empty, a
 * placeholder with a clickable text is shown; the click either asks the host activity to show its
 * topic layout or sends a logged-out user to login.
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
import com.dy.yirenyibang.activity.CircleDetailsActivity;
import com.dy.yirenyibang.activity.CircleTopicDetailsActivity;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.LoginActivity;
import com.dy.yirenyibang.adapter.CircleDetailsParticipationAdapter;
import com.dy.yirenyibang.model.CircleDetailsParticipationFragmentBody;
import com.dy.yirenyibang.model.CircleDetailsParticipationFragmentResult;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.VolleyRequestService;
import com.dy.yirenyibang.network.netapi.CircleDetailsParticpationHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailsParticipationFragment extends Fragment implements View.OnClickListener{
    private String circleId,
            userId;
    private Intent intent;
    private int id,
            page = 0;

    /**
     * isRefresh is true for the first load and for pull-downs, so the matching reply replaces the
     * list rather than extending it.
     */
    private boolean isRefresh,
            logInState;

    private LinearLayout llInit;

    private CircleDetailsParticipationAdapter adapter;

    private TextView tvInitPart;

    private FrameLayout frameLayoutLoading;

    private View view;

    private PullToRefreshListView pullToRefreshListView;

    private VolleyRequestService service;

    private JsonObject object,
            param;

    /**
     * The first list is the latest reply's page. The second is the accumulated list the adapter
     * reads, so it is always changed in place and never reassigned.
     */
    private List<CircleDetailsParticipationFragmentResult> circleDetailsParticipationFragmentResults,
            circleDetailsParticipationFragmentResultLists;

    private CircleDetailsParticipationFragmentBody circleDetailsParticipationFragmentBody;

    public static CircleDetailsParticipationFragment newInstance(String circleId){
        CircleDetailsParticipationFragment fragment = new CircleDetailsParticipationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("circleId", circleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before onActivityCreated sends the first request ensures the first reply is
        // delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_circle_details_participation, null);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.circle_details_participation_lv);
        llInit = (LinearLayout) view.findViewById(R.id.circle_details_participation_ll_init);
        tvInitPart = (TextView) view.findViewById(R.id.circle_details_participation_tv_participation);
        frameLayoutLoading = (FrameLayout) view.findViewById(R.id.fl_loading_pb_tv);

        // Listener wiring needs tvInitPart, so it runs after the view lookups above.
        initListener();

        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(true);
        // Further pages load only on an explicit pull-up, not when the user scrolls to the end.
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                isRefresh = true;

                // Logged-in users are sent with their userId. logInState is read in
                // onActivityCreated and again in onResume.
                if(logInState){
                    new CircleDetailsParticpationHandler(getActivity(), circleId, page, userId).execute();
                }else{
                    new CircleDetailsParticpationHandler(getActivity(), circleId, page).execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with page at 0, a pull-up requests page 1. If that request fails, the
                // error handler sets page back to 0, so the next pull-up retries page 1.
                page ++;
                isRefresh = false;

                if(logInState){
                    new CircleDetailsParticpationHandler(getActivity(), circleId, page, userId).execute();
                }else{
                    new CircleDetailsParticpationHandler(getActivity(), circleId, page).execute();
                }
            }
        });
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row supplies both circleId and topicId; the fragment's own circleId
                // is not used here.
                intent = new Intent(getActivity(), CircleTopicDetailsActivity.class);
                intent.putExtra("circleId", circleDetailsParticipationFragmentResultLists.get(i).getCircleId());
                intent.putExtra("topicId", circleDetailsParticipationFragmentResultLists.get(i).getTopicId());
                startActivity(intent);
            }
        });

        return view;
    }

    private void initListener(){
        // The fragment itself handles the click; see onClick.
        tvInitPart.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, so the fragment must come from newInstance to have a circleId.
        circleId = getArguments().getString("circleId");

        page = 0;
        frameLayoutLoading.setVisibility(View.VISIBLE);
        // The list is created before the adapter that wraps it. Replies and item clicks both rely
        // on this shared list.
        circleDetailsParticipationFragmentResultLists = new ArrayList<>();
        adapter = new CircleDetailsParticipationAdapter(getActivity(), circleDetailsParticipationFragmentResultLists);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);

        isRefresh = true;

        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();

        if(logInState){
            new CircleDetailsParticpationHandler(getActivity(), circleId, page, userId).execute();
        }else{
            new CircleDetailsParticpationHandler(getActivity(), circleId, page).execute();
        }
    }

    public void onEventMainThread(CommonBeanModel bean){
        // Indicators and the loading overlay are cleared for every CommonBeanModel event, whatever
        // its tag.
        onLoaded();
        frameLayoutLoading.setVisibility(View.GONE);
        if("s10021".equals(bean.getTag())){
            circleDetailsParticipationFragmentBody = (CircleDetailsParticipationFragmentBody) bean.getBean();
            circleDetailsParticipationFragmentResults = circleDetailsParticipationFragmentBody.getResult();
            if(circleDetailsParticipationFragmentResults != null){
                if(isRefresh) {
                    // On a refresh, an empty page shows the llInit placeholder in place of the
                    // list, and a non-empty page restores the list.
                    if(circleDetailsParticipationFragmentResults.size() > 0){
                        llInit.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                    }else{
                        llInit.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.GONE);
                    }
                    circleDetailsParticipationFragmentResultLists.clear();
                    circleDetailsParticipationFragmentResultLists.addAll(circleDetailsParticipationFragmentResults);
                }else{
                    // The page is appended only if at least one of its items is not already in the
                    // list, compared by equals, so a repeated page adds no duplicates. An empty
                    // page adds nothing.
                    if (!circleDetailsParticipationFragmentResultLists.containsAll(circleDetailsParticipationFragmentResults)) {
                        circleDetailsParticipationFragmentResultLists.addAll(circleDetailsParticipationFragmentResults);
                    }
                }
                // Runs after either branch so the adapter redraws from the shared list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(ErrorMsg object){
        // Unlike success events, errors carrying another tag leave the indicators and overlay
        // untouched.
        if("s10021".equals(object.getTag())){
            onLoaded();
            frameLayoutLoading.setVisibility(View.GONE);
            // Only a failed load-more rolls page back, so the next pull-up requests the same page
            // again.
            if(!isRefresh){
                page --;
            }
            Toast.makeText(getActivity(), object.getErrorString(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that, after returning from LoginActivity, the next pull sends
        // the user id and the placeholder click no longer opens login.
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();
        // onCreate has already registered and EventBus rejects a second registration, so this
        // registers only when needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Ends both refresh indicators, because a reply does not say which pull it answers.
     */
    private void onLoaded(){
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.circle_details_participation_tv_participation:
                // A logged-in user requires the host to be CircleDetailsActivity, since
                // getActivity() is cast to it to call initLinearLayoutTopic. A logged-out user is
                // sent to LoginActivity with category 11 and this circleId.
                if(logInState){
                    CircleDetailsActivity circleDetailsActivity = (CircleDetailsActivity) getActivity();
                    circleDetailsActivity.initLinearLayoutTopic();
                }else{
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("category", 11);
                    intent.putExtra("circleId", circleId);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }
}
