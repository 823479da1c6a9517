/*
 * Binds private-message items into list rows that show the sender's nickname, avatar, time and
 * content, plus a selection checkbox that is visible only in select mode. Each row's views are
 * looked up once and cached in a ViewHolder on the row's tag. The checkbox listener is attached
 * only when a holder is first created. Each bind tags the checkbox with its row position so a
 * shared listener can tell which message it belongs to.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.PriMsg;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PriMessageListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PriMsg> priMsgs;
	/**
	 * Attached only to holders created after it is set, so call the setter before the list first
	 * draws; rows that already exist keep their earlier listener or none.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	private boolean showSelect;
	

	public PriMessageListAdapter(Context context, List<PriMsg> priMsgs) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.priMsgs = priMsgs;
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * Rebinds every row so the checkbox visibility changes at once.
	 */
	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return priMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return priMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;

		if (convertView != null) {
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.item_pri_message_list, parent,
					false);
		}

		// A null tag means the view was just inflated and still needs its holder built.
		ViewHolder holder = (ViewHolder) ret.getTag();

		if (holder == null) {
			holder = new ViewHolder();
			holder.cbSelect = (CheckBox) ret
					.findViewById(R.id.item_pri_message_cb_select);
			if (onCheckedChangeListener != null) {
				holder.cbSelect.setOnCheckedChangeListener(onCheckedChangeListener);
			}
			holder.ivHeaderIcon = (SimpleDraweeView) ret
					.findViewById(R.id.item_pri_message_iv_header);
			holder.tvTime = (TextView) ret
					.findViewById(R.id.item_pri_message_tv_time);
			holder.tvName = (TextView) ret
					.findViewById(R.id.item_pri_message_tv_name);
			holder.tvContent = (TextView) ret
					.findViewById(R.id.item_pri_message_tv_content);
			ret.setTag(holder);
		}

		PriMsg priMsg = priMsgs.get(position);
		String nick_name = priMsg.getNickName();
		// Empty values clear the view's current text or image, including on a recycled
		// row.
		if (StringUtils.isNotEmpty(nick_name)) {
			holder.tvName.setText(nick_name);
		} else {
			holder.tvName.setText("");
		}
		long createTime = priMsg.getCreateTime();
		// A new formatter is made per bind; it uses the default time zone and shows month-day and
		// 24-hour time with seconds, without a year.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MM-dd HH:mm:ss");
		String time = simpleDateFormat.format(new Date(createTime));
		// This pattern always yields a non-empty string, so the time is set on every bind.
		if (StringUtils.isNotEmpty(time)) {
			holder.tvTime.setText(time);
		}
		String content = priMsg.getContent();
		if (StringUtils.isNotEmpty(content)) {
			holder.tvContent.setText(content);
		} else {
			holder.tvContent.setText("");
		}
		String headImageUrl = priMsg.getHeadImageUrl();
		if (StringUtils.isNotEmpty(headImageUrl)) {
			holder.ivHeaderIcon.setImageURI(Uri.parse(headImageUrl));
		} else {
			holder.ivHeaderIcon.setImageURI((Uri) null);
		}
		
		if (showSelect) {
			holder.cbSelect.setVisibility(View.VISIBLE);
		} else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		// The checked look comes from the item's isSelect flag via the background drawable, not
		// from the CheckBox's own checked state.
		if (priMsg.isSelect()) {
			holder.cbSelect
					.setBackgroundResource(R.drawable.me_message_delete_selected);
		} else {
			holder.cbSelect
					.setBackgroundResource(R.drawable.me_message_delete);
		}
		// Re-tagged on every bind because recycled rows move between positions; the listener reads
		// this tag to find the message.
		holder.cbSelect.setTag(position);
		
		return ret;
	}

	static class ViewHolder {
		CheckBox cbSelect;
		SimpleDraweeView ivHeaderIcon;
		TextView tvTime;
		TextView tvName;
		TextView tvContent;

	}

}
