/*
 * Lets the user write a progress update, attach photos from the camera or the album, and upload
 * both for one event. Each picture is decoded and compressed into a new png file, and its path is
 * added to the list the photo adapter shows. Pressing the right title button with non-empty text
 * shows a loading overlay and starts AddProgressDoingsHandler. A CommonBeanModel tagged s10029
 * then returns RESULT_OK, which makes ProjectManageActivity reload its details.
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
import com.dy.yirenyibang.network.netapi.AddProgressDoingsHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 追加内容添加界面
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView listView;

    private PhotoRecyclerViewAdapter adapter;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvTitle;

    private EditText etTitle;
    private LinearLayout llLoading;

    /**
     * Paths of the compressed images, in the order they were added. The same list object is given
     * to the adapter and to the upload handler.
     */
    private List<String> imageUrls;

    private String eventId;
    private String title;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_progress_doing);
        initView();
        initData();
        initListener();
    }

    //初始化各个控件
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);

        llRight = (LinearLayout) findViewById(R.id.ll_title_bar_right);
        ivRight = (ImageView) findViewById(R.id.iv_title_bar_right);

        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        etTitle = (EditText) findViewById(R.id.add_progress_doing_et_title);

        listView = (RecyclerView) findViewById(R.id.add_progress_doing_lv);

        llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
    }

    private void initListener() {
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);

    }

    private void initData() {
        eventId = getIntent().getStringExtra("eventId");
        // eventId comes from the Intent sent by ProjectManageActivity, but the user id is read
        // from DataStorage rather than the Intent.
        userId = DataStorage.getInstance().getUserId();
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle.setText(getResources().getText(R.string.release_schedule));
        ivRight.setBackgroundResource(R.drawable.help_report_release_selector);
        llLoading.setVisibility(View.GONE);

        imageUrls = new ArrayList<>();
        adapter = new PhotoRecyclerViewAdapter(this, imageUrls);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH://相机返回数据
                    // The camera writes to a path kept by the adapter, so the adapter is asked for
                    // it here; null means there is no photo to add.
                    String pathPhoto = adapter.getFilePath();
                    if (pathPhoto != null) {
                        //压缩图片
                        Bitmap bitmap = Util.getxtsldraw(this, pathPhoto);
                        // The compressed copy is named after the current time in milliseconds, in
                        // the directory Util.getSDCardPath returns.
                        String path = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);
                        if (!StringUtils.isEmpty(path))
                            imageUrls.add(path);
                    }
                    break;
                case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM://相册返回数据
                    // The album returns its chosen paths as a serializable ArrayList under
                    // "imageUrls". Each path is compressed and appended in the same way as a
                    // camera photo.
                    ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("imageUrls");
                    for (String str : pathList) {
                        //压缩图片
                        Bitmap bitmap = Util.getxtsldraw(this, str);
                        String path = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, path);
                        if (!StringUtils.isEmpty(path))
                            imageUrls.add(path);
                    }
                    break;
            }
            // Refreshes the strip once after the switch, so camera and album additions both show
            // up.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_title_bar_left:
                finish();
                break;
            case R.id.ll_title_bar_right:
                // Text is trimmed, so whitespace-only input counts as empty and is refused before
                // any upload starts.
                title = etTitle.getText().toString().trim();
                if (StringUtils.isNotEmpty(title)) {
                    sendData();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_text), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void sendData() {
        if (!StringUtils.isEmpty(title)) {
            llLoading.setVisibility(View.VISIBLE);
            new AddProgressDoingsHandler(this, eventId, userId, title, imageUrls).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_the_content_cannot_be_empty), Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(CommonBeanModel bean) {
        // The overlay is hidden for any CommonBeanModel tag, but only s10029 reports success and
        // closes the screen with RESULT_OK.
        llLoading.setVisibility(View.GONE);
        String tag = bean.getTag();
        if ("s10029".equals(tag)) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_successful_release_schedule), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onEventMainThread(ErrorMsg errorMsg) {
        String tag = errorMsg.getTag();
        // Errors for other tags are ignored and leave the overlay as it is.
        if ("s10029".equals(tag)) {
            llLoading.setVisibility(View.GONE);
            Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }
}
