/*
 * Runs the personal identity verification form: real name, sex, birthday, ID number and three ID
 * photos (front, back, hand-held). When launched with category 1 it first queries the user's saved
 * verification, and the EventBus result refills the form and downloads the saved photos one at a
 * time with Volley. A photo picked from the camera or album returns through onActivityResult and
 * is compressed into its slot's file, whose path is kept in downloadPath1..3. Submit checks every
 * field, checks that the birthday is before now, and sends the three local paths; on success it
 * stores the new auth and user type and routes by categoryType. The picker button must set purpose
 * and downloadPath before the dialog opens, because onActivityResult reads both.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.QueryAttestationUserInfo;
import com.dy.yirenyibang.model.QueryAttestationUserInfoImageUrl;
import com.dy.yirenyibang.network.netapi.QueryIdentificationHandler;
import com.dy.yirenyibang.network.netapi.SaveDentificationHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.selectdate.PopMenuDate;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.SPUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*个人认证--申请*/
public class PersonIdentificationActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private LinearLayout llLeft;
    private ImageView ivLeft;
    private TextView tvTitle;
    private EditText etName;//实名
    private RadioGroup rgSexSelection;
    /**
     * Local coding is 1 for man and 0 for woman. The server's is 0 for man and 1 for woman, so
     * submit sends 1 - sex and setData translates the server value back.
     */
    private int sex = 1; //1--男；0--女
    private TextView tvBirthday;//出生年月
    private EditText etProofIdentity;//证件号码；
    private ImageView ivFront;//正面
    private ImageButton ibFront;
    private ImageView ivReverseSide;//反面
    private ImageButton ibReverseSide;
    private ImageView ivHold;//手持
    private ImageButton ibHold;
    private ImageButton ibSubmit;//认证提交
    private String userId;
    private int categoryType;
    /**
     * Output file for a camera capture, with a new timestamped name on each picker tap;
     * downloadImage sets it to null.
     */
    private String downloadPath; //下载的路径
    /**
     * Path of the compressed file for each slot. It stays null until a photo is shown there, and
     * submit needs all three to be non-blank.
     */
    private String downloadPath1;//正面
    private String downloadPath2;//反面
    private String downloadPath3;//手持
    private String channelId;
    private Intent intent;
    private LinearLayout llLoading;
    /**
     * The slot the next picked or downloaded photo fills: 1 front, 2 back, 3 hand-held; showPhoto
     * ignores any other value.
     */
    private int purpose = 0;//正面、反面，手持

    /**
     * Created lazily in setData only when saved images exist, so it can still be null in
     * onDestroy.
     */
    private RequestQueue mRequestQueue;
    private List<QueryAttestationUserInfoImageUrl> queryAttestationUserInfoImageUrlLists;
    /**
     * size is the number of saved images; imageSize is the index of the next one to download,
     * advanced by the Volley callbacks.
     */
    private int size;
    private int imageSize;

    /**
     * Slot number of the image now downloading, as the server sends it; the response listener
     * parses it into a purpose.
     */
    private String rate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before iniData, which may start the query whose result arrives as
        // an event to this object.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_person_identification);
        initView();
        iniData();
        initListener();
    }

    @Override
    public void onDestroy() {
        // The queue exists only if setData found images to download.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /*初始化布局*/
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        etName = (EditText) findViewById(R.id.person_identification_et_name);
        rgSexSelection = (RadioGroup) findViewById(R.id.person_identification_rg_sex_selection);
        // Checked before initListener attaches the listener, so no callback fires; it matches the
        // initial sex value of 1.
        rgSexSelection.check(R.id.person_identification_rb_man); //默认为男；
        tvBirthday = (TextView) findViewById(R.id.person_identification_tv_birthday);
        etProofIdentity = (EditText) findViewById(R.id.person_identification_et_proof_identity);
        ivFront = (ImageView) findViewById(R.id.person_identification_iv_front);
        ibFront = (ImageButton) findViewById(R.id.person_identification_ib_front);
        ivReverseSide = (ImageView) findViewById(R.id.person_identification_iv_reverse_side);
        ibReverseSide = (ImageButton) findViewById(R.id.person_identification_ib_reverse_side);
        ivHold = (ImageView) findViewById(R.id.person_identification_iv_hold);
        ibHold = (ImageButton) findViewById(R.id.person_identification_ib_hold);
        ibSubmit = (ImageButton) findViewById(R.id.person_identification_ib_submit);
        llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
    }

    /*初始化实现*/
    private void initListener() {
        llLeft.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        rgSexSelection.setOnCheckedChangeListener(this);
        ibFront.setOnClickListener(this);
        ibReverseSide.setOnClickListener(this);
        ibHold.setOnClickListener(this);
        ibSubmit.setOnClickListener(this);
        ivFront.setOnClickListener(this);
        ivHold.setOnClickListener(this);
        ivReverseSide.setOnClickListener(this);
    }

    /*初始化数据*/
    private void iniData() {
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.certification));
        intent = getIntent();
        // category 1 means prefill from the server; any other value leaves the form empty.
        // categoryType is kept to choose where to go after a successful submit.
        int category = intent.getIntExtra("category", 0);
        categoryType = intent.getIntExtra("categoryType", 0);
        channelId = intent.getStringExtra("channelId");
        userId = DataStorage.getInstance().getUserId();
        switch (category) {
            case 1:
                new QueryIdentificationHandler(this, userId).execute();
                break;
        }
        // The prefill query runs with the loading overlay hidden; it is shown only during submit.
        llLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the slot keeps its previous photo.
        if (resultCode == RESULT_OK) {
            Bitmap photo = null;
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH:
                    // The camera wrote its output to the path chosen when the picker button was
                    // tapped; if downloadImage has cleared that path since, nothing is decoded.
                    if (downloadPath != null) {
                        photo = Util.getxtsldraw(
                                this, downloadPath);
                    }
                    break;
                case ConstantValue.REQUEST_CODE_ALBUM:
                    // Album results carry a content Uri; the thumbnail is bounded by 480, and an
                    // IOException shows a toast and leaves photo null.
                    Uri uri = data.getData();
                    try {
                        photo = Util.getThumbnail(this, uri, 480);
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_choose_the_local_image_anomalies), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
            }
            // Only a decoded photo is stored, using the purpose saved before the dialog opened.
            if (photo != null) {
                showPhoto(photo, purpose);
            }
        }
    }

    /**
     * Each slot writes to a fixed file CRED_IMAGE_n.png, so picking again overwrites the slot's
     * earlier file. The view shows the image reloaded from that file, not the bitmap passed in.
     * Both picker results and Volley downloads end here, the latter with purpose taken from the
     * server's rate.
     */
    private void showPhoto(Bitmap photo, int purpose) {

        switch (purpose) {
            case 1:
                final String pathPhoto = Util.getSDCardPath(this) + "/CRED_IMAGE_1.png";
                GraphicUtils.compressImage(photo, pathPhoto);
                ivFront.setImageBitmap(Util.getxtsldraw(this, pathPhoto));
                downloadPath1 = pathPhoto;
                break;
            case 2:
                final String pathPhoto2 = Util.getSDCardPath(this) + "/CRED_IMAGE_2.png";
                GraphicUtils.compressImage(photo, pathPhoto2);
                ivReverseSide.setImageBitmap(Util.getxtsldraw(this, pathPhoto2));
                downloadPath2 = pathPhoto2;
                break;
            case 3:
                final String pathPhoto3 = Util.getSDCardPath(this) + "/CRED_IMAGE_3.png";
                GraphicUtils.compressImage(photo, pathPhoto3);
                ivHold.setImageBitmap(Util.getxtsldraw(this, pathPhoto3));
                downloadPath3 = pathPhoto3;
                break;
        }
    }
    /**
     * 计算时间
     */
    private boolean isSatisfy(String birthdayTime) {
        // Returns true only when the birthday is strictly before now. Now is the server time, or
        // the device clock when that is 0. The text must match yyyy年MM月dd日, the form
        // formatBirthday produces. Example: 1990年05月01日 parses to local midnight on 1 May 1990,
        // which is earlier than now, so the result is true. A birthday equal to or after now shows
        // a toast and returns false. Unparseable text shows the exception text and returns false.
        boolean flag = false;
        try {
            long presentMillis  = DataStorage.getInstance().getServerTime();
            if ( presentMillis == 0 ) {
                presentMillis = System.currentTimeMillis();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy年MM月dd日").parse(birthdayTime));
            long birthdayMillis = c.getTimeInMillis();
            if (presentMillis <= birthdayMillis) {
                Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_the_correct_birthday), Toast.LENGTH_LONG).show();
            } else {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        return flag;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_bar_left:
                finish();
                break;
            case R.id.person_identification_tv_birthday:
                Util.setKeyboard(this,tvBirthday);
                // tvBirthday is passed as the target view, and submit reads the birthday back from
                // that view's text.
                PopMenuDate popWindowSelectDate = new PopMenuDate(this);
                popWindowSelectDate.setTitle(getResources().getText(R.string.choose_a_birthday)+"");
                popWindowSelectDate.setTextViewOfShow(tvBirthday);
                popWindowSelectDate.show(tvBirthday, 0, getWindowManager().getDefaultDisplay().getHeight());
                break;
            // Each image view previews its slot's local file; photoView does nothing while the
            // slot is empty.
            case R.id.person_identification_iv_front:
                photoView(downloadPath1);
                break;
            case R.id.person_identification_ib_front:
                // Each picker button records its slot and a fresh millisecond-named capture path
                // before opening the dialog, so results from different taps do not share a file.
                purpose = 1;
                downloadPath = Util.getSDCardPath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".png";
                PhotoSelectedDialog.showSingleSelectDialog(this, downloadPath);
                break;
            case R.id.person_identification_iv_reverse_side:
                photoView(downloadPath2);
                break;
            case R.id.person_identification_ib_reverse_side:
                purpose = 2;
                downloadPath = Util.getSDCardPath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".png";
                PhotoSelectedDialog.showSingleSelectDialog(this, downloadPath);
                break;
            case R.id.person_identification_iv_hold:
                photoView(downloadPath3);
                break;
            case R.id.person_identification_ib_hold:
                purpose = 3;
                downloadPath = Util.getSDCardPath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".png";
                PhotoSelectedDialog.showSingleSelectDialog(this, downloadPath);
                break;
            case R.id.person_identification_ib_submit:
                // Checks run in a fixed order: name, birthday, ID number, front, back, hand-held.
                // The first failure shows a toast and returns. The name is trimmed but the ID
                // number is not.
                String name = etName.getText().toString().trim();
                String birthday = tvBirthday.getText().toString();
                if (StringUtil.isBlank(name)) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_real_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isBlank(birthday)) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_birthday_can_not_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                String proofIdentity = etProofIdentity.getText().toString();
                if (StringUtil.isBlank(proofIdentity)) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_id_card_number_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isBlank(downloadPath1)) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_a_positive_picture), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isBlank(downloadPath2)) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_a_back_picture), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtil.isBlank(downloadPath3)) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_a_hand_picture), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The birthday-versus-now check runs last. The overlay is shown only when a
                // request is actually sent, and the result or error event hides it.
                if (isSatisfy(birthday)) {
                    llLoading.setVisibility(View.VISIBLE);
                    // List order is front, back, hand-held.
                    List<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(downloadPath1);
                    imageUrls.add(downloadPath2);
                    imageUrls.add(downloadPath3);
                    // sex is translated to the server's coding here: a man (local 1) is sent as 0.
                    new SaveDentificationHandler(this, userId, name, null, null, 1,proofIdentity, 1 - sex, birthday, imageUrls).execute();
                }
                break;
        }
    }

    private void photoView(String pathPhoto) {
        // Wraps the single path in a one-element array and opens the pager at index 0.
        if(StringUtils.isNotEmpty(pathPhoto)) {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            String[] imgUrls = new String[]{pathPhoto};
            intent.putExtra("image_urls", imgUrls);// 图片url
            intent.putExtra("image_index", 0);
            startActivity(intent);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Ids other than the two buttons leave sex unchanged.
        switch (checkedId) {
            case R.id.person_identification_rb_man:
                sex = 1;
                break;
            case R.id.person_identification_rb_woman:
                sex = 0;
                break;
        }
    }


    public void onEventMainThread(CommonBeanModel bean) {
        // The overlay is hidden for every result event, whichever tag it carries.
        llLoading.setVisibility(View.GONE);
        switch (bean.getTag()) {
            case "queryIdentifcationProtocol": {
                String strBean = bean.getJson();
                try {
                    // The payload is an envelope whose body string holds the verification JSON. A
                    // JSONException is only logged, and the form keeps its current values.
                    JSONObject jb = new JSONObject(strBean);
                    String body = jb.getString("body");
                    Gson gson = new Gson();
                    QueryAttestationUserInfo queryAttestationUserInfo = gson.fromJson(body, QueryAttestationUserInfo.class);
                    setData(queryAttestationUserInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "saveDentificationProtocol": {
                // On submit success the auth type 3 and user type 1 are written to both
                // SharedPreferences and DataStorage, so the two stay in step.
                Toast.makeText(getApplicationContext(),getResources().getText(R.string.hint_person_information_uploaded_successfully) , Toast.LENGTH_SHORT).show();
                DataStorage dataStorage = DataStorage.getInstance();
                SPUtils.saveString(getApplicationContext(), "authType", "3");
                dataStorage.setAuthType("3");
                SPUtils.saveString(getApplicationContext(), "userType", "1");
                dataStorage.setUserType("1");
                // categoryType 0 and 1 both reopen HelpOneselfActivity with category 3 and the
                // original channelId. 2 opens UserActivity2. Any other value only finishes this
                // screen.
                switch (categoryType) {
                    case 0:
                        intent = new Intent(this, HelpOneselfActivity.class);
                        intent.putExtra("category", 3);
                        intent.putExtra("channelId", channelId);
                        intent.putExtra("categoryType", categoryType);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(this, HelpOneselfActivity.class);
                        intent.putExtra("category", 3);
                        intent.putExtra("channelId", channelId);
                        intent.putExtra("categoryType", categoryType);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(this, UserActivity2.class);
                        startActivity(intent);
                        break;
                }
                finish();
                break;
            }
        }

    }

    public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        // Only errors from this screen's two requests are handled; others are ignored here.
        if("queryIdentifcationProtocol".equals(tag)||"saveDentificationProtocol".equals(tag)) {
            llLoading.setVisibility(View.GONE);
            Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
        }

    }

    public void setData(QueryAttestationUserInfo queryAttestationUserInfo) {
        etName.setText(queryAttestationUserInfo.getRealName());
        String strSex = queryAttestationUserInfo.getSex();
        // Server "1" maps to woman (local 0); any other non-empty value and an empty value both
        // map to man (local 1). check also fires onCheckedChanged, which sets the same value.
        if (! StringUtils.isEmpty(strSex)) {
            if ("1".equals(strSex)) {
                rgSexSelection.check(R.id.person_identification_rb_woman);
                sex = 0;
            } else {
                rgSexSelection.check(R.id.person_identification_rb_man);
                sex = 1;
            }
        } else {
            rgSexSelection.check(R.id.person_identification_rb_man); //默认为男；
            sex = 1;
        }
        String birthday = queryAttestationUserInfo.getBirthday();
        // The server date uses hyphens and is converted to the picker's 年月日 form, so isSatisfy can
        // parse it on a later submit.
        birthday = formatBirthday(birthday);
        tvBirthday.setText(birthday);
        etProofIdentity.setText(queryAttestationUserInfo.getIdcard());
        queryAttestationUserInfoImageUrlLists = queryAttestationUserInfo.getImageUrl();
        // Downloads start at index 0 only when the server returned images; each call restarts the
        // chain from the first entry.
        if(queryAttestationUserInfoImageUrlLists != null && queryAttestationUserInfoImageUrlLists.size() > 0){
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(this);
            }
            imageSize = 0;
            size = queryAttestationUserInfoImageUrlLists.size();
            downloadImage(imageSize);
        }
    }

    /**
     * 出生年月日
     */
    @NonNull
    private String formatBirthday(String birthday) {
        // Replaces only the first two hyphens and appends 日 when missing. Example: 1990-05-01
        // becomes 1990年05月01日. Text that already contains 日 is returned with only the hyphens
        // replaced.
        birthday = birthday.replaceFirst("-", "年");
        birthday = birthday.replaceFirst("-", "月");
        if (!birthday.contains("日")) {
            birthday = birthday + "日";
        }
        return birthday;
    }

    /**
     * 下载图片
     */
    private void downloadImage(int imageSize) {
        // Only one request is in flight at a time. The next starts from the success or error
        // callback, so the shared rate field still belongs to the current image when its response
        // arrives.
        if(imageSize < size){
            QueryAttestationUserInfoImageUrl queryAttestationUserInfoImageUrl = queryAttestationUserInfoImageUrlLists.get(imageSize);
            rate = queryAttestationUserInfoImageUrl.getRate();
            String imgUrl = queryAttestationUserInfoImageUrl.getImage();
            // Clearing the capture path means a camera result arriving afterwards decodes nothing
            // until a picker button sets a new path.
            downloadPath = null;
            // An entry with an empty rate or URL sends no request, and no callback follows, so no
            // later entry is fetched either.
            if( !StringUtils.isEmpty(rate) && !StringUtils.isEmpty(imgUrl)   ) {
                // Passing 0 for the maximum width and height makes Volley decode at full size,
                // using RGB_565 to halve the bytes per pixel.
                ImageRequest imgRequest = new ImageRequest(
                        imgUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // rate is parsed as the slot number 1 to 3; text that is not an
                                // integer throws NumberFormatException.
                                showPhoto(response,Integer.parseInt(rate));
                                PersonIdentificationActivity.this.imageSize++;
                                downloadImage(PersonIdentificationActivity.this.imageSize);
                            }
                        }, 0, 0, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed download still advances the index, so one bad URL does
                                // not stop the remaining images.
                                PersonIdentificationActivity.this.imageSize++;
                                downloadImage(PersonIdentificationActivity.this.imageSize);

                            }
                        });
                mRequestQueue.add(imgRequest);
            }
        }
    }
}
