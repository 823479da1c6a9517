/*
 * Binds a list of comments to rows that show avatar, nickname, time and text, recycling rows
 * through a ViewHolder stored in each view's tag. Tapping an avatar reads the position saved in
 * its tag and opens UserIntroductionActivity for that item's user, but only when it has a
 * non-empty userId.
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
import com.dy.yirenyibang.activity.UserIntroductionActivity;
import com.dy.yirenyibang.model.CommentItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private List<CommentItem> commentItems;
	private LayoutInflater inflater;

	public CommentListAdapter(Context context, List<CommentItem> commentItems) {
		this.commentItems = commentItems;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return commentItems.size();
	}

	@Override
	public Object getItem(int position) {
		return commentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_listview_item, null);
			viewHolder.commentHead = (SimpleDraweeView) convertView.findViewById(R.id.comment_head);
			viewHolder.commentUsername = (TextView) convertView.findViewById(R.id.comment_username);
			viewHolder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
			viewHolder.commentDate = (TextView) convertView.findViewById(R.id.comment_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommentItem commentItem = commentItems.get(position);
		// The white placeholder is replaced right away by either the URL image or the default
		// face, so a recycled row never keeps the previous avatar.
		viewHolder.commentHead.setImageResource(R.drawable.white);
		String headImageUrl = commentItem.getHeadImageUrl();
		if (StringUtils.isNotEmpty(headImageUrl)) {
			viewHolder.commentHead.setImageURI(Uri.parse(headImageUrl));
		}else{
			viewHolder.commentHead.setImageResource(R.drawable.help_activity_face);
		}

		String nickName = commentItem.getNickName();
		if (null != nickName) {
			viewHolder.commentUsername.setText(nickName);
		} else {
			viewHolder.commentUsername.setText("");
		}

		long createTime = commentItem.getCreateTime();
		// Formats as month-day hour:minute in the default time zone; a createTime of 0 shows blank
		// instead of the epoch date.
		String formatTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(createTime));
		if (0L != createTime) {
			viewHolder.commentTime.setText(formatTime);
		} else {
			viewHolder.commentTime.setText("");
		}

		// The comment text goes into the view named commentDate.
		String commentContent = commentItem.getCommentContent();
		if (null != commentContent) {
			viewHolder.commentDate.setText(commentContent);
		} else {
			viewHolder.commentDate.setText("");
		}
		
		// The listener is attached again on each bind and reads the tag set below at click time,
		// so a recycled row opens the profile for its current position.
		viewHolder.commentHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				CommentItem item = commentItems.get(tag);
				String userId = item.getUserId();
				if (StringUtils.isNotEmpty(userId)) {
					Intent intent = new Intent(context, UserIntroductionActivity.class);
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				}
			}
		});
		viewHolder.commentHead.setTag(position);

		return convertView;
	}

	/**
	 * Caches the four row views so getView looks them up only when it inflates a new row.
	 */
	static class ViewHolder {
		SimpleDraweeView commentHead;
		TextView commentUsername, commentTime, commentDate;
	}

}
