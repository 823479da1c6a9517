/*
 * Renders progress entries as a list. Each row shows a title, an MM-dd HH:mm time and a GridLayout
 * of images, and the last row hides its trailing view. A single image is loaded with a listener
 * that sizes it to twice its bitmap's pixel dimensions. Two or more images become SquareImage
 * cells placed three per grid row. Tapping any image starts ImagePagerActivity with every URL
 * rewritten from "compress" to "resource" and with the tapped index.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.common.SquareImage;
import com.dy.yirenyibang.model.ProgressDoing;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProgressDoingListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ProgressDoing> progressDoings;

	public ProgressDoingListAdapter(Context context,
			List<ProgressDoing> progressDoings) {
		// The context is needed for the inflater, the image views and starting the pager activity.
		if (context == null) {
			throw new IllegalArgumentException("Context must not all");
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.progressDoings = progressDoings;
	}

	@Override
	public int getCount() {

		return progressDoings.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;

		if (convertView != null) {
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.item_progress_doing_list, parent,
					false);
		}
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvTime = (TextView) ret
					.findViewById(R.id.item_progress_doing_list_tv_time);
			holder.tvContent = (TextView) ret
					.findViewById(R.id.item_progress_doing_list_tv_content);
			holder.glImage = (GridLayout) ret
					.findViewById(R.id.item_progress_doing_list_gl);
			holder.view = (View) ret
					.findViewById(R.id.item_progress_doing_list_view);
			ret.setTag(holder);
		}
		final ProgressDoing progressDoing = progressDoings.get(position);

		// INVISIBLE rather than GONE, so the last row keeps the view's space but does not show it.
		if (position == progressDoings.size() - 1) {
			holder.view.setVisibility(View.INVISIBLE);

		} else {
			holder.view.setVisibility(View.VISIBLE);
		}
		String content = progressDoing.getTitle();
		holder.tvContent.setText(content);

		long createTime = progressDoing.getCreateTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String time = simpleDateFormat.format(new Date(createTime));
		holder.tvTime.setText(time);

		final List<String> imageUrls = progressDoing.getImageUrls();

		// Recycled rows still hold the previous entry's images, so the grid is emptied before it
		// is refilled.
		holder.glImage.removeAllViews();

		// Exactly one image takes this branch; an empty list goes to the loop below, which adds
		// nothing and leaves the grid empty.
		if (imageUrls.size() == 1) {
			final String showImageUrl = imageUrls.get(0);
			final ImageView imageView = new ImageView(context);
			imageView.setFocusable(false);
			ImageLoader.getInstance().displayImage(showImageUrl, imageView,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							// For example, a 200x150 bitmap gets 400x300 layout params.
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							imageView
									.setLayoutParams(new GridLayout.LayoutParams(
											new ViewGroup.LayoutParams(
													width * 2, height * 2)));
							imageView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] resourceImageUrl = new String[imageUrls.size()];
					for (int i = 0; i < imageUrls.size(); i++) {
						// Every "compress" in each URL becomes "resource", so ".../compress/a.jpg"
						// opens as ".../resource/a.jpg" in the pager.
						resourceImageUrl[i] = imageUrls.get(i).replace("compress", "resource");
					}
					// 图片浏览器
					Intent intent = new Intent(context,
							ImagePagerActivity.class);
					intent.putExtra("image_urls", resourceImageUrl);
					intent.putExtra("image_index", 0);
					context.startActivity(intent);
				}
			});

			holder.glImage.addView(imageView);
		} else {
			for (int i = 0; i < imageUrls.size(); i++) {
				// A final copy of the loop index, because the click listener cannot capture the
				// changing loop variable.
				final int index = i;
				// Cell i goes to row i/3 and column i%3; for example, i=4 lands in row 1, column
				// 1.
				int row = i / 3;
				String showImageUrl = imageUrls.get(i);
				SquareImage squareImage = new SquareImage(context);
				squareImage.setFocusable(false);
				squareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				squareImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] resourceImageUrl = new String[imageUrls.size()];
						for (int i = 0; i < imageUrls.size(); i++) {
							resourceImageUrl[i] = imageUrls.get(i).replace("compress", "resource");
						}
						// 图片浏览器
						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", resourceImageUrl);
						intent.putExtra("image_index", index);
						context.startActivity(intent);
					}
				});

				ImageLoader.getInstance().displayImage(showImageUrl, squareImage);

				// Each cell is px_150 wide, with a px_20 margin on the top and right only.
				GridLayout.LayoutParams param = new GridLayout.LayoutParams();
				float imageWidthSize = context.getResources().getDimension(
						R.dimen.px_150);
				float imageMarginSize = context.getResources().getDimension(
						R.dimen.px_20);
				param.width = (int) imageWidthSize;
				param.setMargins(0, (int) imageMarginSize, (int) imageMarginSize, 0);
				param.columnSpec = GridLayout.spec(i % 3, 1);
				param.rowSpec = GridLayout.spec(row, 1);
				param.setGravity(Gravity.CENTER);
				squareImage.setLayoutParams(param);
				holder.glImage.addView(squareImage);
			}
		}

		return ret;
	}

	/**
	 * Caches the time, title, image grid and trailing view looked up when a row is first inflated.
	 */
	static class ViewHolder {
		TextView tvTime;
		TextView tvContent;
		GridLayout glImage;
		View view;
	}

}
