/*
 * Shows a user's submitted identity verification read-only. On creation it queries the
 * verification for the stored user id. The EventBus result fills in the name, a sex label, the
 * birthday, the ID number and up to three Fresco images. Tapping an image opens the pager over all
 * returned image URLs, starting at that image's index.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.QueryAttestationUserInfo;
import com.dy.yirenyibang.model.QueryAttestationUserInfoImageUrl;
import com.dy.yirenyibang.network.netapi.QueryIdentificationHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonIdentificationApproveActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llLeft;
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvBirthday;
    private TextView tvProofIdentity;
    private SimpleDraweeView ivImageShow1;
    private SimpleDraweeView ivImageShow2;
    private SimpleDraweeView ivImageShow3;

    private String userId;
    /**
     * Holds every image URL in server order and is rebuilt by setData. It is still null before a
     * result with images arrives, and the click handlers pass it as it is.
     */
    private  String[] imageUrl = null; //查看大图
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_person_identification_approve);
        EventBus.getDefault().register(this);
        initView();
        // initData sets userId, which the query issued at the end of onCreate sends, so it must
        // run first.
        initData();
        initListener();
//      查询认证信息；
        new QueryIdentificationHandler(this, userId).execute();
    }

    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        tvName = (TextView) findViewById(R.id.person_identification_approve_tv_name);
        tvSex= (TextView) findViewById(R.id.person_identification_approve_tv_sex);
        tvBirthday = (TextView) findViewById(R.id.person_identification_approve_tv_birthday);
        tvProofIdentity= (TextView) findViewById(R.id.person_identification_approve_proof_identity);
        ivImageShow1=(SimpleDraweeView) findViewById(R.id.person_identification_approve_ib_image_show1);
        ivImageShow2=(SimpleDraweeView) findViewById(R.id.person_identification_approve_ib_image_show2);
        ivImageShow3=(SimpleDraweeView) findViewById(R.id.person_identification_approve_ib_image_show3);

    }

    private void initData() {
        userId = DataStorage.getInstance().getUserId();
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.certification));

    }
    private void initListener() {
        llLeft.setOnClickListener(this);
        ivImageShow1.setOnClickListener(this);
        ivImageShow2.setOnClickListener(this);
        ivImageShow3.setOnClickListener(this);
    }

    public void onEventMainThread(CommonBeanModel bean) {
        // Only the query tag is handled. A JSONException is only logged, which leaves the fields
        // blank.
        if ("queryIdentifcationProtocol".equals(bean.getTag())) {
            String strBean = bean.getJson();
            try {
                JSONObject jb = new JSONObject(strBean);
                String body = jb.getString("body");
                Gson gson = new Gson();
                QueryAttestationUserInfo queryAttestationUserInfo = gson.fromJson(body, QueryAttestationUserInfo.class);
                setData(queryAttestationUserInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void onEventMainThread(ErrorMsg object) {
        // Unlike the form screen, every error event shows a toast, whatever its tag.
        if(object != null)
        Toast.makeText(mcontext,object.getErrorString() , Toast.LENGTH_LONG).show();
    }
    public void setData(QueryAttestationUserInfo queryAttestationUserInfo) {
        tvName.setText(queryAttestationUserInfo.getRealName());
        String sex = queryAttestationUserInfo.getSex(); //0是男，1是女；
        // An empty value and any value other than "1" both show the male label.
        if( ! StringUtils.isEmpty(sex)  ) {
            if ( "1".equals(sex) ) {
                tvSex.setText(getResources().getText(R.string.lady));
            }  else {
                tvSex.setText(getResources().getText(R.string.male));
            }
        } else {
            tvSex.setText(getResources().getText(R.string.male));
        }
        // The birthday is shown exactly as the server sends it, with no conversion to 年月日.
        tvBirthday.setText(queryAttestationUserInfo.getBirthday());
        tvProofIdentity.setText(queryAttestationUserInfo.getIdcard());
//      获取身份证的url路径图片；
        List<QueryAttestationUserInfoImageUrl>  queryAttestationUserInfoImageUrlLists= queryAttestationUserInfo.getImageUrl();
        if(queryAttestationUserInfoImageUrlLists != null && queryAttestationUserInfoImageUrlLists.size() > 0 ) {
            int size = queryAttestationUserInfoImageUrlLists.size();
            // The array is as long as the list, so the pager can page through more than three
            // images.
            imageUrl = new String[size];
            for(int i = 0; i < size; i++) {
                imageUrl[i] = queryAttestationUserInfoImageUrlLists.get(i).getImage();
            }
            // The three views are filled only when at least three entries exist; with one or two,
            // none are shown, although imageUrl is still built.
            if( size >= 3 ) {
                ivImageShow1.setImageURI(Uri.parse(queryAttestationUserInfoImageUrlLists.get(0).getImage()));
                ivImageShow2.setImageURI(Uri.parse(queryAttestationUserInfoImageUrlLists.get(1).getImage()));
                ivImageShow3.setImageURI(Uri.parse(queryAttestationUserInfoImageUrlLists.get(2).getImage()));
            }
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each image view opens the shared URL array at its own index: 0, 1 or 2.
        switch(v.getId()) {
            case R.id.ll_title_bar_left:
                finish();
                break;
                case R.id.person_identification_approve_ib_image_show1:
                    intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrl);// 图片url
                    intent.putExtra("image_index", 0);
                    startActivity(intent);
                    break;
                case R.id.person_identification_approve_ib_image_show2:
                    intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrl);// 图片url
                    intent.putExtra("image_index", 1);
                    startActivity(intent);
                    break;
                case R.id.person_identification_approve_ib_image_show3:
                    intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrl);// 图片url
                    intent.putExtra("image_index", 2);
                    startActivity(intent);
                    break;

        }

    }
}
