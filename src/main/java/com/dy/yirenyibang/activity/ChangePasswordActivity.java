/*
 * Lets the signed-in user change their password. The three fields are checked locally, and then a
 * ChangePasswordHandler request is sent. A loading overlay stays visible until a reply tagged
 * "changePasswordProtocol" arrives over EventBus. Checks run in order: the old password is
 * non-empty and 6 to 20 characters, then the same for the new and confirm fields, then the new and
 * confirm fields must match. Only the first failing check is reported.
 */
package com.dy.yirenyibang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.network.netapi.ChangePasswordHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 用户修改密码页面
 *
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llLeft,llRigth;
	private ImageView ivLeft;
	private TextView tvTitle,tvRight;
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etConfirmPassword;
	private LinearLayout llLoading;
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_change_password);
		
		initView();
		initData();
		initListener();
		
	}
	
	private void initView(){
		llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left_tv);
		ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left_tv);
		tvTitle = (TextView)findViewById(R.id.tv_title_bar_title_tv);
		llRigth = (LinearLayout)findViewById(R.id.ll_title_bar_right_tv);
		tvRight = (TextView)findViewById(R.id.tv_title_bar_right_tv);
		
		etOldPassword = (EditText)findViewById(R.id.change_password_et_old_password);
		etNewPassword = (EditText)findViewById(R.id.change_password_et_new_password);
		etConfirmPassword = (EditText)findViewById(R.id.change_password_et_confirm_password);
		llLoading = (LinearLayout)findViewById(R.id.layout_upload_loading_ll);
	}
	
	private void initData(){
		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle.setText(getResources().getText(R.string.change_password));
		tvRight.setText(getResources().getText(R.string.save));

		llLoading.setVisibility(View.GONE);
		// The user id is read once from the DataStorage singleton when the screen opens.
		userId = DataStorage.getInstance().getUserId();
	}
	
	private void initListener(){
		llLeft.setOnClickListener(this);
		llRigth.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ll_title_bar_left_tv:
			finish();
			break;

		case R.id.ll_title_bar_right_tv:
			String oldPassword = etOldPassword.getText().toString();
			String newPassword = etNewPassword.getText().toString();
			String confirmPassword = etConfirmPassword.getText().toString();
			
			// Each failed check shows one toast and breaks out of the switch, so no request is
			// sent and the later checks are skipped.
			if(StringUtil.isEmpty(oldPassword)){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_current_password_cannot_be_empty), Toast.LENGTH_SHORT).show();
				break;
			}
			// The bounds are inclusive: 5 characters fail, 6 and 20 pass, 21 fails.
			if(oldPassword.length()<6 || oldPassword.length()>20){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_current_password_length_of_6_to_20), Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(StringUtil.isEmpty(newPassword)){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_new_password_cannot_be_empty), Toast.LENGTH_SHORT).show();
				break;
			}
			if(newPassword.length()<6 || newPassword.length()>20){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_new_password_length_of_6_to_20), Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(StringUtil.isEmpty(confirmPassword)){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_confirm_password_cannot_be_empty), Toast.LENGTH_SHORT).show();
				break;
			}
			if(confirmPassword.length()<6 || confirmPassword.length()>20){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_confirm_password_length_of_6_to_20), Toast.LENGTH_SHORT).show();
				break;
			}
			
			// An exact, case-sensitive comparison. "Abc123" and "abc123" do not match.
			if(!newPassword.equals(confirmPassword)){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_new_password_and_confirm_password_is_not_the_same), Toast.LENGTH_SHORT).show();
				break;
			}
			
			// The overlay is shown before the request starts. Either event handler below hides it
			// again.
			llLoading.setVisibility(View.VISIBLE);
			new ChangePasswordHandler(this,oldPassword,newPassword,confirmPassword,userId).execute();
			break;
		}
		
	}
	
	public void onEventMainThread(CommonBeanModel bean){
		// Hidden for any CommonBeanModel delivered, before the tag is checked.
		llLoading.setVisibility(View.GONE);
		if("changePasswordProtocol".equals(bean.getTag())){
			// Only code 200 shows the success toast and closes the screen. Any other code leaves
			// the form open with no message.
			if(200==Integer.valueOf(bean.getCode())){
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_change_the_password_successfully), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	public void onEventMainThread(ErrorMsg object){
		if("changePasswordProtocol".equals(object.getTag())){
			llLoading.setVisibility(View.GONE);
			// Shows the server's error text using the mcontext field inherited from BaseActivity.
			Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
		}
	}
}
