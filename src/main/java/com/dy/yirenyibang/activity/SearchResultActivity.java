/*
 * Runs a paged keyword search for subjects and shows the results in a list that loads more on
 * pull-up. The search button resets paging and asks SearchHandler for page 1; a pull-up raises
 * pageNo and, after a one-second delay, asks for the next page. Results and errors come back as
 * EventBus events on the main thread, matched by the tag "s10013", and the shared flag tells the
 * result handler whether to replace the list or add to it. Tapping a row opens one of three detail
 * screens, chosen by the subject's publish type.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.HelpPersonSubjectAdapter;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.network.netapi.SearchHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, TextWatcher {


    private ImageView ivClose;
    private EditText etSearch;

    private LinearLayout llLeft;
    private LinearLayout ll_right;

    private PullToRefreshListView pullToRefreshListView;
    private  ListView listView;

    /**
     * Backing list shared with subjectAdapter, so every change to it must be followed by
     * notifyDataSetChanged for the list view to show it.
     */
    private  LinkedList<Subject> subjects;
    private  HelpPersonSubjectAdapter subjectAdapter;
    /**
     * Stays null until the search button is pressed, which is how onPullUpToRefresh knows no
     * search has run yet.
     */
    private  String searchContent;
    private  LinearLayout llNoSreachResult;

    /**
     * One-based page index of the last page requested; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    int pageNo = 1;
    // 0: new search, 1: loading the next page
    int flag = 0;
    /**
     * Created on the main thread, so the delayed load-more request below is posted back to the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Registration is needed for the two onEventMainThread handlers to receive SearchHandler's
        // result and error events.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        llNoSreachResult = (LinearLayout)findViewById(R.id.search_result_no_sreach_result);

        llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left);
        ivClose = (ImageView)findViewById(R.id.iv_close);
        etSearch = (EditText)findViewById(R.id.et_search);
        ImageView ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left);
        ivLeft.setBackgroundResource(R.drawable.home_back);
        ll_right = (LinearLayout)findViewById(R.id.ll_title_bar_right);
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.search_result_lv);
    }

    private void initData() {
        // Only pull-up loading is turned on, so onPullDownToRefresh is never expected to be
        // triggered and stays empty.
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);

        listView = pullToRefreshListView.getRefreshableView();
        subjects = new LinkedList<>();
        subjectAdapter = new HelpPersonSubjectAdapter(this,subjects);
        listView.setAdapter(subjectAdapter);
    }

    private void initListener() {
        llLeft.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        ivClose.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
    }

    /**
     * 搜索回调
     *
     * @param list
     */
    public void onEventMainThread(CommonListModel list) {
        // Events from other requests share this event type, so only results tagged for this search
        // are applied; the list is still marked complete for any tag.
        if (list.getTag().equals("s10013")) {
            List<Subject> listList = list.getList();
            // The empty-result view is only updated for a new search, so an empty later page does
            // not hide results already shown.
            if(flag == 0){
                if(listList.size() == 0){
                    llNoSreachResult.setVisibility(View.VISIBLE);
                }else{
                    llNoSreachResult.setVisibility(View.GONE);
                }
            }

            // When every returned subject is already in the list, nothing changes; for example, a
            // page-2 reply that repeats page 1's items leaves the list as it is.
            if (!subjects.containsAll(listList)) {
                if(flag == 0){
                    subjects.clear();
                }
                // Checked again because a clear for a new search may have emptied the list, in
                // which case the new items are always added.
                if (!subjects.containsAll(listList)) {
                    subjects.addAll(listList);
                    subjectAdapter.notifyDataSetChanged();
                }
            }
        }
        refreshComplete();
    }

    public void onEventMainThread(ErrorMsg object) {
        if ("s10013".equals(object.getTag())) {
            Toast.makeText(mcontext,object.getErrorString(), Toast.LENGTH_LONG).show();
            // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same
            // page again; for example, a failed request for page 3 sets pageNo back to 2.
            if (flag == 1 && pageNo > 1) {
                pageNo = pageNo - 1;
            }
            refreshComplete();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            case R.id.ll_title_bar_left:
                finish();
                break;
            case R.id.ll_title_bar_right :
                // Stored in the field so later pull-ups search the same text even if the box is
                // edited afterwards.
                searchContent = etSearch.getText().toString();
                if(!"".equals(searchContent.trim())){
                    //隐藏虚拟键盘
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    flag = 0;
                    pageNo = 1;
                    // The list is emptied at once, before the reply arrives, so old results are
                    // not shown under the new query.
                    subjects.clear();
                    subjectAdapter.notifyDataSetChanged();
                    new SearchHandler(this, searchContent,pageNo).execute();
                }else{
                    Toast.makeText(this, getResources().getText(R.string.hint_please_enter_the_content_of_interest), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_close:
                etSearch.getText().clear();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No search has been made yet, so the pull-up indicator is simply reset.
        if (searchContent == null) {
            refreshComplete();
            return;
        }
        flag = 1;
        // Raised before the request is sent; the error handler lowers it again on failure.
        pageNo = pageNo +1;
        handler.postDelayed(new Runnable() {
            public void run() {
                // Reads pageNo and searchContent when the delayed task runs, one second after the
                // pull-up, not when it was posted.
                new SearchHandler(SearchResultActivity.this, searchContent,pageNo).execute();
            }
        },1000);
    }

    private void refreshComplete(){
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // Assumes the row position maps straight onto the subjects list.
        Subject subject = subjects.get(position);
        String bid = subject.getEventId();
        String pubTypeId = subject.getPubTypeId();
        // Publish types "1", "2" and "3" each open their own detail screen; a null or any other
        // value leaves intent null, so nothing opens.
        if(pubTypeId != null){
            switch (pubTypeId){
                case "1":
                    intent = new Intent(this,HelpPersonEventDetailActivity.class);
                    break;
                case "2":
                    intent = new Intent(this,HelpPersonDonateDetailActivity.class);
                    break;
                case "3":
                    intent = new Intent(this,HelpPersonPMDetailActivity.class);
                    break;
            }
        }
        if(intent != null){
            // Every detail screen receives the subject's event id under the same "eventId" key.
            intent.putExtra("eventId",bid);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        // INVISIBLE rather than GONE keeps the clear icon's space, so the search box does not
        // shift as text is typed or cleared.
        if(length == 0){
            ivClose.setVisibility(View.INVISIBLE);
        }else{
            ivClose.setVisibility(View.VISIBLE);
        }
    }
}
