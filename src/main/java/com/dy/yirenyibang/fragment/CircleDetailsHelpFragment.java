/*
 * Shows a paged, pull-to-refresh list of a circle's help posts and opens a detail screen for a
 * tapped post. Requests go out through CircleDetailsHelpHandler, with the user id added when the
 * user is logged in. Results come back asynchronously on EventBus as a CommonBeanModel or an
 * ErrorMsg tagged "s10020". The fields page and isRefresh are set when a request is sent and read
 * again when its reply arrives, so the reply either replaces the list or is appended as a further
 * page.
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
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.HelpPersonDonateDetailActivity;
import com.dy.yirenyibang.activity.HelpPersonEventDetailActivity;
import com.dy.yirenyibang.activity.HelpPersonPMDetailActivity;
import com.dy.yirenyibang.adapter.CircleDetailsHelpAdapter;
import com.dy.yirenyibang.model.CircleDetailsHelpFragmentBody;
import com.dy.yirenyibang.model.CircleDetailsHelpFragmentResult;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.CircleDetailsHelpHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailsHelpFragment extends Fragment{
    private String circleId,
            userId;
    private Intent intent;
    /**
     * Copied from the response body only when an appended page is accepted.
     */
    private Integer isExitsLastRecordId;
    /**
     * Zero-based page index. A pull-down resets it to 0, and a pull-up advances it by one before
     * the request is made.
     */
    private int page = 0;

    /**
     * isRefresh is true for the first load or a pull-down, which means the next successful reply
     * replaces the list instead of extending it.
     */
    private boolean isRefresh,
            logInState;

    private LinearLayout llInit;

    private CircleDetailsHelpAdapter adapter;

    private FrameLayout frameLayoutLoading;

    private View view;

    private PullToRefreshListView pullToRefreshListView;

    /**
     * The first list holds the latest reply's results. The second is the accumulated list shared
     * with the adapter, so it is cleared and filled in place rather than reassigned.
     */
    private List<CircleDetailsHelpFragmentResult> circleDetailsHelpFragmentResults,
            circleDetailsHelpFragmentResultLists;

    private CircleDetailsHelpFragmentBody circleDetailsHelpFragmentBody;

    public static CircleDetailsHelpFragment newInstance(String circleId){
        CircleDetailsHelpFragment fragment = new CircleDetailsHelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("circleId", circleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onActivityCreated sends the first request, lets the first reply
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_circle_details_help, null);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.circle_details_help_pullToRefreshListView);
        llInit = (LinearLayout) view.findViewById(R.id.circle_details_help_ll_init);
            frameLayoutLoading = (FrameLayout) view.findViewById(R.id.fl_loading_pb_tv);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(true);
        // More items load only on an explicit pull-up, not when the user scrolls to the end.
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                isRefresh = true;

                if(logInState){
                    new CircleDetailsHelpHandler(getActivity(), circleId, page, userId).execute();
                }else{
                    new CircleDetailsHelpHandler(getActivity(), circleId, page).execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after the first load page is 0. A pull-up asks for page 1; if that
                // fails, the error handler steps page back to 0, so the next pull-up asks for page
                // 1 again.
                page ++;
                isRefresh = false;

                if(logInState){
                    new CircleDetailsHelpHandler(getActivity(), circleId, page, userId).execute();
                }else{
                    new CircleDetailsHelpHandler(getActivity(), circleId, page).execute();
                }
            }
        });
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int pubTypeId;

                // Positions index the accumulated list, so on-screen item i is entry i of
                // circleDetailsHelpFragmentResultLists.
                pubTypeId = circleDetailsHelpFragmentResultLists.get(i).getPubTypeId();

                // pubTypeId 1, 2 and 3 pick the event, donate and PM detail screens in that order,
                // and each screen receives the post's eventId.
                switch (pubTypeId){
                    case 1:
                        intent = new Intent(getActivity(), HelpPersonEventDetailActivity.class);
                        break;

                    case 2:
                        intent = new Intent(getActivity(), HelpPersonDonateDetailActivity.class);
                        break;

                    case 3:
                        intent = new Intent(getActivity(), HelpPersonPMDetailActivity.class);
                        break;

                    default:
                        break;
                }

                intent.putExtra("eventId", circleDetailsHelpFragmentResultLists
                        .get(i).getEventId());
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, so the fragment must be created through newInstance to carry a
        // circleId.
        circleId = getArguments().getString("circleId");

        // The list and adapter are built here rather than in onCreateView. Both replies and item
        // clicks depend on them already existing.
        circleDetailsHelpFragmentResultLists = new ArrayList<>();
        adapter = new CircleDetailsHelpAdapter(getActivity(), circleDetailsHelpFragmentResultLists);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);

        page = 0;
        isRefresh = true;
        frameLayoutLoading.setVisibility(View.VISIBLE);

        // Login state and user id are read only here, so later pulls keep using these values.
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();

        if(logInState){
            new CircleDetailsHelpHandler(getActivity(), circleId, page, userId).execute();
        }else{
            new CircleDetailsHelpHandler(getActivity(), circleId, page).execute();
        }

    }

    /**
     * Ends both refresh indicators, because a reply does not say whether it answers a pull-down or
     * a pull-up.
     */
    private void onLoaded(){
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    public void onEventMainThread(CommonBeanModel bean){
        // The indicators and the loading overlay are cleared for every CommonBeanModel event,
        // whatever its tag.
        onLoaded();

        frameLayoutLoading.setVisibility(View.GONE);
        if("s10020".equals(bean.getTag())){
            circleDetailsHelpFragmentBody = (CircleDetailsHelpFragmentBody) bean.getBean();
            circleDetailsHelpFragmentResults = circleDetailsHelpFragmentBody.getResult();
            if(circleDetailsHelpFragmentResults != null){
                // On a refresh, an empty result swaps the list for the llInit placeholder, and a
                // non-empty result shows the list again.
                if(isRefresh) {
                    if(circleDetailsHelpFragmentResults.size() > 0){
                        llInit.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                    }else{
                        llInit.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.GONE);
                    }
                    circleDetailsHelpFragmentResultLists.clear();
                    circleDetailsHelpFragmentResultLists.addAll(circleDetailsHelpFragmentResults);
                }else{
                    // A page whose items are all already present, compared by equals, is dropped,
                    // so receiving the same page twice adds no duplicate rows. An empty page
                    // counts as contained and adds nothing.
                    if (!circleDetailsHelpFragmentResultLists.containsAll(circleDetailsHelpFragmentResults)) {
                        isExitsLastRecordId = circleDetailsHelpFragmentBody.getIsExitsLastRecordId();
                        circleDetailsHelpFragmentResultLists.addAll(circleDetailsHelpFragmentResults);
                    }
                }
                // Runs after either branch so the adapter redraws from the shared list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(ErrorMsg object){
        if("s10020".equals(object.getTag())){
            // Only a failed load-more rolls page back; a failed refresh leaves it at 0.
            if(!isRefresh){
                page --;
            }
            onLoaded();
            frameLayoutLoading.setVisibility(View.GONE);
            Toast.makeText(getActivity(), object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects a second registration, and onCreate has already registered, so this
        // only registers when the fragment is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
