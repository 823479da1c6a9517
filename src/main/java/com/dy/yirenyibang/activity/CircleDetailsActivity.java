/*
 * Shows one circle's header (photo, name, member count, description) above a three-page pager of
 * topic, help and participation fragments, and lets the user join or leave the circle. onCreate
 * wires the views, reads circleId and the login state, then starts a details request. Replies
 * arrive through EventBus in onEventMainThread, tagged "s10024" for the details and "s10016" for a
 * join or exit reply. The fields type and categoryType carry the join state from those replies to
 * onClick, and when logged in the join button sends a request only while categoryType is 1.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CommonFragmentAdapter;
import com.dy.yirenyibang.common.LazyViewPager;
import com.dy.yirenyibang.fragment.CircleDetailsHelpFragment;
import com.dy.yirenyibang.fragment.CircleDetailsParticipationFragment;
import com.dy.yirenyibang.fragment.CircleDetailsTopicFragment;
import com.dy.yirenyibang.model.CircleDetailsItem;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.CircleDetailsAcitvityJoinCircleHandler;
import com.dy.yirenyibang.network.netapi.CircleDetailsHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CircleDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private FrameLayout flLoading;
    //标题栏的返回、发布键
    private LinearLayout llLeft, llRight;
    private ImageView ivLeft, ivRight;
    /**
     * Read from DataStorage in initData and refreshed only after a successful login result; it
     * picks the handler constructor below and decides whether the join button asks for login
     * first.
     */
    private boolean logInState;

    private ImageView imageView;
    private TextView tvTitleContent;
    private TextView tvNumber;
    private TextView tvContent;
    private ImageView imageViewJoin;
    private LazyViewPager viewPager;

    /**
     * Chooses what the join button does for a logged-in user: 0 opens CircleMessageActivity, 1
     * sends a join or exit request. It starts at 0, so until details arrive a tap opens the info
     * page; s10024 and a successful s10016 change it.
     */
    private int categoryType = 0;

    private LinearLayout layoutTopic;
    private ImageView imageViewTopic;
    private TextView textViewTopic;
    private LinearLayout layoutHelp;
    private ImageView imageViewHelp;
    private TextView textViewHelp;
    private LinearLayout layoutParticipation;
    private ImageView imageViewParticipation;
    private TextView textViewParticipation;

    //网络连接返回数据
    private CircleDetailsItem circleDetailsItem;
    private RelativeLayout headerLayout;

    // 用户ID和圈子ID
    private String userId;
    private String circleId;
    /**
     * Value sent with the join request and switched on in s10016: "1" while the user is shown as
     * not joined, "0" once joined. It stays null until the first s10024 reply, which inverts the
     * server's isJoinCircle into it.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);

        // Has to happen before the request below is executed, because its results only reach this
        // screen through the onEventMainThread methods.
        EventBus.getDefault().register(this);
        // 初始化View
        initView();
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();

        // 进行网络连接
        if (logInState) {
            // logInState and userId are set only by initData, so that call has to come first.
            new CircleDetailsHandler(this, circleId, userId).execute();
        } else {
            //当用户处于未登录状态下
            new CircleDetailsHandler(this, circleId).execute();
        }
    }

    // 初始化View
    private void initView() {
        // Must run before initData and initListener, which both use these fields.
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        llRight = (LinearLayout) findViewById(R.id.ll_title_bar_right);
        ivRight = (ImageView) findViewById(R.id.iv_title_bar_right);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);

        flLoading = (FrameLayout) findViewById(R.id.include_layout_circle_details_loading);

        imageView = (ImageView) findViewById(R.id.circle_details_imageView);
        tvTitleContent = (TextView) findViewById(R.id.circle_details_tv_title);
        tvNumber = (TextView) findViewById(R.id.circle_details_tv_number);
        tvContent = (TextView) findViewById(R.id.circle_details_tv_content);
        imageViewJoin = (ImageView) findViewById(R.id.circle_details_imageViewJoin);
        viewPager = (LazyViewPager) findViewById(R.id.vp_circle_details_viewPager);

        layoutTopic = (LinearLayout) findViewById(R.id.circle_details_linearLayoutTopic);
        imageViewTopic = (ImageView) findViewById(R.id.circle_details_imageViewTopic);
        textViewTopic = (TextView) findViewById(R.id.circle_details_tv_topic);
        layoutHelp = (LinearLayout) findViewById(R.id.circle_details_linearLayoutHelp);
        imageViewHelp = (ImageView) findViewById(R.id.circle_details_imageViewHelp);
        textViewHelp = (TextView) findViewById(R.id.circle_details_tv_help);
        layoutParticipation = (LinearLayout) findViewById(R.id.circle_details_linearLayoutParticipation);
        imageViewParticipation = (ImageView) findViewById(R.id.circle_details_imageViewParticipation);
        textViewParticipation = (TextView) findViewById(R.id.circle_details_tv_participation);

        headerLayout = (RelativeLayout) findViewById(R.id.circle_details_header);
    }

    // 初始化数据
    private void initData() {
        // 获取传递进来的数据，圈子ID
        circleId = getIntent().getStringExtra("circleId");
        // Read once here; only onActivityResult refreshes these, and only after a successful login
        // started from this screen.
        userId = DataStorage.getInstance().getUserId();
        logInState = DataStorage.getInstance().isLogin();

        // Stays visible until an EventBus reply or a matching error hides it.
        flLoading.setVisibility(View.VISIBLE);

        ivLeft.setBackgroundResource(R.drawable.home_back);
        ivRight.setImageResource(R.drawable.help_progress_release);

        // 设置标题
        tvTitle.setText(getResources().getText(R.string.details_of_the_circle));

        // The order added here fixes the indices used by every tab switch: 0 topic, 1 help, 2
        // participation; each fragment gets the same circleId.
        List<Fragment> pages = new ArrayList<Fragment>();
        Fragment circleDetailsTopicFragment = CircleDetailsTopicFragment.newInstance(circleId);
        Fragment circleDetailsHelpFragment = CircleDetailsHelpFragment.newInstance(circleId);
        Fragment circleDetailsParticipationFragment = CircleDetailsParticipationFragment.newInstance(circleId);
        pages.add(circleDetailsTopicFragment);
        pages.add(circleDetailsHelpFragment);
        pages.add(circleDetailsParticipationFragment);

        // 创建一个Fragment转换适配器，并与之绑定
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // Page 0 is shown first, so all tabs are reset and the topic tab is highlighted to match.
        viewPager.setCurrentItem(0);
        //初始化状态的按钮状态
        initShowButton();
        // 把第一个按钮设置成选中状态
        imageViewTopic.setBackgroundResource(R.drawable.circle_topics_icon_selected);
        textViewTopic.setTextColor(getResources().getColor(R.color.text_fa193e));
    }

    // 初始化监听器
    private void initListener() {
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        imageViewJoin.setOnClickListener(this);
        imageView.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        // A swipe reports the new page index here and runs the same reset-then-highlight steps as
        // the matching tab click in onClick, so the highlighted tab follows the visible page.
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        //初始化状态的按钮状态
                        initShowButton();
                        //设置状态改变后的按钮的状态
                        imageViewTopic.setBackgroundResource(R.drawable.circle_topics_icon_selected);
                        textViewTopic.setTextColor(getResources().getColor(R.color.text_fa193e));
                        //显示当前条目项
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        //初始化状态的按钮状态
                        initShowButton();
                        //设置状态改变后的按钮的状态
                        imageViewHelp.setBackgroundResource(R.drawable.circle_topics_help_icon_selected);
                        textViewHelp.setTextColor(getResources().getColor(R.color.text_fa193e));
                        //显示当前条目项
                        viewPager.setCurrentItem(1);
                        break;
                    case 2:
                        //初始化状态的按钮状态
                        initShowButton();
                        //设置状态改变后的按钮的状态
                        imageViewParticipation.setBackgroundResource(R.drawable.circle_topics_involvement_icon_selected);
                        textViewParticipation.setTextColor(getResources().getColor(R.color.text_fa193e));
                        //显示当前条目项
                        viewPager.setCurrentItem(2);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        layoutTopic.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
        layoutParticipation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the title bar, header, photo, join button and the three tab layouts,
        // dispatching by view id.
        switch (v.getId()) {
            case R.id.ll_title_bar_left:
                finish();
                break;

            case R.id.ll_title_bar_right:
                // Opens the topic composer for this circle, passing circleId under the same extra
                // key this screen reads from its own intent.
                Intent intentCircleReleaseTopic = new Intent(getApplicationContext(), CircleReleaseTopicActivity.class);
                intentCircleReleaseTopic.putExtra("circleId", circleId);
                startActivity(intentCircleReleaseTopic);

                // 统计发布点击量.
                MobclickAgent.onEvent(this, "CirclePublish");
                break;

            //圈子详情的点击圈子内容的点击跳转
            case R.id.circle_details_imageView:
            // Both the photo and the whole header open the circle info page for the same circleId.
            case R.id.circle_details_header:
                Intent detailsImageView = new Intent(getApplicationContext(), CircleMessageActivity.class);
                detailsImageView.putExtra("circleId", circleId);
                startActivity(detailsImageView);
                break;
            case R.id.circle_details_imageViewJoin:
                // Logged-out users are sent to login for a result; onActivityResult then reloads
                // the details with the user id rather than joining right away.
                if (logInState){//登陆状态下
                    // categoryType 0 means joined or not yet loaded, so the tap opens the info
                    // page; 1 is only set together with type "1", so the request sent is a join.
                    if (categoryType == 0) {
                        Intent detailsImageViewJoin = new Intent(getApplicationContext(), CircleMessageActivity.class);
                        detailsImageViewJoin.putExtra("circleId", circleId);
                        startActivity(detailsImageViewJoin);
                    } else if (categoryType == 1) {
                        new CircleDetailsAcitvityJoinCircleHandler(this, circleId, userId, type).execute();
                    }
                }else{//未登录状态下
                    Toast.makeText(this, getResources().getText(R.string.hint_after_logging_in_to_join_the_circle), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            // Each tab click resets all three tabs, highlights its own and moves the pager to that
            // tab's index.
            case R.id.circle_details_linearLayoutTopic:
                //初始化按钮
                initShowButton();
                //设置当前按钮状态
                imageViewTopic.setBackgroundResource(R.drawable.circle_topics_icon_selected);
                textViewTopic.setTextColor(getResources().getColor(R.color.text_fa193e));
                //设置当前显示的页面
                viewPager.setCurrentItem(0);
                break;
            case R.id.circle_details_linearLayoutHelp:
                //初始化按钮
                initShowButton();
                //设置当前按钮状态
                imageViewHelp.setBackgroundResource(R.drawable.circle_topics_help_icon_selected);
                textViewHelp.setTextColor(getResources().getColor(R.color.text_fa193e));
                //设置当前显示的页面
                viewPager.setCurrentItem(1);
                break;
            case R.id.circle_details_linearLayoutParticipation:
                //初始化按钮
                initShowButton();
                //设置当前按钮状态
                imageViewParticipation.setBackgroundResource(R.drawable.circle_topics_involvement_icon_selected);
                textViewParticipation.setTextColor(getResources().getColor(R.color.text_fa193e));
                //设置当前显示的页面
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the screen back on the topic tab using the same steps as tapping it.
     */
    public void initLinearLayoutTopic() {
        //初始化按钮
        initShowButton();
        //设置当前按钮状态
        imageViewTopic.setBackgroundResource(R.drawable.circle_topics_icon_selected);
        textViewTopic.setTextColor(getResources().getColor(R.color.text_fa193e));
        //设置当前显示的页面
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login result counts; after a cancelled login logInState stays false
        // and the join button keeps asking for login.
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantValue.REQUEST_CODE_LOGIN) {
                    logInState = DataStorage.getInstance().isLogin();
                    // The reload goes through the s10024 branch again, which resets type and
                    // categoryType from the reply; the loading overlay is not shown again.
                    userId = DataStorage.getInstance().getUserId();
                    //登录状态models
                    new CircleDetailsHandler(this, circleId, userId).execute();

            }
        }
    }

    //点击过切换一点按钮后的状态恢复
    private void initShowButton() {
        // Puts all three tabs into the unselected icon and text_43 colour; every caller then
        // highlights exactly one tab, so this has to come first.
        imageViewTopic.setBackgroundResource(R.drawable.circle_topics_icon);
        textViewTopic.setTextColor(getResources().getColor(R.color.text_43));

        imageViewHelp.setBackgroundResource(R.drawable.circle_topics_help_icon);
        textViewHelp.setTextColor(getResources().getColor(R.color.text_43));

        imageViewParticipation.setBackgroundResource(R.drawable.circle_topics_involvement_icon);
        textViewParticipation.setTextColor(getResources().getColor(R.color.text_43));
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the main thread, so views are touched
     * directly. The overlay is hidden for any tag, before the switch.
     */
    public void onEventMainThread(CommonBeanModel event) {
        flLoading.setVisibility(View.GONE);

        switch (event.getTag()) {
            case "s10024":
                circleDetailsItem = (CircleDetailsItem) event.getBean();

                // circleDetailsItem is kept so later s10016 replies can adjust its count.
                ImageLoader.getInstance().displayImage(circleDetailsItem.getHeadPhoto(), imageView);
                tvTitleContent.setText(circleDetailsItem.getName());
                tvNumber.setText(circleDetailsItem.getCount() + "");
                tvContent.setText(circleDetailsItem.getDescs());

                // The server value is inverted into type: empty or "0" shows the join image and
                // readies a join (type "1", categoryType 1); "1" shows the more image with type
                // "0" and categoryType 0. Any other non-empty value is stored unchanged and leaves
                // the button and categoryType as they were.
                type = circleDetailsItem.getIsJoinCircle();
                if (StringUtils.isEmpty(type)) {
                    imageViewJoin.setBackgroundResource(R.drawable.circlecontent_join);
                    categoryType = 1;
                    type = "1";
                } else {
                    switch (type) {
                        case "0":
                            imageViewJoin.setBackgroundResource(R.drawable.circlecontent_join);
                            categoryType = 1;
                            type = "1";
                            break;
                        case "1":
                            type = "0";
                            imageViewJoin.setBackgroundResource(R.drawable.circlecontent_more);
                            categoryType = 0;
                            break;
                    }
                }
                break;
            case "s10016":
                // A join sent from the info page before this screen's details arrived.
                if (type == null) {
                    break;
                }
                // A 200 code flips the local state according to the type that was sent; any other
                // code only shows a failure toast and changes nothing.
                if (200 == event.getCode()) {
                    //根据点进入主页的时候的加入退出状态来显示界面
                    switch (type) {
                        //msg:0 - 已经加入 1 - 未加入
                        case "0":
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_exit_the_circle_of_success), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            imageViewJoin.setBackgroundResource(R.drawable.circlecontent_join);

                            // Leaving lowers the count but never below zero: 5 becomes 4, while 1
                            // and 0 both become 0.
                            int NumberToo = circleDetailsItem.getCount() > 1 ? (circleDetailsItem.getCount() - 1) : 0;
                            circleDetailsItem.setCount(NumberToo);
                            tvNumber.setText(NumberToo + "");

                            // After a successful exit categoryType 1 routes the next tap to a join
                            // request.
                            type = "1";
                            categoryType = 1;
                            break;
                        case "1":
                            Toast toast1 = Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_join_the_circle_of_success), Toast.LENGTH_SHORT);
                            toast1.setGravity(Gravity.CENTER, 0, 0);
                            toast1.show();
                            imageViewJoin.setBackgroundResource(R.drawable.circlecontent_more);

                            // Joining adds one, for example 4 becomes 5; categoryType 0 then
                            // routes the next tap to the info page instead of an exit request.
                            circleDetailsItem.setCount(circleDetailsItem.getCount() + 1);
                            tvNumber.setText(circleDetailsItem.getCount() + "");

                            type = "0";
                            categoryType = 0;
                            break;
                    }
                } else {
                    // If type holds a value other than "0" or "1", neither case runs and no toast
                    // appears.
                    switch (type) {
                        //msg:0 - 已经加入 1 - 未加入
                        case "0":
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_exit_the_circle_of_fail), Toast.LENGTH_SHORT).show();
                            break;
                        case "1":
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_join_the_circle_of_fail), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }


    public void onEventMainThread(ErrorMsg errorMsg) {
        // Only errors for the details and join requests are shown here; others are ignored. The
        // overlay is hidden so a failed load does not leave the screen in its loading state.
        if ("s10024".equals(errorMsg.getTag()) || "s10016".equals(errorMsg.getTag())) {
            Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
            flLoading.setVisibility(View.GONE);
        }
    }
}
