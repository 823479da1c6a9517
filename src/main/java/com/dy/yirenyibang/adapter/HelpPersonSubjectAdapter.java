/*
 * Binds Subject records to list rows showing the first image, image count, title, praise number,
 * recommendation text, a shortened province name and a remaining-days label. Rows are recycled and
 * their child views cached in a ViewHolder stored as the row's tag. Remaining time is the hour
 * count from the DataStorage singleton's server time to the subject's deadline, and status 5 is
 * shown as complete whatever the deadline.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.utils.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HelpPersonSubjectAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Subject> subjects;

	/**
	 * Keeps the list by reference; a null list gives a count of zero.
	 */
	public HelpPersonSubjectAdapter(Context context, List<Subject> subjects) {
		this.context = context;
		this.subjects = subjects;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return subjects != null ? subjects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a fresh row, so views are looked up once and cached; otherwise
		// the holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_help_person_base_listview_item, null);
			holder.iv_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_help_person_image);
			holder.tv_participation = (TextView) convertView.findViewById(R.id.tv_help_person_participation);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_help_person_title);
			holder.tv_recommendContent = (TextView) convertView.findViewById(R.id.tv_help_person_recommendContent);
			holder.tv_help_person_coordinate = (TextView) convertView
					.findViewById(R.id.tv_help_person_coordinate);
			holder.tv_help_person_last_time = (TextView) convertView
					.findViewById(R.id.tv_help_person_last_time);
			holder.tv_help_person_image_count = (TextView) convertView
					.findViewById(R.id.tv_help_person_image_count);
			holder.cv_bg = (CardView) convertView
					.findViewById(R.id.iv_help_person_image_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears the image first so a recycled row does not keep the previous subject's picture;
		// it stays white when the subject has no images.
		holder.iv_image.setImageResource(R.drawable.white);
		Subject subject = subjects.get(position);
		List<String> imageUrls = subject.getImages();
		if (imageUrls != null && imageUrls.size() > 0) {
			// Text is the number of URLs plus 张, e.g. 4 URLs show 4张, and only the first URL is
			// loaded; the else branch clears a count left by an earlier item.
			holder.tv_help_person_image_count.setText(imageUrls.size() + "张");
			holder.iv_image.setImageURI(Uri.parse(imageUrls.get(0)));
		} else {
			holder.tv_help_person_image_count.setText("");
		}
		holder.tv_title.setText(subject.getTitle());
		holder.tv_participation.setText(subject.getPraiseNum());

		String recommendContent = subject.getRecommendContent();
		if (recommendContent != null) {
			holder.tv_recommendContent.setText(recommendContent);
		} else {
			holder.tv_recommendContent.setText("");
		}

		String province = subject.getProvince();
		if (province != null && !"".equals(province)) {
			// Each fragment is removed wherever it appears: 新疆维吾尔自治区 loses 自治区 then 维吾尔 and shows
			// 新疆; a null or empty province shows the no_limit string.
			province = province.replace("市", "").replace("省", "").replace("自治区", "")
					.replace("特别行政区", "").replace("壮族", "").replace("回族", "").replace("维吾尔", "");
			holder.tv_help_person_coordinate.setText(province);
		} else {
			holder.tv_help_person_coordinate.setText(context.getResources().getText(R.string.no_limit));
		}

		DataStorage dataStorage = DataStorage.getInstance();

		long currentDate = dataStorage.getServerTime();
		long deadline = subject.getDeadline();
		int lastHours = DateUtils.hoursBetween(currentDate, deadline);

		String status = subject.getStatus();
		if (!"5".equals(status)) {
			if (lastHours >= 0) {
				// A server time of 0 hides the label instead of showing a day count; a negative
				// hour count skips this check and shows complete.
				if(currentDate != 0){
					holder.tv_help_person_last_time.setVisibility(View.VISIBLE);
					// Integer division drops partial days: 47 hours shows 剩余1天 and 23 hours shows
					// 剩余0天.
					holder.tv_help_person_last_time.setText("剩余" + lastHours / 24 + "天");
				}else{
					holder.tv_help_person_last_time.setVisibility(View.GONE);
				}
			} else {
				holder.tv_help_person_last_time.setVisibility(View.VISIBLE);
				holder.tv_help_person_last_time.setText(context.getResources().getText(R.string.complete));
			}
		} else {
			// Status 5 shows the complete string whatever the deadline; every branch sets
			// visibility because a recycled row may have been hidden by the zero-server-time case.
			holder.tv_help_person_last_time.setVisibility(View.VISIBLE);
			holder.tv_help_person_last_time.setText(context.getResources().getText(R.string.complete));
		}

		return convertView;
	}

	static class ViewHolder {
		private SimpleDraweeView iv_image;
		private TextView tv_participation;
		private TextView tv_title;
		private TextView tv_recommendContent;
		private TextView tv_help_person_last_time;
		private TextView tv_help_person_coordinate;
		private TextView tv_help_person_image_count;
		private CardView cv_bg;
	}
}
