/*
 * Runs the launch screen. It copies saved login fields from SharedPreferences into the DataStorage
 * singleton, requests the user's detail info, and plays an entry animation whose end starts a
 * version check. Replies come back through the EventBus onEventMainThread callbacks and are told
 * apart by tag: "v10001" for the version check and "s10005SplashScreensActivity" for user detail.
 * The version reply decides whether to prompt an optional update and move on, force an update, or
 * just open the next screen through openIntent, which also ends this activity.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.dy.yirenyibang.network.netapi.QueryNewVersionHandler;
import com.dy.yirenyibang.network.netapi.QueryUserDetailInfoHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.DeviceUtil;
import com.dy.yirenyibang.utils.SPUtils;
import com.dy.yirenyibang.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreensActivity extends BaseActivity {
	public static final String TAG = "SplashScreensActivity";
	private ImageView imageView;//启动图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is sent, so the replies to both queries reach the
		// onEventMainThread methods.
		EventBus.getDefault().register(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消状态栏
		setContentView(R.layout.layout_splash_screens);
		// Screen size is kept in static DeviceUtil fields that other code can read after launch.
		DeviceUtil.SCREEN_WIDTH = getWindowManager().getDefaultDisplay()
				.getWidth();
		DeviceUtil.SCREEN_HEIGHT = getWindowManager().getDefaultDisplay()
				.getHeight();
		initView();
		initData();

		final String version = getVersion();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.splash_in);
		imageView.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// getVersion returns null when package info can't be read; then no check is made
				// and the next screen opens at once.
				if (StringUtils.isNotEmpty(version)) {
					new QueryNewVersionHandler(SplashScreensActivity.this,
							version).execute();
				} else {
					openIntent();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * 界面刷新显示整个页面的数据
	 * 
	 * @param model
	 */
	public void onEventMainThread(CommonBeanModel model) {
		String tag = model.getTag();
		if ("v10001".equals(tag)) {
			String resultData = model.getJson();
			try {
				JSONObject jsonObject = new JSONObject(resultData);
				JSONObject bodyObject = jsonObject.getJSONObject("body");
				JSONObject result = bodyObject.optJSONObject("result");
				if (result != null) {
					// 0 starts a normal update prompt and goes on to the next screen. 1 forces the
					// update and stays here, so leaving depends on the dialog listener below. Any
					// other value neither navigates nor prompts.
					int upgradeType = result.getInt("upgradeType");
					switch (upgradeType) {
						case 0:
							UmengUpdateAgent.setUpdateUIStyle(1);
							UmengUpdateAgent.update(this);
							openIntent();
							break;
						case 1:
							UmengUpdateAgent.setUpdateUIStyle(0);
							UmengUpdateAgent.forceUpdate(this);
							break;
						}
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							switch (status) {
								// Only status 6 is acted on; every other button is left to the
								// update agent.
								case 6:
									// 未更新则提示并退出
									Toast.makeText(SplashScreensActivity.this,
											SplashScreensActivity.this.getResources().getText(R.string.hint_to_use_this_version_needs_to_be_updated),
											Toast.LENGTH_SHORT).show();
									finish();
									break;
							}

						}
					});
				} else {
					openIntent();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("s10005SplashScreensActivity".equals(model.getTag())) {
			// The bean is cast without a check, so this tag must carry a UserDetailInfo;
			// DataStorage then shares it with later screens.
			UserDetailInfo detailInfo = (UserDetailInfo) model.getBean();
			DataStorage dataStorage = DataStorage.getInstance();
			dataStorage.setUserDetailInfo(detailInfo);
		}
	}

	public void onEventMainThread(ErrorMsg msg) {
		// Only version-check errors are shown, and the next screen opens afterwards.
		if ("v10001".equals(msg.getTag())) {
			Toast.makeText(mcontext, msg.getErrorString(), Toast.LENGTH_LONG)
					.show();
			openIntent();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imageView = (ImageView) findViewById(R.id.iv_splash_screens);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each value falls back to false or an empty string when its key was never saved, so a
		// first launch leaves logInState false and userId empty.
		DataStorage dataStorage =  DataStorage.getInstance();
		//1.登录状态
		boolean logInState = SPUtils.getBoolean(mcontext, "logInState", false);
		dataStorage.setLogInState(logInState);
		//2.用户Id
		String userId = SPUtils.getString(mcontext, "userId", "");
		dataStorage.setUserId(userId);
		//3.授权类型
		String authType = SPUtils.getString(mcontext, "authType", "");
		dataStorage.setAuthType(authType);
		//4.用户类型
		String userType = SPUtils.getString(mcontext, "userType", "");
		dataStorage.setUserType(userType);
		//5.用户头像
		String headImageUrl = SPUtils.getString(mcontext, "headImageUrl", "");
		dataStorage.setHeadImageUrl(headImageUrl);
		//6.用户名
		String username = SPUtils.getString(mcontext, "nickName", "");
		dataStorage.setUserName(username);

		// 让你可以方便地调试集成
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(true);

		// Sent at once, alongside the animation, so the user detail may arrive before or after the
		// version reply.
		new QueryUserDetailInfoHandler(this, userId,userId,"SplashScreensActivity").execute();
	}




	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 启动欢迎界面
	 */
	private void openIntent() {
		// Each time the next screen opens, the "/yirenbang" folder on external storage is deleted
		// first.
		String imagelosalpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yirenbang";
		Util.DeleteFolder(imagelosalpath);
		// "NewFeature" defaults to false, so NewFeatureActivity opens until that flag is true, and
		// HelpPersonActivity opens after that.
		boolean shownTutorial = SPUtils.getBoolean(getApplicationContext(), "NewFeature", false);
		if (shownTutorial) {
			startActivity(new Intent(this, HelpPersonActivity.class));
		} else {
			startActivity(new Intent(this, NewFeatureActivity.class));
		}
		// Finishing takes the splash off the back stack, so back from the next screen doesn't
		// return here.
		finish();
	}
	 
  public String getVersion() {
	  String version = null;
	  try {
		  PackageManager manager = this.getPackageManager();
		  PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		  version = info.versionName;
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return version;
  }
}
