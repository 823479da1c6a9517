/*
 * Collects an organization's certification details (name, type, registration number and a
 * horizontal row of credential photos) and submits them through SaveDentificationHandler. Network
 * handlers are started with execute() and answer through EventBus. onEventMainThread takes a
 * CommonBeanModel or ErrorMsg and switches on its tag string to fill the type picker, prefill an
 * earlier submission, or leave after a successful save. Prefilled images are fetched one at a time
 * by a chain of Volley requests and written to local files. Their paths go into the same imageUrls
 * list the adapter shows, next to photos added from the camera or album in onActivityResult.
 * Registration with EventBus happens in onCreate before the first request is sent.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.PhotoRecyclerViewAdapter;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.OrgTypesItem;
import com.dy.yirenyibang.model.QueryAttestationUserInfo;
import com.dy.yirenyibang.model.QueryAttestationUserInfoImageUrl;
import com.dy.yirenyibang.network.netapi.QueryIdentificationHandler;
import com.dy.yirenyibang.network.netapi.QueryOrganizationHandler;
import com.dy.yirenyibang.network.netapi.SaveDentificationHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.SPUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构认证界面
 */
public class OrganizationIdentificationActivity extends BaseActivity implements View.OnClickListener {
	// 控件
	private LinearLayout llLeft;
	private ImageView ivLeft;
	private TextView tvTitle;
	private EditText etName;
	private TextView tvType;
	private EditText etRegister;
	private RecyclerView hlvListView;
	private ImageButton ibSubmit;
	private LinearLayout llLoading;
	
	// 变量
	private String userId;
	/**
	 * Holds the id of the chosen organization type, not its display name; it is empty until a
	 * dialog pick or a prefill sets it, and submission is refused while it is blank.
	 */
	private String type = "";
	/**
	 * types and typeIds are parallel arrays built in the same loop, so index i of the dialog list
	 * maps to typeIds[i].
	 */
	private String[] types;
	private String[] typeIds;
	private Intent intent;
	private String channelId;
	/**
	 * Set only when a non-empty organizationTypes array arrives; while false, tapping the type
	 * field sends the query again instead of opening the dialog.
	 */
	private boolean isTypeData = false;//true  标示有机构类型
	/**
	 * Read from the launching intent and used after a successful save to choose the next screen.
	 */
	private int categoryType;
	private PhotoRecyclerViewAdapter adapter;
	/**
	 * Local file paths shared with the adapter: camera shots, album picks and downloaded prefill
	 * images are all appended here, and submission needs at least one entry.
	 */
	private List<String> imageUrls;
	private RequestQueue mRequestQueue;
	private List<QueryAttestationUserInfoImageUrl> queryAttestationUserInfoImageUrlsLists;//接口返回的url集合
	/**
	 * Index of the next prefill image to download, advanced after each response whether it
	 * succeeded or failed.
	 */
	private int imageSize = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_identification);
		EventBus.getDefault().register(this);
		initView();
		initData();
		initListener();
		// The type list is requested at creation so the picker usually has data by the time the
		// user taps it.
		new QueryOrganizationHandler(OrganizationIdentificationActivity.this).execute();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left);
		ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left);
		tvTitle = (TextView)findViewById(R.id.tv_title_bar_title);
		etName = (EditText)findViewById(R.id.organization_identification_et_name);
		tvType = (TextView)findViewById(R.id.organization_identification_tv_type);
		etRegister = (EditText)findViewById(R.id.organization_identification_et_register);
		hlvListView = (RecyclerView)findViewById(R.id.organization_identification_hlv_list_view);
		ibSubmit = (ImageButton)findViewById(R.id.organization_identification_ib_submit);
		llLoading = (LinearLayout)findViewById(R.id.layout_upload_loading_ll);
		llLoading.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		llLeft.setOnClickListener(this);
		ibSubmit.setOnClickListener(this);
		tvType.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_bar_left://点击后退键
				finish();
				break;
			case R.id.organization_identification_ib_submit:
				// Fields are checked in a fixed order (name, type, images, registration number);
				// the first failure shows its toast and nothing is sent.
				String realName = etName.getText().toString();
				String register = etRegister.getText().toString();
				if (StringUtil.isBlank(realName)) {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_organization_name_cannot_be_empty), Toast.LENGTH_LONG).show();
				} else if (StringUtil.isBlank(type)) {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_a_type_of_organization), Toast.LENGTH_SHORT).show();
				} else if (imageUrls == null || imageUrls.size() == 0) {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_upload_credentials), Toast.LENGTH_LONG).show();
				} else if (StringUtil.isBlank(register)) {
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_registration_card_number_cannot_be_empty), Toast.LENGTH_SHORT).show();
				} else {
					// The loading overlay is hidden again by either event handler once a reply
					// arrives.
					llLoading.setVisibility(View.VISIBLE);
					// The literals 2, null, -1 and null are passed unchanged on every submission
					// from this screen; imageUrls supplies the local photo paths.
					new SaveDentificationHandler(
							OrganizationIdentificationActivity.this, 
							userId, 
							realName, 
							type, 
							register, 
							2, 
							null, 
							-1, 
							null, 
							imageUrls)
					.execute();
				}
				break;
			case R.id.organization_identification_tv_type:
				if(isTypeData){//有数据
					new MaterialDialog.Builder(OrganizationIdentificationActivity.this).title(getResources().getText(R.string.choose_tissue_types)).items(types).itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
							// The same which index reads both arrays, so the shown name and the
							// stored id stay paired.
							tvType.setText(types[which]);
							type = typeIds[which];
						}
					}).show();
				}else{//无数据
					// With no type data yet the query is retried and the user is told to wait; a
					// later tap opens the dialog once the reply has set isTypeData.
					new QueryOrganizationHandler(OrganizationIdentificationActivity.this).execute();
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_is_to_obtain_tissue_types), Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		intent = getIntent();
		// category defaults to 0; only the value 1 loads an existing certification to prefill the
		// form.
		int category = intent.getIntExtra("category", 0);
		categoryType = intent.getIntExtra("categoryType", 0);
		channelId = intent.getStringExtra("channelId");
		userId = DataStorage.getInstance().getUserId();
		ivLeft.setBackgroundResource(R.drawable.home_back);
		tvTitle.setText(getResources().getText(R.string.certification));
		// The adapter receives this same list object, so later additions appear after
		// notifyDataSetChanged without rebuilding the adapter.
		imageUrls = new ArrayList<String>();
        adapter = new PhotoRecyclerViewAdapter(OrganizationIdentificationActivity.this, imageUrls);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hlvListView.setLayoutManager(layoutManager);
        hlvListView.setAdapter(adapter);
        switch (category) {
			case 1://查询已有认证信息
				new QueryIdentificationHandler(OrganizationIdentificationActivity.this, userId).execute();
				break;
		}
	}
	
	public void onEventMainThread(CommonBeanModel bean) {
		// This runs before the tag is checked, so any CommonBeanModel delivered here hides the
		// overlay.
		llLoading.setVisibility(View.GONE);
		String strBean;
		JSONObject jsonObject;
		String body;
        switch (bean.getTag()) {
	        // The response's "body" field is itself a JSON string, which Gson maps to
	        // QueryAttestationUserInfo.
	        case "queryIdentifcationProtocol":
				strBean = bean.getJson();
				try {
					jsonObject = new JSONObject(strBean);
					body = jsonObject.getString("body");
					Gson gson = new Gson();
					QueryAttestationUserInfo queryAttestationUserInfo = gson.fromJson(body, QueryAttestationUserInfo.class);
					setData(queryAttestationUserInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case "queryOrganizationProtocol":
				strBean = bean.getJson();
				try {
					jsonObject = new JSONObject(strBean);
					body = jsonObject.getString("body");
					JSONObject bodyObject = new JSONObject(body);
					JSONArray jsonArray = bodyObject.getJSONArray("organizationTypes");
					if (jsonArray != null && jsonArray.length() > 0) {
						List<String> typeLists = new ArrayList<String>();//存储类型
						List<String> typeIdLists = new ArrayList<String>();//存储返回的id
						for (int i = 0; i < jsonArray.length(); i++) {
							OrgTypesItem orgTypesItem = OrgTypesItem.parseJSON(jsonArray.getJSONObject(i));
							// Only entries whose status is "1" are kept. For example, three items
							// with statuses 1, 0, 1 give two-entry arrays. If none match, the
							// arrays are empty but isTypeData still becomes true.
							if ("1".equals(orgTypesItem.getStatus())) {
								typeLists.add(orgTypesItem.getName());
								typeIdLists.add(orgTypesItem.getBid());
							}
						}
						types = new String[typeLists.size()];
						typeIds = new String[typeLists.size()];
						for (int i = 0; i < typeLists.size(); i++) {
							types[i] = typeLists.get(i);
							typeIds[i] = typeIdLists.get(i);
						}
						isTypeData = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case "saveDentificationProtocol":
				DataStorage dataStorage =DataStorage.getInstance();
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_authentication_information_uploaded_successfully), Toast.LENGTH_SHORT).show();
				// authType "3" and userType "2" are written both to SPUtils and to DataStorage so
				// the stored and in-memory values agree.
				SPUtils.saveString(getApplicationContext(), "authType", "3");
				dataStorage.setAuthType("3");
				
				SPUtils.saveString(getApplicationContext(), "userType", "2");
				dataStorage.setUserType("2");
				
				// categoryType 0 and 1 both open HelpOneselfActivity with category 3, and 2 opens
				// UserActivity2; any other value only finishes this screen.
				switch (categoryType) {
					case 0:
						intent = new Intent(OrganizationIdentificationActivity.this, HelpOneselfActivity.class);
						intent.putExtra("channelId", channelId);
						intent.putExtra("category", 3);
						intent.putExtra("categoryType", categoryType);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(OrganizationIdentificationActivity.this, HelpOneselfActivity.class);
						intent.putExtra("channelId", channelId);
						intent.putExtra("category", 3);
						intent.putExtra("categoryType", categoryType);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(OrganizationIdentificationActivity.this, UserActivity2.class);
						startActivity(intent);
						break;
				}
	        	finish();
				break;

		}
    }

	public void onEventMainThread(ErrorMsg object) {
        String tag = object.getTag();
        // Errors carrying other tags are ignored here and leave the overlay as it was.
        if ("queryIdentifcationProtocol".equals(tag)
        		|| "queryOrganizationProtocol".equals(tag)
        		|| "saveDentificationProtocol".equals(tag)) {
		llLoading.setVisibility(View.GONE);
        	Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * 设置数据
	 * @param queryAttestationUserInfo
	 */
	private void setData(QueryAttestationUserInfo queryAttestationUserInfo) {
		etName.setText(queryAttestationUserInfo.getRealName());
		tvType.setText(queryAttestationUserInfo.getTypeName());
		etRegister.setText(queryAttestationUserInfo.getRegistrationNO());
		// The server's type id is stored so that a resubmission passes the type check without
		// reopening the dialog.
		type = queryAttestationUserInfo.getType();
		queryAttestationUserInfoImageUrlsLists=queryAttestationUserInfo.getImageUrl();
		setImageData();
	}
	public void setImageData() {
		// A null or empty image list leaves mRequestQueue null, so onDestroy has no requests to
		// cancel.
		if(queryAttestationUserInfoImageUrlsLists!=null&&queryAttestationUserInfoImageUrlsLists.size()>0){
			mRequestQueue = Volley.newRequestQueue(this);
			downloadImage(0);
		}
	}
	
	// 逐张下载图片，全部完成后刷新列表
	private void downloadImage(final int i) {
		// Each Volley callback calls recursion(i+1), which calls back here, so requests run one
		// after another. With three URLs, indexes 0, 1 and 2 are fetched in turn and the call with
		// 3 refreshes the list. Failed images are skipped, so imageUrls can end up shorter than
		// the server list.
		if(i<queryAttestationUserInfoImageUrlsLists.size()){
			// Target width and height of 0 ask Volley to decode the bitmap at its full size, using
			// ARGB_8888.
			ImageRequest imgRequest = new ImageRequest(queryAttestationUserInfoImageUrlsLists.get(i).getImage(), new Response.Listener<Bitmap>() {  
			    @Override  
			    public void onResponse(Bitmap response) { 
			    	// The bitmap is saved to a file named after the current millisecond time, and
			    	// that file's path is what the adapter shows and what gets submitted.
			    	imageUrls.add(Util.creatfile(getApplicationContext(), response, String.valueOf(System.currentTimeMillis())));
			        imageSize = i+1;
			        recursion(imageSize);
			    }  
			}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {  
			    @Override  
			    public void onErrorResponse(VolleyError error) {  
			    	imageSize = i+1;
			        recursion(imageSize);
			    }  
			});  
			mRequestQueue.add(imgRequest);
		}else{
			// The adapter is created in initData, so this normally takes the notify branch.
			if(adapter!=null){
		        adapter.notifyDataSetChanged();
			}else{
				adapter = new PhotoRecyclerViewAdapter(OrganizationIdentificationActivity.this, imageUrls);
		        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		        hlvListView.setLayoutManager(layoutManager);
		        hlvListView.setAdapter(adapter);
			}
		}
	}
	
	private void recursion(int i){
		downloadImage(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than RESULT_OK is ignored.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case ConstantValue.REQUEST_CODE_PHOTOGRAPH://照相
						// The camera file's path is read back from the adapter, which returns null
						// if it has none.
						String pathPhoto = adapter.getFilePath();
						if(pathPhoto!=null){
							Bitmap bitmap = Util.getxtsldraw(OrganizationIdentificationActivity.this, pathPhoto);
							// A compressed copy is written under the SD card path with a
							// millisecond-based .png name, and that copy's path is added rather
							// than the original's.
							String path = Util.getSDCardPath(OrganizationIdentificationActivity.this)+"/"+System.currentTimeMillis()+".png";
							GraphicUtils.compressImage(bitmap, path);//对图片压缩
							if(!StringUtils.isEmpty(path)){
								imageUrls.add(path);
							}
						}
						break;
					case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM://相册
						// The album screen returns the chosen paths under "imageUrls"; each one is
						// compressed into its own new file in the same way as a camera shot.
						ArrayList<String> list = (ArrayList<String>)data.getSerializableExtra("imageUrls");
						for (String image : list) {
							Bitmap bitmap = Util.getxtsldraw(OrganizationIdentificationActivity.this, image);
							String path = Util.getSDCardPath(OrganizationIdentificationActivity.this)+"/"+System.currentTimeMillis()+".png";
							GraphicUtils.compressImage(bitmap, path);//对图片压缩
							if(!StringUtils.isEmpty(path)){
								imageUrls.add(path);
							}
						}
						break;
				}
				// Refreshes the list after either branch so the new paths appear.
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mRequestQueue != null) {
			// A filter that always returns true cancels every pending image request, so no
			// download callback runs after destruction; the queue is then stopped.
			mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
}
