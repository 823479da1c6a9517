/*
 * Binds HelpPersonHomeItem records to list rows that show an image, a main title, a subtitle and a
 * type tag. getView reuses recycled rows and caches their child views in a ViewHolder kept as the
 * row's tag, then hides each text view whose value is null or empty instead of leaving a blank
 * line.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.HelpPersonHomeItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HelpPersonHomeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<HelpPersonHomeItem> helpPersonHomeItems;

	/**
	 * Keeps the list by reference; a null list gives a count of zero.
	 */
	public HelpPersonHomeAdapter(Context context, List<HelpPersonHomeItem> helpPersonHomeItems) {
		if (context == null) {
			throw new IllegalArgumentException("Context must not all");
		}

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.helpPersonHomeItems = helpPersonHomeItems;
	}

	@Override
	public int getCount() {
		return helpPersonHomeItems != null ? helpPersonHomeItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return helpPersonHomeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View ret = null;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.item_help_person_home, parent, false);
		}

		// The holder is built only when the row has no tag, which is the first bind of a newly
		// inflated row.
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.ivImage = (SimpleDraweeView) ret.findViewById(R.id.item_help_person_img);
			holder.tvMainTitle = (TextView) ret.findViewById(R.id.item_help_person_tv_main_title);
			holder.tvSubTitle = (TextView) ret.findViewById(R.id.item_help_person_tv_sub_title);
			holder.tvType = (TextView) ret.findViewById(R.id.item_help_person_tv_type);

			ret.setTag(holder);
		}

		HelpPersonHomeItem helpPersonHomeItem = helpPersonHomeItems.get(position);
		String mainTitle = helpPersonHomeItem.getMainTitle();
		// StringUtils.isNotEmpty is false for both null and empty text; GONE takes the view out of
		// layout so the other lines close up, and both branches set visibility because the row may
		// be recycled.
		if(StringUtils.isNotEmpty(mainTitle)){
			holder.tvMainTitle.setVisibility(View.VISIBLE);
			holder.tvMainTitle.setText(mainTitle);
		}else{
			holder.tvMainTitle.setVisibility(View.GONE);
		}
		
		String subtitle = helpPersonHomeItem.getSubtitle();
		if(StringUtils.isNotEmpty(subtitle)){
			holder.tvSubTitle.setVisibility(View.VISIBLE);
			holder.tvSubTitle.setText(subtitle);
		}else{
			holder.tvSubTitle.setVisibility(View.GONE);
		}
		
		String tag = helpPersonHomeItem.getTag();
		if(StringUtils.isNotEmpty(tag)){
			holder.tvType.setVisibility(View.VISIBLE);
			holder.tvType.setText(tag);
		}else{
			holder.tvType.setVisibility(View.GONE);
		}
		
		String imageUrl = helpPersonHomeItem.getImageUrl();
		if(StringUtils.isNotEmpty(imageUrl)){
			// The ratio is width over height, so a 360 px wide image is drawn 200 px tall; the
			// else branch does not reset it, so a recycled row keeps 1.8.
			holder.ivImage.setAspectRatio(1.8f);
			holder.ivImage.setImageURI(Uri.parse(imageUrl));
		}else{
			// A null URI clears any image this recycled row showed for an earlier item.
			holder.ivImage.setImageURI((Uri) null);
		}
		
		return ret;
	}

	static class ViewHolder {
		SimpleDraweeView ivImage;
		TextView tvMainTitle;
		TextView tvSubTitle;
		TextView tvType;
	}

}
