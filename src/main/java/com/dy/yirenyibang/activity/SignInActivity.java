/*
 * Shows the result of a ticket check that the caller passes in its Intent. An int "flag" picks
 * between a success panel, with the user's avatar and nickname, and a failure panel, with an icon
 * and a message. onCreate binds the views, fills them from the extras, then wires the two
 * clickable views. The continue button returns RESULT_OK, so the caller can start another check.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.apache.commons.lang3.StringUtils;

public class SignInActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout llLeft;
	private TextView tvTitle;
	private RelativeLayout rlSuccess;
	private RelativeLayout rlFail;
	private ImageView ivContinue;
	private ImageView ivFailIcon;
	private SimpleDraweeView ivUserIcon;
	private TextView tvUsername;
	private TextView tvMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		
		// Order matters: initData and initListener use the fields that initView assigns.
		initView();
		initData();
		initListener();
	}
	
	private void initView(){
		llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left);
		ImageView ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left);
		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle = (TextView)findViewById(R.id.tv_title_bar_title);
		rlSuccess = (RelativeLayout)findViewById(R.id.sign_in_rl_success);
		rlFail = (RelativeLayout)findViewById(R.id.sign_in_rl_fail);
		ivContinue = (ImageView)findViewById(R.id.sign_in_iv_continue);
		ivFailIcon = (ImageView)findViewById(R.id.sign_in_iv_fail_icon);
		ivUserIcon = (SimpleDraweeView)findViewById(R.id.sign_in_iv_user_icon);
		tvUsername = (TextView)findViewById(R.id.sign_in_tv_username);
		tvMessage = (TextView)findViewById(R.id.sign_in_tv_message);
	}
	
	private void initData(){
		tvTitle.setText(getResources().getText(R.string.ticket_checking));
		
		Intent intent = getIntent();
		//状态 0 签到成功    1 不可参与报名的券码     2 已使用
		int flag = intent.getIntExtra("flag",1);
		String nickName = intent.getStringExtra("nickName");
		String headImageUrl = intent.getStringExtra("headImageUrl");
		if(flag == 0){
			rlSuccess.setVisibility(View.VISIBLE);
			rlFail.setVisibility(View.GONE);
			
			// A null or empty URL is skipped, so the drawee keeps whatever image the layout sets.
			if(StringUtils.isNotEmpty(headImageUrl)){
				ivUserIcon.setImageURI(Uri.parse(headImageUrl));
			}
			// A null nickname leaves the layout's text in place.
			if(nickName != null){
				tvUsername.setText(nickName);
			}
		}else if(flag == 1){
			rlSuccess.setVisibility(View.GONE);
			rlFail.setVisibility(View.VISIBLE);
			
			ivFailIcon.setImageResource(R.drawable.help_ticket_error);
			tvMessage.setText(getResources().getText(R.string.hint_can_not_participate_in_the_registration_certificate));
		}else if(flag == 2){
			rlSuccess.setVisibility(View.GONE);
			rlFail.setVisibility(View.VISIBLE);
			
			ivFailIcon.setImageResource(R.drawable.help_ticket_failure);
			tvMessage.setText(getResources().getText(R.string.hint_the_registration_certificates_have_been_used));
		}
		
	}
	
	private void initListener(){
		llLeft.setOnClickListener(this);
		ivContinue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.ll_title_bar_left:
			// Back closes without setResult, so the caller gets the default RESULT_CANCELED and
			// can tell it apart from continue.
			finish();
			break;
		case R.id.sign_in_iv_continue:
			//继续签到
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

}
