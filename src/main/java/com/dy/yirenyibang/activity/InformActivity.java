/*
 * Lets a user report an event by ticking one or more reasons, adding optional text and an optional
 * photo, then submitting them through InformHandler. onCreate registers with EventBus and then
 * runs initView, initData and initListener in that order, because the later two use the views that
 * initView looks up. The photo is kept in three fields: filePath is where the camera should write,
 * pathPhoto is the file that gets uploaded, and bitmapPhoto is the preview. The result comes back
 * as an EventBus event tagged "r10002": success closes the screen, while an error leaves it open
 * so the user can try again.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.InformHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @Description: 举报活动
 */
public class InformActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

  private LinearLayout llLeft, llRight;
  private ImageView ivLeft, ivRight, ivAdd;
  private TextView tvTitle, tvWordNumber;

  private CheckBox checkBoxFalse, checkBoxAD , checkBoxFake, checkBoxFeedback;
  private EditText etSupplement;
  private ImageButton ibDelete;


  /**
   * Path of the image file sent with the report. Null means no photo is sent; it is cleared by the
   * delete button and at the start of every successful picker result.
   */
  private String pathPhoto;
  /**
   * Target file handed to the photo dialog for a camera capture. It is saved in
   * onSaveInstanceState so that a recreated activity can still find the capture in
   * onActivityResult.
   */
  private String filePath;
  private String eventId;
  private Bitmap bitmapPhoto;
  private LinearLayout llLoading;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // filePath is restored before anything else, so a camera result that arrives after the
    // activity was recreated still knows which file to read.
    if (savedInstanceState != null) {
      filePath = savedInstanceState.getString("filePath");
    }
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_inform);
    // Registration is what routes the onEventMainThread methods below the InformHandler result
    // events.
    EventBus.getDefault().register(this);
    initView();
    initData();
    initListener();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("filePath", filePath);
  }

  private void initView() {
    // 标题栏
    llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
    ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
    tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
    llRight = (LinearLayout) findViewById(R.id.ll_title_bar_right);
    ivRight = (ImageView) findViewById(R.id.iv_title_bar_right);

    checkBoxFalse = (CheckBox) findViewById(R.id.inform_checkbox_false);
    checkBoxAD = (CheckBox) findViewById(R.id.inform_checkbox_ad);
    checkBoxFake = (CheckBox) findViewById(R.id.inform_checkbox_fake);
    checkBoxFeedback = (CheckBox) findViewById(R.id.inform_checkbox_feedback);

    etSupplement = (EditText) findViewById(R.id.inform_et_supplement);
    tvWordNumber = (TextView) findViewById(R.id.inform_hint_wordNumber);
    ivAdd = (ImageView) findViewById(R.id.inform_imageView);
    ibDelete = (ImageButton) findViewById(R.id.inform_ib_delete);
    llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
  }

  private void initListener() {
    llLeft.setOnClickListener(this);
    llRight.setOnClickListener(this);

    etSupplement.addTextChangedListener(this);
    ivAdd.setOnClickListener(this);
    ibDelete.setOnClickListener(this);
  }

  private void initData() {

    eventId = getIntent().getStringExtra("eventId");

    // These two values are read once here and used only by sendInform to decide whether the report
    // carries a user id.
    logInState = DataStorage.getInstance().isLogin();
    userId = DataStorage.getInstance().getUserId();

    ivLeft.setBackgroundResource(R.drawable.home_back);
    ivRight.setBackgroundResource(R.drawable.help_report_release);
    tvTitle.setText(getResources().getText(R.string.inform));
    // 显示隐藏设置
    ivAdd.setBackgroundResource(R.drawable.helpme_active_camera);
    // The loading overlay starts hidden; sendInform shows it and both result handlers hide it
    // again.
    llLoading.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.ll_title_bar_left:
        finish();
        break;
      case R.id.ll_title_bar_right:
        sendInform();
        break;
      case R.id.inform_ib_delete:
        // Removing the photo hides the delete button, puts the placeholder image back in the
        // preview and clears pathPhoto, so the next submit goes out without an image.
        ibDelete.setVisibility(View.GONE);
        bitmapPhoto =
            BitmapFactory.decodeResource(getResources(), R.drawable.help_active_camera2);
        ivAdd.setImageBitmap(bitmapPhoto);
        if (bitmapPhoto.isRecycled()) {
          bitmapPhoto.recycle();
          bitmapPhoto = null;
        }
        pathPhoto = null;
        break;
      case R.id.inform_imageView:
        // 拍照图片的保存路径
        filePath =
            Util.getSDCardPath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".png";
        PhotoSelectedDialog.showSingleSelectDialog(this, filePath);

        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK replaces the photo; a cancelled picker leaves the earlier selection and its
    // path untouched.
    if (resultCode == RESULT_OK) {// 活动返回结果
      bitmapPhoto = null;
      pathPhoto = null;
      switch (requestCode) {
        // The camera branch loads the captured file, writes a compressed copy under a second
        // timestamped name and previews that copy, so the uploaded file is the compressed copy
        // rather than the raw capture.
        case ConstantValue.REQUEST_CODE_PHOTOGRAPH:
          if (filePath != null) {
            Bitmap bitmap = Util.getxtsldraw(this,filePath);
            pathPhoto = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
            GraphicUtils.compressImage(bitmap, pathPhoto);
            bitmapPhoto = Util.getxtsldraw(this,pathPhoto);

          }
          break;
        case ConstantValue.REQUEST_CODE_ALBUM:
          Uri uri = data.getData();
          try {
            // The album branch builds a thumbnail with a bound of 480 and writes it to a new file
            // through Util.creatfile. If an IOException is thrown, a toast is shown and pathPhoto
            // can stay null.
            bitmapPhoto = Util.getThumbnail(this, uri, 480);
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            bitmapPhoto.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);
            pathPhoto =
                Util.creatfile(getApplicationContext(), bitmapPhoto, Util.getDateMilliscond());
          } catch (IOException e) {
            Toast.makeText(getApplicationContext(),
                getResources().getText(R.string.hint_choose_the_local_image_anomalies), Toast.LENGTH_LONG)
                .show();
            e.printStackTrace();
          }
          break;
      }
      // The preview and delete button change only when a bitmap was actually produced; a failed
      // load leaves the placeholder in place.
      if (bitmapPhoto != null) {
        ibDelete.setVisibility(View.VISIBLE);
        ivAdd.setImageBitmap(bitmapPhoto);
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable editable) {
    // The counter shows how much of the 140-character budget is left: 25 characters gives
    // "还可以输入115字". Beyond 140 the label simply stops updating.
    int length = editable.length();
    if (length <= 140) {
      tvWordNumber.setText("还可以输入"+(140 - length)+ "字");
    }
  }

  /**
   * EventBus hands every CommonBeanModel to each registered subscriber, so the tag check keeps
   * results of other requests from closing this screen.
   */
  public void onEventMainThread(CommonBeanModel beanModel) {
    if ("r10002".equals(beanModel.getTag())) {
      llLoading.setVisibility(View.GONE);
      Toast.makeText(getApplicationContext(),
          getResources().getText(R.string.hint_to_report_the_project_success), Toast.LENGTH_LONG).show();
      InformActivity.this.finish();
    }
  }

  public void onEventMainThread(ErrorMsg errorMsg) {
    if ("r10002".equals(errorMsg.getTag())) {
      llLoading.setVisibility(View.GONE);
      Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

  }


  // =======================所有具体业务逻辑=========================
  private boolean logInState;
  private String userId;
  /**
   * Builds the reason ids in checkbox order with a trailing comma, then trims it: ticking the
   * first and third boxes gives "1,3," and then "1,3". If nothing is ticked, a toast is shown and
   * no request is made. A logged-out user sends a null user id, and pathPhoto may be null when no
   * photo was chosen.
   */
  private void sendInform() {
    StringBuilder stringBuffer = new StringBuilder();
    String content = etSupplement.getText().toString();
    if (checkBoxFalse.isChecked())
      stringBuffer.append("1,");
    if (checkBoxAD.isChecked())
      stringBuffer.append("2,");
    if (checkBoxFake.isChecked())
      stringBuffer.append("3,");
    if (checkBoxFeedback.isChecked())
      stringBuffer.append("4,");
    if (stringBuffer.length() > 0) {
      llLoading.setVisibility(View.VISIBLE);
      String reportItemIds = stringBuffer.toString();
      reportItemIds = reportItemIds.substring(0, reportItemIds.length() - 1);
      if (logInState) {
        new InformHandler(this, eventId, userId, content, reportItemIds, pathPhoto).execute();
      } else {
        new InformHandler(this, eventId, null, content, reportItemIds, pathPhoto).execute();
      }

    } else {
      Toast.makeText(getApplicationContext(),
          getResources().getText(R.string.hint_select_at_least_one_report_reasons), Toast.LENGTH_LONG)
          .show();
    }
  }
}
