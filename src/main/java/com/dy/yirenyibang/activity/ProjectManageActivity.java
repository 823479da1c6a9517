/*
 * Shows one project's management details and drives its follow-up actions: publishing progress,
 * posting thanks, ending early and scanning sign-in QR codes. Server requests are started through
 * handler objects. Their results come back as EventBus events on the main thread, picked apart by
 * tag: s10027 carries the details, s10034 closes the screen and s10002 carries a scan check.
 * pubTypeId from the launching Intent picks the header layout and the participant-detail screen.
 * joinNum and progressDoingNum, stored by setData, gate which actions onClick allows. Activity
 * results chain the scanner, the sign-in screen and the publish screen back into new requests.
 */
package com.dy.yirenyibang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.common.SquareImage;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.ProgressDoing;
import com.dy.yirenyibang.model.ProjectManageItem;
import com.dy.yirenyibang.model.SignIn;
import com.dy.yirenyibang.model.SignInBean;
import com.dy.yirenyibang.network.netapi.ProjectManageHandler;
import com.dy.yirenyibang.network.netapi.ProjectOverHandler;
import com.dy.yirenyibang.network.netapi.SignInHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 项目详情
 */
public class ProjectManageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llLeft;
    private LinearLayout ll_right;
    private ImageView iv_right;
    private TextView tvTitle;

    //心人心意需求标题
    private LinearLayout llDonateHeader;
    private TextView tvDonateConfirmNum, tvDonateJoinNum, tvDonateSendNum;

    //项目管理大家顶部
    private LinearLayout llEventHeader;
    private TextView tvEventHeaderInfo, tvSeeJoinDetail;

    //项目进展中
    private LinearLayout llProgress;
    private TextView tvProgressTime, tvProgressContent, tvSeeProgressDoingDetail;
    private LinearLayout llAddProgressDoing;
    private GridLayout glProgressImage;

    //添加心怀感恩
    private LinearLayout llAddThanksgiving;
    /**
     * Participant count from the last s10027 result; stays 0 until that result arrives, so the
     * detail, add-progress and early-end paths treat the project as having no participants before
     * then.
     */
    private int joinNum;
    /**
     * Count of published progress updates; gates viewing progress details and adding a
     * thanksgiving, and selects the third step icon in setData.
     */
    private int progressDoingNum;

    //心怀感恩布局
    private LinearLayout llThanks;
    private TextView tvThanksContent;

    //提早结束布局
    private TextView tvOverProject;
    private LinearLayout llOverProject;

    //项目详情图片
    private ImageView ivHeaderIcon, ivThanksgivingIcon, ivProgressIcon;
    private View vHeaderLine, vProgressLine;

    private ProjectManageItem projectManageItem;
    /**
     * Project kind from the Intent: "1" uses the event header and EventJoinDetailsActivity, "2"
     * the donation header and DonateJoinDetailsActivity; other values fall through every switch on
     * it.
     */
    private String pubTypeId;
    private String eventId;
    private String userId;

    /**
     * Passed to ProjectOverHandler: set to 1 before a thanksgiving is sent and to 0 before an
     * early end. It is read when the dialog button is pressed, not when the dialog opens.
     */
    private int eventType;

    /**
     * Sign-in result code sent to SignInActivity: 0 when the scan was accepted, 1 for codes 100015
     * and 100041, 2 for 100017. It is a field, so a response code not listed keeps the value left
     * by the previous scan; it starts at 1.
     */
    private int flag = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so the onEventMainThread overloads below receive the CommonBeanModel and
        // ErrorMsg events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_project_manage);
        // initView must run first because initData writes to the title and header views. initData
        // must run before the request, which reads eventId and userId.
        initView();
        initData();
        initListener();
        //网络请求
        new ProjectManageHandler(this, eventId, userId).execute();
    }

    private void initView() {
        ivHeaderIcon = (ImageView) findViewById(R.id.project_manage_iv_header_icon);
        vHeaderLine = findViewById(R.id.project_manage_v_header_line);

        ivThanksgivingIcon = (ImageView) findViewById(R.id.project_manage_iv_thanksgiving_icon);

        vProgressLine = findViewById(R.id.project_manage_v_progress_line);
        ivProgressIcon = (ImageView) findViewById(R.id.project_manage_iv_progress_icon);
        llOverProject = (LinearLayout) findViewById(R.id.project_manage_ll_over_project);

        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_title_bar_left);
        iv_left.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_title_bar_right);
        iv_right = (ImageView) findViewById(R.id.iv_title_bar_right);

        llAddProgressDoing = (LinearLayout) findViewById(R.id.project_manage_ll_add_progress_doing);
        llAddThanksgiving = (LinearLayout) findViewById(R.id.project_manage_ll_add_thanksgiving);


        llDonateHeader = (LinearLayout) findViewById(R.id.project_manage_ll_donate_header);
        llEventHeader = (LinearLayout) findViewById(R.id.project_manage_ll_event_header);


        tvDonateConfirmNum = (TextView) findViewById(R.id.project_manage_tv_donate_comfirmNum);
        tvDonateJoinNum = (TextView) findViewById(R.id.project_manage_tv_donate_joinNum);
        tvDonateSendNum = (TextView) findViewById(R.id.project_manage_tv_donate_sendNum);
        tvEventHeaderInfo = (TextView) findViewById(R.id.project_manage_tv_event_header_info);
        tvOverProject = (TextView) findViewById(R.id.project_manage_tv_over_project);


        //查看参与人详情
        tvSeeJoinDetail = (TextView) findViewById(R.id.project_manage_tv_see_join_detail);
        //查看项目进展信息
        tvSeeProgressDoingDetail = (TextView) findViewById(R.id.project_manage_tv_see_progress_doing_detail);

        //做响应显示用的
        llProgress = (LinearLayout) findViewById(R.id.project_manage_ll_progress);
        tvProgressTime = (TextView) findViewById(R.id.project_manage_tv_progress_time);
        tvProgressContent = (TextView) findViewById(R.id.project_manage_tv_progress_content);
        glProgressImage = (GridLayout) findViewById(R.id.project_manage_tv_progress_gl);

        llThanks = (LinearLayout) findViewById(R.id.project_manage_ll_showThanks);
        tvThanksContent = (TextView) findViewById(R.id.project_manage_tv_thanksContent);

    }

    private void initData() {
        Intent intent = getIntent();
        eventId = intent.getStringExtra("eventId");
        userId = intent.getStringExtra("userId");
        pubTypeId = intent.getStringExtra("pubTypeId");
        // A switch on a String throws NullPointerException when the value is null, so the
        // launching Intent must supply pubTypeId. Only type "1" gets the scan icon on the right of
        // the title bar, but the right bar's click listener is set for every type.
        switch (pubTypeId) {
            case "1":
                tvTitle.setText(getResources().getText(R.string.management_details));
                llEventHeader.setVisibility(View.VISIBLE);
                llDonateHeader.setVisibility(View.GONE);
                iv_right.setBackgroundResource(R.drawable.help_sweep_selector);
                break;
            case "2":
                tvTitle.setText(getResources().getText(R.string.management_details));
                llEventHeader.setVisibility(View.GONE);
                llDonateHeader.setVisibility(View.VISIBLE);

                break;
        }
    }

    private void initListener() {
        llLeft.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        llAddProgressDoing.setOnClickListener(this);
        llAddThanksgiving.setOnClickListener(this);
        tvOverProject.setOnClickListener(this);
        tvSeeJoinDetail.setOnClickListener(this);
        tvSeeProgressDoingDetail.setOnClickListener(this);
    }

    /**
     * Dispatches server results by tag. s10027 carries a ProjectManageItem that repaints the
     * screen. s10034 reports an ended project or posted thanksgiving and returns RESULT_OK to the
     * caller. s10002 carries a QR sign-in check and opens SignInActivity with request code 999.
     */
    public void onEventMainThread(CommonBeanModel commonBeanModel) {
        String tag = commonBeanModel.getTag();
        switch (tag) {
            //项目管理详情
            case "s10027":
                projectManageItem = (ProjectManageItem) commonBeanModel.getBean();
                setData();
                break;
            //项目提早结束
            case "s10034":
                setResult(RESULT_OK);
                finish();
                break;
            //扫描二维码
            case "s10002":
                SignInBean bean = (SignInBean) commonBeanModel.getBean();
                SignIn item = bean.getResult();
                int code = bean.getCode();
                final Intent intent = new Intent(ProjectManageActivity.this, SignInActivity.class);
                // Only code 200 reads the SignIn result and adds the avatar, nickname and auth
                // type; the other codes send only the flag.
                switch (code) {
                    case 200://成功获取信息,跳转到显示签到信息
                        String authType = item.getAuthType();
                        String headImageUrl = item.getHeadImageUrl();
                        String nickName = item.getNickName();
                        flag = 0;
                        intent.putExtra("headImageUrl", headImageUrl);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("authType", authType);
                        break;
                    case 100015:
                        flag = 1;
                        break;
                    case 100017:
                        flag = 2;
                        break;
                    case 100041:
                        flag = 1;
                        break;
                }
                intent.putExtra("flag", flag);
                // Request code 999 makes onActivityResult reopen the scanner when SignInActivity
                // returns RESULT_OK, so scanning can continue person after person.
                startActivityForResult(intent, 999);
                break;
        }
    }

    /**
     * Repaints the whole screen from projectManageItem and caches joinNum and progressDoingNum for
     * onClick. Status 5 shows the finished timeline with the latest progress and thanks text. Any
     * other status shows the add buttons, with step icons chosen by the two counts.
     */
    private void setData() {
        joinNum = projectManageItem.getJoinNum();
        progressDoingNum = projectManageItem.getProgressDoingNum();
        final int status = projectManageItem.getStatus();
        int sendNum = projectManageItem.getSendNum();
        int comfirmNum = projectManageItem.getComfirmNum();
        // Any difference between sent and confirmed counts switches the link text to the confirm
        // prompt; for example, 5 sent and 3 confirmed gives 2, so the prompt appears. Only equal
        // counts show the plain "see participants" text.
        if (sendNum - comfirmNum != 0) {
            tvSeeJoinDetail.setText(getResources().getText(R.string.to_confirm_the_material));
        } else {
            tvSeeJoinDetail.setText(getResources().getText(R.string.check_the_participants_for_details));
        }
        ProgressDoing progressDoing = projectManageItem.getProgressDoing();
        String thanksContent = projectManageItem.getThanksContent();
        switch (pubTypeId) {
            case "1":
                tvEventHeaderInfo.setText("已有" + joinNum + "人报名参与");
                break;
            case "2":
                tvDonateSendNum.setText(sendNum + "人");
                tvDonateJoinNum.setText(joinNum + "人");
                tvDonateConfirmNum.setText(comfirmNum + "人");
                break;
        }

        // Status 5: every step icon is selected and both lines are red. The add-progress,
        // add-thanksgiving and early-end controls are hidden, and the read-only progress and
        // thanks areas are shown.
        if (status == 5) {
            //图片变化
            ivHeaderIcon.setImageResource(R.drawable.me_administration_progress_selected);

            ivProgressIcon.setImageResource(R.drawable.me_administration_progress_selected);

            ivThanksgivingIcon.setImageResource(R.drawable.me_administration_progress_selected);

            //线条颜色
            vHeaderLine.setBackgroundColor(getResources().getColor(R.color.red));

            vProgressLine.setBackgroundColor(getResources().getColor(R.color.red));

            //提早结束布局
            llOverProject.setVisibility(View.GONE);

            //项目进展布局是否显示
            llProgress.setVisibility(View.VISIBLE);

            //项目进展中添加布局
            llAddProgressDoing.setVisibility(View.GONE);

            //心怀感恩中布局
            llAddThanksgiving.setVisibility(View.GONE);

            //心怀感恩是否显示
            llThanks.setVisibility(View.VISIBLE);

            if (progressDoing != null) {
                long createTime = progressDoing.getCreateTime();
                // createTime is treated as epoch milliseconds and shown as month-day hour:minute
                // in the device's default time zone.
                String formatCreateTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(createTime));
                tvProgressTime.setText(formatCreateTime);
                String title = progressDoing.getTitle();
                if (title != null) {
                    tvProgressContent.setText(title);
                }
                //图片布局
                List<String> imageUrls = progressDoing.getImageUrls();
                // Lays images out three per row: image i goes to row i / 3 and column i % 3. For
                // example, the fifth image (i = 4) lands in row 1, column 1. Each cell is px_150
                // wide, with px_20 margins on top and right. Images are appended to the grid, and
                // nothing here removes earlier ones.
                for (int i = 0; i < imageUrls.size(); i++) {
                    int row = i / 3;
                    String showImageUrl = imageUrls.get(i);
                    SquareImage imageView = new SquareImage(this);
                    imageView.setFocusable(false);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageURI(Uri.parse(showImageUrl));
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    float size = getResources().getDimension(R.dimen.px_150);
                    float margins = getResources().getDimension(R.dimen.px_20);
                    param.width = (int) size;
                    param.setMargins(0, (int) margins, (int) margins, 0);
                    param.columnSpec = GridLayout.spec(i % 3, 1);
                    param.rowSpec = GridLayout.spec(row, 1);
                    param.setGravity(Gravity.CENTER);
                    imageView.setLayoutParams(param);
                    glProgressImage.addView(imageView);
                }
            }
            if (thanksContent != null) {
                tvThanksContent.setText(thanksContent);
            }
        } else {
            // Status other than 5: the read-only progress and thanks areas are hidden and the add
            // buttons are shown. The step icons then depend on the counts cached above.
            llProgress.setVisibility(View.GONE);
            llAddProgressDoing.setVisibility(View.VISIBLE);
            llAddThanksgiving.setVisibility(View.VISIBLE);
            llThanks.setVisibility(View.GONE);
            // With at least one participant, the first two steps count as reached and ending early
            // is no longer offered. The thanksgiving step is reached once at least one progress
            // update exists.
            if (joinNum > 0) {
                ivHeaderIcon.setImageResource(R.drawable.me_administration_progress_selected);
                vHeaderLine.setBackgroundColor(getResources().getColor(R.color.red));
                ivProgressIcon.setImageResource(R.drawable.me_administration_progress_selected);
                vProgressLine.setBackgroundColor(getResources().getColor(R.color.red));
                llOverProject.setVisibility(View.GONE);
                if (progressDoingNum > 0) {
                    ivThanksgivingIcon.setImageResource(R.drawable.me_administration_progress_selected);
                } else {
                    ivThanksgivingIcon.setImageResource(R.drawable.me_administration_progress);
                }
            } else {
                // No participants: every step is unselected and the early-end option is visible.
                // The line colours are left as the layout defines them.
                ivHeaderIcon.setImageResource(R.drawable.me_administration_progress);

                ivProgressIcon.setImageResource(R.drawable.me_administration_progress);

                ivThanksgivingIcon.setImageResource(R.drawable.me_administration_progress);
                llOverProject.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Only failures for this screen's three request tags are shown. An ErrorMsg with any other tag
     * is ignored here.
     */
    public void onEventMainThread(ErrorMsg errorMsg) {
        String tag = errorMsg.getTag();
        if ("s10027".equals(tag) || "s10034".equals(tag) || "s10002".equals(tag)) {
            Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.project_manage_tv_see_join_detail:
                // Opening participant details needs joinNum > 0. Both project types send category
                // 2 along with the event and user ids.
                if (joinNum > 0) {
                    switch (pubTypeId) {
                        case "1"://活动
                        {
                            Intent intent = new Intent(this, EventJoinDetailsActivity.class);
                            intent.putExtra("eventId", eventId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("category", 2);
                            startActivity(intent);
                            break;
                        }
                        case "2"://心意捐赠
                        {
                            Intent intent = new Intent(this, DonateJoinDetailsActivity.class);
                            intent.putExtra("eventId", eventId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("category", 2);
                            startActivity(intent);
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getText(R.string.hint_no_one_has_been_involved), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.project_manage_ll_add_progress_doing:
                // Publishing progress needs at least one participant. The publish screen returns
                // RESULT_OK after a successful upload, and onActivityResult then reloads the
                // details.
                if (joinNum > 0) {
                    Intent intent = new Intent(this, PublishActivity.class);
                    intent.putExtra("eventId", eventId);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_PUBLISH_PROGRESS_DOINGS);
                } else {
                    Toast.makeText(this, getResources().getText(R.string.hint_some_support_to_release_schedule), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.project_manage_tv_see_progress_doing_detail:
                if (progressDoingNum > 0) {
                    Intent intent = new Intent(this, ProgressDoingDetailListActivity.class);
                    intent.putExtra("eventId", eventId);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getResources().getText(R.string.hint_have_not_release_schedule), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.project_manage_ll_add_thanksgiving:
                // A thanksgiving can be posted only after some progress has been published.
                // eventType 1 tells ProjectOverHandler to send the text as thanks.
                if (progressDoingNum > 0) {
                    eventType = 1;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    final Dialog alertDialog = builder.create();
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    // The custom layout is set after show(), so it replaces the content the
                    // AlertDialog sets up when shown. The attributes then make the dialog full
                    // width, dim the screen behind it by half and keep the keyboard open.
                    window.setContentView(R.layout.thanksgiving_add);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
                    attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    attributes.dimAmount = 0.5f;
                    window.setAttributes(attributes);

                    alertDialog.findViewById(R.id.thanksgiving_add_tv_send).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editText = (EditText) alertDialog.findViewById(R.id.thanksgiving_add_et_content);
                            String content = editText.getText().toString().trim();
                            // Content is trimmed first, so whitespace-only input is refused with a
                            // prompt. The dialog stays open after sending; the s10034 result
                            // closes the whole screen.
                            if (StringUtils.isNotEmpty(content)) {
                                new ProjectOverHandler(ProjectManageActivity.this, eventId, userId, eventType, content).execute();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_text), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialog.findViewById(R.id.thanksgiving_add_iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(this, getResources().getText(R.string.hint_can_not_release_thanksgiving_feedback), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.project_manage_tv_over_project://提早结束项目
                eventType = 0;
                // The button labels are swapped: the positive button reads "cancel" and the
                // negative reads "ok". So the early-end request is sent from onNegative, and
                // pressing "cancel" only closes the dialog.
                new MaterialDialog
                        .Builder(this)
                        .iconRes(R.drawable.ic_launcher2)
                        .limitIconToDefaultSize()
                        .title(getResources().getText(R.string.hint_determine_an_early_end))
                        .positiveText(getResources().getText(R.string.cancel))
                        .negativeText(getResources().getText(R.string.ok))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                new ProjectOverHandler(ProjectManageActivity.this, eventId, userId, eventType).execute();
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.ll_title_bar_left:
                finish();
                break;
            case R.id.ll_title_bar_right:
                // Request code 998 marks a scanner result, which onActivityResult parses into a
                // sign-in check.
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 998);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled scanner, sign-in or publish screen
        // leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //发布进展返回
                case ConstantValue.REQUEST_CODE_PUBLISH_PROGRESS_DOINGS:
                    new ProjectManageHandler(this, eventId, userId).execute();
                    break;
                case 999:
                    Intent intent = new Intent(ProjectManageActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 998);
                    break;
                case 998:
                    // The scanned text is expected as "eventId:userId". For example, "88:1024"
                    // checks user 1024 against event 88. Text with no colon leaves both ids null,
                    // and the request is still sent with them.
                    String resultContent = data.getExtras().getString("result");
                    String toCheckEventId = null;
                    String toCheckUserId = null;
                    String[] str = resultContent.split(":");
                    if (str.length >= 2) {
                        toCheckEventId = str[0];
                        toCheckUserId = str[1];
                    }
                    new SignInHandler(this, toCheckEventId, toCheckUserId, userId).execute();
                    break;
            }
        }

    }

}
