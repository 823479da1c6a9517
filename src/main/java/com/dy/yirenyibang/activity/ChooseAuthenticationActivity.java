/*
 * Lets the user choose personal or organization verification. categoryType and channelId are read
 * from the launching intent, and the saved authType is read from DataStorage. A tap opens the
 * matching verification screen with category 0 plus both values, but only when authType is "0".
 * Otherwise a toast says a verification was already chosen. Each tap is sent to MobclickAgent as
 * an analytics event.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择认证类别，个人还是机构
 * 
 */

public class ChooseAuthenticationActivity extends BaseActivity {

	private LinearLayout llLeft;
	private ImageView ivLeft;
	private TextView tvTitle;
	private TextView textView;

	/**
	 * Holds the launching intent at first and is then overwritten by each tap with the intent for
	 * the next screen.
	 */
	private Intent intent;

	private LinearLayout llPersonIdentification;
	private LinearLayout llOrganizationIdentification;
	private String authType;

	private int categoryType;
	private String channelId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_authentication);

		initView();

		initData();

		setMonitor();
	}

	private void initView() {
		llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		ivLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
		textView = (TextView) findViewById(R.id.textview);

		llPersonIdentification = (LinearLayout) findViewById(R.id.choose_authentication_ll_person_identification);
		llOrganizationIdentification = (LinearLayout) findViewById(R.id.choose_authentication_ll_organization_identification);
	}

	private void initData() {
		intent = getIntent();
		categoryType = intent.getIntExtra("categoryType", 0);
		channelId = intent.getStringExtra("channelId");

		// Read once at creation, so a change to the stored type while this screen is open is not
		// seen.
		authType = DataStorage.getInstance().getAuthType();

		// Values 0 and 1 show the hint, and any other value hides it. A missing extra defaults to
		// 0 and shows the hint.
		switch (categoryType) {
		case 0:
			textView.setVisibility(View.VISIBLE);
			textView.setText(getResources().getText(R.string.hint_choose_authentication));
			break;

		case 1:
			textView.setVisibility(View.VISIBLE);
			textView.setText(getResources().getText(R.string.hint_choose_authentication));
			break;

		default:
			textView.setVisibility(View.GONE);
			break;
		}

		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle.setText(getResources().getText(R.string.select_identity));

	}

	private void setMonitor() {
		llLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		llPersonIdentification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), PersonIdentificationActivity.class);
				// "0".equals(...) also handles a null authType, which falls through to the toast.
				if ("0".equals(authType)) {
					intent.putExtra("category", 0);
					intent.putExtra("categoryType", categoryType);
					intent.putExtra("channelId", channelId);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_you_have_chosen_to_certification), Toast.LENGTH_SHORT).show();
				}

				// Logged after the branch, so the event is counted even when the toast blocked
				// navigation.
				MobclickAgent.onEvent(ChooseAuthenticationActivity.this, "PersonIdentification");
			}
		});

		llOrganizationIdentification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), OrganizationIdentificationActivity.class);
				// Same rule as the personal option: only an authType of "0" may proceed.
				if ("0".equals(authType)) {
					intent.putExtra("category", 0);
					intent.putExtra("categoryType", categoryType);
					intent.putExtra("channelId", channelId);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_you_have_chosen_to_certification), Toast.LENGTH_SHORT).show();
				}

				MobclickAgent.onEvent(ChooseAuthenticationActivity.this, "OrganizationIdentification");
			}
		});
	}

}
