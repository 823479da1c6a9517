/*
 * Runs a private chat between the signed-in user and the user whose id arrives in the intent.
 * onCreate registers with EventBus and requests page 0 of messages. Each pull-to-refresh asks for
 * the next page. Replies arrive in the onEventMainThread methods: tag "s10062" prepends a page of
 * history, and tag "s10061" appends the message just sent. Both handlers share priMsgArrayList and
 * time, and the send handler reads the type set by the last send.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.PersonalLetterAdapter;
import com.dy.yirenyibang.common.LoadListView;
import com.dy.yirenyibang.common.RefreshLayout;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.PriMsg;
import com.dy.yirenyibang.network.netapi.QueryPriMsgsHandler;
import com.dy.yirenyibang.network.netapi.SendPriMsgHandler;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLetterActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout llLeft;
    private TextView tvTitle;

    private RefreshLayout refreshLayout;
    private LoadListView loadListView;

    private ImageView ivAddImage;
    private EditText etContent;
    private Button btnSend;

    private PersonalLetterAdapter personalLetterAdapter;
    private ArrayList<PriMsg> priMsgArrayList;

    private String targetUserId;
    private String userId;

    /**
     * page starts at 0 and only grows, one step per refresh. type is 0 for a text send and 1 for
     * an image send; the success handler reads it to decide whether to clear the input.
     */
    private int page, type;
    /**
     * Target file for a camera capture, chosen before the photo dialog opens and read back in
     * onActivityResult.
     */
    private String filePath;
    /**
     * createTime of the last message marked so far; a message gets a time header when it is more
     * than three minutes after this.
     */
    long time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filePath is restored here because the camera result can arrive after the activity has
        // been recreated, and it is needed to find the captured file.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // Registering before the first request means the reply event cannot be posted before this
        // activity listens.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_personal_letter);

        initView();
        initData();
        initListener();

        // Must follow initData, which sets targetUserId and userId.
        new QueryPriMsgsHandler(this, targetUserId, userId, page).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    private void initView() {
        llLeft = (LinearLayout) this.findViewById(R.id.ll_title_bar_left);
        tvTitle = (TextView) this.findViewById(R.id.tv_title_bar_title);
        ((ImageView) this.findViewById(R.id.iv_title_bar_left)).setBackgroundResource(R.drawable.home_back);

        refreshLayout = (RefreshLayout) this.findViewById(R.id.personal_letter_refresh);
        loadListView = (LoadListView) this.findViewById(R.id.personal_letter_lv);

        ivAddImage = (ImageView) this.findViewById(R.id.personal_letter_iv_add_image);
        etContent = (EditText) this.findViewById(R.id.personal_letter_et_content);
        btnSend = (Button) this.findViewById(R.id.personal_letter_btn_send);

    }

    private void initData() {

        targetUserId = getIntent().getStringExtra("targetUserId");
        userId = DataStorage.getInstance().getUserId();
        tvTitle.setText(getResources().getString(R.string.personal_letter));

        priMsgArrayList = new ArrayList<>();
        personalLetterAdapter = new PersonalLetterAdapter(this, priMsgArrayList);
        loadListView.setAdapter(personalLetterAdapter);

    }

    private void initListener() {
        llLeft.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        ivAddImage.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_bar_left:
                this.finish();
                break;
            case R.id.personal_letter_iv_add_image:
                // A fresh timestamped name is used for each capture, so a new photo never
                // overwrites an earlier one.
                filePath = Util.getSDCardPath(getApplicationContext()) + "/"
                        + System.currentTimeMillis() + ".png";
                PhotoSelectedDialog.showSingleSelectDialog(this, filePath);
                break;
            case R.id.personal_letter_btn_send:
                // Marks a text send, so the success handler clears etContent.
                type = 0;
                Util.setKeyboard(this, btnSend);
                String content = etContent.getText().toString();
                // Blank input shows a hint toast and sends nothing.
                if (!StringUtil.isEmpty(content)) {
                    new SendPriMsgHandler(this, targetUserId, userId, content, type).execute();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_enter_the_text), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            String pathPhoto = null;
            switch (requestCode) {
                // camera
                case ConstantValue.REQUEST_CODE_PHOTOGRAPH:
                    type = 1;
                    // If filePath was lost, pathPhoto stays null and nothing is sent.
                    if (filePath != null) {
                        Bitmap bitmap = Util.getxtsldraw(this, filePath);
                        // A compressed copy goes to a second timestamped file, and that copy's
                        // path is what gets sent.
                        pathPhoto = Util.getSDCardPath(this) + "/"
                                + System.currentTimeMillis() + ".png";
                        GraphicUtils.compressImage(bitmap, pathPhoto);
                    }
                    break;
                // gallery
                case ConstantValue.REQUEST_CODE_ALBUM:
                    type = 1;
                    Uri uri = data.getData();
                    try {
                        Bitmap bitmapPhoto = Util.getThumbnail(this, uri, 480);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (bitmapPhoto != null)
                            bitmapPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        // If this throws, the catch below shows a toast and pathPhoto stays null,
                        // so no message is sent.
                        pathPhoto = Util.creatfile(getApplicationContext(), bitmapPhoto, Util.getDateMilliscond());
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_choose_the_local_image_anomalies), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
            }
            // The local image path is sent as the message content, with type 1.
            if (!StringUtil.isEmpty(pathPhoto)) {
                new SendPriMsgHandler(this, targetUserId, userId, pathPhoto, type).execute();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The next page is requested. Its messages are prepended in the "s10062" handler.
        page++;
        new QueryPriMsgsHandler(this, targetUserId, userId, page).execute();
    }

    public void onEventMainThread(CommonListModel model) {
        switch (model.getTag()) {
            case "s10062":

                ArrayList<PriMsg> list = (ArrayList<PriMsg>) model.getList();

                if (list != null && list.size() > 0) {

                    // containsAll relies on PriMsg.equals. A page already fully present is
                    // skipped, and on a partial overlap only the messages not yet present are inserted.
                    if(!priMsgArrayList.containsAll(list)) {
                        list.removeAll(priMsgArrayList);
                        priMsgArrayList.addAll(0, list);
                    }

                    // The whole list is re-marked because prepending changes the predecessor of
                    // the previous first message.
                    // Cleared so the full pass starts with no predecessor.
                    time = 0;
                    for (int i = 0; i < priMsgArrayList.size(); i++) {
                        PriMsg priMsg = priMsgArrayList.get(i);
                        String userId = priMsg.getUserId();
                        // Messages written by the signed-in user are marked type 1. Other messages
                        // keep the type they were parsed with.
                        if (userId != null && this.userId.equals(userId)) {
                            priMsg.setType(1);
                        }
                        long createTime = priMsg.getCreateTime();
                        // The threshold is 180000 ms. For example, a message at 10:02:59 after one
                        // at 10:00:00 (179000 ms) gets no header, while one at 10:03:01 (181000
                        // ms) does. Because time was cleared to 0, the first message shows its
                        // time whenever its createTime exceeds 180000.
                        if (createTime - time > 1000 * 60 * 3) {
                            priMsg.setIsShowTime(true);
                        } else {
                            priMsg.setIsShowTime(false);
                        }
                        time = createTime;
                    }

                }
                personalLetterAdapter.notifyDataSetChanged();
                // This assumes ten messages per page. On the first load, 10 items at page 0 gives
                // 10 - 0 - 1 = 9, the newest message. After one refresh, 20 items at page 1 gives
                // 9, the last message of the newly prepended page, so the view stays near where
                // the reader was.
                loadListView.setSelection(personalLetterAdapter.getCount() - page * 10 - 1);
                // The refresh spinner is stopped even when the page came back empty.
                refreshLayout.setRefreshing(false);

                break;
        }
    }

    public void onEventMainThread(CommonBeanModel model) {
        switch (model.getTag()) {
            case "s10061":
                String json = model.getJson();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject body = object.getJSONObject("body");
                    JSONObject result = body.getJSONObject("result");
                    PriMsg priMsg = PriMsg.parseJSON(result);
                    long createTime = priMsg.getCreateTime();
                    // Only the show flag is set here, never cleared. The new message is compared
                    // with the last message marked, either from the history pass or from the
                    // previous send.
                    if (createTime - time > 1000 * 60 * 3) {
                        priMsg.setIsShowTime(true);
                    }
                    time = createTime;
                    // The reply is the user's own message, so it is always marked type 1.
                    priMsg.setType(1);
                    // Only text sends clear the input. After an image send, any text still being
                    // typed is kept.
                    if (type == 0) {
                        etContent.setText("");
                    }
                    priMsgArrayList.add(priMsg);
                    personalLetterAdapter.notifyDataSetChanged();
                    // Scrolls to the message just appended.
                    loadListView.setSelection(personalLetterAdapter.getCount()-1);
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_send_message_success), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
