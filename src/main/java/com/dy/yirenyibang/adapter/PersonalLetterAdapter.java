/*
 * Shows a private message conversation with two row layouts picked by each message's type. Each
 * message is either text or an image URL, with an optional time header and an avatar. The adapter
 * reports two view types so the list hands back only recycled views of the same layout, which lets
 * getView trust a convertView's holder. Tapping an image opens ImagePagerActivity on that single
 * image.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.PriMsg;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The list and context are stored as given and read on every bind and click.
 */
public class PersonalLetterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<PriMsg> lists;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param lists
	 */
	public PersonalLetterAdapter(Context context, List<PriMsg> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写该方法——返回不同item对应的不同的类型数量返回 View 样式的数量
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the number of layouts getView can inflate; getItemViewType has to return 0 or
		// 1.
		return 2;
	}

	/**
	 * 重写该方法——返回选中position item 的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// The list recycles views by this value, so a convertView handed to getView always came
		// from the same layout as this message.
		return lists.get(position).getType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PriMsg priMsg = lists.get(position);
		ViewHolder viewHolder;
		int type = priMsg.getType();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Type 0 inflates the _0 layout and any other type inflates the _1 layout; each layout
			// has its own view ids, so the holder is filled from the ids that match it.
			if (type == 0) {
				convertView = inflater.inflate(R.layout.item_personal_letter_0, null);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_personal_0_tv_time);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.item_personal_0_tv_content);
				viewHolder.ivHeader = (SimpleDraweeView) convertView.findViewById(R.id.item_personal_0_iv_header);
				viewHolder.ivContent = (SimpleDraweeView) convertView.findViewById(R.id.item_personal_0_iv_content);
				convertView.setTag(viewHolder);
			} else {
				convertView = inflater.inflate(R.layout.item_personal_letter_1, null);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_personal_1_tv_time);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.item_personal_1_tv_content);
				viewHolder.ivHeader = (SimpleDraweeView) convertView.findViewById(R.id.item_personal_1_iv_header);
				viewHolder.ivContent = (SimpleDraweeView) convertView.findViewById(R.id.item_personal_1_iv_content);
				convertView.setTag(viewHolder);
			}
		} else {
			// This is safe only because getItemViewType keeps the layouts apart, so this holder
			// belongs to the same layout.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int dataType = priMsg.getDataType();// 0-文字，1-图片
		String content = priMsg.getContent();
		String headImageUrl = priMsg.getHeadImageUrl();
		boolean showTime = priMsg.isShowTime();
		// The time header is shown only when the message's flag is set; otherwise it is hidden so
		// a recycled row does not show an old time.
		if (showTime) {
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			long createTime = priMsg.getCreateTime();
			// Unlike the donation list, this format includes seconds.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = simpleDateFormat.format(new Date(createTime));
			viewHolder.tvTime.setText(time);
		} else {
			viewHolder.tvTime.setVisibility(View.GONE);
		}

		// When content is empty, the text view is shown blank and the image view is hidden.
		if (StringUtils.isNotEmpty(content)) {
			if (dataType == 0) {
				viewHolder.tvContent.setText(content);
				viewHolder.ivContent.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.VISIBLE);
			} else {
				// For image messages the content string is the image address, handed to the drawee
				// view as a Uri.
				viewHolder.ivContent.setImageURI(Uri.parse(content));
				viewHolder.ivContent.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setVisibility(View.GONE);
			}
		} else {
			// With empty content the text view stays visible but blank, and the image view is
			// hidden.
			viewHolder.tvContent.setText("");
			viewHolder.ivContent.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isNotEmpty(headImageUrl)) {
			viewHolder.ivHeader.setImageURI(Uri.parse(headImageUrl));
		} else {
			// A null Uri clears the avatar so a recycled row does not keep the previous sender's
			// picture.
			viewHolder.ivHeader.setImageURI((Uri) null);
		}
		// The listener is attached again on every bind so it captures this row's message instead
		// of the one the view last showed.
		viewHolder.ivContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ImagePagerActivity.class);
				// These are the same extra keys PhotoGridViewAdapter sends, here with a
				// one-element array and index 0.
				intent.putExtra("image_urls", new String[]{priMsg.getContent()});
				intent.putExtra("image_index", 0);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvContent;
		SimpleDraweeView ivHeader;
		SimpleDraweeView ivContent;
	}
}
