/*
 * Builds the screen for posting or re-editing a self-help event: it collects a theme, three times,
 * an area, a participant count, a description, poster images and the registration-info types,
 * validates them in saveActive and passes them to HelpOneselfPostEventsHandler. initData reads the
 * launch extras: category 0 gives a blank form, and any other value expands every section and
 * starts QueryEventInfoHandler for eventId. Handler results arrive on the main thread through
 * EventBus. A CommonBeanModel tagged s10038 is passed to setData, which fills the form and
 * downloads the existing posters one at a time, and s10032 carries the submit outcome. The chosen
 * area does not come back as an activity result; it is read from flags in the shared DataStorage
 * in onResume.
 */
package com.dy.yirenyibang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.ImageViewAdapter;
import com.dy.yirenyibang.adapter.PhotoGridViewAdapter;
import com.dy.yirenyibang.model.ApplyMessageItem;
import com.dy.yirenyibang.model.CommonBeanModel;
import com.dy.yirenyibang.model.EventInfo;
import com.dy.yirenyibang.network.netapi.HelpOneselfPostEventsHandler;
import com.dy.yirenyibang.network.netapi.QueryEventInfoHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.NoScrollGridView;
import com.dy.yirenyibang.selectdate.PopMenuTime;
import com.dy.yirenyibang.utils.ConstantValue;
import com.dy.yirenyibang.utils.GraphicUtils;
import com.dy.yirenyibang.utils.StringUtil;
import com.dy.yirenyibang.utils.Util;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpOneselfPostEventsActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Holds the launch intent in initData, then is overwritten by each navigation intent built in
     * onClick and in the success dialog buttons.
     */
    private Intent intent;
    
    /**
     * title数据初值
     */
    private LinearLayout llLeft;		//返回页面
    /**
     * Back icon; initData sets its drawable.
     */
    private ImageView ivLeft;
    private TextView tvTitle; 			//标题
    
    /**
     * Overlay shown while a submit is in progress; saveActive shows it and both onEventMainThread
     * overloads hide it.
     */
    private LinearLayout llLoading;
    /**
     * Overlay covering the form while edit data loads; visible only in edit mode until a result or
     * an error for tag s10032 or s10038 arrives.
     */
    private FrameLayout flLoading;
    
    /**
     * Container of the basic-info fields; onClick toggles it between VISIBLE and GONE.
     */
    private RelativeLayout rlShowMessage;
    private ImageView ivMessage,ivShowMessage,ivLineMessage;
    private RelativeLayout rlHintMessage;
    
    private EditText etTheme;
    /**
     * Clickable rows that open the time picker for the matching TextView.
     */
    private RelativeLayout rlStartTime,rlEndTime;
    private TextView tvStartTime,tvEndTime;
    /**
     * rlEventsArea opens the area chooser; rlArea only gets the audit-error background in setData.
     */
    private RelativeLayout rlEventsArea,rlArea;
    private TextView tvAreaProvince,tvAreaCity,tvAreaCounty;
    private EditText etAreaAddress;
    private RelativeLayout rlDeadLine;
    private TextView tvDeadLine;
    /**
     * When the stored helped number is empty, setData fills etEventsNumber with the "unlimited"
     * text, and saveActive sends that text unchanged.
     */
    private EditText etEventsNumber,etDescribe;
    
    private RelativeLayout rlShowPoster;
    private ImageView ivPoster,ivShowPoster,ivLinePoster;
    private RelativeLayout rlHintPoster;
    /**
     * Grid of poster images backed by adapterPoster.
     */
    private NoScrollGridView gridViewPoster;
    
    private RelativeLayout rlShowCondition;
    private ImageView ivCondition,ivShowCondition;
    private RelativeLayout rlHintCondition;
    private NoScrollGridView gridViewCondition;
    
    private Button buttonSend;
    
    /**
     * Labels of the four registration-info items; the item at index j is given type j + 1, so
     * types run "1" to "4" in this order.
     */
    private String[] names = {"姓名","手机","邮箱","邮寄地址"};
    
    /**
     * One ApplyMessageItem per entry of names; saveActive joins the types of the selected items
     * into conditionType.
     */
    private List<ApplyMessageItem> lists;
    
    /**
     * Rebuilt in setData whenever edit data arrives, replacing the one created in initData.
     */
    private ImageViewAdapter adapterCondition;
    private PhotoGridViewAdapter adapterPoster;
    
    /**上传图片*/
	private List<String> imageUrls;
	
	/**
	 * Success dialog; the field lets its button listeners dismiss it.
	 */
	private Dialog dialog;
	
	/**
	 * Process-wide singleton; it is also the channel through which the area chooser reports a
	 * selection back to onResume.
	 */
	private DataStorage dataStorage;
	
	/**
	 * Required for submit; it comes from the launch intent, from onNewIntent, or from the fetched
	 * EventInfo.
	 */
	private String channelId;
	/**
	 * Needed to load edit data; it is passed unchanged to the submit handler and may be null for a
	 * new event.
	 */
	private String eventId;
	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 地区类型(0不限地区1指定地区)
	 */
	private int areaType;
	
	/**编辑*/
	private List<String> anewImageUrls;
	/**
	 * Index of the next poster download; downloadImage advances it after each success or error.
	 */
	private int imageSize;
	/**
	 * Number of URLs in anewImageUrls; downloading stops when imageSize reaches it.
	 */
	private int imageLength;
	/**
	 * Created only in setData when there are posters to fetch; onDestroy stops it if it exists.
	 */
	private RequestQueue mRequestQueue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before initData, which may start QueryEventInfoHandler, so the
		// subscriber is already in place when that result is posted.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_help_oneself_post_events);
		
		// initView must run first because initData and initListener dereference the view fields it
		// assigns.
		initView();
		initData();
		initListener();
	}
	
	/**
	 * 初始化所有view
	 */
	private void initView(){
		// Title bar; a tap on llLeft finishes the activity.
		llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left);
		ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left);
		tvTitle = (TextView)findViewById(R.id.tv_title_bar_title);
		
		// Each section has an icon, an arrow, an optional line image, a clickable hint row and a
		// body container; onClick swaps their drawables together when a body is shown or hidden.
		flLoading = (FrameLayout)findViewById(R.id.help_oneself_post_events_loading);
		
		LinearLayout llMessage = (LinearLayout)findViewById(R.id.help_oneself_post_events_ll_message);
		ivMessage = (ImageView)findViewById(R.id.help_oneself_post_events_imageViewMessage);
		ivShowMessage = (ImageView)findViewById(R.id.help_oneself_post_events_imageView_eventsShowMessage);
		ivLineMessage = (ImageView)findViewById(R.id.help_oneself_post_events_imageViewMessageLines);
		rlHintMessage = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsHintMessage);
		rlShowMessage = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsShowMessage);
		etTheme = (EditText)findViewById(R.id.help_oneself_post_events_et_eventsShowMessage_theme);
		rlStartTime = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_startTime);
		tvStartTime = (TextView)findViewById(R.id.help_oneself_post_events_tv_eventsShowMessage_startTime);
		rlEndTime = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_endTime);
		tvEndTime = (TextView)findViewById(R.id.help_oneself_post_events_tv_eventsShowMessage_endTime);
		rlEventsArea = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_area);
		rlArea = (RelativeLayout)findViewById(R.id.help_oneself_post_events_rl_eventsShowMessage_area);
		tvAreaProvince = (TextView)findViewById(R.id.help_oneself_post_events_tv_areaProvince);
		tvAreaCity = (TextView)findViewById(R.id.help_oneself_post_events_tv_areaCity);
		tvAreaCounty = (TextView)findViewById(R.id.help_oneself_post_events_tv_areaCounty);
		etAreaAddress = (EditText)findViewById(R.id.help_oneself_post_events_et_eventsShowMessage_areaAddress);
		rlDeadLine = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_deadLine);
		tvDeadLine = (TextView)findViewById(R.id.help_oneself_post_events_tv_eventsShowMessage_deadLine);
		etEventsNumber = (EditText)findViewById(R.id.help_oneself_post_events_et_eventsShowMessage_eventsNumber);
		etDescribe = (EditText)findViewById(R.id.help_oneself_post_events_et_eventsShowMessage_eventsDescribe);
		
		LinearLayout llPoster = (LinearLayout)findViewById(R.id.help_oneself_post_events_ll_poster);
		ivPoster = (ImageView)findViewById(R.id.help_oneself_post_events_imageView_eventPoster);
		ivShowPoster = (ImageView)findViewById(R.id.help_oneself_post_events_imageView_eventsShowPoster);
		ivLinePoster = (ImageView)findViewById(R.id.help_oneself_post_events_imageViewPosterLines);
		rlHintPoster = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsHintPoster);
		rlShowPoster = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsShowPoster);
		gridViewPoster = (NoScrollGridView)findViewById(R.id.help_oneself_post_events_gridViewPoster);
		
		LinearLayout llCondition = (LinearLayout)findViewById(R.id.help_oneself_post_events_ll_condition);
		ivCondition = (ImageView)findViewById(R.id.help_oneself_post_events_imageView_eventCondition);
		ivShowCondition = (ImageView)findViewById(R.id.help_oneself_post_events_imageView_eventsShowCondition);
		rlHintCondition = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsHintCondition);
		rlShowCondition = (RelativeLayout)findViewById(R.id.help_oneself_post_events_relativeLayout_eventsCondition);
		gridViewCondition = (NoScrollGridView)findViewById(R.id.help_oneself_post_events_gridViewCondition);
		
		buttonSend = (Button)findViewById(R.id.help_oneself_post_events_buttonSend);
		
		// The upload overlay lives in a separate included layout, so it is looked up by its own
		// id.
		llLoading =  (LinearLayout)findViewById(R.id.layout_upload_loading_ll);
	}
	
	/**
	 * 绑定监听
	 */
	private void initListener(){
		// Every listener is this activity, and onClick dispatches on the view id. A section's icon
		// and its hint row share the same toggle logic.
		llLeft.setOnClickListener(HelpOneselfPostEventsActivity.this);
		rlHintMessage.setOnClickListener(HelpOneselfPostEventsActivity.this);
		rlStartTime.setOnClickListener(HelpOneselfPostEventsActivity.this);
		rlEndTime.setOnClickListener(HelpOneselfPostEventsActivity.this);
		rlEventsArea.setOnClickListener(HelpOneselfPostEventsActivity.this);
		rlDeadLine.setOnClickListener(HelpOneselfPostEventsActivity.this);
		rlHintPoster.setOnClickListener(HelpOneselfPostEventsActivity.this);
		rlHintCondition.setOnClickListener(HelpOneselfPostEventsActivity.this);
		buttonSend.setOnClickListener(HelpOneselfPostEventsActivity.this);
		
		ivMessage.setOnClickListener(HelpOneselfPostEventsActivity.this);
		ivPoster.setOnClickListener(HelpOneselfPostEventsActivity.this);
		ivCondition.setOnClickListener(HelpOneselfPostEventsActivity.this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		/**
		 * 设置返回图片
		 */
		ivLeft.setBackgroundResource(R.drawable.home_back);
		/**
		 * 设置标题
		 */
		tvTitle.setText(getResources().getText(R.string.release_details));
		/**
		 * 消息数据传递
		 */
		intent = getIntent();
		// A missing extra yields 0, which selects the blank new-event layout.
		int category = intent.getIntExtra("category", 0);
		channelId = intent.getStringExtra("channelId");
		eventId = intent.getStringExtra("eventId");
		
		dataStorage = DataStorage.getInstance();
		
		// The same list instance is handed to the adapter, so adding paths to imageUrls and
		// calling notifyDataSetChanged updates the grid without a new adapter.
		imageUrls = new ArrayList<String>();
		adapterPoster = new PhotoGridViewAdapter(HelpOneselfPostEventsActivity.this,imageUrls);
		gridViewPoster.setAdapter(adapterPoster);
		
		userId = DataStorage.getInstance().getUserId();
		// The upload overlay starts hidden in both modes; only the loading overlay differs by
		// mode.
		llLoading.setVisibility(View.GONE);
		// New event: only the basic-info section starts expanded, and the poster and condition
		// sections stay collapsed.
		if(category == 0){
			flLoading.setVisibility(View.GONE);
			rlShowMessage.setVisibility(View.VISIBLE);
			rlShowPoster.setVisibility(View.GONE);
			rlShowCondition.setVisibility(View.GONE);
			ivMessage.setBackgroundResource(R.drawable.helpme_information_selected);
			ivLineMessage.setBackgroundResource(R.drawable.helpme_content_line_selected2);
			ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_up);
			rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg2);
			ivPoster.setBackgroundResource(R.drawable.helpme_poster);
			ivShowPoster.setBackgroundResource(R.drawable.helpme_eject_down);
			ivCondition.setBackgroundResource(R.drawable.helpme_condition);
			ivShowCondition.setBackgroundResource(R.drawable.helpme_eject_down);
			
			// Default registration items: only type "1" is preselected, the same default that
			// setData uses when the stored registration type is empty.
			lists = new ArrayList<ApplyMessageItem>();
			for (int j = 0; j < names.length; j++) {
				ApplyMessageItem bean = new ApplyMessageItem();
				bean.setName(names[j]);
				bean.setType(String.valueOf(j + 1));
				if(j == 0){
					bean.setSelected(true);
				}else{
					bean.setSelected(false);
				}
				lists.add(bean);
			}
			adapterCondition = new ImageViewAdapter(getApplicationContext(), lists);
			gridViewCondition.setAdapter(adapterCondition);
		}else{
			// Edit mode: all three sections start expanded, with their selected drawables, while
			// the existing event loads.
			flLoading.setVisibility(View.VISIBLE);
			rlShowMessage.setVisibility(View.VISIBLE);
			ivMessage.setBackgroundResource(R.drawable.helpme_information_selected);
			ivLineMessage.setBackgroundResource(R.drawable.helpme_content_line_selected2);
			ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_up);
			rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg2);
			
			rlShowPoster.setVisibility(View.VISIBLE);
			ivShowPoster.setBackgroundResource(R.drawable.helpme_eject_up);
			rlHintPoster.setBackgroundResource(R.drawable.helpme_content_bg2);
			ivPoster.setBackgroundResource(R.drawable.helpme_poster_selected);
			ivLinePoster.setBackgroundResource(R.drawable.helpme_content_line_selected2);
			rlShowCondition.setVisibility(View.VISIBLE);
			ivShowCondition.setBackgroundResource(R.drawable.helpme_eject_up);
			rlHintCondition.setBackgroundResource(R.drawable.helpme_content_bg2);
			ivCondition.setBackgroundResource(R.drawable.helpme_condition_selected);
			/**获取编辑时的数据*/
			if(!StringUtil.isEmpty(eventId)){
				// The loaded EventInfo comes back through onEventMainThread with tag s10038;
				// flLoading stays up until then.
				new QueryEventInfoHandler(HelpOneselfPostEventsActivity.this, eventId, userId).execute();
			}else{
				//给出提示
				flLoading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_failed_to_get_to_release_data), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.ll_title_bar_left:
			HelpOneselfPostEventsActivity.this.finish();
			break;
		// Toggle: a visible section gets the collapsed drawables and becomes GONE, otherwise it
		// gets the expanded ones. The hint-row case below repeats this exactly, so edits must be
		// kept in step in both places.
		case R.id.help_oneself_post_events_imageViewMessage:
			if(rlShowMessage.getVisibility() == View.VISIBLE){
				ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_down);
				rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg1);
				ivMessage.setBackgroundResource(R.drawable.helpme_information);
				ivLineMessage.setBackgroundResource(R.drawable.helpme_content_line2);
				rlShowMessage.setVisibility(View.GONE);
			}else{
				ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_up);
				rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg2);
				ivMessage.setBackgroundResource(R.drawable.helpme_information_selected);
				ivLineMessage.setBackgroundResource(R.drawable.helpme_content_line_selected2);
				rlShowMessage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.help_oneself_post_events_relativeLayout_eventsHintMessage:
			if(rlShowMessage.getVisibility() == View.VISIBLE){
				ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_down);
				rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg1);
				ivMessage.setBackgroundResource(R.drawable.helpme_information);
				ivLineMessage.setBackgroundResource(R.drawable.helpme_content_line2);
				rlShowMessage.setVisibility(View.GONE);
			}else{
				ivShowMessage.setBackgroundResource(R.drawable.helpme_eject_up);
				rlHintMessage.setBackgroundResource(R.drawable.helpme_content_bg2);
				ivMessage.setBackgroundResource(R.drawable.helpme_information_selected);
				ivLineMessage.setBackgroundResource(R.drawable.helpme_content_line_selected2);
				rlShowMessage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_startTime:
			// The picker writes the chosen time into tvStartTime through setTextViewOfShow;
			// saveActive later parses that text with the pattern yyyy-MM-dd HH:mm.
			Util.setKeyboard(HelpOneselfPostEventsActivity.this, rlStartTime);
			PopMenuTime popMenuTime0 = new PopMenuTime(HelpOneselfPostEventsActivity.this);
			popMenuTime0.setTitle(String.valueOf(HelpOneselfPostEventsActivity.this.getResources().getText(R.string.selection_time)));
			popMenuTime0.setTextViewOfShow(tvStartTime);
			popMenuTime0.show(tvStartTime, 0, this.getWindowManager().getDefaultDisplay().getHeight());
			break;
		case R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_endTime:
			Util.setKeyboard(HelpOneselfPostEventsActivity.this, rlEndTime);
			PopMenuTime popMenuTime1 = new PopMenuTime(HelpOneselfPostEventsActivity.this);
			popMenuTime1.setTitle(String.valueOf(HelpOneselfPostEventsActivity.this.getResources().getText(R.string.selection_time)));
			popMenuTime1.setTextViewOfShow(tvEndTime);
			popMenuTime1.show(tvEndTime, 0, this.getWindowManager().getDefaultDisplay().getHeight());
			break;
		case R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_area:
			// The chooser is not started for a result; the choice is read from DataStorage in
			// onResume when this activity resumes.
			intent = new Intent(HelpOneselfPostEventsActivity.this, ChooseProvinceActivity.class);
			intent.putExtra("category", 1);
			HelpOneselfPostEventsActivity.this.startActivity(intent);
			break;
		case R.id.help_oneself_post_events_relativeLayout_eventsShowMessage_deadLine:
			Util.setKeyboard(HelpOneselfPostEventsActivity.this, rlDeadLine);
			PopMenuTime popMenuTime2 = new PopMenuTime(HelpOneselfPostEventsActivity.this);
			popMenuTime2.setTitle(String.valueOf(HelpOneselfPostEventsActivity.this.getResources().getText(R.string.selection_time)));
			popMenuTime2.setTextViewOfShow(tvDeadLine);
			popMenuTime2.show(tvDeadLine, 0, this.getWindowManager().getDefaultDisplay().getHeight());
			break;
		case R.id.help_oneself_post_events_imageView_eventPoster:
			if(rlShowPoster.getVisibility() == View.VISIBLE){
				ivShowPoster.setBackgroundResource(R.drawable.helpme_eject_down);
				rlHintPoster.setBackgroundResource(R.drawable.helpme_content_bg1);
				ivPoster.setBackgroundResource(R.drawable.helpme_poster);
				ivLinePoster.setBackgroundResource(R.drawable.helpme_content_line2);
				rlShowPoster.setVisibility(View.GONE);
			}else{
				ivShowPoster.setBackgroundResource(R.drawable.helpme_eject_up);
				rlHintPoster.setBackgroundResource(R.drawable.helpme_content_bg2);
				ivPoster.setBackgroundResource(R.drawable.helpme_poster_selected);
				ivLinePoster.setBackgroundResource(R.drawable.helpme_content_line_selected2);
				rlShowPoster.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.help_oneself_post_events_relativeLayout_eventsHintPoster:
			if(rlShowPoster.getVisibility() == View.VISIBLE){
				ivShowPoster.setBackgroundResource(R.drawable.helpme_eject_down);
				rlHintPoster.setBackgroundResource(R.drawable.helpme_content_bg1);
				ivPoster.setBackgroundResource(R.drawable.helpme_poster);
				ivLinePoster.setBackgroundResource(R.drawable.helpme_content_line2);
				rlShowPoster.setVisibility(View.GONE);
			}else{
				ivShowPoster.setBackgroundResource(R.drawable.helpme_eject_up);
				rlHintPoster.setBackgroundResource(R.drawable.helpme_content_bg2);
				ivPoster.setBackgroundResource(R.drawable.helpme_poster_selected);
				ivLinePoster.setBackgroundResource(R.drawable.helpme_content_line_selected2);
				rlShowPoster.setVisibility(View.VISIBLE);
			}
			break;
		// Unlike the other two sections, the condition section has no line image to swap.
		case R.id.help_oneself_post_events_imageView_eventCondition:
			if(rlShowCondition.getVisibility() == View.VISIBLE){
				ivShowCondition.setBackgroundResource(R.drawable.helpme_eject_down);
				rlHintCondition.setBackgroundResource(R.drawable.helpme_content_bg1);
				ivCondition.setBackgroundResource(R.drawable.helpme_condition);
				rlShowCondition.setVisibility(View.GONE);
			}else{
				ivShowCondition.setBackgroundResource(R.drawable.helpme_eject_up);
				rlHintCondition.setBackgroundResource(R.drawable.helpme_content_bg2);
				ivCondition.setBackgroundResource(R.drawable.helpme_condition_selected);
				rlShowCondition.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.help_oneself_post_events_relativeLayout_eventsHintCondition:
			if(rlShowCondition.getVisibility() == View.VISIBLE){
				ivShowCondition.setBackgroundResource(R.drawable.helpme_eject_down);
				rlHintCondition.setBackgroundResource(R.drawable.helpme_content_bg1);
				ivCondition.setBackgroundResource(R.drawable.helpme_condition);
				rlShowCondition.setVisibility(View.GONE);
			}else{
				ivShowCondition.setBackgroundResource(R.drawable.helpme_eject_up);
				rlHintCondition.setBackgroundResource(R.drawable.helpme_content_bg2);
				ivCondition.setBackgroundResource(R.drawable.helpme_condition_selected);
				rlShowCondition.setVisibility(View.VISIBLE);
			}
			break;
		// All validation happens inside saveActive; a failing check only shows a toast.
		case R.id.help_oneself_post_events_buttonSend:
			saveActive();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order; the first failure shows its toast and returns, so at
	 * most one message appears per tap. Only a fully valid form with a channelId reaches the
	 * handler.
	 */
	private void saveActive(){
		String theme = etTheme.getText().toString();
		String startTime = tvStartTime.getText().toString();
		String endTime = tvEndTime.getText().toString();
		
		String province = tvAreaProvince.getText().toString();
		String city = tvAreaCity.getText().toString();
		String county = tvAreaCounty.getText().toString();
		String address = etAreaAddress.getText().toString();
		String deadLine = tvDeadLine.getText().toString();
		String eventsNumber = etEventsNumber.getText().toString();
		String describe = etDescribe.getText().toString();	
		
		/**判断主题*/
		if(StringUtil.isEmpty(theme)){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_event_subject_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		/**判断开始时间*/
		if(StringUtil.isEmpty(startTime)){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_event_start_time_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		/**判断结束时间*/
		if(StringUtil.isEmpty(endTime)){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_event_end_time_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		/**判断地区*/
		if(StringUtil.isEmpty(province)){
			// areaType is recomputed here from the province text on every submit: 0 when it is
			// empty or equals the no-region string, 1 otherwise. Any value set by setData is
			// therefore overwritten.
			areaType = 0;
		}else{
			if(getResources().getText(R.string.no_region).equals(province)){
				areaType = 0;
			}else{
				areaType = 1;
			}
		}
		/**判断截止时间*/
		if(StringUtil.isEmpty(deadLine)){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_event_deadline_time_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A server time of 0 is treated as unknown and replaced by the device clock.
		long currentTime = dataStorage.getServerTime();
		if(currentTime == 0){
			currentTime = System.currentTimeMillis();
		}
		/**开始时间必须大于当前时间*/
		long mCurrentTime = currentTime + 10000;
		// 1000*60*60*24 = 86,400,000 ms, so the deadline must lie at least one day after now. For
		// example, with now = 1,000,000 the earliest start is 1,010,000 and the earliest deadline
		// is 87,400,000.
		long endCurrentTime = currentTime + 1000*60*60*24;
		// getLongTime returns a Long that is unboxed here, so each of the three texts must parse
		// with the picker pattern.
		long fomartStart = getLongTime(startTime);
		long fomartEnd = getLongTime(endTime);
		long fomartDead = getLongTime(deadLine);
		// The start must be at least 10 seconds after now. A difference of exactly zero passes,
		// because only a negative result is rejected.
		if(getIntervalMillisecond(fomartStart,mCurrentTime) < 0){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_start_time_should_be_greater_than_the_current_time), Toast.LENGTH_SHORT).show();
			return;
		}
		/**结束时间必须大于开始时间*/
		if(getIntervalMillisecond(fomartEnd, fomartStart) < 0){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_end_time_is_less_than_the_event_start_time), Toast.LENGTH_SHORT).show();
			return;
		}
		/**截止时间必须在当前时间24小时以后*/
		if(getIntervalMillisecond(fomartDead,endCurrentTime) < 0){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_after_the_apply_deadline_should_be_within_24_hours), Toast.LENGTH_SHORT).show();
			return;
		}
		/**结束时间必须大于截止时间*/
		if(getIntervalMillisecond(fomartEnd, fomartDead) < 0){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_end_time_is_less_than_the_application_deadline), Toast.LENGTH_SHORT).show();
			return;
		}
		
		/**判断活动详情*/
		if(StringUtil.isBlank(describe)){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_description_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		/**判断海报*/
		if(imageUrls != null && imageUrls.size() != 0){
			
		}else{
			// At least one poster path must be in imageUrls, whether it came from the camera, the
			// album or the edit-mode downloads.
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_poster_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}

		// A missing channelId stops the submit with a hint; the else branch holds the whole send
		// path, so no return is needed.
		if(StringUtil.isEmpty(channelId)){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_field_error), Toast.LENGTH_SHORT).show();
		}else{
			// Joins the selected types with commas, for example items 1 and 3 give "1,3". With
			// nothing selected an empty string is sent.
			String conditionType = "";
			if(lists != null && lists.size() > 0){
				for (ApplyMessageItem bean : lists) {
					if(bean.isSelected()){
						if(!StringUtil.isEmpty(conditionType)){
							conditionType = conditionType + "," + bean.getType();
						}else{
							conditionType = bean.getType();
						}
					}
				}
			}
			// Shown before the handler starts and hidden by either onEventMainThread overload.
			llLoading.setVisibility(View.VISIBLE);
			new HelpOneselfPostEventsHandler(HelpOneselfPostEventsActivity.this, areaType, province, city, county,
					address, fomartStart, fomartEnd, fomartDead, theme, channelId, conditionType, userId,
					eventsNumber, eventId, describe,imageUrls).execute();
		}
	}
	
	/**
	 * Parses text in the pattern yyyy-MM-dd HH:mm, in the device's default time zone, into epoch
	 * milliseconds. On a ParseException it logs the trace and returns null.
	 */
	private Long getLongTime(String strTime){
		Date date;
		Long longTime = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(strTime);
			longTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longTime;
	}
	
	/**
	 * Returns bigDate minus smallDate; a negative value means bigDate is the earlier instant,
	 * which is what each validation rejects.
	 */
	private long getIntervalMillisecond(long bigDate, long smallDate){
		return bigDate - smallDate;
	}
	
	@Override
	protected void onResume() {
		// Reads the one-shot flags set by the area chooser. Each flag is cleared before use so
		// that a selection is applied only once.
		super.onResume();
		/**
		 * 全国
		 */
		if(dataStorage.isUnlimitedAreas()){
			dataStorage.setUnlimitedAreas(false);
			tvAreaProvince.setText(getResources().getText(R.string.no_region));
			tvAreaCity.setText("");
			tvAreaCounty.setText("");
			tvAreaCounty.setHint(null);
			etAreaAddress.setText("");
			// The stored names are cleared so that a later resume cannot re-apply them.
			dataStorage.setProvince(null);
			dataStorage.setCity(null);
			dataStorage.setCounty(null);
		}else{
			/**
			 * 地区
			 */
			if(dataStorage.isAreas()){
				dataStorage.setAreas(false);
				String province = dataStorage.getProvince();
				if(!StringUtils.isEmpty(province)){
					// replace removes every occurrence of each administrative word, not only a
					// trailing one, before the shortened name is shown.
					province = province.replace("省", "").replace("市", "").replace("自治区", "").replace("壮族", "").replace("回族", "").replace("维吾尔", "").replace("特别行政区", "");
					tvAreaProvince.setText(province);
				}
				String city = dataStorage.getCity();
				if(!StringUtils.isEmpty(city)){
					city = city.replace("市", "").replace("区", "");
					tvAreaCity.setText(city);
				}else{
					// A missing city or county is shown as a single space rather than empty text,
					// and saveActive sends that text unchanged.
					tvAreaCity.setText(" ");
				}
				String county = dataStorage.getCounty();
				if(!StringUtils.isEmpty(county)){
					county = county.replace("自治县", "").replace("区", "").replace("县", "");
					tvAreaCounty.setText(county);
				}else{
					tvAreaCounty.setText(" ");
				}
				dataStorage.setProvince(null);
				dataStorage.setCity(null);
				dataStorage.setCounty(null);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		channelId = intent.getStringExtra("channelId");
	}
	
	/**
	 * Fills the form from a fetched EventInfo; it is called from onEventMainThread for the s10038
	 * result. It also resets lists and starts the poster downloads.
	 */
	public void setData(EventInfo bean){
		channelId = bean.getChannelId();
		// Comma-separated audit codes "1" to "6" each give one field the error background, for
		// example "1,5" marks the theme and the description. Unknown codes are ignored.
		String auditErrorType = bean.getAuditErrorType();
		if(!StringUtil.isEmpty(auditErrorType)){
			String[] auditErrorTypes = auditErrorType.split(",");
			for (String type : auditErrorTypes) {
				switch (type) {
				case "1":
					etTheme.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
					break;
				case "2":
					rlArea.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
					break;
				case "3":
					etAreaAddress.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
					break;
				case "4":
					etEventsNumber.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
					break;
				case "5":
					etDescribe.setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
					break;
				case "6":
					gridViewPoster .setBackgroundResource(R.drawable.redistribute_the_prompt_dialog_box2);
					break;
				default:
					break;
				}
			}
		}else{
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_review_the_wrong_type_is_empty), Toast.LENGTH_SHORT).show();
		}
		/**标题*/
		String anewTitle = bean.getTitle();
		if(!StringUtils.isEmpty(anewTitle)){
			etTheme.setText(anewTitle);
		}
		/**开始时间*/
		tvStartTime.setText(getStrDate(bean.getStartTime()));
		/**结束时间*/
		tvEndTime.setText(getStrDate((bean.getEndTime())));
		/**活动截止时间*/
		tvDeadLine.setText(getStrDate(bean.getDeadline()));
		
		/**
		 * 地区类型(0不限地区1指定地区)
		 */
		String anewAreaType = bean.getAreaType();
		// Clears any hint on the county view left by the layout before setData fills it.
		tvAreaCounty.setHint(null);
		if(!StringUtil.isEmpty(anewAreaType)){
			switch (anewAreaType) {
			// Type "0" puts the no-region text into the county view and leaves the province view
			// as it was.
			case "0":
				areaType = 0;
				tvAreaCounty.setText(getResources().getText(R.string.no_region));
				
				break;
			case "1":
				areaType = 1;
				String anewProvince = bean.getProvince();
				// Nested checks: the city is shown only if a province exists, and the county only
				// if a city exists. The address is filled independently of them.
				if(!StringUtil.isEmpty(anewProvince)){
					tvAreaProvince.setText(anewProvince);
					String anewCity = bean.getCity();
					if(!StringUtils.isEmpty(anewCity)){
						tvAreaCity.setText(anewCity);
						String anewCounty = bean.getCounty();
						if(!StringUtils.isEmpty(anewCounty)){
							tvAreaCounty.setText(anewCounty);
						}
					}
				}
				String anewAddress = bean.getAddress();
				if(!StringUtils.isEmpty(anewAddress)){
					etAreaAddress.setText(anewAddress);
				}
				break;
			default:
				break;
			}
		}else{
			tvAreaCounty.setText(getResources().getText(R.string.no_region));
			areaType = 0;
		}
		
		/**
		 * 活动人数
		 */
		String anewNumber = bean.getHelpedNum();
		if(!StringUtils.isEmpty(anewNumber)){
			etEventsNumber.setText(anewNumber);
		}else{
			etEventsNumber.setText(getResources().getText(R.string.unlimited));
		}
		/**
		 * 活动详情
		 */
		String anewBrief = bean.getBrief();
		if(!StringUtils.isEmpty(anewBrief)){
			etDescribe.setText(anewBrief);
		}
		/**
		 * 报名信息类型
		 */
		String anewRegistrationType = bean.getRegistrationType();
		// Builds a fresh item list: an item is selected when its type string appears among the
		// stored codes, for example "2,4" selects the second and fourth items. An empty value
		// falls back to the default of the first item only.
		lists = new ArrayList<ApplyMessageItem>();
		if(!StringUtils.isEmpty(anewRegistrationType)){
			String[] anewRegistrationTypes = anewRegistrationType.split(",");
			
			for (int j = 0; j < names.length; j++) {
				ApplyMessageItem bean1 = new ApplyMessageItem();
				bean1.setName(names[j]);
				String strType = String.valueOf(j+1);
				bean1.setType(strType);
				
				for (String string : anewRegistrationTypes) {
					if(strType.equals(string)){
						bean1.setSelected(true);
					}
				}
				lists.add(bean1);
			}
		}else{
			for (int j = 0; j < names.length; j++) {
				ApplyMessageItem bean1 = new ApplyMessageItem();
				bean1.setName(names[j]);
				bean1.setType(String.valueOf(j + 1));
				if(j == 0){
					bean1.setSelected(true);
				}else{
					bean1.setSelected(false);
				}
				lists.add(bean1);
			}
		}
		// A new adapter is needed because lists now refers to a new list object.
		adapterCondition = new ImageViewAdapter(getApplicationContext(), lists);
		gridViewCondition.setAdapter(adapterCondition);
		/**
		 * 海报图
		 */
		anewImageUrls = bean.getImageUrls();
		// Existing posters are fetched by URL and saved as local files, so they end up in
		// imageUrls beside newly picked images and are uploaded again on submit.
		if(anewImageUrls != null && anewImageUrls.size() > 0){
			mRequestQueue = Volley.newRequestQueue(HelpOneselfPostEventsActivity.this);
			imageLength = anewImageUrls.size();
			imageSize = 0;
			downloadImage(imageSize);
		}
	}
	
	/**
	 * Sequential download: image i is requested, and its success or error listener calls
	 * recursion(i + 1), so only one request is in flight and the saved files keep the URL order. A
	 * failed image is skipped. With three URLs the calls run 0, 1, 2 and then 3, which refreshes
	 * the grid.
	 */
	private void downloadImage(int i){
		if(i < imageLength){
			// An effectively final copy of i, so the anonymous listeners can capture it.
			int index = i;
			ImageRequest imgRequest = new ImageRequest(
				anewImageUrls.get(i), new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bit) {
						// The bitmap is handed to Util.creatfile with the current milliseconds as
						// the name, and whatever path it returns is appended to imageUrls.
						imageUrls.add(Util.creatfile(getApplicationContext(), bit, String.valueOf(System.currentTimeMillis())));
						imageSize = index+1;
						recursion(imageSize);
					}
				},0,0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						imageSize = index+1;
						recursion(imageSize);
					}
				});
			mRequestQueue.add(imgRequest);
		}else{
			if(adapterPoster != null){
				adapterPoster.notifyDataSetChanged();
			}else{
				adapterPoster = new PhotoGridViewAdapter(HelpOneselfPostEventsActivity.this,imageUrls);
				gridViewPoster.setAdapter(adapterPoster);
			}
		}
	}
	
	/**
	 * Forwards to downloadImage; the listeners start the next download through this method.
	 */
	private void recursion(int i){
		downloadImage(i);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the queue created in setData; it is null when no posters were downloaded.
		if(mRequestQueue != null){
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Formats epoch milliseconds with the picker pattern in the default time zone, the inverse of
	 * getLongTime to minute precision.
	 */
	private String getStrDate(long dateTime){
		Date dat = new Date(dateTime);
		GregorianCalendar gc=new GregorianCalendar(); 
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(gc.getTime());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ConstantValue.REQUEST_CODE_PHOTOGRAPH:// 拍照获得
				// Camera result: the photo path is taken from adapterPoster. A compressed copy is
				// saved as a new .png file, named with the current milliseconds, and that path is
				// added.
				String pathPhoto = adapterPoster.getFilePath();
				if (pathPhoto != null) {
					Bitmap bit = Util.getxtsldraw(this, pathPhoto);
					String filePath = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
					GraphicUtils.compressImage(bit, filePath);
					if (!StringUtils.isEmpty(filePath)) {
						imageUrls.add(filePath);
					}
				}
				break;

			case ConstantValue.REQUEST_CODE_MULTISELECT_ALBUM:// 相册选取
				// Album result: the selected paths arrive as the serializable extra "imageUrls",
				// and each one is compressed into its own new file.
				ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("imageUrls");
				for (String img : images) {
					Bitmap bit = Util.getxtsldraw(this, img);
					String filePath = Util.getSDCardPath(this) + "/" + System.currentTimeMillis() + ".png";
					GraphicUtils.compressImage(bit, filePath);
					if (!StringUtils.isEmpty(filePath)) {
						imageUrls.add(filePath);
					}
				}
				break;
			default:
				break;
			}
			// A single refresh after either branch shows the new files in the grid.
			if (adapterPoster != null) {
				adapterPoster.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Hides both overlays for every CommonBeanModel, whatever its tag. The tag is then mapped to a
	 * branch: s10038 gives 1 (load edit data), s10032 gives 0 (submit result), and any other tag
	 * gives -1, which does nothing further.
	 */
	public void onEventMainThread(CommonBeanModel bean) {
		llLoading.setVisibility(View.GONE);
		flLoading.setVisibility(View.GONE);
		int i = -1;
		switch (bean.getTag()) {
		case "s10038":
			i = 1;
			break;
		case "s10032":
			i = 0;
			break;
		default:
			break;
		}
		switch (i) {
		case 0:
			String strBean = bean.getJson();
			if(!StringUtil.isEmpty(strBean)){
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strBean);
					// The result is read from the JSON "code" field. 200 opens the success dialog;
					// any other code shows the server's "message" field, and a JSON error is only
					// logged.
					int code = Integer.valueOf(jsonObject.getInt("code"));
					if(200 == code){
						// The dialog is not cancelable, so the user must pick one of its buttons.
						// Its layout is set after show(), and the buttons are looked up only after
						// that.
						dialog = new AlertDialog.Builder(this).create();
						dialog.setCancelable(false);
						dialog.show();
						dialog.setContentView(R.layout.help_oneself_post_succeed);
						// Each button dismisses the dialog, opens its target screen and finishes
						// this activity.
						dialog.findViewById(R.id.help_oneself_post_succeed_tv_user).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								intent = new Intent(getApplicationContext(), UserActivity2.class);
								// Opens UserActivity2 with the extra which_page = 1.
								intent.putExtra("which_page", 1);
								startActivity(intent);
								HelpOneselfPostEventsActivity.this.finish();
							}
						});
						dialog.findViewById(R.id.help_oneself_post_succeed_buttonHelpPerson).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								intent = new Intent(getApplicationContext(), HelpPersonActivity.class);
								startActivity(intent);
								HelpOneselfPostEventsActivity.this.finish();
							}
						});
						dialog.findViewById(R.id.help_oneself_post_succeed_buttonHelpOneself).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								intent = new Intent(getApplicationContext(), HelpOneselfActivity.class);
                                startActivity(intent);
								HelpOneselfPostEventsActivity.this.finish();
							}
						});
					}else{
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			// The payload for tag s10038 is cast to EventInfo and passed to setData.
			EventInfo eventInfo = (EventInfo) bean.getBean();
			setData(eventInfo);
		}
	}
	
	/**
	 * Failures for either tag hide both overlays and show the error text in a long toast; errors
	 * for other tags are ignored.
	 */
	public void onEventMainThread(ErrorMsg object) {
		if ("s10032".equals(object.getTag()) || "s10038".equals(object.getTag())) {
			llLoading.setVisibility(View.GONE);
			flLoading.setVisibility(View.GONE);
			Toast.makeText(mcontext, object.getErrorString(),
					Toast.LENGTH_LONG).show();
		}
	}
}
