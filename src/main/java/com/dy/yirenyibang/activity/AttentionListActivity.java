/*
 * Shows either the users a person follows (type 1) or that person's followers (type 2), with
 * pull-to-refresh and paged load-more. Every list request goes through
 * GetFansOrAttentionUserHandler with the current page. Replies come back over EventBus tagged
 * "s10060", and the flag field decides whether a reply replaces the list or appends to it. Tapping
 * a row's icon sends a follow or unfollow request through AttentionUserHandler. position,
 * userDetailInfo and isAttention are remembered at tap time so the "s10059AttentionListActivity"
 * reply can update that row. Tapping a row opens the user's introduction screen.
 */
package com.dy.yirenyibang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.AttentionListAdapter;
import com.dy.yirenyibang.common.LoadListView;
import com.dy.yirenyibang.common.RefreshLayout;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.AttentionUserHandler;
import com.dy.yirenyibang.network.netapi.GetFansOrAttentionUserHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 关注列表 粉丝列表
 */
public class AttentionListActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener, RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener {


    public static final String TAG = "AttentionListActivity";
    private LinearLayout llLeft;
    private TextView tvTitle;
    private ImageView ivTitleBarIcon;
    private RadioGroup radioGroup;

    private int type;//type==1:关注列表 ; type==2 :粉丝列表
    /**
     * Zero-based page index. It starts at 0, is reset to 0 by refresh and is raised by one on each
     * load-more.
     */
    int page;
    /**
     * Set before each request: 0 means the reply replaces the list, 1 means it is appended. It
     * defaults to 0, so the first reply replaces the list.
     */
    int flag;
    /**
     * Follow state of the tapped row, taken at tap time. The reply handler treats 0 as not
     * followed and flips it to 1, and treats any other value as followed and flips it to 0.
     */
    private int isAttention;

    private LoadListView listView;
    private LinearLayout llInit;
    private TextView tvInitTxt;
    private TextView tvInitToSee;

    private RefreshLayout refreshLayout;

    private String userId;

    private ArrayList<UserDetailInfo> userDetailInfos;

    private AttentionListAdapter adapter;

    /**
     * Remembered with userDetailInfo from the last icon tap so the reply handler knows which row
     * to change. A second tap before the reply arrives overwrites both.
     */
    private int position;
    private UserDetailInfo userDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_attention_list);


        initView();
        initData();
        initListener();

        // type is 0 only when the intent carries no "type" extra. In that case no initial request
        // is sent.
        if (type != 0) {
            new GetFansOrAttentionUserHandler(this, userId, type, page).execute();
        }

    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        ivLeft.setBackgroundResource(R.drawable.home_back);


        ivTitleBarIcon = (ImageView) findViewById(R.id.iv_title_bar_icon);
        refreshLayout = (RefreshLayout) findViewById(R.id.attention_list_refresh);
        listView = (LoadListView) findViewById(R.id.attention_list_lv);
        radioGroup = (RadioGroup) findViewById(R.id.attention_list_rg);

        llInit = (LinearLayout) findViewById(R.id.attention_list_ll_init);
        tvInitTxt = (TextView) findViewById(R.id.attention_list_tv_init);
        tvInitToSee = (TextView) findViewById(R.id.attention_list_tv_init_to_see);


    }

    private void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        type = intent.getIntExtra("type", 0);

        // Any type other than 1, including a missing one, gets the fans title.
        if (type == 1) {
            tvTitle.setText(getResources().getString(R.string.total_attention));
        } else {
            tvTitle.setText(getResources().getString(R.string.my_fans));
        }

        RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
        rb.setChecked(true);

        userDetailInfos = new ArrayList<UserDetailInfo>();
        adapter = new AttentionListAdapter(this, userDetailInfos, type);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        tvTitle.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        llLeft.setOnClickListener(this);

        // The adapter forwards row icon clicks here. The clicked view carries its row index as an
        // Integer tag.
        adapter.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        tvInitToSee.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.item_attention_list_iv_icon:
                position = (Integer) v.getTag();
                userDetailInfo = userDetailInfos.get(position);
                isAttention = userDetailInfo.getIsAttention();
                String attentionUserId = userDetailInfo.getUserId();

                switch (type) {
                    case 1://关注列表
                        // In the follow list the request always sends 0 and unfollows. The reply
                        // then removes the row. The last argument matches the suffix of the reply
                        // tag checked in the CommonBeanModel handler.
                        new AttentionUserHandler(this, attentionUserId, userId,0, "AttentionListActivity").execute();
                        break;

                    case 2://粉丝列表
                        // (isAttention + 1) % 2 requests the opposite state. For example, 0
                        // becomes 1 (follow) and 1 becomes 0 (unfollow).
                        new AttentionUserHandler(this, attentionUserId, userId, (isAttention + 1) % 2, "AttentionListActivity").execute();
                        break;
                }
                break;

            case R.id.ll_title_bar_left:
                // Reports RESULT_OK to the caller when the back area is tapped.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.attention_list_tv_init_to_see:
                Intent intent = new Intent(AttentionListActivity.this, HelpPersonActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting both the page and the flag makes the reply replace the list and re-evaluate
        // the empty-state view.
        flag = 0;
        page = 0;

        new GetFansOrAttentionUserHandler(this, userId, type, page).execute();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        flag = 1;
        // Incremented before the request, so the first load-more asks for page 1 after the initial
        // page 0.
        page++;
        new GetFansOrAttentionUserHandler(this, userId, type, page).execute();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);

            if (rb.isChecked()) {
            }
        }

    }

    /**
     * 关注列表的网络访问处理
     */
    public void onEventMainThread(CommonListModel list) {
        if (list.getTag().equals("s10060")) {
            ArrayList<UserDetailInfo> listList = (ArrayList<UserDetailInfo>) list.getList();

            // The list is cleared and the empty-state view chosen only on the initial load or a
            // refresh. An empty load-more page leaves the current list and visibility untouched.
            if (flag == 0) {
                userDetailInfos.clear();

                if (listList.size() != 0) {
                    listView.setVisibility(View.VISIBLE);
                    llInit.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);

                    llInit.setVisibility(View.VISIBLE);
                    if (type == 1) {
                        String string = getResources().getString(R.string.hint_attention_no_preson);
                        tvInitTxt.setText(string);
                    } else if (type == 2) {
                        String string = getResources().getString(R.string.hint_fans_no_person);
                        tvInitTxt.setText(string);
                    }
                }
            }
            // Appends the whole page unless every returned item is already present, judged by
            // UserDetailInfo equality. An empty page counts as contained and adds nothing.
            if (!(userDetailInfos.containsAll(listList))) {
                userDetailInfos.addAll(listList);
            }


            adapter.notifyDataSetChanged();

            // Both spinners are stopped after every tagged reply, whichever of refresh or
            // load-more started it.
            refreshLayout.setRefreshing(false);
            listView.loadComplete();
        }
    }


    /**
     * 关注列表、粉丝列表的关注操作结果
     */
    public void onEventMainThread(CommonBeanModel model) {
        if(model.getTag().equals("s10059AttentionListActivity")){
            switch (type){
                case 1:
                    // In the follow list, a successful unfollow drops the row at the remembered
                    // position.
                    userDetailInfos.remove(position);
                    Toast.makeText(this,getResources().getText(R.string.hint_attention_fail),Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    // Uses the state captured at tap time, not the row's current value, to decide
                    // the new state.
                    if(isAttention == 0){
                        userDetailInfo.setIsAttention(1);
                        Toast.makeText(this,getResources().getText(R.string.hint_attention_success),Toast.LENGTH_SHORT).show();
                    }else{
                        userDetailInfo.setIsAttention(0);
                        Toast.makeText(this,getResources().getText(R.string.hint_attention_fail),Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position parameter shadows the field and indexes userDetailInfos directly.
        UserDetailInfo userDetailInfo = userDetailInfos.get(position);
        String userId = userDetailInfo.getUserId();

        Intent intent = new Intent(this, UserIntroductionActivity.class);
        intent.putExtra("userId",userId);
        startActivity(intent);
    }
}
