/*
 * Signs a user in either with account and password or through a third-party platform authorized
 * via ShareSDK. The password path checks the input in onClick and starts UserLoginHandler. The
 * third-party path goes from authorize to the platform's onComplete callback, then through a
 * UIHandler message to handleMessage, which starts ThirdUserLoginHandler with the snstype chosen
 * at click time. Both paths finish in EventBus events tagged "s10003" or "userLoginProtocol". On
 * success the user's data is written to DataStorage and SharedPreferences, JPush alias and tags
 * are set, and the screen returns RESULT_OK.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.ThirdUserLoginHandler;
import com.dy.yirenyibang.network.netapi.UserLoginHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.SPUtils;
import com.dy.yirenyibang.utils.Util;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
    PlatformActionListener {
  private ImageButton ibLogin;
  private TextView tvTitle;
  private LinearLayout llLeft;
  private ImageView ivLeft, ivWeixin, ivSina, ivQQ;
  private TextView tvRegister;
  private TextView tvFrogetPassword;
  private EditText etAccount, etPassword;

  /**
   * Id of the view that was clicked last, written at the start of every onClick.
   */
  private int id;

  /**
   * Starts as the launching intent and is then reused for the forgot-password and register
   * navigation intents.
   */
  private Intent intent;
  private String account, password;
  private LinearLayout llLoading;
  /**
   * Platform code sent with a third-party login: 1 for WeChat, 2 for Sina Weibo, 3 for QQ. It is
   * set in onClick before authorize, because handleMessage reads it only after the asynchronous
   * authorization finishes.
   */
  private int snstype;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // 注册eventBus
    EventBus.getDefault().register(this);
    // ShareSDK is initialized here, before onClick can create any Platform object.
    ShareSDK.initSDK(this);

    initView();
    initData();
    initListener();

  }


  private void initView() {
    llLoading = (LinearLayout) findViewById(R.id.layout_upload_loading_ll);
    llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
    ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
    tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
    etAccount = (EditText) findViewById(R.id.login_et_account);
    etPassword = (EditText) findViewById(R.id.login_et_passwords);
    ibLogin = (ImageButton) findViewById(R.id.login_ib_login);
    tvFrogetPassword = (TextView) findViewById(R.id.login_tv_forget_password);
    tvRegister = (TextView) findViewById(R.id.login_tv_register);
    ivSina = (ImageView) findViewById(R.id.login_iv_sina);
    ivQQ = (ImageView) findViewById(R.id.login_iv_qq);
    ivWeixin = (ImageView) findViewById(R.id.login_iv_weixin);
  }

  private void initData() {
    // 初始化数据
    intent = getIntent();
    // 初始化标题栏
    ivLeft.setBackgroundResource(R.drawable.home_back);
    tvTitle.setText(getResources().getText(R.string.login));
    llLoading.setVisibility(View.GONE);
  }

  private void initListener() {
    llLeft.setOnClickListener(this);
    ibLogin.setOnClickListener(this);
    tvFrogetPassword.setOnClickListener(this);
    tvRegister.setOnClickListener(this);
    ivSina.setOnClickListener(this);
    ivQQ.setOnClickListener(this);
    ivWeixin.setOnClickListener(this);
  }



  public void onEventMainThread(CommonBeanModel model) {
    // The overlay is hidden for every CommonBeanModel event, including events with tags this
    // screen does not handle.
    llLoading.setVisibility(View.GONE);
    if ("s10003".equals(model.getTag())||"userLoginProtocol".equals(model.getTag())) {
      // The bean is cast to UserDetailInfo, so both accepted tags must carry that type.
      UserDetailInfo userInfo = (UserDetailInfo) model.getBean();
      DataStorage dataStorage = DataStorage.getInstance();
      dataStorage.setUserDetailInfo(userInfo);
      HashSet<String> sets = new HashSet<String>();
      // The device is registered with JPush under the user id as alias and the single tag "yb".
      sets.add("yb");// 标签名称为yb
      String userId = userInfo.getUserId();
      String heardImageUrl = userInfo.getHeadImageUrl();
      String nickName  = userInfo.getNickName();
      JPushInterface.setAliasAndTags(getApplicationContext(), userId, sets);
      // 保存昵称和头像到本地
      SPUtils.saveString(getApplicationContext(), "nickName", nickName);
      SPUtils.saveString(getApplicationContext(), "headImageUrl", heardImageUrl);
      SPUtils.saveString(getApplicationContext(), "userId", userId);
      SPUtils.saveBoolean(getApplicationContext(), "logInState", true);
      int authType = userInfo.getAuthType();
      int userType = userInfo.getUserType();
      SPUtils.saveString(getApplicationContext(), "userType", String.valueOf(userType));
      SPUtils.saveString(getApplicationContext(), "authType", String.valueOf(authType));
      dataStorage.setUserName(nickName);
      dataStorage.setHeadImageUrl(heardImageUrl);
      dataStorage.setUserId(userId);
      dataStorage.setLogInState(true);
      dataStorage.setAuthType(String.valueOf(authType));
      dataStorage.setUserType(String.valueOf(userType));
      // RESULT_OK tells the caller that the login succeeded.
      setResult(RESULT_OK);
      LoginActivity.this.finish();
    }
  }



  public void onEventMainThread(ErrorMsg errorMsg) {
    llLoading.setVisibility(View.GONE);
    if ("userLoginProtocol".equals(errorMsg.getTag())|| "s10003".equals(errorMsg.getTag())) {
      // An error with an empty message only hides the overlay and shows no toast.
      if(!StringUtils.isEmpty(errorMsg.getErrorString())){
        Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
      }
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
    // onError and onCancel do nothing, so this is where the overlay shown by authorize is cleared
    // when the user comes back from an abandoned authorization.
    llLoading.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    id = view.getId();
    switch (id) {
      case R.id.ll_title_bar_left:
        // 点击返回键
        finish();
        break;
      case R.id.login_ib_login:
        // 点击登录
        Util.setKeyboard(this, ibLogin);
        account = etAccount.getText().toString();
        password = etPassword.getText().toString();
        if (!StringUtils.isEmpty(account)) {
          if (!StringUtils.isEmpty(password)) {
            // Accepts passwords of 6 to 20 characters inclusive: a length of 5 or 21 falls through
            // to the hint toast, while 6 and 20 start the request.
            if (5 < password.length() && password.length() < 21) {
              llLoading.setVisibility(View.VISIBLE);
              new UserLoginHandler(this,account,password).execute();
            } else{
              Toast.makeText(getApplicationContext(),
                  getResources().getText(R.string.hint_enter_6_to_20_characters), Toast.LENGTH_LONG).show();
            }
          } else {
            Toast.makeText(getApplicationContext(),
                getResources().getText(R.string.hint_password_cannot_be_empty), Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(getApplicationContext(),
              getResources().getText(R.string.hint_enter_a_phone_number_or_email), Toast.LENGTH_LONG).show();
        }
        // The analytics event is logged on every tap of the login button, whether or not the input
        // passed the checks.
        MobclickAgent.onEvent(this, "Login");
        break;
      case R.id.login_tv_forget_password:
        intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
        // 忘记密码
        break;
      case R.id.login_tv_register:
        // 注册
        intent = new Intent(this, RegisterActivity.class);
        // Registration is started for a result; when it comes back with RESULT_OK,
        // onActivityResult closes this screen with RESULT_OK as well.
        startActivityForResult(intent, ConstantValue.REQUEST_CODE_REGISTER);
        MobclickAgent.onEvent(this, "Register");
        break;
      case R.id.login_iv_sina:
        // 新浪
        snstype=2;
        authorize(new SinaWeibo(this));
        break;
      case R.id.login_iv_qq:
        // qq登录
        snstype=3;
        authorize(new QQ(this));
        break;
      case R.id.login_iv_weixin:
        // 微信登录
        snstype=1;
        authorize(new Wechat(this));
        break;
      default:
        break;
    }
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if ((resultCode == RESULT_OK) && (requestCode == ConstantValue.REQUEST_CODE_REGISTER)) {
      setResult(RESULT_OK);
      LoginActivity.this.finish();
    }
  }

  /**
   * Clears the platform's stored account and cookies so that every tap authorizes from scratch,
   * turns SSO off and asks for the current user's profile. The outcome arrives in onComplete,
   * onError or onCancel on this listener.
   */
  private void authorize(Platform plat) {
    if (plat == null) {
      return;
    }
    llLoading.setVisibility(View.VISIBLE);
    plat.removeAccount();
    // 移除授权状态和本地缓存，下次授权会重新授权
    ShareSDK.removeCookieOnAuthorize(true);
    plat.setPlatformActionListener(this);
    // 关闭sso授权
    plat.SSOSetting(false);
    // 授权并获取用户信息
    plat.showUser(null);

  }




  /** 用第三方平台的用户信息登录 */
  @Override
  public boolean handleMessage(Message msg) {
    // Reads the profile fields that onComplete put in the bundle and starts the server login with
    // snstype. The gender entry is written but not read here.
    String userName, userID, userIcon;

    Bundle bundle = msg.getData();
    userName  = bundle.getString("userName");
    userID  = bundle.getString("userId");
    userIcon  = bundle.getString("userIcon");
    llLoading.setVisibility(View.VISIBLE);
    new ThirdUserLoginHandler(this, userID,userName, userIcon, snstype).execute();
    return false;

  }

  /** 授权回调 */
  @Override
  public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    String userName, userID, userIcon, userGender;
    // Name, icon and gender always come from the platform's PlatformDb; only the user id source
    // differs by platform.
    PlatformDb db = platform.getDb();

    // 从授权平台的db中取出用户信息
    userName = db.getUserName();
    userIcon = db.getUserIcon();
    userGender = db.getUserGender();

    // 微信使用unionid作为用户标识
    if (platform.getName().equals(Wechat.NAME)) {
      // For WeChat the id is taken from the "unionid" entry of the response map; for the other
      // platforms it comes from PlatformDb.
      userID = (String) res.get("unionid");
    } else {
      // QQ或新浪使用授权平台的用户Id
      userID = db.getUserId();
    }

    // With a null id no message is sent, so no server login starts and the overlay stays until
    // onResume.
    if (userID != null) {
      Message msg = new Message();
      Bundle bundle = new Bundle();
      bundle.putString("userName", userName);
      bundle.putString("userId", userID);
      bundle.putString("userIcon", userIcon);
      bundle.putString("userGender", userGender);
      msg.setData(bundle);
      // The data is forwarded through UIHandler to handleMessage instead of starting the login
      // directly in this callback.
      UIHandler.sendMessage(msg, this);
    }

  }

  /** 异常的回调 */
  @Override
  public void onError(Platform platform, int action, Throwable t) {
  }

  /** 用户取消了这次回调的处理结果 */
  @Override
  public void onCancel(Platform platform, int action) {

  }

}
