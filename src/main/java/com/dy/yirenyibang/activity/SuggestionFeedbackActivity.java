/*
 * Runs the feedback chat screen: a pull-to-refresh list of past feedback entries, a text box with
 * a send button, and an add-image button that opens a camera or album picker. Requests go out
 * through SuggestionFeedbackQueryHandler (paged history, reply tag "s10044") and
 * SuggestionFeedbackSaveHandler (a new text or image entry, reply tag "s10043"), and their answers
 * come back via EventBus to onEventMainThread. The fields page and isRefresh are set before each
 * query, so the reply handler knows whether to replace the list or merge an older page above it. A
 * local hint entry with userId "system" sits at the top of the list.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.SuggestionFeedbackAdapter;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.SuggestionFeedbackBody;
import com.dy.yirenyibang.model.SuggestionFeedbackItem;
import com.dy.yirenyibang.network.netapi.SuggestionFeedbackQueryHandler;
import com.dy.yirenyibang.network.netapi.SuggestionFeedbackSaveHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshBase;
import com.dy.yirenyibang.pullrefreshview.PullToRefreshListView;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 意见反馈
 */
public class SuggestionFeedbackActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private LinearLayout llLeft;//返回界面
    private ImageView ivLeft;//返回图标;
    private TextView tvTitle;//界面title
    private PullToRefreshListView pullToRefreshListView;
    private ImageView imageViewAdd;
    private EditText etContent;
    private Button buttonSave;
    /**
     * Camera target path; it must survive activity recreation because onActivityResult reads it
     * after the camera returns.
     */
    private String filePath;//图像存储的路径
    /**
     * Backing list shared with the adapter; after each "s10044" reply, index 0 holds an entry with
     * userId "system".
     */
    private LinkedList<SuggestionFeedbackItem> suggestionFeedbackItemLists;
    private SuggestionFeedbackAdapter adapter;
    /**
     * Zero-based page index, starting at 0; a pull-up raises it and a failed load puts it back.
     */
    private int page;//分页
    private String userId;//用户Id
    /**
     * True when the next "s10044" reply should replace the list, false when it is an older page to
     * merge in.
     */
    private boolean isRefresh;//是否刷新

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path, so a photo taken before the activity was recreated can
        // still be found.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // Registered before initData sends the first query, so its reply is delivered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.acitvity_suggestion_feedback);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.suggestion_feedback_pullToRefreshListView);
        imageViewAdd = (ImageView) findViewById(R.id.suggestion_feedback_imageView_add);
        etContent = (EditText) findViewById(R.id.suggestion_feedback_et_content);
        buttonSave = (Button) findViewById(R.id.suggestion_feedback_button_save);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        llLeft.setOnClickListener(this);
        imageViewAdd.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        ivLeft.setBackgroundResource(R.drawable.home_back);//返回图标
        tvTitle.setText(getResources().getText(R.string.feedback));//标题
        userId = DataStorage.getInstance().getUserId();
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        suggestionFeedbackItemLists = new LinkedList<SuggestionFeedbackItem>();
        createDefaultData();
        adapter = new SuggestionFeedbackAdapter(this, suggestionFeedbackItemLists);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        isRefresh = true;
        // First load of page 0; until it answers, the list shows only the hint.
        new SuggestionFeedbackQueryHandler(this, userId, page).execute();
    }

    /**
     * Builds the local hint entry. The userId "system" is the marker the reply handler looks for
     * so it doesn't add the hint twice, and add(0, …) puts it at the top.
     */
    private void createDefaultData(){
        //系统默认提示
        SuggestionFeedbackItem suggestionFeedbackItem = new SuggestionFeedbackItem();
        suggestionFeedbackItem.setContent(getResources().getString(R.string.hint_feedback_message));
        suggestionFeedbackItem.setCreateTime(System.currentTimeMillis());
        suggestionFeedbackItem.setDataType(0);
        suggestionFeedbackItem.setBackUserId("");
        suggestionFeedbackItem.setAdviseId("");
        suggestionFeedbackItem.setUpdateTime(0l);
        suggestionFeedbackItem.setStatus(0);
        suggestionFeedbackItem.setUserId("system");
        suggestionFeedbackItem.setType(1);
        suggestionFeedbackItem.setAuthType(0);
        suggestionFeedbackItemLists.add(0,suggestionFeedbackItem);
    }

    /**
     * 监听实现
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_title_bar_left:
                Util.setKeyboard(this, llLeft);
                finish();
                break;
            case R.id.suggestion_feedback_imageView_add:
                // A fresh timestamped path on each tap keeps one photo from overwriting another;
                // the same path is read back in onActivityResult after a photo.
                filePath = Util.getSDCardPath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".png";
                PhotoSelectedDialog.showSingleSelectDialog(SuggestionFeedbackActivity.this, filePath);
                break;
            case R.id.suggestion_feedback_button_save:
                Util.setKeyboard(this, buttonSave);
                String edtString = etContent.getText().toString();
                // Empty text is rejected with a toast and nothing is sent.
                if (!StringUtil.isEmpty(edtString)) {
                    // 0: 文字反馈
                    new SuggestionFeedbackSaveHandler(this, userId, edtString, 0).execute();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_text), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing; pathPhoto stays null unless a branch produced a file, and
        // only then is an image entry uploaded.
        if (resultCode == RESULT_OK) {
            String pathPhoto = null;
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH:
                    // 照像
                    if (filePath != null) {
                        // The captured file is decoded and saved again, compressed, under a new
                        // timestamped path; the upload uses that new path, not filePath.
                        Bitmap photo = Util.getxtsldraw(this, filePath);
                        pathPhoto = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(photo, pathPhoto);
                    }
                    break;
                case ConstantValue.REQUEST_CODE_ALBUM:
                    //相册选取
                    Uri uri = data.getData();
                    Bitmap bitmapPhoto = null;
                    try {
                        // Loads a thumbnail of the picked image, with 480 passed through to
                        // Util.getThumbnail, then writes it to a file named from
                        // Util.getDateMilliscond.
                        bitmapPhoto = Util.getThumbnail(this, uri, 480);
                        ByteArrayOutputStream newbaos = new ByteArrayOutputStream();
                        if (bitmapPhoto != null){
                            bitmapPhoto.compress(Bitmap.CompressFormat.JPEG, 100, newbaos);
                        }
                        pathPhoto = Util.creatfile(getApplicationContext(), bitmapPhoto, Util.getDateMilliscond());
                    } catch (IOException e) {
                        // On IOException pathPhoto stays null, so no upload follows.
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_choose_the_local_image_anomalies), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            if (!StringUtil.isEmpty(pathPhoto)) {
                // 1: 图片反馈
                new SuggestionFeedbackSaveHandler(this, userId,
                        pathPhoto, 1).execute();
            }
        }
    }

    /**
     * 成功返回的数据
     * @param bean
     */
    public void onEventMainThread(CommonBeanModel bean) {
        // Every reply, of either tag, ends both pull indicators first.
        onLoaded();
        switch (bean.getTag()) {
            case "s10044":
                SuggestionFeedbackBody suggestionFeedbackBody = (SuggestionFeedbackBody) bean.getBean();
                List<SuggestionFeedbackItem> suggestionFeedbackItems = suggestionFeedbackBody.getResult();
                // Reverses the page in place before merging, so for a page [A, B, C] the list
                // receives C, B, A.
                Collections.reverse(suggestionFeedbackItems);
                if (suggestionFeedbackItems.size() > 0) {
                    // An empty page changes nothing, so a refresh that returns no items keeps the
                    // current list.
                    if (isRefresh) {
                        // A refresh drops every entry, the hint included; the check below puts the
                        // hint back.
                        suggestionFeedbackItemLists.clear();
                        if (!suggestionFeedbackItemLists.containsAll(suggestionFeedbackItems)) {
                            suggestionFeedbackItemLists.addAll(suggestionFeedbackItems);
                        }
                    } else {
                        // An older page goes above the current items but below the hint. It is
                        // skipped only when containsAll finds every item already present.
                        if (!suggestionFeedbackItemLists.containsAll(suggestionFeedbackItems)) {
                            // Example: the list [hint, X, Y] and the page [P, Q] give [hint, P, Q,
                            // X, Y].
                            int insertIndex = "system".equals(suggestionFeedbackItemLists.getFirst().getUserId()) ? 1 : 0;
                            suggestionFeedbackItemLists.addAll(insertIndex, suggestionFeedbackItems);
                        }
                    }

                }

                // The hint is added again whenever the first entry is not a "system" one, which
                // restores it after a refresh cleared the list.
                String userid = suggestionFeedbackItemLists.get(0).getUserId();
                if (!"system".equals(userid) || suggestionFeedbackItemLists == null) {
                    createDefaultData();
                }
                adapter.notifyDataSetChanged();
                break;
            case "s10043":
                int code = bean.getCode();
                // Only code 200 counts as saved; it then reloads page 0 as a refresh so the new
                // entry shows, and clears the text box.
                if (200 == code) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_upload_successful_feedback), Toast.LENGTH_SHORT).show();
                    page = 0;
                    isRefresh = true;
                    etContent.setText("");
                    new SuggestionFeedbackQueryHandler(this, userId, page).execute();
                } else {
                    // Other codes show the server's message and keep the typed text for another
                    // try.
                    Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    public void onEventMainThread(ErrorMsg msg) {
        if ("s10044".equals(msg.getTag())||"s10043".equals(msg.getTag())){
            Toast.makeText(mcontext, msg.getErrorString(), Toast.LENGTH_LONG).show();
            // A failed older-page load undoes the page++ from onPullUpToRefresh: page 1 goes back
            // to 0, so the next pull-up asks for page 1 again.
            if ("s10044".equals(msg.getTag()) && !isRefresh) {
                page--;
            }
            onLoaded();
        }
    }
    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts again from page 0 and replaces the list.
        page = 0;
        isRefresh = true;
        new SuggestionFeedbackQueryHandler(this, userId,
                page).execute();
    }

    /**
     * 上拉加载
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page and merges it above the current entries.
        page++;
        isRefresh = false;
        new SuggestionFeedbackQueryHandler(this,
                userId, page).execute();
    }

    private void onLoaded() {
        // Both indicators are completed because the same method ends either kind of pull.
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }
}
