/*
 * Shows a user's profile, chosen by the "userId" intent extra, and offers the viewer share,
 * private message and follow actions. onCreate registers with EventBus, reads the viewer's and the
 * target's ids, then requests details through QueryUserDetailInfoHandler. The reply comes back as
 * a CommonBeanModel tagged "s10005"+TAG, and setData fills the views and caches cover, userName
 * and the follow state. The follow action sends AttentionUserHandler with the opposite state and,
 * on the "s10059"+TAG reply, applies that requested state locally. The right title-bar button
 * toggles a popup menu holding the three actions, and the about text collapses to 5 lines or
 * expands to 100.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.AttentionUserHandler;
import com.dy.yirenyibang.network.netapi.QueryUserDetailInfoHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.utils.Share;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人主页
 */
public class UserIntroductionActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private LinearLayout llLeft;
    private LinearLayout llRight;

    private TextView tvTitle;

    private TextView tvPosition,tvUsername,tvMoney,tvBenefit,tvHelpOneselfCount,tvHelpPersonCount;

    private TextView tvFansNum,tvAttentionNum;

    private LinearLayout llDataValiadity;//有无数据

    private TextView tvUserAbout;//关于用户

    private SimpleDraweeView imageView;

    private CheckBox imgMore;//更多

    private ImageView imgIcon;

    private LinearLayout llUserWb,llUserWx,llUserSiteUrl;

    private FrameLayout flLoading;

    private ScrollView scrollView;

    /**
     * cover and userName are filled only by setData, so share and the large-image view do nothing
     * until details have loaded.
     */
    private String cover,userName,targetUserId,userId;

    private LinearLayout llPopupMenu,llShare,llPersonalLetter,llAttention;

    private ImageView ivAttentionIcon;//关注图标

    private View view1,view2;

    //是否关注
    private int isAttention;

    //请求的关注状态
    private int requestedAttention;

    /**
     * Appended to request tags so replies can be matched to this screen; the event handlers
     * compare against "s10005"+TAG and "s10059"+TAG.
     */
    public static final String TAG="UserIntroductionActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_introduction);

        //注册eventbus
        EventBus.getDefault().register(this);

        // initView must run first because initData sets text on views it finds, and initListener
        // attaches to them.
        initView();

        initData();

        initListener();

        //查询用户信息
        new QueryUserDetailInfoHandler(this,targetUserId,userId,TAG).execute();

    }

    /**
     * 初始化控件
     */
    private void initView() {

        scrollView = (ScrollView)findViewById(R.id.my_introduction_scrollView);
        flLoading = (FrameLayout)findViewById(R.id.fl_loading_pb_tv);

        llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left);

        ImageView imgLeft=(ImageView)findViewById(R.id.iv_title_bar_left);
        imgLeft.setBackgroundResource(R.drawable.home_back);
        ImageView imgRight=(ImageView)findViewById(R.id.iv_title_bar_right);
        imgRight.setImageResource(R.drawable.menu);

        llRight = (LinearLayout)findViewById(R.id.ll_title_bar_right);
        tvTitle = (TextView)findViewById(R.id.tv_title_bar_title);
        imageView=(SimpleDraweeView)findViewById(R.id.my_introduction_img);

        tvPosition=(TextView)findViewById(R.id.my_introduction_position);
        tvUsername=(TextView)findViewById(R.id.my_introduction_username);

        tvMoney=(TextView)findViewById(R.id.my_introduction_tv_money);
        tvBenefit=(TextView)findViewById(R.id.my_introduction_tv_benefit);
        tvHelpOneselfCount=(TextView)findViewById(R.id.my_introduction_tv_help_oneself_count);
        tvHelpPersonCount=(TextView)findViewById(R.id.my_introduction_tv_help_person_count);

        llDataValiadity=(LinearLayout)findViewById(R.id.my_introduction_ll_data_validity);

        llUserSiteUrl=(LinearLayout)findViewById(R.id.my_introduction_tv_user_site_url);
        llUserWb=(LinearLayout)findViewById(R.id.my_introduction_tv_user_wb);
        llUserWx=(LinearLayout)findViewById(R.id.my_introduction_tv_user_wx);

        tvUserAbout=(TextView)findViewById(R.id.my_introduction_tv_user_about);
        imgMore=(CheckBox)findViewById(R.id.my_introduction_img_user_about_more);

        imgIcon=(ImageView)findViewById(R.id.my_introduction_auth_icon);

        tvFansNum=(TextView)findViewById(R.id.my_introduction_fansNum);
        tvAttentionNum=(TextView)findViewById(R.id.my_introduction_attentionNum);

        llPopupMenu=(LinearLayout)findViewById(R.id.my_introduction_popup_menu);

        llShare=(LinearLayout)findViewById(R.id.my_introduction_share);
        llPersonalLetter=(LinearLayout)findViewById(R.id.my_introduction_personal_letter);
        llAttention=(LinearLayout)findViewById(R.id.my_introduction_attention);

        ivAttentionIcon=(ImageView)findViewById(R.id.my_introduction_attention_iv_icon);

        view1=findViewById(R.id.my_introduction_popup_line1);
        view2=findViewById(R.id.my_introduction_popup_line2);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        //传递的用户id
        targetUserId= getIntent().getStringExtra("userId");
        // The viewer's own id; it is compared with targetUserId in setData to choose between the
        // own-page and other-user menus.
        userId= DataStorage.getInstance().getUserId();

        // The about text starts collapsed at 5 lines.
        tvUserAbout.setMaxLines(5);

        tvTitle.setText(getResources().getText(R.string.personal_homepage));

    }

    /**
     * 监听器
     */
    private void initListener() {

        llRight.setOnClickListener(this);
        llLeft.setOnClickListener(this);

        tvUserAbout.setOnClickListener(this);
        imageView.setOnClickListener(this);

        llShare.setOnClickListener(this);
        llPersonalLetter.setOnClickListener(this);
        llAttention.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        Intent intent;

        int viewId=v.getId();

        switch (viewId){

            case R.id.ll_title_bar_right:
                // Each tap on the right title-bar button flips the popup between shown and gone.
                if (llPopupMenu.getVisibility()==View.VISIBLE){
                    llPopupMenu.setVisibility(View.GONE);
                }else {
                    llPopupMenu.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_title_bar_left:
                finish();
                break;

            case R.id.my_introduction_share: //分享用户
                // Sharing needs all three values, and two of them exist only after the detail
                // query has returned.
                if (StringUtils.isNotEmpty(targetUserId) && StringUtils.isNotEmpty(cover) && StringUtils.isNotEmpty(userName)){
                    llPopupMenu.setVisibility(View.GONE);
                    Share.shareUser(getApplicationContext(),cover,userName,targetUserId);
                }
                break;

            case R.id.my_introduction_personal_letter: //私信

                llPopupMenu.setVisibility(View.GONE);

                intent=new Intent(this,PersonalLetterActivity.class);
                intent.putExtra("targetUserId",targetUserId);
                startActivity(intent);

                break;

            case R.id.my_introduction_attention://关注

                llPopupMenu.setVisibility(View.GONE);

                // (isAttention+1)%2 turns 0 into 1 (follow) and 1 into 0 (unfollow); it is kept in
                // a field because the reply handler reads it.
                requestedAttention=(isAttention+1)%2;
                new AttentionUserHandler(this,targetUserId,userId,requestedAttention,TAG).execute();
                break;

            case R.id.my_introduction_tv_user_about: //关于

                // Applies the checkbox's current state to the text; tapping the text does not
                // itself change that state.
                if (imgMore.isChecked()){
                    imgMore.setButtonDrawable(R.drawable.me_page_more_up);
                    tvUserAbout.setMaxLines(100);
                }else {
                    imgMore.setButtonDrawable(R.drawable.me_page_more);
                    tvUserAbout.setMaxLines(5);
                }

                break;

            case R.id.my_introduction_img:

                if (StringUtils.isNotEmpty(cover)) {
                    //查看大图效果
                    intent = new Intent(this, ImagePagerActivity.class);
                    // The image viewer takes an array of URLs plus a start index, here a single
                    // cover at index 0.
                    String[] urls = new String[1];//图片的路径集合
                    urls[0] = cover;
                    intent.putExtra("image_urls", urls);//要显示的图片
                    intent.putExtra("image_index", 0);//序列号
                    startActivity(intent);
                }

                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Same expand or collapse as the text click; this listener is attached only when the about
        // text is 100 characters or longer.
        if (isChecked){
            imgMore.setButtonDrawable(R.drawable.me_page_more_up);
            tvUserAbout.setMaxLines(100);
        }else {
            imgMore.setButtonDrawable(R.drawable.me_page_more);
            tvUserAbout.setMaxLines(5);
        }

    }

    /**
     * 根据eventbus机制接受从网络层返回的数据
     * @param beanModel
     */
    public void onEventMainThread(CommonBeanModel beanModel){

        // The loading overlay is hidden for every CommonBeanModel, before its tag is checked.
        flLoading.setVisibility(View.GONE);

        String tag=beanModel.getTag();

        // The case labels are compile-time constants because TAG is a static final string literal.
        switch (tag){

            case "s10005"+TAG: //查询用户信息

                UserDetailInfo userDetailInfo=(UserDetailInfo)beanModel.getBean();

                setData(userDetailInfo);

                break;

            case "s10059"+TAG: //关注$取消关注

                // The response carries no new state, so the local flag is set on success to
                // the state that was requested.
                if (requestedAttention==1){

                    // The reply confirmed a follow, so the flag and icon switch to the followed
                    // state.
                    isAttention=1;
                    ivAttentionIcon.setImageResource(R.drawable.attention_success_icon);

                    Toast.makeText(this,getResources().getText(R.string.hint_attention_success),Toast.LENGTH_SHORT).show();

                }else {

                    // The reply confirmed an unfollow; its toast uses the hint_attention_fail
                    // string.
                    isAttention=0;
                    ivAttentionIcon.setImageResource(R.drawable.attention_icon);

                    Toast.makeText(this,getResources().getText(R.string.hint_attention_fail),Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * 根据eventbus机制接受从网络层返回的错误信息
     * @param errorMsg
     */
    public void onEventMainThread(ErrorMsg errorMsg){

        // Only detail-query errors are handled here: the message is shown and the loading overlay
        // hidden.
        if (("s10005"+TAG).equals(errorMsg.getTag())){ //查询失败

            Toast.makeText(mcontext,errorMsg.getErrorString(), Toast.LENGTH_LONG).show();

            flLoading.setVisibility(View.GONE);

        }

    }

    /**
     * 拿到数据设置数据
     * @param userDetailInfo
     */
    private void setData(UserDetailInfo userDetailInfo) {

        // Counters come straight from the reply and are shown as decimal strings below.
        int joinNumber=userDetailInfo.getJoinNum(); //参与次数

        int pushNumber=userDetailInfo.getPushNum(); //助人次数

        int money=userDetailInfo.getCoupon(); //代金券

        int money2=userDetailInfo.getPublicMoney(); //公益币

        int benefit=userDetailInfo.getAffectNum(); //影响

        int fansNum=userDetailInfo.getFansUserNum();//粉丝数

        int attentionNum=userDetailInfo.getAttentionUserNum();//关注数

        // On your own page, private message and follow are hidden, leaving only share.
        if (StringUtils.equals(userId, targetUserId)){//自己，只能分享

            // The divider lines next to the hidden items are hidden too; isAttention is not read
            // from the reply in this case.
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);

            llPersonalLetter.setVisibility(View.GONE);
            llAttention.setVisibility(View.GONE);

        }else {//别人

            // 0 shows the not-followed icon, and any other value shows the followed icon.
            isAttention=userDetailInfo.getIsAttention();

            if (isAttention==0){
                ivAttentionIcon.setImageResource(R.drawable.attention_icon);
            }else {
                ivAttentionIcon.setImageResource(R.drawable.attention_success_icon);
            }

        }

        // The money figure adds coupon and public money, so 3 and 5 display as "8".
        tvMoney.setText(Integer.toString(money+money2));
        tvBenefit.setText(Integer.toString(benefit));
        tvHelpPersonCount.setText(Integer.toString(pushNumber));
        tvHelpOneselfCount.setText(Integer.toString(joinNumber));

        tvFansNum.setText(Integer.toString(fansNum));
        tvAttentionNum.setText(Integer.toString(attentionNum));

        String wb=userDetailInfo.getWb();//微博
        String wx=userDetailInfo.getWx();//微信
        String web=userDetailInfo.getWeb();//个人网站

        String province=userDetailInfo.getProvince(); //省份
        String city=userDetailInfo.getCity();
        String county=userDetailInfo.getCounty();

        String trueName=userDetailInfo.getRealName();

        // The contact section appears if any of the three values is non-empty, and each row is
        // shown only for its own non-empty value.
        if (StringUtils.isNotEmpty(wb) || StringUtils.isNotEmpty(wx) || StringUtils.isNotEmpty(web)){
            llDataValiadity.setVisibility(View.VISIBLE);//有数据

            if (StringUtils.isNotEmpty(wb)){
                llUserWb.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotEmpty(wx)){
                llUserWx.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotEmpty(web)){
                llUserSiteUrl.setVisibility(View.VISIBLE);
            }

        }

        // Province, city and county are joined with no separator, so "A", "B" and an empty county
        // give "AB"; if all are empty the text keeps its layout value.
        String position="";

        if (StringUtils.isNotEmpty(province)){
            position+=province;
        }
        if (StringUtils.isNotEmpty(city)){
            position+=city;
        }
        if (StringUtils.isNotEmpty(county)){
            position+=county;
        }

        if (StringUtils.isNotEmpty(position)){
            tvPosition.setText(position);
        }

        // Cached for the share action and the large-image view.
        cover=userDetailInfo.getHeadImageUrl();
        userName=userDetailInfo.getName();

        String about=userDetailInfo.getSignature();//关于

        int status=userDetailInfo.getAuthType();

        // authType 1 shows the badge and the real name; every other value shows the display name
        // with no badge.
        if (status==1){//通过实名认证

            imgIcon.setVisibility(View.VISIBLE);
            tvUsername.setText(trueName);

        }else {//没通过

            imgIcon.setVisibility(View.GONE);
            tvUsername.setText(userName);

        }



        //设置多行数据
        if (StringUtils.isNotEmpty(about)) {
            tvUserAbout.setText(about);

            // The expand checkbox appears, and its listener is attached, only when the about text
            // has at least 100 characters.
            if (about.length()>=100){
                imgMore.setVisibility(View.VISIBLE);
                imgMore.setOnCheckedChangeListener(this);
            }
        }

        //设置头像
        if (StringUtils.isNotEmpty(cover)) {
            // The URL string is parsed into a Uri, which SimpleDraweeView loads as the avatar.
            imageView.setImageURI(Uri.parse(cover));
        }
    }

}
