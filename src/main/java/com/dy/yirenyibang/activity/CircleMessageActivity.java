/*
 * Shows a circle's information page with its photo, name, member count, description, list of
 * circle masters and rules, plus one button to join or leave. onCreate reads the login state and
 * circleId, then requests the details; the reply comes back through EventBus as tag "s10024", and
 * a join or exit reply as "s10016". The type field links them: it holds the value sent with the
 * next join request, and a join reply changes it only when it reports 200. Logged-out taps go to
 * login, and after a successful login the details are reloaded with the user id.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.CircleMessageImageViewTextViewAdapter;
import com.dy.yirenyibang.common.HorizontalListView;
import com.dy.yirenyibang.model.CircleDetailsItem;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.CircleDetailsAcitvityJoinCircleHandler;
import com.dy.yirenyibang.network.netapi.CircleDetailsHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

public class CircleMessageActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout llLeft;
    private ImageView ivLeft;
    private TextView tvTitle;
    private FrameLayout flLoading;

    private ImageView imageView;
    private TextView tvNumber;
    private TextView tvTitleContent;
    private TextView tvContent;
    // 关于圈子的内容
    private TextView tvAbout;
    private ImageView imageViewJoin;
    private TextView tvHostNo;
    private HorizontalListView horizontalListView;
    private TextView tvRulesContent;

    // 关于网络连接返回私有变量
    private CircleDetailsItem circleDetailsItem;

    private String circleId;
    private String userId;
    /**
     * Starts as "1", so a tap before the details arrive already sends a join request; s10024 later
     * inverts the server's isJoinCircle into it ("0" becomes "1", "1" becomes "0").
     */
    private String type = "1";

    private boolean logInState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_message);

        // Must come before the request below so its reply reaches onEventMainThread.
        EventBus.getDefault().register(this);
        // 初始化View
        initView();
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();

        // 进行网络连接
        if (logInState) {
            new CircleDetailsHandler(this, circleId, userId).execute();
        } else {
            //当用户处于未登录状态下
            new CircleDetailsHandler(this, circleId).execute();
        }
    }

    // 初始化View
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);

        imageView = (ImageView) findViewById(R.id.circle_message_imageView);
        tvNumber = (TextView) findViewById(R.id.circle_message_tv_number);
        tvTitleContent = (TextView) findViewById(R.id.circle_message_tv_title);
        tvContent = (TextView) findViewById(R.id.circle_message_tv_content);
        imageViewJoin = (ImageView) findViewById(R.id.circle_message_imageViewJoin);
        tvHostNo = (TextView) findViewById(R.id.circle_message_tv_hostNO);
        horizontalListView = (HorizontalListView) findViewById(R.id.circle_message_horizontalListView);
        tvRulesContent = (TextView) findViewById(R.id.circle_message_tv_rules_content);

        // 设置Loading
        flLoading = (FrameLayout) findViewById(R.id.include_layout_circle_message_loading);

        // 关于圈子的内容
        tvAbout = (TextView) findViewById(R.id.circle_message_tv_about_content);
    }

    // 初始化监听器
    private void initListener() {
        llLeft.setOnClickListener(this);
        imageViewJoin.setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {
        // Read once; only onActivityResult refreshes them, after a successful login.
        logInState = DataStorage.getInstance().isLogin();
        userId = DataStorage.getInstance().getUserId();

        flLoading.setVisibility(View.VISIBLE);

        circleId = getIntent().getStringExtra("circleId");

        ivLeft.setBackgroundResource(R.drawable.home_back);

        // 设置标题
        tvTitle.setText(getResources().getText(R.string.circle_information));
        // The masters area stays hidden until s10024 chooses between the list and the no-masters
        // text.
        tvHostNo.setVisibility(View.GONE);
        horizontalListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_bar_left:
                finish();
                break;

            case R.id.circle_message_imageViewJoin:
                // Sends type as the action; unlike CircleDetailsActivity there is no branch that
                // opens another screen, so a joined user's tap (type "0") sends an exit.
                if (logInState){
                    new CircleDetailsAcitvityJoinCircleHandler(this, circleId, userId, type).execute();
                }else {
                    Toast.makeText(getApplicationContext(),getResources().getText(R.string.hint_after_logging_in_to_join_the_circle), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK login result reloads; the reply goes through s10024, which resets type from
        // the server.
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantValue.REQUEST_CODE_LOGIN) {
                logInState = DataStorage.getInstance().isLogin();
                userId = DataStorage.getInstance().getUserId();
                //登录状态models
                new CircleDetailsHandler(this, circleId, userId).execute();
            }
        }
    }

    public void onEventMainThread(CommonBeanModel event) {
        // The overlay is hidden for every tag, including replies this screen did not ask for.
        flLoading.setVisibility(View.GONE);

        switch (event.getTag()) {
            case "s10024":
                circleDetailsItem = (CircleDetailsItem) event.getBean();

                ImageLoader.getInstance().displayImage(circleDetailsItem.getHeadPhoto(), imageView);
                tvTitleContent.setText(circleDetailsItem.getName());
                tvNumber.setText(String.valueOf(circleDetailsItem.getCount()));
                tvContent.setText(circleDetailsItem.getDescs());
                // 关于圈子的内容
                tvAbout.setText(circleDetailsItem.getDescs());

                // Kept raw here and mapped further down, after the masters and rules are shown.
                type = circleDetailsItem.getIsJoinCircle();

                // 加载圈主
                if (circleDetailsItem.getMasters() != null) {
                    if (circleDetailsItem.getMasters().size() > 0) {
                        tvHostNo.setVisibility(View.GONE);
                        horizontalListView.setVisibility(View.VISIBLE);
                        // 圈主列表
                        horizontalListView.setAdapter(new CircleMessageImageViewTextViewAdapter(this, circleDetailsItem.getMasters()));
                    }else {
                        tvHostNo.setVisibility(View.VISIBLE);
                        horizontalListView.setVisibility(View.GONE);
                    }
                } else {
                    tvHostNo.setVisibility(View.VISIBLE);
                    horizontalListView.setVisibility(View.GONE);
                }
                tvRulesContent.setText(circleDetailsItem.getRule());

                //根据返回的加入状态设置按钮
                if (StringUtils.isEmpty(type)) {
                    imageViewJoin.setBackgroundResource(R.drawable.circlecontent_join);
                    type = "1";
                } else {
                    switch (type) {
                        case "0":
                            imageViewJoin.setBackgroundResource(R.drawable.circlecontent_join);
                            type = "1";
                            break;
                        case "1":
                            type = "0";
                            imageViewJoin.setBackgroundResource(R.drawable.circle_info_out);
                            break;
                    }
                }
                break;
            // Only a 200 result flips type and adjusts the count.
            case "s10016":
                // Non-200 replies are dropped without a toast, so the button, type and count stay
                // as they were.
                if (200 != event.getCode()) {
                    break;
                }
                //根据点进入主页的时候的加入退出状态来显示界面
                switch (type) {
                    //msg:0 - 已经加入 1 - 未加入
                    case "0":
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_exit_the_circle_of_success), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        imageViewJoin.setBackgroundResource(R.drawable.circlecontent_join);
                        type = "1";

                        // The item can be null here because type starts as "1", which lets a join
                        // reply arrive before the details; the count is then left untouched.
                        if (circleDetailsItem != null) {
                            // Leaving floors the count at zero: 3 becomes 2, while 1 and 0 both
                            // become 0.
                            int NumberTo = circleDetailsItem.getCount() > 1 ? (circleDetailsItem.getCount() - 1) : 0;
                            circleDetailsItem.setCount(NumberTo);
                            tvNumber.setText(circleDetailsItem.getCount() + "");
                        }
                        break;
                    case "1":
                        Toast toast2 = Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_join_the_circle_of_success), Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                        imageViewJoin.setBackgroundResource(R.drawable.circle_info_out);
                        type = "0";
                        if (circleDetailsItem != null) {
                            // Joining adds one, for example 2 becomes 3.
                            circleDetailsItem.setCount((circleDetailsItem.getCount() + 1));
                            tvNumber.setText(circleDetailsItem.getCount() + "");
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ErrorMsg errorMsg) {
        // Only errors for these two tags show a toast and clear the overlay; errors with other
        // tags are ignored.
        if ("s10024".equals(errorMsg.getTag()) || "s10016".equals(errorMsg.getTag())) {
            Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
            flLoading.setVisibility(View.GONE);
        }
    }
}
