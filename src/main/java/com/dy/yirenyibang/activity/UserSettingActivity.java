/*
 * Shows the user settings screen: a back button, a user-agreement link, a logout entry, and a
 * rate-the-app row. The rate row is visible only when one of three listed packages is installed.
 * Clicks go through one onClick switch, which opens WebViewActivity with a category extra for the
 * text pages.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.utils.SPUtils;

import java.util.List;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout llLeft;
	private ImageView ivLeft;
	private TextView tvTitle,tvUserAgreement,tvExit;
	private RelativeLayout relativeLayoutGrade;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_setting_user);
		initView();
		initData();
		initListener();
	}
	private void initView() {
		llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
		tvUserAgreement = (TextView) findViewById(R.id.user_setting_tv_user_agreement);
		relativeLayoutGrade = (RelativeLayout) findViewById(R.id.user_setting_relativeLayout_grade);
		tvExit = (TextView) findViewById(R.id.user_setting_tv_exit);
	}
	private void initListener() {
		llLeft.setOnClickListener(this);
		tvUserAgreement.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		relativeLayoutGrade.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//帮助中心
			case R.id.user_setting_tv_faq:
				Intent intent0 = new Intent(UserSettingActivity.this,WebViewActivity.class);
				intent0.putExtra("category",3);
				startActivity(intent0);
				break;
			//用户协议
			case R.id.user_setting_tv_user_agreement:
				Intent intent = new Intent(UserSettingActivity.this,WebViewActivity.class);
				intent.putExtra("category",2);
				startActivity(intent);
				break;
			case R.id.ll_title_bar_left:
				finish();
				break;
			case R.id.user_setting_tv_about_us:
				Intent intent1 = new Intent(UserSettingActivity.this,WebViewActivity.class);
				intent1.putExtra("category",5);
				startActivity(intent1);
				break;
			case R.id.user_setting_tv_exit:
				// The dialog's positive button is labelled cancel and its negative button ok. That
				// is why logout happens in onNegative, and no positive callback is set.
				new MaterialDialog.Builder(this)
						.iconRes(R.drawable.ic_launcher2)
						.limitIconToDefaultSize()
						.title(getResources().getText(R.string.hint_you_want_to_log_out))
						.positiveText(getResources().getText(R.string.cancel))
						.negativeText(getResources().getText(R.string.ok))
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onNegative(MaterialDialog dialog) {
								// Logout clears the stored state in two places: in preferences,
								// userId is saved as "0", and in DataStorage it is set to null. It
								// then goes to HelpPersonActivity, and the zero-duration
								// transition skips the exit animation.
								SPUtils.saveBoolean(getApplicationContext(), "logInState", false);
								SPUtils.saveString(getApplicationContext(), "userId","0");
								DataStorage.getInstance().setLogInState(false);
								DataStorage.getInstance().setUserId(null);
								Intent intent = new Intent(UserSettingActivity.this, HelpPersonActivity.class);//直接跳转到主界面
								startActivity(intent);
								UserSettingActivity.this.finish();
								UserSettingActivity.this.overridePendingTransition(0, 0);
								dialog.dismiss();
							}
						}).show();
				break;
			case R.id.user_setting_relativeLayout_grade:
				try{
					// Opens the app's own store page through a market URI. Any exception from
					// startActivity, such as no app handling the URI, is caught and printed, so
					// the click simply does nothing.
					Uri uri = Uri.parse("market://details?id=com.dy.yirenyibang");
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}catch (Exception e) {
					e.printStackTrace();
				}


				break;
		}
	}

	private void initData() {
		//数据初始化
		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle.setText(getResources().getText(R.string.user_setting));

		// The rate row stays hidden unless getListApp finds a matching package.
		if(getListApp()){
			relativeLayoutGrade.setVisibility(View.VISIBLE);
		}else{
			relativeLayoutGrade.setVisibility(View.GONE);
		}
	}


	/**
	 * Scans the installed applications and returns true at the first one whose package name equals
	 * one of the three listed. It returns false when none match, including when the list is empty.
	 */
	private boolean getListApp() {
		boolean isShow = false;
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = getPackageManager();
		// get a list of installed apps.
		packages = pm.getInstalledApplications(0);

		for (ApplicationInfo packageInfo : packages) {

			if ("com.wandoujia.phoenix2".equals(packageInfo.packageName)
					|| "com.qihoo.appstore".equals(packageInfo.packageName)
					|| "com.baidu.appsearch".equals(packageInfo.packageName)) {
				isShow = true;
				return isShow;
			}
		}
		return isShow;
	}
}
