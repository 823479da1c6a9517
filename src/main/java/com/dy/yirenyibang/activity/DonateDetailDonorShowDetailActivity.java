/*
 * Shows one donor post in a header (author, avatar, time, text, image grid, praise and comment
 * counts) above a comment list that loads more pages as the user scrolls. onCreate registers with
 * EventBus, runs initView, initData and initListener in that order, then sends one request for the
 * post and one for the first comment page. Results come back through the onEventMainThread
 * overloads, told apart by string tags. Praising and commenting send requests, and the header
 * counters are updated locally once a result arrives. initView must run first because initData and
 * initListener use the views it finds.
 */
package com.dy.yirenyibang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CommentListAdapter;
import com.dy.yirenyibang.adapter.ImageViewShowAdapter;
import com.dy.yirenyibang.model.CommentItem;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.DonateDetailDonorShowItem;
import com.dy.yirenyibang.network.netapi.PraiseHandler;
import com.dy.yirenyibang.network.netapi.QuerySunSingleCommentHandler;
import com.dy.yirenyibang.network.netapi.QuerySunSungleHandler;
import com.dy.yirenyibang.network.netapi.SunSingleCommentsHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;
import com.dy.yirenyibang.utils.ConstantValue;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DonateDetailDonorShowDetailActivity extends BaseActivity implements View
        .OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView
        .OnItemClickListener {
    public static final String TAG = "DonateDetailDonorShowDetailActivity";

    /**
     * Used only to delay each load-more comment request in onPullUpToRefresh.
     */
    private Handler handler;

    private EditText etComment;
    private LinearLayout llLeft;
    private LinearLayout llZan;
    private ImageView ivZan;

    private LinearLayout llExpressIcon;
    private ImageView ivSend;

    private SimpleDraweeView ivHead;
    private ImageView ivAuthenticationIcon;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvCommentNum;
    private TextView tvZanNum;
    private GridView gvShow;

    private PullToRefreshListView pullToRefreshListView;

    private ListView listView;

    private View headerView;

    /**
     * Id of the post, read from the "sunSingleId" intent extra and sent with every request.
     */
    private String sunSingleId;

    /**
     * praiseNum and commentNum mirror the header counters so they can be changed locally after a
     * praise or comment succeeds.
     */
    private int praiseNum;
    /**
     * 0 shows the plain praise icon and 1 the selected one; it flips after each successful praise
     * request and is sent with the next one.
     */
    private int praiseType;
    private int commentNum;

    /**
     * Set in initData and again after a login result, so later clicks and page loads use the new
     * state.
     */
    private Boolean logInState;

    private String userId;

    private List<String> imageUrls;

    private DonateDetailDonorShowItem donateDetailDonorShowItem;
    /**
     * A LinkedList so a newly posted comment can be put at the front with addFirst; the adapter
     * shares this list, so changes only show after notifyDataSetChanged.
     */
    private LinkedList<CommentItem> commentItems;
    private CommentListAdapter commentListAdapter;

    /**
     * Starts at 0 for the first request and is raised by one before each load-more request.
     */
    int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_donate_detail_donor_show_detail);

        initView();

        initData();

        initListener();

        // When logged in, the user id goes with both requests; otherwise the variants without it
        // are used.
        if (logInState) {
            new QuerySunSungleHandler(this, sunSingleId, userId)
                    .execute();

            new QuerySunSingleCommentHandler(this, sunSingleId, page, userId).execute();
        } else {
            new QuerySunSungleHandler(this, sunSingleId)
                    .execute();

            new QuerySunSingleCommentHandler(this, sunSingleId, page).execute();
        }
    }

    /**
     * Takes comment pages tagged "s10011". The whole page is appended only when at least one of
     * its items is not already in the list.
     */
    public void onEventMainThread(CommonListModel list) {
        if ("s10011".equals(list.getTag())) {
            List<CommentItem> infoLists = list.getList();
            if (infoLists.size() >0) {
                if (!commentItems.containsAll(infoLists)) {
                    commentItems.addAll(infoLists);
                    commentListAdapter.notifyDataSetChanged();
                }
            }

            // a full page of 10 means more comments may follow
            if (infoLists.size() == 10) {
                pullToRefreshListView.setHasMoreData(true);
            } else {
                pullToRefreshListView.setHasMoreData(false);
            }
        }

        // Runs for every CommonListModel event, whatever its tag, so the list's loading state is
        // always ended.
        refreshComplete();
    }

    /**
     * "s10009" carries the post itself, "s10014DonateDetailDonorShowDetailActivity" the praise
     * result, and "s10010" the comment just posted.
     */
    public void onEventMainThread(CommonBeanModel beanModel) {
        switch (beanModel.getTag()) {
            case "s10009":
                donateDetailDonorShowItem = (DonateDetailDonorShowItem) beanModel.getBean();
                if (donateDetailDonorShowItem != null) {
                    setData(donateDetailDonorShowItem);
                }
                break;
            case "s10014DonateDetailDonorShowDetailActivity":
                // Only code 200 changes anything. For example, with praiseNum 5 and praiseType 0,
                // success gives 6 and type 1; the next success gives 5 and type 0. A praiseType
                // other than 0 or 1 leaves the count alone but still plays the animation.
                if(beanModel.getCode() == 200){
                    if(praiseType==0){
                        ivZan.setImageResource(R.drawable.help_donations_words_zan_selected);
                        praiseNum = praiseNum+1;
                        tvZanNum.setText(Integer.toString(praiseNum));
                        praiseType = 1;
                    }else if(praiseType==1){
                        ivZan.setImageResource(R.drawable.help_donations_words_zan);
                        praiseNum = praiseNum-1;
                        tvZanNum.setText(Integer.toString(praiseNum));
                        praiseType = 0;
                    }

                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.praise);
                    ivZan.startAnimation(animation);

                }
                break;
            case "s10010":
                // The new comment goes to the top of the list, the same place
                // listView.setSelection(1) scrolled to when it was sent.
                CommentItem commentItem = (CommentItem) beanModel.getBean();
                commentNum++;
                tvCommentNum.setText(Integer.toString(commentNum));
                commentItems.addFirst(commentItem);
                commentListAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A failed comment-page request turns off further scroll loading.
     */
    public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        if ("s10011".equals(tag)) {
            pullToRefreshListView.setHasMoreData(false);
        }
    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);

        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        ivLeft.setBackgroundResource(R.drawable.home_back);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);

        // The comment list and input bar come from the activity layout; the post details come from
        // the separately inflated header.
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id
                .donate_detail_donor_show_detail_lv_comment);
        etComment = (EditText) findViewById(R.id.donate_detail_donor_show_detail_et_comment);
        ivSend = (ImageView) findViewById(R.id.donate_detail_donor_show_detail_iv_send);


        tvTitle.setText(getResources().getText(R.string.detail));

        // Inflated with no parent and added to the list in initData, so the header views below are
        // looked up on headerView and not through the activity.
        headerView = getLayoutInflater().inflate(R.layout
                .item_donate_detail_donor_show_detail_header, null);
        ivHead = (SimpleDraweeView) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_iv_head);
        ivAuthenticationIcon = (ImageView) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_iv_authentication_icon);
        ivZan = (ImageView) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_iv_zan);
        llZan = (LinearLayout) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_ll_zan);

        tvName = (TextView) headerView.findViewById(R.id.donate_detail_donor_show_detail_tv_name);
        tvTime = (TextView) headerView.findViewById(R.id.donate_detail_donor_show_detail_tv_time);
        tvContent = (TextView) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_tv_content);
        tvCommentNum = (TextView) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_tv_comment_num);
        tvZanNum = (TextView) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_tv_zan_num);
        llExpressIcon = (LinearLayout) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_ll_express_icon);
        gvShow = (GridView) headerView
                .findViewById(R.id.donate_detail_donor_show_detail_gl_show);
    }

    private void initData() {
        Intent intent = getIntent();
        sunSingleId = intent.getStringExtra("sunSingleId");

        // Defaults to 0, which keeps the keyboard hidden on entry; 1 shows it on entry; any other
        // value leaves the window's soft input mode unchanged.
        int category = intent.getIntExtra("category", 0);

        handler = new Handler();

        logInState = DataStorage.getInstance().isLogin();

        userId = DataStorage.getInstance().getUserId();

        switch (category) {
            case 0:
                getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE);
                break;
            case 1:
                getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE);
                break;
        }

        listView = pullToRefreshListView.getRefreshableView();

        // Only loading on scroll to the bottom is on, which is why onPullDownToRefresh does
        // nothing.
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);

        // The header is added before setAdapter, an order that older Android versions require.
        listView.addHeaderView(headerView);

        commentItems = new LinkedList<>();
        commentListAdapter = new CommentListAdapter(this, commentItems);
        listView.setAdapter(commentListAdapter);
    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(this);
        ivHead.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        llZan.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        gvShow.setOnItemClickListener(this);
    }

    /**
     * Fills the header from the loaded post. An authType other than 1 makes the badge INVISIBLE,
     * so it still takes up space in the layout.
     */
    private void setData(DonateDetailDonorShowItem donateDetailDonorShowItem) {
        if (donateDetailDonorShowItem.getAuthType() == 1) {
            this.ivAuthenticationIcon.setVisibility(View.VISIBLE);
        } else {
            this.ivAuthenticationIcon.setVisibility(View.INVISIBLE);
        }

        praiseNum = donateDetailDonorShowItem.getPraiseNum();
        tvZanNum.setText(Integer.toString(praiseNum));

        commentNum = donateDetailDonorShowItem.getCommentNum();
        tvCommentNum.setText(Integer.toString(commentNum));

        String str = donateDetailDonorShowItem.getNickName();
        tvName.setText(str);

        str = donateDetailDonorShowItem.getContent();
        tvContent.setText(str);

        long createTime = donateDetailDonorShowItem.getCreateTime();
        // createTime is taken as epoch milliseconds and shown as month-day hour:minute, with no
        // year, in the device's default time zone.
        str = new SimpleDateFormat("MM-dd HH:mm").format(new Date(createTime));
        tvTime.setText(str);

        int type = donateDetailDonorShowItem.getType();
        // Only types 0 and 1 change the express icon row; other values keep its current
        // visibility.
        switch (type) {
            case 0:
                llExpressIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                llExpressIcon.setVisibility(View.VISIBLE);
                break;
        }

        praiseType = donateDetailDonorShowItem.getPraiseType();
        switch (praiseType) {
            case 0:
                ivZan.setImageResource(R.drawable.help_donations_words_zan);
                break;
            case 1:
                ivZan.setImageResource(R.drawable.help_donations_words_zan_selected);
                break;
        }

        // The avatar is set only when a URL is given; otherwise the view keeps whatever it shows.
        str = donateDetailDonorShowItem.getHeadImageUrl();
        if (str != null) {
            ivHead.setImageURI(Uri.parse(str));
        }

        // Kept for onItemClick, which builds the full-size image list from it.
        imageUrls = donateDetailDonorShowItem.getImageUrls();
        gvShow.setAdapter(new ImageViewShowAdapter(getApplicationContext(), imageUrls));

    }

    /**
     * Ends both loading states, whichever one triggered the load.
     */
    private void refreshComplete() {
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String publicUserId;
        switch (v.getId()) {
            case R.id.ll_title_bar_left:
                // Reports RESULT_OK to the caller on back.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.donate_detail_donor_show_detail_ll_zan:
                if (logInState) {
                    // The current praiseType tells the request which state to flip from; the last
                    // argument is the same text that ends the praise-result tag handled in
                    // onEventMainThread.
                    new PraiseHandler(this, sunSingleId, userId, praiseType, "DonateDetailDonorShowDetailActivity").execute();
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    // A successful login comes back through onActivityResult, which reloads the
                    // post with the user id.
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.donate_detail_donor_show_detail_iv_send:
                if (logInState) {
                    // Trimmed, so input made only of whitespace counts as empty and gives the
                    // toast.
                    String comment = etComment.getText().toString().trim();
                    if (!"".equals(comment)) {
                        new SunSingleCommentsHandler(this, sunSingleId, userId, comment).execute();
                        // Position 0 is the header, so 1 is the first comment row, where the new
                        // comment will be inserted.
                        listView.setSelection(1);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        // Hides the keyboard after sending.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // The field is cleared as soon as the request is sent, before any result
                        // arrives.
                        etComment.setText("");
                    } else {
                        Toast.makeText(this, getResources().getText(R.string
                                .hint_the_content_of_the_comments_cannot_be_empty), Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.donate_detail_donor_show_detail_iv_head:
                // Ignores taps on the avatar made before the post has loaded.
                if (donateDetailDonorShowItem == null) {
                    break;
                }
                publicUserId = donateDetailDonorShowItem.getUserId();
                if (publicUserId != null) {
                    intent = new Intent(this, UserIntroductionActivity.class);
                    intent.putExtra("userId", publicUserId);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter goes up before the request. For example, the first load used page 0, so the
        // first scroll asks for page 1.
        page++;
        // The Runnable reads page and logInState when it runs, one second later, not when it is
        // posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (logInState) {
                    new QuerySunSingleCommentHandler(DonateDetailDonorShowDetailActivity.this,
                            sunSingleId, page, userId).execute();
                } else {
                    new QuerySunSingleCommentHandler(DonateDetailDonorShowDetailActivity.this,
                            sunSingleId, page).execute();
                }
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the post is requested again after login; comments already loaded stay as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_LOGIN:
                    logInState = DataStorage.getInstance().isLogin();

                    userId = DataStorage.getInstance().getUserId();

                    new QuerySunSungleHandler(this, sunSingleId, userId).execute();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every grid URL has "compress" replaced with "resource", and the tapped position is
        // passed as the pager's starting index. imageUrls is set in setData, the same place the
        // grid gets its items.
        String[] images = new String[imageUrls.size()];
        for (int j=0;j<imageUrls.size();j++) {
            images[j] = imageUrls.get(j).replace("compress", "resource");
        }

        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", position );
        startActivity(intent);
    }
}
