/*
 * Screen for composing a topic in one circle, with a title, body text and an optional strip of
 * picked images. Camera and album results arrive in onActivityResult, are re-saved as PNG files
 * and appended to the list that the adapter displays. The send button first checks the login flag,
 * which only a successful login result can raise, and then validates the text and starts
 * CircleReleaseTopicHandler. The outcome comes back as EventBus events filtered by the tag
 * "s10017"; on success the screen opens the circle's details and closes.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.PhotoRecyclerViewAdapter;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.CircleReleaseTopicHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CircleReleaseTopicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * llLoading is the upload overlay: shown when a request starts, hidden again by the event
     * handlers below.
     */
    private LinearLayout llLeft,llRight,llLoading;
    private TextView tvTitle;
    private ImageView ivLeft,ivRight;
    private EditText etTopic,etContent;
    private boolean logInState;
    private String userId;
    private String circleId;
    /**
     * The same list instance is handed to the adapter in initData, so appending here and calling
     * notifyDataSetChanged is enough to refresh the strip.
     */
    private List<String> imageUrls;
    private PhotoRecyclerViewAdapter adapter;
    private RecyclerView listView;
    private Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any request can be sent, so the handler's events always have
        // a subscriber.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_circle_release_topic);
        // initView must run before initData, because initData writes to the views it looks up.
        initView();
        initData();
        initListener();
    }
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        llRight = (LinearLayout) findViewById(R.id.ll_title_bar_right);
        ivRight = (ImageView) findViewById(R.id.iv_title_bar_right);
        etTopic = (EditText) findViewById(R.id.et_circle_release_topic_topic);
        etContent = (EditText) findViewById(R.id.et_circle_release_topic_content);
        listView = (RecyclerView) findViewById(R.id.circle_release_topic_hlv_listView);
        llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
    }

    private void initListener() {
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
    }
    private void initData() {
        intent =getIntent();
        circleId=intent.getStringExtra("circleId");
        // Login state is read once here; afterwards only a RESULT_OK from the login screen changes
        // it.
        logInState= DataStorage.getInstance().isLogin();
        userId=DataStorage.getInstance().getUserId();
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.release_topic));
        ivRight.setBackgroundResource(R.drawable.help_report_release_selector);
        llLoading.setVisibility(View.GONE);
        imageUrls=new ArrayList<>();
        adapter=new PhotoRecyclerViewAdapter(this,imageUrls);
        listView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, including a cancelled login, are ignored entirely.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case ConstantValue.REQUEST_CODE_LOGIN://登录
                    logInState=true;
                    break;
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH://相机的返回值
                    // The camera's output path is read back from the adapter; if it is null, no
                    // image is added.
                    String pathPhoto = adapter.getFilePath();
                    if (pathPhoto != null) {
                        //设置保存路径
                        Bitmap bitmap = Util.getxtsldraw(CircleReleaseTopicActivity.this, pathPhoto);//小图
                        // Each copy is named by the current time in milliseconds under the
                        // directory from Util.getSDCardPath.
                        String path = Util.getSDCardPath(CircleReleaseTopicActivity.this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);
                        if (!StringUtils.isEmpty(path)) {
                            imageUrls.add(path);
                        }
                    }
                    break;
                case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM://图库
                    // The album screen returns its selection as a list under the "imageUrls"
                    // extra, and each entry gets the same resample-and-save treatment as a camera
                    // photo.
                    List<String> fileURLs = (ArrayList<String>) data.getSerializableExtra("imageUrls");// 多张图
                    for (String filePath : fileURLs) {
                        Bitmap bitmap = Util.getxtsldraw(CircleReleaseTopicActivity.this, filePath);//小图
                        String path = Util.getSDCardPath(CircleReleaseTopicActivity.this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);
                        if (!StringUtils.isEmpty(path)) {
                            imageUrls.add(path);
                        }
                    }
                    break;
            }
            // One refresh after the switch covers both image cases.
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }
   /**
    * Validation order is title first, then content, both trimmed: a title of "   " trims to "" and
    * shows the title toast even if content is also empty.
    */
   private void   sendTopic () {
        String title = etTopic.getText().toString().trim();
        String content= etContent.getText().toString().trim();
       if(!StringUtil.isBlank(title)){
           if(!StringUtil.isBlank(content)){
               llLoading.setVisibility(View.VISIBLE);
               // With at least one image the overload that takes the path list is used, otherwise
               // the one without images.
               if (imageUrls!=null&&imageUrls.size()>0){
                   new CircleReleaseTopicHandler(this,title,content,circleId,userId,imageUrls).execute();
               }else {
                   new CircleReleaseTopicHandler(this,title,content,circleId,userId).execute();
               }

           }else {
               Toast.makeText(getApplicationContext(),getResources().getText(R.string.hint_subject_content_cannot_be_empty), Toast.LENGTH_SHORT).show();

           }


       }else {
           Toast.makeText(getApplicationContext(),getResources().getText(R.string.hint_subject_title_cannot_be_empty),Toast.LENGTH_SHORT).show();
       }
    }


 @Override
 public void onClick(View v) {
  int viewId = v.getId();
  switch (viewId){
   case R.id.ll_title_bar_left:
       finish();
       break;
   case R.id.ll_title_bar_right:
       if (logInState){
           sendTopic();
       }else{
           Toast.makeText(getApplication(),getResources().getText(R.string.hint_can_be_released_after_login),Toast.LENGTH_SHORT).show();
           intent = new Intent(this,LoginActivity.class);
           startActivityForResult(intent,ConstantValue.REQUEST_CODE_LOGIN);
       }
       break;
  }

 }
 /**
  * EventBus calls this on the main thread for every CommonBeanModel, so the overlay is hidden for
  * any tag, but only "s10017" is treated as a successful release.
  */
 public void onEventMainThread(CommonBeanModel bean) {
  llLoading.setVisibility(View.GONE);
  if ("s10017".equals(bean.getTag())){
      Toast.makeText(getApplicationContext(),getResources().getText(R.string.hint_successful_release_topic),Toast.LENGTH_SHORT).show();
      intent = new Intent(this,CircleDetailsActivity.class);
      intent.putExtra("circleId",circleId);
      // The details screen is opened with the same circleId this screen received.
      startActivity(intent);
      finish();
  }
 }


 public void onEventMainThread(ErrorMsg object) {
  // Errors with other tags leave the overlay and the screen unchanged.
  if("s10017".equals(object.getTag())){
      llLoading.setVisibility(View.GONE);
      Toast.makeText(mcontext,object.getErrorString(),Toast.LENGTH_LONG).show();
  }
 }
}
