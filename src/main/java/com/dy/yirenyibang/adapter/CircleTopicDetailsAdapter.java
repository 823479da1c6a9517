/*
 * Binds a topic's comment list to list rows. Top-level comments use a single-section layout.
 * Replies use a two-section layout that shows the parent comment above the reply. getItemViewType
 * and getView both branch on whether the item's parentId is empty, so recycled rows keep the
 * layout they were inflated with. getView fills a ViewHolder, lays out each comment's images in a
 * three-column grid and wires clicks: images open ImagePagerActivity, avatars open
 * UserIntroductionActivity through a position stored in the view's tag, and the reply link writes
 * the target comment id into the shared DataStorage singleton and changes the input box hint.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.UserIntroductionActivity;
import com.dy.yirenyibang.common.SquareImage;
import com.dy.yirenyibang.model.CircleTopicDetailsCommentItem;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CircleTopicDetailsAdapter extends BaseAdapter {
	/**
	 * Backing list shared with the caller; every position the adapter reads, including those
	 * stored in view tags for later clicks, indexes into it.
	 */
	private List<CircleTopicDetailsCommentItem> commentItems;
	private LayoutInflater inflater;
	/**
	 * Reused by every click listener; each click overwrites it with a fresh Intent before starting
	 * an activity.
	 */
	private Intent intent;
	private Activity activity;
	/**
	 * Process-wide store fetched once in the constructor; the reply link writes the chosen parent
	 * comment id into it.
	 */
	private DataStorage dataStorage;
	/**
	 * Input box owned by the hosting screen; only its hint is changed here, when the reply link is
	 * tapped.
	 */
	private EditText etContent;

	public CircleTopicDetailsAdapter(Activity activity, List<CircleTopicDetailsCommentItem> commentItems, EditText etContent) {
		this.activity = activity;
		this.commentItems = commentItems;
		inflater = LayoutInflater.from(activity);
		this.etContent = etContent;
		dataStorage = DataStorage.getInstance();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows.
		return commentItems != null && commentItems.size() > 0? commentItems.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts: type 0 for top-level comments, type 1 for replies.
		return 2;
	}

	@Override
	  public int getItemViewType(int position) {	
		// Uses the same empty-parentId test as getView, so a recycled convertView handed back for
		// this type has the layout this row needs; a null parentId counts as empty and gives type
		// 0.
		return StringUtils.isEmpty(commentItems.get(position).getParentId()) ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return commentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		CircleTopicDetailsCommentItem commentItem = commentItems.get(position);
		String parentId = commentItem.getParentId();
		// Inflates only when no recycled row is given; the reply layout adds the second-author
		// fields (suffix 2) and a second grid, which stay null in a top-level holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (StringUtils.isNotEmpty(parentId)) {
				convertView = inflater.inflate(R.layout.adapter_circle_topic_details_reply_comment, null);
				viewHolder.circularImage = (SimpleDraweeView)convertView.findViewById(R.id.circle_topic_details_circularImage);
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.circle_topic_details_imageView_authentication);
				viewHolder.tvName = (TextView)convertView.findViewById(R.id.circle_topic_details_tv_name);
				viewHolder.tvTime = (TextView)convertView.findViewById(R.id.circle_topic_details_tv_time);
				viewHolder.tvContent = (TextView)convertView.findViewById(R.id.circle_topic_details_tv_content);
				viewHolder.gridLayout = (GridLayout)convertView.findViewById(R.id.circle_topic_details_gridLayout);
				viewHolder.tvReply = (TextView)convertView.findViewById(R.id.circle_topic_details_tv_reply);
				viewHolder.circularImage2 = (SimpleDraweeView)convertView.findViewById(R.id.circle_topic_details_circularImage2);
				viewHolder.imageView2 = (ImageView)convertView.findViewById(R.id.circle_topic_details_imageView_authentication2);
				viewHolder.tvName2 = (TextView)convertView.findViewById(R.id.circle_topic_details_tv_name2);
				viewHolder.tvTime2 = (TextView)convertView.findViewById(R.id.circle_topic_details_tv_time2);
				viewHolder.tvContent2 = (TextView)convertView.findViewById(R.id.circle_topic_details_tv_content2);
				viewHolder.gridLayout2 = (GridLayout)convertView.findViewById(R.id.circle_topic_details_gridLayout2);
			} else {
				convertView = inflater.inflate(R.layout.adapter_circle_topic_details_comment, null);
				viewHolder.circularImage = (SimpleDraweeView) convertView.findViewById(R.id.circle_topic_details_circularImage);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.circle_topic_details_imageView_authentication);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.circle_topic_details_tv_name);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.circle_topic_details_tv_time);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.circle_topic_details_tv_content);
				viewHolder.gridLayout = (GridLayout) convertView.findViewById(R.id.circle_topic_details_gridLayout);
				viewHolder.tvReply = (TextView) convertView.findViewById(R.id.circle_topic_details_tv_reply);
			}
			// The holder rides on the view so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Reply row: the upper section shows the parent comment and the lower section shows this
		// reply.
		if (StringUtils.isNotEmpty(parentId)) {
			// Look for the parent comment among the earlier items
			for (int i = 0; i <= position; i++) {
				String topicComementIdJudge = commentItems.get(i).getTopicComementId();
				// The scan stops at the first earlier item whose id equals parentId, or at the row
				// itself if none does. Example: a reply at position 5 whose parent is at index 2
				// binds the upper half from item 2 and exits; if the parent sits after position 5
				// or is absent, i reaches 5 and the upper half is cleared.
				if (i == position || parentId.equals(topicComementIdJudge)) {
					CircleTopicDetailsCommentItem parentComment = commentItems.get(i);
					// Only a real earlier parent fills the upper section; i == position means no
					// parent was found.
					if (i < position) {
					String parentHeadImageUrl = parentComment.getHeadImageUrl();
					if (StringUtils.isNotEmpty(parentHeadImageUrl)) {
						viewHolder.circularImage.setImageURI(Uri.parse(parentHeadImageUrl));
					} else {
						viewHolder.circularImage.setImageResource(R.drawable.help_activity_face);
					}
					Integer parentAuthType = parentComment.getAuthType();
					// The badge shows only when authType is exactly 1; null hides it.
					if (parentAuthType != null && 1 == parentAuthType) {
						viewHolder.imageView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.imageView.setVisibility(View.GONE);
					}
					viewHolder.tvName.setText(parentComment.getNickName());
					long parentCreateTime = parentComment.getCreateTime();
					// A new formatter per bind, using the device's default time zone and locale;
					// it shows month-day and hour:minute with no year.
					String parentFormattedTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(parentCreateTime));
					if (!StringUtils.isEmpty(parentFormattedTime)) {
						viewHolder.tvTime.setText(parentFormattedTime);
					} else {
						viewHolder.tvTime.setText("");
					}
					viewHolder.tvContent.setText(parentComment.getContent());

					List<String> parentImageUrls = parentComment.getImageUrls();
					if (null != parentImageUrls && parentImageUrls.size() > 0) {
						viewHolder.gridLayout.setVisibility(View.VISIBLE);
						// Cleared first because a recycled row still holds the image views of the
						// comment it showed before.
						viewHolder.gridLayout.removeAllViews();
						int size = parentImageUrls.size();

						for (int y = 0; y < size; y++) {
							// Three images per row: image y goes to row y/3 and column y%3, so the
							// fifth image (y = 4) lands in row 1, column 1.
							int row = y / 3;
							final String imageStr = parentImageUrls.get(y);
							SquareImage commentSquareImage = new SquareImage(activity);
							commentSquareImage.setFocusable(false);
							commentSquareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Tagged with the parent's index, so a tap opens the parent's images
							// rather than the reply's.
							commentSquareImage.setTag(i);
							// Copied into a final local so the listener can pass the tapped
							// image's index to the pager.
							final int finalI = y;
							commentSquareImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The list is re-read at click time from the tagged index, so
									// the pager gets whatever URLs that item holds then.
									int commentPosition = (Integer) view.getTag();
									CircleTopicDetailsCommentItem circleTopicDetailsCommentItem = commentItems.get(commentPosition);
									List<String> imageUrlsComment = circleTopicDetailsCommentItem.getImageUrls();
									// Show the full-size images instead of the compressed ones
									String[] resourceImageUrls = new String[imageUrlsComment.size()];
									for (int i = 0; i < imageUrlsComment.size(); i++) {
										// String.replace swaps every occurrence of the literal
										// anywhere in the URL, not only one path segment.
										resourceImageUrls[i] = imageUrlsComment.get(i).replace("compress", "resource");
									}

									intent = new Intent(activity, ImagePagerActivity.class);
									intent.putExtra("image_urls", resourceImageUrls);
									intent.putExtra("image_index", finalI);
									activity.startActivity(intent);
								}
							});
							// An empty URL leaves the square blank, but it still takes its grid
							// cell and stays clickable.
							if (StringUtils.isNotEmpty(imageStr)) {
								ImageLoader.getInstance().displayImage(imageStr, commentSquareImage);
							}

							GridLayout.LayoutParams param = new GridLayout.LayoutParams();
							// Dimension resources come back already scaled to pixels; the int
							// casts drop any fraction.
							float px206 = activity.getResources().getDimension(R.dimen.px_206);
							float px20 = activity.getResources().getDimension(R.dimen.px_20);
							param.width = (int) px206;
							// Leaves a gap above and to the right of each image, none on the left
							// or bottom.
							param.setMargins(0, (int) px20, (int) px20, 0);
							param.columnSpec = GridLayout.spec(y % 3, 1);
							param.rowSpec = GridLayout.spec(row, 1);
							param.setGravity(Gravity.CENTER);
							commentSquareImage.setLayoutParams(param);
							viewHolder.gridLayout.addView(commentSquareImage);
						}
					} else {
						viewHolder.gridLayout.setVisibility(View.GONE);
					}
					} else {
						// Resets every upper field so a recycled row shows no leftover parent
						// data.
						viewHolder.circularImage.setImageResource(R.drawable.help_activity_face);
						viewHolder.imageView.setVisibility(View.GONE);
						viewHolder.tvName.setText("");
						viewHolder.tvTime.setText("");
						viewHolder.tvContent.setText("");
						viewHolder.gridLayout.setVisibility(View.GONE);
					}

					// The same item as commentItem, read again for the lower section.
					CircleTopicDetailsCommentItem replyComment = commentItems.get(position);
					String replyHeadImageUrl = replyComment.getHeadImageUrl();
					if (!StringUtils.isEmpty(replyHeadImageUrl)) {
						viewHolder.circularImage2.setImageURI(Uri.parse(replyHeadImageUrl));
					} else {
						viewHolder.circularImage2.setImageResource(R.drawable.help_activity_face);
					}
					Integer replyAuthType = replyComment.getAuthType();
					if (replyAuthType != null && 1 == replyAuthType) {
						viewHolder.imageView2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.imageView2.setVisibility(View.GONE);
					}
					viewHolder.tvName2.setText(replyComment.getNickName());
					long replyCreateTime = replyComment.getCreateTime();
					String replyFormattedTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(replyCreateTime));
					if (!StringUtils.isEmpty(replyFormattedTime)) {
						viewHolder.tvTime2.setText(replyFormattedTime);
					} else {
						viewHolder.tvTime2.setText("");
					}
					viewHolder.tvContent2.setText(replyComment.getContent());

					List<String> replyImageUrls = replyComment.getImageUrls();
					if (null != replyImageUrls && replyImageUrls.size() > 0) {
						viewHolder.gridLayout2.setVisibility(View.VISIBLE);
						viewHolder.gridLayout2.removeAllViews();
						int size = replyImageUrls.size();

						for (int y = 0; y < size; y++) {
							int row = y / 3;
							final String imageStr = replyImageUrls.get(y);
							SquareImage replyCommentSquareImage = new SquareImage(activity);
							replyCommentSquareImage.setFocusable(false);
							replyCommentSquareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Reply images are tagged with the reply's own position, so taps open
							// the reply's image set.
							replyCommentSquareImage.setTag(position);
							final int finalI = y;
							replyCommentSquareImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									int replyCommentPosition = (Integer) view.getTag();
									CircleTopicDetailsCommentItem circleTopicDetailsCommentItem = commentItems.get(replyCommentPosition);
									List<String> imageUrlsReplyComment = circleTopicDetailsCommentItem.getImageUrls();
									String[] replyResourceImageUrls = new String[imageUrlsReplyComment.size()];
									for (int i = 0; i < imageUrlsReplyComment.size(); i++) {
										replyResourceImageUrls[i] = imageUrlsReplyComment.get(i).replace("compress", "resource");
									}

									intent = new Intent(activity, ImagePagerActivity.class);
									intent.putExtra("image_urls", replyResourceImageUrls);
									intent.putExtra("image_index", finalI);
									activity.startActivity(intent);
								}
							});
							if (!StringUtils.isEmpty(imageStr)) {
								ImageLoader.getInstance().displayImage(imageStr, replyCommentSquareImage);
							}

							GridLayout.LayoutParams param = new GridLayout.LayoutParams();
							// Reply images use the smaller px_150 width, against px_206 in the
							// upper grid.
							float px150 = activity.getResources().getDimension(R.dimen.px_150);
							float px20 = activity.getResources().getDimension(R.dimen.px_20);
							param.width = (int) px150;
							param.setMargins(0, (int) px20, (int) px20, 0);
							param.columnSpec = GridLayout.spec(y % 3, 1);
							param.rowSpec = GridLayout.spec(row, 1);
							param.setGravity(Gravity.CENTER);
							replyCommentSquareImage.setLayoutParams(param);
							viewHolder.gridLayout2.addView(replyCommentSquareImage);
						}
					} else {
						viewHolder.gridLayout2.setVisibility(View.GONE);
					}
					// The upper avatar opens the parent author's profile, so its tag is the
					// parent's index (the row's own position when the parent is not loaded).
					viewHolder.circularImage.setTag(i);
					break;
				}
			}
			// The lower avatar opens the reply author's profile; the tag set just after is read
			// only at click time, so the order of these two steps does not matter.
			viewHolder.circularImage2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					CircleTopicDetailsCommentItem circleTopicDetailsCommentItem = commentItems.get(tag);
					String userId = circleTopicDetailsCommentItem.getUserId();
					if (StringUtils.isNotEmpty(userId)) {
						intent = new Intent(activity,UserIntroductionActivity.class);
						intent.putExtra("userId", userId);
						activity.startActivity(intent);
					}
				}
			});
			viewHolder.circularImage2.setTag(position);
		} else {
			// Top-level row: only the upper section exists and it shows this comment.
			CircleTopicDetailsCommentItem ownCommentItem = commentItems.get(position);
			String imageHeadStr = ownCommentItem.getHeadImageUrl();

			if(!StringUtils.isEmpty(imageHeadStr)){
				viewHolder.circularImage.setImageURI(Uri.parse(imageHeadStr));
			} else {
				viewHolder.circularImage.setImageResource(R.drawable.help_activity_face);
			}
			Integer authType = ownCommentItem.getAuthType();
			if(authType != null && 1 == authType){
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageView.setVisibility(View.GONE);
			}
			viewHolder.tvName.setText(ownCommentItem.getNickName());
			long createdTime = ownCommentItem.getCreateTime();
			String formatCreateTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(createdTime));
			if (!StringUtils.isEmpty(formatCreateTime)) {
				viewHolder.tvTime.setText(formatCreateTime);
			} else {
				viewHolder.tvTime.setText("");
			}
			viewHolder.tvContent.setText(ownCommentItem.getContent());

			List<String> imageUrls = ownCommentItem.getImageUrls();
			if(null != imageUrls && imageUrls.size()>0){
				viewHolder.gridLayout.setVisibility(View.VISIBLE);
				viewHolder.gridLayout.removeAllViews();
				int size = imageUrls.size();

				for (int y = 0; y < size; y++) {
					int row = y / 3;
					final String imageStr = imageUrls.get(y);
					SquareImage commentSquareImage = new SquareImage(activity);
					commentSquareImage.setFocusable(false);
					commentSquareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Tagged with this row's position, which the listener uses to find the image
					// list.
					commentSquareImage.setTag(position);
					final int finalI = y;
					commentSquareImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int p = (Integer) view.getTag();
							CircleTopicDetailsCommentItem circleTopicDetailsCommentItem = commentItems.get(p);
							List<String> imageUrlsComment = circleTopicDetailsCommentItem.getImageUrls();
							String[] resourceImageUrls = new String[imageUrlsComment.size()];
							for(int i=0; i<imageUrlsComment.size(); i++){
								resourceImageUrls[i] = imageUrlsComment.get(i).replace("compress","resource");
							}

							intent = new Intent(activity, ImagePagerActivity.class);
							intent.putExtra("image_urls", resourceImageUrls);
							intent.putExtra("image_index", finalI);
							activity.startActivity(intent);
						}
					});
					if (!StringUtils.isEmpty(imageStr)) {
						ImageLoader.getInstance().displayImage(imageStr, commentSquareImage);
					}

					GridLayout.LayoutParams param = new GridLayout.LayoutParams();
					float px206 = activity.getResources().getDimension(R.dimen.px_206);
					float px20 = activity.getResources().getDimension(R.dimen.px_20);
					param.width = (int) px206;
					param.setMargins(0, (int) px20, (int) px20, 0);
					param.columnSpec = GridLayout.spec(y % 3, 1);
					param.rowSpec = GridLayout.spec(row, 1);
					param.setGravity(Gravity.CENTER);
					commentSquareImage.setLayoutParams(param);
					viewHolder.gridLayout.addView(commentSquareImage);
				}
			} else {
				viewHolder.gridLayout.setVisibility(View.GONE);
			}
			// The upper avatar's tag is the row itself, so it opens this comment author's profile.
			viewHolder.circularImage.setTag(position);
		}
		
		// Skipped when the inflated layout has no reply link.
		if (viewHolder.tvReply != null) {
			viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(dataStorage != null){
						// Records this row's comment id as the parent id in the shared store and
						// prompts with the author's nickname; nothing is sent from here.
						dataStorage.setParentId(commentItems.get(position).getTopicComementId());
						etContent.setHint("回复：" + commentItems.get(position).getNickName());
					}
				}
			});
		}
		
		// Set on every bind, and the tag read at click time decides whose profile opens: the
		// parent's index for a reply whose parent was found, otherwise this row's position. A
		// profile opens only when that item has a non-empty userId.
		viewHolder.circularImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				CircleTopicDetailsCommentItem circleTopicDetailsCommentItem = commentItems.get(tag);
				String userId = circleTopicDetailsCommentItem.getUserId();
				if (StringUtils.isNotEmpty(userId)) {
					intent = new Intent(activity,UserIntroductionActivity.class);
					intent.putExtra("userId", userId);
					activity.startActivity(intent);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Holds a row's views; the reply-only fields (suffix 2) stay null for top-level rows.
	 */
	static class ViewHolder{
		SimpleDraweeView circularImage;
		ImageView imageView;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		GridLayout gridLayout;
		SimpleDraweeView circularImage2;
		ImageView imageView2;
		TextView tvName2;
		TextView tvTime2;
		TextView tvContent2;
		TextView tvReply;
		GridLayout gridLayout2;
	}

}
