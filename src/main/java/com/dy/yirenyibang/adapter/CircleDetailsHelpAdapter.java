/*
 * Binds CircleDetailsHelpFragmentResult entries to help-request rows showing the first image,
 * title, participant count, recommendation text, a shortened region name and days left. Days left
 * compare each deadline with the server time held by the shared DataStorage instance, so that
 * value must be current for the countdown to be right.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.model.CircleDetailsHelpFragmentResult;
import com.dy.yirenyibang.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 爱心圈 求助爱心人士
 */
public class CircleDetailsHelpAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CircleDetailsHelpFragmentResult> circleDetailsHelpFragmentResultLists;
	private DataStorage dataStorage;

	public CircleDetailsHelpAdapter(Activity activity, List<CircleDetailsHelpFragmentResult> circleDetailsHelpFragmentResultLists) {
		this.circleDetailsHelpFragmentResultLists = circleDetailsHelpFragmentResultLists;
		this.context = activity;
		this.inflater = LayoutInflater.from(activity);
		// Obtained once here; getView reads the server time from it for every row.
		this.dataStorage = DataStorage.getInstance();
	}

	@Override
	public int getCount() {
		return circleDetailsHelpFragmentResultLists != null ? circleDetailsHelpFragmentResultLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes the list is non-null.
		return circleDetailsHelpFragmentResultLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_help_person_base_listview_item, null);
			//缩略图
			mHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_help_person_image);
			//参与人数
			mHolder.tv_participation = (TextView) convertView.findViewById(R.id.tv_help_person_participation);
			//名称
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_help_person_title);
			//推荐内容
			mHolder.tv_recommendContent = (TextView) convertView.findViewById(R.id.tv_help_person_recommendContent);
			//求助地区
			mHolder.tv_help_person_coordinate = (TextView) convertView.findViewById(R.id.tv_help_person_coordinate);
			//剩余天数
			mHolder.tv_help_person_last_time = (TextView) convertView.findViewById(R.id.tv_help_person_last_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		//缩略图
		mHolder.iv_image.setImageResource(R.drawable.white);
		CircleDetailsHelpFragmentResult circleDetailsHelpFragmentResult = circleDetailsHelpFragmentResultLists.get(position);
		List<String> images = circleDetailsHelpFragmentResult.getImages();
		if (images != null && images.size() > 0) {
			// Only the first image of the list is shown.
			ImageLoader.getInstance().displayImage(images.get(0), mHolder.iv_image);
		}
		//名称
		mHolder.tv_title.setText(circleDetailsHelpFragmentResult.getTitle());
		//参与人数
		if (circleDetailsHelpFragmentResult.getJionNum() != null)
			mHolder.tv_participation.setText(String.valueOf(circleDetailsHelpFragmentResult.getJionNum()));
		else
			mHolder.tv_participation.setText("");
		//推荐内容
		String recommendContent = circleDetailsHelpFragmentResult.getRecommendContent();
		if (!StringUtils.isEmpty(recommendContent))
			mHolder.tv_recommendContent.setText(recommendContent);
		else
			mHolder.tv_recommendContent.setText("");
		//求助地区
		String province = circleDetailsHelpFragmentResult.getProvince();
		if (province != null && !"".equals(province)) {
			// Strips administrative suffixes and ethnic qualifiers to shorten the name: 广西壮族自治区
			// loses 自治区 and then 壮族, leaving 广西, and 新疆维吾尔自治区 becomes 新疆. Each replace removes
			// every occurrence anywhere in the string.
			String replaceProvince = province.replace("市","").replace("省","").replace("自治区","").replace("特别行政区","")
					.replace("壮族","").replace("回族","").replace("维吾尔","");
			mHolder.tv_help_person_coordinate.setText(replaceProvince);
		} else {
			mHolder.tv_help_person_coordinate.setText("不限");
		}
		// 剩余天数
		long serverTime = dataStorage.getServerTime();
		long deadline = circleDetailsHelpFragmentResult.getDeadline();
		// Hours become whole days through integer division below: 50 hours shows 剩余2天, 23 hours
		// shows 剩余0天, and any negative count shows the complete text.
		int lastHours = DateUtils.hoursBetween(serverTime, deadline);
		String status = circleDetailsHelpFragmentResult.getStatus();
		// Status "5" shows the complete text whatever the deadline says.
		if (!"5".equals(status)) {
			if (lastHours >= 0) {
				mHolder.tv_help_person_last_time.setText("剩余"+lastHours / 24+"天");
			} else {
				mHolder.tv_help_person_last_time.setText(context.getResources().getText(R.string.complete));//已完成
			}
		} else {
			mHolder.tv_help_person_last_time.setText(context.getResources().getText(R.string.complete));//已完成
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_participation;//参与人数
		TextView tv_title;//名称
		TextView tv_recommendContent;//推荐内容
		TextView tv_help_person_coordinate;//求助地区
		TextView tv_help_person_last_time;//剩余天数
	}

}
