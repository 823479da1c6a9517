/*
 * Edits the signed-in user's profile: name, introduction, contact details, region and avatar. The
 * fields start from the UserDetailInfo held in DataStorage. The introduction and the region are
 * edited on separate screens, whose results come back through onActivityResult and through
 * DataStorage in onStart. Picking an avatar runs a chain: camera or album, then a 1:1 crop into a
 * temporary file, then an upload through UploadHeadHandler. Confirming validates the name and
 * email, writes the values into the shared UserDetailInfo and sends them through
 * UpdateUserInfoHandler. Replies arrive as EventBus events on the main thread and hide the loading
 * overlay.
 */
package com.dy.yirenyibang.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.UpdateUserInfoHandler;
import com.dy.yirenyibang.network.netapi.UploadHeadHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.NetUtil;
import com.dy.yirenyibang.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 个人介绍（编辑个人信息）
 */
public class SetUserIntroductionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Path the camera is told to write its photo to; it is saved in the instance state because the
     * activity may be recreated while the camera app is open.
     */
    private String filePath;
    private UserDetailInfo userDetailInfo;
    /**
     * Read once in initData, so a login that happens while this screen is open is not seen until
     * it is recreated.
     */
    private boolean logInState;

    private LinearLayout llUploading;
    private LinearLayout llLeft;
    private TextView tvRight;
    private TextView tvTitle;
    private SimpleDraweeView imageView;
    private TextView tvAbout;
    private LinearLayout llChooseAreas;
    private TextView tvPosition;
    private TextView tvCity;
    private EditText etEmail;
    private EditText etTel;
    private EditText etName;
    private EditText etUserSiteUrl;
    private EditText etUserWb;
    private EditText etUserWx;
    private EditText etTotalPosition;
    private TextView tvRegisterName;
    private LinearLayout llOccupation;
    private LinearLayout llAttention;
    private TextView tvAttention;

    /**
     * File the crop activity writes into; onActivityResult uploads it once the crop returns
     * RESULT_OK.
     */
    private File mCropTempFile;
    /**
     * The user id from UserDetailInfo, sent with both the profile update and the avatar upload.
     */
    private String bid;
    private DataStorage dataStorage;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Restores the camera target path so a photo taken before recreation can still be found in
        // onActivityResult.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // Required for the three onEventMainThread handlers below to receive network replies.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_set_user_introduction);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    public void onEventMainThread(CommonListModel list) {
        String tag = list.getTag();
        if("helpOneselfChannelProtocol".equals(tag)){

        }
    }

    public void onEventMainThread(CommonBeanModel commonBeanModel){
        // Dispatches on the request tag; for any tag, the loading overlay is hidden afterwards.
        switch (commonBeanModel.getTag()){
            case "updateUserInfoUrlProtocol":
                // Only a 200 code closes the screen with RESULT_OK; any other code just hides the
                // overlay and keeps the edits on screen.
                if (commonBeanModel.getCode()==200){
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_modify_the_success), Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }

                break;
            case "upLoadHeadProtocol":
                // The upload reply is raw JSON with code, message and body fields; code is
                // compared as the string "200".
                if (!StringUtils.isEmpty(commonBeanModel.getJson())){
                    try {
                        JSONObject jsonObject = new JSONObject(commonBeanModel.getJson());
                        String code = jsonObject.getString("code");
                        String message= jsonObject.getString("message");
                        if ("200".equals(code)){
                            // Only the stored avatar URL changes; the preview was already set from
                            // the cropped file before the upload began.
                            userDetailInfo.setHeadImageUrl(jsonObject.getString("body"));
                        }else {
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

        llUploading.setVisibility(View.GONE);
    }

    public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        // Errors from requests made by other screens are ignored, so their overlay and toast are
        // not shown here.
        if ("updateUserInfoUrlProtocol".equals(tag) || "upLoadHeadProtocol".equals(tag) || "helpOneselfChannelProtocol".equals(tag)) {
            llUploading.setVisibility(View.GONE);
            Toast.makeText(mcontext,object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }


    private void initView() {
        llUploading = (LinearLayout)findViewById(R.id.layout_upload_loading_ll);

        llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left_tv);
        ImageView ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left_tv);
        tvRight = (TextView)findViewById(R.id.tv_title_bar_right_tv);
        tvRight.setText(getResources().getText(R.string.ok));
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView)findViewById(R.id.tv_title_bar_title_tv);
        imageView = (SimpleDraweeView)findViewById(R.id.set_my_introduction_iv_user_icon);
        tvAbout = (TextView)findViewById(R.id.set_my_introduction_tv_user_about);
        llChooseAreas = (LinearLayout)findViewById(R.id.set_my_introduction_ll_choose_areas);
        tvPosition = (TextView)findViewById(R.id.set_my_introduction_tv_user_position);
        tvCity = (TextView)findViewById(R.id.set_my_introduction_tv_user_city);
        etEmail = (EditText)findViewById(R.id.set_my_introduction_tv_user_email);
        etTel = (EditText)findViewById(R.id.set_my_introduction_tv_user_tel);
        etName = (EditText)findViewById(R.id.set_my_introduction_tv_user_name);
        etUserSiteUrl = (EditText)findViewById(R.id.set_my_introduction_tv_user_site_url);
        etUserWb = (EditText)findViewById(R.id.set_my_introduction_tv_user_wb);
        etUserWx = (EditText)findViewById(R.id.set_my_introduction_tv_user_wx);
        etTotalPosition = (EditText)findViewById(R.id.set_my_introduction_tv_user_total_position);
        tvRegisterName = (TextView)findViewById(R.id.set_my_introduction_tv_register_name);
        llOccupation = (LinearLayout)findViewById(R.id.set_my_introduction_ll_occupation);
        llAttention = (LinearLayout)findViewById(R.id.set_my_introduction_ll_attention);
        tvAttention = (TextView)findViewById(R.id.set_my_introduction_tv_attention);
    }


    private void initData() {
        dataStorage = DataStorage.getInstance();
        logInState = dataStorage.isLogin();
        userDetailInfo = dataStorage.getUserDetailInfo();
        // With no stored details the form stays blank, and bid stays null for later requests.
        if (userDetailInfo != null) {
            String address = userDetailInfo.getAddress();
            String linkemail = userDetailInfo.getLinkemail();
            String linkphone = userDetailInfo.getLinkphone();
            String realName = userDetailInfo.getRealName();
            String wb = userDetailInfo.getWb();
            String wx = userDetailInfo.getWx();
            String web = userDetailInfo.getWeb();
            String province = userDetailInfo.getProvince();
            String city = userDetailInfo.getCity();

            tvPosition.setText(province);
            tvCity.setText(city);
            etUserWx.setText(wx);
            etUserWb.setText(wb);
            etUserSiteUrl.setText(web);

            etTotalPosition.setText(address);
            etEmail.setText(linkemail);
            etTel.setText(linkphone);



            String url = userDetailInfo.getHeadImageUrl();
            bid = userDetailInfo.getUserId();
            String signature = userDetailInfo.getSignature();
            int status = userDetailInfo.getAuthType();
            String userName = userDetailInfo.getName();

            // verified users keep their real name, which cannot be edited
            if (status == 1) {
                etName.setText(realName);
                etName.setFocusable(false);
                etName.setFocusableInTouchMode(false);
            } else {
                etName.setText(userName);
                etName.setFocusable(true);
                etName.setFocusableInTouchMode(true);
            }
            tvAbout.setText(signature);

            // The avatar is loaded only when a URL exists, so an empty URL leaves the layout's
            // default image.
            if (StringUtils.isNotEmpty(url)) {
                imageView.setImageURI(Uri.parse(url));
            }
            // Register type 1 shows the account email as the login name; any other value shows the
            // phone number.
            if (1 == userDetailInfo.getRegisterType()) {
                tvRegisterName.setText(userDetailInfo.getEmail());
            } else {
                tvRegisterName.setText(userDetailInfo.getPhone());
            }

        }



        tvTitle.setText(getResources().getText(R.string.personal_details));
        dataStorage = DataStorage.getInstance();
    }

    private void initListener() {
        llLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        imageView.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        etEmail.setOnClickListener(this);
        etTel.setOnClickListener(this);
        etName.setOnClickListener(this);
        llChooseAreas.setOnClickListener(this);
        etUserSiteUrl.setOnClickListener(this);
        etUserWb.setOnClickListener(this);
        etUserWx.setOnClickListener(this);
        etTotalPosition.setOnClickListener(this);
        llOccupation.setOnClickListener(this);
        llAttention.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is handled first so it works even when logged out or offline.
        if (id == R.id.ll_title_bar_left_tv) {
            finish();
            return;
        }
        // Every other click is ignored unless the user is logged in and the
        // network check passes.
        if (logInState) {

            // NetUtil decides whether to go on; when it reports no network, the click does
            // nothing.
            if (!NetUtil.checkNetWork(getApplicationContext())) {
                return;
            }
            switch (id) {
                case R.id.set_my_introduction_iv_user_icon:
                    // A fresh, timestamped file name for each avatar tap, so an earlier photo is
                    // never reused.
                    filePath = Util.getSDCardPath(this)+"/"+System.currentTimeMillis()+".png";
                    if (!logInState) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        String userType = dataStorage.getUserType();

                        if ("0".equals(userType)) {
                            // The dialog gets the target path so a camera capture lands where
                            // onActivityResult looks for REQUEST_CODE_PHOTOGRAPH.
                            PhotoSelectedDialog.showSingleSelectDialog(this,filePath);
                        } else {
                            PhotoSelectedDialog.showSingleSelectDialog(this, filePath);
                        }
                    }
                    break;
                case R.id.set_my_introduction_tv_user_about:
                    Intent intent = new Intent(this, SetUserAboutDetailActivity.class);
                    // The current text is handed over so the editor opens with it; the edited text
                    // returns under the same key.
                    intent.putExtra("about",tvAbout.getText().toString());
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_SET_USER_ABOUT);
                    break;
                case R.id.set_my_introduction_ll_choose_areas:
                    // Started without a result code; the chosen region comes back through
                    // DataStorage and is read in onStart.
                    Intent intent1 = new Intent(this, ChooseProvinceActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.tv_title_bar_right_tv :
                    String totalPosition = etTotalPosition.getText().toString();
                    String name = etName.getText().toString();
                    // A name made only of spaces counts as empty, so it is rejected before
                    // anything is sent.
                    if (TextUtils.isEmpty(name.trim())) {
                        Toast.makeText(this, R.string.hint_name_format_error, Toast.LENGTH_SHORT).show();
                    } else {
                        String about = tvAbout.getText().toString();
                        String email = etEmail.getText().toString();
                        // Email is optional: blank text passes, and any other text must pass
                        // Util.checkEmail.
                        if (TextUtils.isEmpty(email.trim()) || Util.checkEmail(email)) {
                            String tel = etTel.getText().toString();
                            String userWx = etUserWx.getText().toString();
                            String userWb = etUserWb.getText().toString();
                            String userSiteUrl = etUserSiteUrl.getText().toString();
                            String position = tvPosition.getText().toString();
                            String city = tvCity.getText().toString();

                            // The shared UserDetailInfo is updated before the server replies, so
                            // other screens see the new values even if the request later fails.
                            if (userDetailInfo != null) {
                                userDetailInfo.setName(name);
                                userDetailInfo.setSignature(about);
                                userDetailInfo.setAddress(totalPosition);
                                userDetailInfo.setLinkemail(email);
                                userDetailInfo.setLinkphone(tel);
                                userDetailInfo.setWx(userWx);
                                userDetailInfo.setWb(userWb);
                                userDetailInfo.setWeb(userSiteUrl);
                                userDetailInfo.setProvince(position);
                                userDetailInfo.setCity(city);
                            }
                            // The overlay stays up until a CommonBeanModel or matching ErrorMsg
                            // event hides it.
                            llUploading.setVisibility(View.VISIBLE);
                            new UpdateUserInfoHandler(this, bid, name, about,
                                    totalPosition, email, tel, userWx, userWb, userSiteUrl,position,city).execute();

                            MobclickAgent.onEvent(this,"UserIntroductionConfirm");

                        } else {
                            Toast.makeText(this, R.string.hint_email_format_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, including the introduction editor's back button, are ignored here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The crop output exists only if the crop activity actually wrote mCropTempFile;
                // otherwise nothing is uploaded.
                case ConstantValue.REQUEST_CODE_PHOTO_RESULT:
                    if (mCropTempFile != null && mCropTempFile.exists()) {
                        llUploading.setVisibility(View.VISIBLE);
                        imageView.setImageURI(Uri.fromFile(new File(mCropTempFile.getAbsolutePath())));
                        new UploadHeadHandler(this,bid, mCropTempFile).execute();
                    }
                    break;
                case ConstantValue.REQUEST_CODE_SET_USER_ABOUT:
                    // The edited introduction is only shown here; it reaches the server when the
                    // confirm button is pressed.
                    String about = data.getStringExtra("about");
                    tvAbout.setText(about);
                    break;
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH:
                    // The camera writes to filePath itself, so its result intent carries no data
                    // and the file is checked on disk.
                    File file = new File(filePath);
                    if (file.exists()) {
                        Uri photoUri = Uri.fromFile(file);
                        startPhotoZoom(photoUri);
                    }
                    break;
                case ConstantValue.REQUEST_CODE_ALBUM:
                    // The album returns the chosen image as the intent's data URI; without one, no
                    // crop starts.
                    if (data != null && data.getData() != null) {
                        Uri photoUri = data.getData();
                        startPhotoZoom(photoUri);
                    }
                    break;
            }
        }
    }


    private void startPhotoZoom(Uri uri) {
        try {
            // Asks the system crop activity for a square crop of the given image.
            Intent intent = new Intent("com.android.camera.action.CROP", null);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // The avatar is cropped to a 1:1 ratio and scaled to 150 by 150 pixels.
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("scale", true);
            // With return-data off, the cropped image is written to EXTRA_OUTPUT instead of coming
            // back in the result intent.
            intent.putExtra("return-data", false);
            // A separate timestamped path from the filePath field, so the camera photo being
            // cropped is not overwritten.
            String filePath = Util.getSDCardPath(this)+"/"+System.currentTimeMillis()+".png";
            mCropTempFile = new File(filePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropTempFile));
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, ConstantValue.REQUEST_CODE_PHOTO_RESULT);

        } catch (ActivityNotFoundException anfe) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The areas flag marks a fresh choice from ChooseProvinceActivity; it is cleared at once
        // so the choice is applied only once.
        if (dataStorage.isAreas()) {
            dataStorage.setAreas(false);
            String province = dataStorage.getProvince();
            // An empty province or city leaves the text already on screen unchanged.
            if(StringUtils.isNotEmpty(province)){
                tvPosition.setText(province);
            }
            String  city = dataStorage.getCity();
            if(StringUtils.isNotEmpty(city)){
                tvCity.setText(city);
            }
        }
        // Cleared on every start, so a region stored by an earlier visit cannot show up later.
        dataStorage.setProvince(null);
        dataStorage.setCity(null);
        dataStorage.setCounty(null);
    }
}
