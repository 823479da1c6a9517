/*
 * Shows a read-only view of the current user's organization certification: name, type name,
 * registration number and a grid of credential images. The activity registers with EventBus and
 * sends a QueryIdentificationHandler request in onCreate. The reply arrives in onEventMainThread,
 * where the JSON body is parsed with Gson and setData fills the views and copies the image URLs
 * into an array. Tapping a grid cell opens ImagePagerActivity with that array and the tapped
 * position.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.OrganizationIdentificationApproveAdapter;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.QueryAttestationUserInfo;
import com.dy.yirenyibang.model.QueryAttestationUserInfoImageUrl;
import com.dy.yirenyibang.network.netapi.QueryIdentificationHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构认证信息展示界面
 */
public class OrganizationIdentificationApproveActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener  {
	// 控件
	private LinearLayout llLeft;
	private ImageView ivLeft;
	private TextView tvTitle;
	private TextView tvNanme;
	private TextView tvType;
	private TextView tvRegister;
	private GridView gvImage;
	
	// 变量
	private String[] imageUrls = null;//网络图片
	/**
	 * Filled in initData from DataStorage and then passed to the query in onCreate.
	 */
	private String userId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_identification_approve);
		EventBus.getDefault().register(this);
		initView();
		initData();
		initListener();
		// Runs after initData so that userId is already set when the request is built.
		new QueryIdentificationHandler(OrganizationIdentificationApproveActivity.this, userId).execute();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left);
		ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left);
		tvTitle = (TextView)findViewById(R.id.tv_title_bar_title);
		tvNanme = (TextView)findViewById(R.id.organization_identification_approve_tv_name);
		tvType = (TextView)findViewById(R.id.organization_identification_approve_tv_type);
		tvRegister = (TextView)findViewById(R.id.organization_identification_tv_register);
		gvImage = (GridView)findViewById(R.id.organization_identification_approve_gv_image);
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		llLeft.setOnClickListener(this);
		gvImage.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_bar_left://点击后退键
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Before the reply arrives, or when it has no images, imageUrls is null and taps do
		// nothing.
		if (imageUrls != null && imageUrls.length > 0) {
			Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
			// The whole URL array is passed so the pager can swipe between images, starting at the
			// tapped position.
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		userId = DataStorage.getInstance().getUserId();
		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle.setText(getResources().getText(R.string.certification));
	}
	
	/**
	 * 设置数据
	 * @param queryAttestationUserInfo
	 */
	private void setData(QueryAttestationUserInfo queryAttestationUserInfo) {
		tvNanme.setText(queryAttestationUserInfo.getRealName());
		tvType.setText(queryAttestationUserInfo.getTypeName());
		tvRegister.setText(queryAttestationUserInfo.getRegistrationNO());
		List<QueryAttestationUserInfoImageUrl> queryAttestationUserInfoImageUrlLists = queryAttestationUserInfo.getImageUrl();
		// With no images the array stays null and the grid never gets an adapter.
		if(queryAttestationUserInfoImageUrlLists!=null&&queryAttestationUserInfoImageUrlLists.size()>0){
			imageUrls = new String[queryAttestationUserInfoImageUrlLists.size()];
			for(int i = 0;i<queryAttestationUserInfoImageUrlLists.size();i++){
				// Only the image URL strings are kept; the adapter and the pager both work from
				// this plain array.
				imageUrls[i]=queryAttestationUserInfoImageUrlLists.get(i).getImage();
			}
			setImageData();
		}
	}
	
	/**
	 * 设置图片
	 */
	private void setImageData() {
        if (imageUrls != null && imageUrls.length > 0) {
        	// A new adapter is built on each call and is given the application context rather than
        	// the activity.
        	OrganizationIdentificationApproveAdapter adapter = new OrganizationIdentificationApproveAdapter(getApplicationContext(), imageUrls);
        	gvImage.setAdapter(adapter);
        }
	}
	
	public void onEventMainThread(CommonBeanModel bean) {
        // Replies with any other tag are ignored here.
        if ("queryIdentifcationProtocol".equals(bean.getTag())) {
        	String strBean = bean.getJson();
        	try {
				JSONObject jsonObject = new JSONObject(strBean);
				String body = jsonObject.getString("body");
				Gson gson = new Gson();
				QueryAttestationUserInfo queryAttestationUserInfo = gson.fromJson(body, QueryAttestationUserInfo.class);
				setData(queryAttestationUserInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }

	public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        // Only errors from the certification query produce a toast; other tags are ignored.
        if ("queryIdentifcationProtocol".equals(tag)) {
        	Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }
}
