/*
 * Shows one circle topic as a list whose header holds the author, title, body, images, comment
 * count and time, with the comments below it in pages and a composer for posting a comment with
 * optional photos. onCreate reads the topic and circle ids from the intent and starts two
 * requests, one for the topic details and one for the first comment page. Results come back on the
 * main thread through EventBus as CommonBeanModel or ErrorMsg and are routed by tag: "s10018" is
 * details, "s10023" is a comment page, "s10022" is a posted comment. Scrolling to the end fetches
 * the next page and appends it, while a successful post resets to page 0 and replaces the list.
 * Photos picked from the camera or album return in onActivityResult, are compressed into new files
 * and shown in the horizontal strip above the composer.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CircleTopicDetailsAdapter;
import com.dy.yirenyibang.adapter.ImageViewShowAdapter;
import com.dy.yirenyibang.adapter.PhotoRecyclerViewAdapter2;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CircleTopicDetailsCommentBody;
import com.dy.yirenyibang.model.CircleTopicDetailsCommentItem;
import com.dy.yirenyibang.model.CircleTopicDetailsItem;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.CircleTopicDetailsCommentHandler;
import com.dy.yirenyibang.network.netapi.CircleTopicDetailsCommentSendHandler;
import com.dy.yirenyibang.network.netapi.CircleTopicDetailsHandler;
import com.dy.yirenyibang.network.netapi.ShareHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.photoview.activity.NoScrollGridView;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.Share;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 圈子帖子详情界面
 *
 */
public class CircleTopicDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private LinearLayout llLeft, llRight, llLoading;
    private ImageView ivLeft, ivRight;
    private TextView tvTitle, tvHeadName, tvHeadTitle, tvHeadContent, tvHeadNum,
            tvHeadTime;
    private SimpleDraweeView headCircularImage;
    private ImageView headAuthentication;
    private PullToRefreshListView pullToRefreshListView;
    private ImageButton ibAddImage, ibSend;
    private RecyclerView horizontalListView;
    private Intent intent;
    private DataStorage dataStorage;
    private View view;
    private NoScrollGridView gridViewHead;
    private EditText etContent;
    private FrameLayout flLoading;
    /**
     * topicId and circleId come from the launching intent. nickName, imageUrl, title, body and
     * creatorId stay null until the "s10018" details response fills them, and the share and avatar
     * clicks check for that.
     */
    private String topicId, circleId, userId, nickName, imageUrl, title, body, creatorId;
    /**
     * Read in initData and read again after a successful login result, so a user who logs in from
     * this screen can post without reopening it.
     */
    private boolean logInState;

    /**
     * Starts at 0 for the first request, grows by one on each scroll-load and goes back to 0 after
     * a comment is posted.
     */
    private int page;

    /**
     * 列表全部数据
     */
    private List<CircleTopicDetailsCommentItem> circleTopicDetailsCommentItemLists;
    private CircleTopicDetailsAdapter adapter;
    /**
     * imageUrls holds local paths of compressed photos to attach to the next comment;
     * imageUrlsHead holds the topic's own image URLs from the details response.
     */
    private List<String> imageUrls, imageUrlsHead;
    private PhotoRecyclerViewAdapter2 addDeleteImageViewAdapter;

    /**
     * Receives the result of Share.shareCircle: what 0 carries the chosen share target as an
     * Integer in obj, which is reported through ShareHandler with type 2, adding userId only when
     * logged in.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    int msgTargetSnstype = (Integer) msg.obj;
                    if (logInState) {

                        new ShareHandler(CircleTopicDetailsActivity.this, 2, msgTargetSnstype, topicId, userId).execute();
                    } else {
                        new ShareHandler(CircleTopicDetailsActivity.this, 2, msgTargetSnstype, topicId).execute();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * true makes the next comment page replace the list, false makes it append. It starts true so
     * the first page fills the empty list.
     */
    private boolean isRefresh = true;

    /**
     * The order matters: registering with EventBus before any request is started means no result
     * is missed. initView must run before initData, which uses the views and the inflated header.
     * initData must run before the requests, because it sets topicId, circleId, logInState and
     * userId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_circle_topic_details);

        initView();
        initData();
        initListener();

        // Logged-in requests carry userId; anonymous ones use the shorter constructors.
        if (logInState) {
            new CircleTopicDetailsHandler(this, circleId, topicId, userId).execute();
            new CircleTopicDetailsCommentHandler(this, circleId, topicId, page, userId).execute();
        } else {
            new CircleTopicDetailsHandler(this, circleId, topicId).execute();
            new CircleTopicDetailsCommentHandler(this, circleId, topicId, page).execute();
        }

    }

    /**
     * 初始化View
     */
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        llRight = (LinearLayout) findViewById(R.id.ll_title_bar_right);
        llRight.setVisibility(View.VISIBLE);
        llRight.setClickable(true);
        ivRight = (ImageView) findViewById(R.id.iv_title_bar_right);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.circle_topic_details_include_pullToRefreshListView);
        ibAddImage = (ImageButton) findViewById(R.id.circle_topic_details_ib_addImage);
        etContent = (EditText) findViewById(R.id.circle_topic_details_et_content);
        ibSend = (ImageButton) findViewById(R.id.circle_topic_details_ib_send);
        horizontalListView = (RecyclerView) findViewById(R.id.circle_topic_details_horizontalListView);

        initListViewHead();
        llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
        flLoading = (FrameLayout) findViewById(R.id.include_layout_circle_topic_details_loading);
    }

    /**
     * The header is inflated without a parent and only attached to the list in initData. Its views
     * must exist before initListener sets their click handlers.
     */
    private void initListViewHead() {
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_circle_release_topic_details_head, null);
        headCircularImage = (SimpleDraweeView) view.findViewById(R.id.circle_release_topic_details_head_circularImage);
        headAuthentication = (ImageView) view.findViewById(R.id.circle_release_topic_details_head_authentication);
        tvHeadName = (TextView) view.findViewById(R.id.circle_release_topic_details_head_tv_name);
        tvHeadTitle = (TextView) view.findViewById(R.id.circle_release_topic_details_head_tv_title);
        tvHeadContent = (TextView) view.findViewById(R.id.circle_release_topic_details_head_tv_content);
        gridViewHead = (NoScrollGridView) view.findViewById(R.id.circle_release_topic_details_head_gridView);
        tvHeadNum = (TextView) view.findViewById(R.id.circle_release_topic_details_head_tv_commentNumber);
        tvHeadTime = (TextView) view.findViewById(R.id.circle_release_topic_details_head_tv_time);
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        ibAddImage.setOnClickListener(this);
        ibSend.setOnClickListener(this);
        gridViewHead.setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        tvHeadTitle.setOnClickListener(this);
        tvHeadContent.setOnClickListener(this);
        headCircularImage.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        intent = getIntent();
        topicId = intent.getStringExtra("topicId");
        circleId = intent.getStringExtra("circleId");
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();
        // This full-screen overlay stays up until the first comment-page response, success or
        // error, hides it.
        flLoading.setVisibility(View.VISIBLE);

        imageUrls = new ArrayList<String>();
        addDeleteImageViewAdapter = new PhotoRecyclerViewAdapter2(this, imageUrls);
        horizontalListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        horizontalListView.setAdapter(addDeleteImageViewAdapter);

        // Only onChanged is overridden, so the strip shows or hides only when notifyDataSetChanged
        // is called, as onActivityResult and the post-success path do.
        addDeleteImageViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (imageUrls != null && imageUrls.size() > 0) {
                    horizontalListView.setVisibility(View.VISIBLE);
                } else {
                    horizontalListView.setVisibility(View.GONE);
                }
            }
        });

        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(this.getResources().getText(R.string.topic_details));
        ivRight.setBackgroundResource(R.drawable.circle_detail_share);

        // llLoading is the overlay shown while a comment is being sent; every EventBus result
        // hides it again.
        llLoading.setVisibility(View.GONE);
        dataStorage = DataStorage.getInstance();

        // Both pull gestures are turned off, leaving scroll-to-end loading as the only way further
        // comment pages are fetched, through onPullUpToRefresh.
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        ListView listView = pullToRefreshListView.getRefreshableView();

        // The header is added before setAdapter, as older ListView versions require.
        listView.addHeaderView(view);
        circleTopicDetailsCommentItemLists = new ArrayList<CircleTopicDetailsCommentItem>();
        adapter = new CircleTopicDetailsAdapter(this, circleTopicDetailsCommentItemLists, etContent);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The photo count is taken once here and used by both the add-image limit and the send
        // branch.
        int size = imageUrls.size();
        switch (id) {
            case R.id.ll_title_bar_left:
                finish();
                break;
            case R.id.ll_title_bar_right:
                // Sharing needs the details response; before "s10018" arrives, title and body are
                // null and the tap is ignored.
                if (topicId == null || title == null || body == null) {
                    break;
                }
                // The button is disabled so it cannot be tapped again while sharing; onResume
                // enables it again.
                llRight.setClickable(false);
                if (logInState) {
                    Share.shareCircle(getApplicationContext(), topicId, circleId, imageUrl, title, body, userId, handler);
                }else {
                    Share.shareCircle(getApplicationContext(), topicId, circleId, imageUrl, title, body, null, handler);
                }
                break;
            case R.id.circle_topic_details_ib_addImage:
                // For example, with 3 photos attached the dialog is told 3 are taken. The camera
                // target path is stored in the adapter so the REQUEST_CODE_PHOTOGRAPH result can
                // read it back.
                if (size < PhotoSelectedDialog.MAX_PHOTOS) {
                    String filePath = Util.getSDCardPath(this)
                            + "/" + System.currentTimeMillis() + ".png";
                    addDeleteImageViewAdapter.setFilePath(filePath);
                    PhotoSelectedDialog.showMultiSelectDialog(this, filePath, size);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_only_upload_9_photo), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.circle_topic_details_ib_send:
                Util.setKeyboard(this, ibSend);
                if (logInState) {
                    String content = etContent.getText().toString();
                    if (StringUtil.isEmpty(content)) {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_the_content_of_the_comments_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        llLoading.setVisibility(View.VISIBLE);
                        // parentId is shared through DataStorage. Tapping the topic title or
                        // content clears it, and a successful post clears it again.
                        String parentId = dataStorage.getParentId();
                        // imageUrls is created in initData, so the photo overload is chosen
                        // whenever at least one photo is attached.
                        if (imageUrls != null && size > 0) {
                            new CircleTopicDetailsCommentSendHandler(CircleTopicDetailsActivity.this, circleId, topicId, userId, content, parentId, imageUrls).execute();
                        }else {
                            new CircleTopicDetailsCommentSendHandler(CircleTopicDetailsActivity.this, circleId, topicId, userId, content, parentId).execute();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_comments_logged_in_to_participate_in_topic), Toast.LENGTH_SHORT).show();
                    // The typed text stays in the field; after login, onActivityResult refreshes
                    // the login state and the user taps send again.
                    intent = new Intent(CircleTopicDetailsActivity.this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }

                break;
            // Tapping the topic's title or body makes the reply target the topic itself again:
            // parentId is cleared and the hint names the author.
            case R.id.circle_release_topic_details_head_tv_title:
            case R.id.circle_release_topic_details_head_tv_content:
                dataStorage.setParentId(null);
                etContent.setText(null);
                etContent.setHint(getResources().getText(R.string.reply) + nickName);
                break;
            case R.id.circle_release_topic_details_head_circularImage:
                // creatorId is known only after the details response, so an earlier avatar tap
                // does nothing.
                if (StringUtils.isNotEmpty(creatorId)) {
                    intent = new Intent(CircleTopicDetailsActivity.this, UserIntroductionActivity.class);
                    intent.putExtra("userId", creatorId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions come from the header grid, so i indexes imageUrlsHead directly.
        if (imageUrlsHead == null || imageUrlsHead.size() <= 0) {
            return;
        }
        String[] images = new String[imageUrlsHead.size()];
        for (int j = 0; j < imageUrlsHead.size(); j++) {
            // Full-size URLs are built by replacing every "compress" with "resource", e.g.
            // "…/compress/a.jpg" becomes "…/resource/a.jpg".
            images[j] = imageUrlsHead.get(j).replace("compress", "resource");
        }
        intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
        // 图片url
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", i);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, leaving login state and photos unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_LOGIN:
                    // Only the stored state is refreshed; the comments already shown are not
                    // reloaded.
                    logInState = DataStorage.getInstance().isLogin();
                    userId = DataStorage.getInstance().getUserId();
                    break;
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH:
                    // This is the path that the add-image click stored before the camera opened.
                    // The photo is decoded, written compressed to a new timestamped file, and that
                    // new path is what gets attached.
                    String pathPhoto = addDeleteImageViewAdapter.getFilePath();
                    if (pathPhoto != null) {
                        Bitmap bitmap = Util.getxtsldraw(this, pathPhoto);
                        pathPhoto = Util.getSDCardPath(this)
                                + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, pathPhoto);
                        if (!StringUtils.isEmpty(pathPhoto)) {
                            imageUrls.add(pathPhoto);
                        }
                    }
                    addDeleteImageViewAdapter.notifyDataSetChanged();
                    break;
                case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM:
                    // The album returns its chosen paths under "imageUrls"; each is compressed
                    // into its own timestamped file, in order, before the strip is refreshed once.
                    ArrayList<String> countImageUrls = (ArrayList<String>) intent.getSerializableExtra("imageUrls");
                    for (String imageUrl : countImageUrls) {
                        Bitmap bitmap = Util.getxtsldraw(this, imageUrl);
                        String photoPath = Util.getSDCardPath(this)
                                + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, photoPath);
                        if (!StringUtils.isEmpty(photoPath)) {
                            imageUrls.add(photoPath);
                        }
                    }
                    addDeleteImageViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Left empty because pull-down refresh is disabled in initData.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing isRefresh makes the "s10023" handler append. After the first page (page 0), the
        // first scroll-load asks for page 1.
        page++;
        isRefresh = false;
        if (logInState) {
            new CircleTopicDetailsCommentHandler(CircleTopicDetailsActivity.this, circleId, topicId, page, userId).execute();
        } else {
            new CircleTopicDetailsCommentHandler(CircleTopicDetailsActivity.this, circleId, topicId, page).execute();
        }
    }

    /**
     * Any result, whatever its tag, first hides the send overlay.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(CommonBeanModel bean) {
        llLoading.setVisibility(View.GONE);
        String tag = bean.getTag();
        switch (tag) {
            case "s10018":
                CircleTopicDetailsItem circleTopicDetailsItem = (CircleTopicDetailsItem) bean.getBean();

                String headImageUrl = circleTopicDetailsItem.getHeadImageUrl();
                if (StringUtils.isNotEmpty(headImageUrl)) {
                    // Without a head image URL, the bundled default face is shown.
                    headCircularImage.setImageURI(Uri.parse(headImageUrl));
                } else {
                    headCircularImage.setImageResource(R.drawable.help_activity_face);
                }

                String authType = circleTopicDetailsItem.getAuthType();
                // The verified badge shows only when authType is exactly "1"; null, empty or any
                // other value hides it.
                if (!StringUtils.isEmpty(authType)) {
                    if ("1".equals(authType)) {
                        headAuthentication.setVisibility(View.VISIBLE);
                    } else {
                        headAuthentication.setVisibility(View.GONE);
                    }
                } else {
                    headAuthentication.setVisibility(View.GONE);
                }

                nickName = circleTopicDetailsItem.getNickName();
                // This sets the default reply hint that the header clicks and the post-success
                // path restore.
                etContent.setHint(getResources().getText(R.string.reply) + nickName);
                tvHeadName.setText(nickName);
                title = circleTopicDetailsItem.getTitle();
                tvHeadTitle.setText(title);
                body = circleTopicDetailsItem.getContent();
                tvHeadContent.setText(body);
                tvHeadNum.setText(circleTopicDetailsItem.getCommentCount());

                long createdTime = circleTopicDetailsItem.getCreateTime();
                // createTime is taken as epoch milliseconds and shown as month-day hour:minute in
                // the device time zone, without the year.
                String formatCreateTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(createdTime));
                tvHeadTime.setText(formatCreateTime);
                creatorId = circleTopicDetailsItem.getUserId();
                imageUrlsHead = circleTopicDetailsItem.getImageUrls();
                if (imageUrlsHead != null && imageUrlsHead.size() > 0) {
                    gridViewHead.setVisibility(View.VISIBLE);
                    // The first topic image becomes the share thumbnail; with no images imageUrl
                    // stays null.
                    imageUrl = imageUrlsHead.get(0);
                    gridViewHead.setAdapter(new ImageViewShowAdapter(getApplicationContext(), imageUrlsHead));
                } else {
                    gridViewHead.setVisibility(View.GONE);
                }

                break;
            case "s10023":
                // The first comment response removes the full-screen overlay, and onLoaded ends
                // any scroll-load indicator.
                flLoading.setVisibility(View.GONE);
                onLoaded();
                CircleTopicDetailsCommentBody circleTopicDetailsCommentBody = (CircleTopicDetailsCommentBody) bean.getBean();
                List<CircleTopicDetailsCommentItem> circleTopicDetailsCommentItems = circleTopicDetailsCommentBody.getResult();
                // A null result list leaves the shown comments and the more-data flag as they
                // were.
                if (circleTopicDetailsCommentItems != null) {

                    if (isRefresh) {
                        circleTopicDetailsCommentItemLists.clear();
                        circleTopicDetailsCommentItemLists.addAll(circleTopicDetailsCommentItems);
                    } else {
                        int isExitsLastRecordId = circleTopicDetailsCommentBody.getIsExitsLastRecordId();
                        if (1 == isExitsLastRecordId) {
                            circleTopicDetailsCommentItemLists.addAll(circleTopicDetailsCommentItems);
                        } else {
                            circleTopicDetailsCommentItemLists.addAll(circleTopicDetailsCommentItems);
                        }
                    }
                    // Pages are taken to hold 10 items: exactly 10 keeps scroll-loading on, fewer
                    // (e.g. 7) marks the last page. A final page of exactly 10 leads to one more
                    // request, which returns fewer items.
                    if (circleTopicDetailsCommentItems.size() == 10) {
                        pullToRefreshListView.setHasMoreData(true);
                    } else {
                        pullToRefreshListView.setHasMoreData(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            // After a post, the reply target, page and mode are reset so the reload below replaces
            // the list from page 0 and the new comment shows up. The attached photos are then
            // dropped.
            case "s10022":
                Toast.makeText(getApplicationContext(), this.getResources().getText(R.string.hint_comment_on_success), Toast.LENGTH_SHORT).show();
                dataStorage.setParentId(null);
                isRefresh = true;
                page = 0;
                etContent.setText(null);
                etContent.setHint(getResources().getText(R.string.reply) + nickName);
                // Only a logged-in user can post, so the reload carries the user's id.
                new CircleTopicDetailsCommentHandler(CircleTopicDetailsActivity.this, circleId, topicId, page, userId).execute();
                imageUrls.clear();
                horizontalListView.setVisibility(View.GONE);
                addDeleteImageViewAdapter.notifyDataSetChanged();
                // Counts successful comments through the Umeng analytics event.
                MobclickAgent.onEvent(this, "CircleCommentSuccessCount");
                break;
        }
    }

    /**
     * Failures are routed by the same tags as successes; a null message only hides the send
     * overlay.
     */
    public void onEventMainThread(ErrorMsg object) {
        llLoading.setVisibility(View.GONE);
        if (object == null) {
            return;
        }
        switch (object.getTag()) {

            case "s10018":
                // A details failure leaves title and body null, so the share button stays inert.
                Toast.makeText(getApplicationContext(), object.getErrorString(), Toast.LENGTH_LONG).show();
                break;
            case "s10023":
                // A failed page stops further scroll-loads and clears the overlay and loading
                // state the success path would have cleared.
                pullToRefreshListView.setHasMoreData(false);
                flLoading.setVisibility(View.GONE);
                onLoaded();
                Toast.makeText(getApplicationContext(), object.getErrorString(), Toast.LENGTH_LONG).show();
                break;
            case "s10022":
                // The typed text and attached photos are kept, so the user can send again.
                Toast.makeText(getApplicationContext(), object.getErrorString(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Enables the share button again after the share flow, which disabled it in onClick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        llRight.setClickable(true);
    }

    /**
     * Ends both refresh indicators, whichever one is showing, so the list can trigger the next
     * load.
     */
    private void onLoaded() {
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

}
