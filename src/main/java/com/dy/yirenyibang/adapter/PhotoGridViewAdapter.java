/*
 * Shows a grid of picked image paths followed by one extra cell for adding photos. With no images
 * the grid has only that cell, shown as a camera. Tapping an image opens ImagePagerActivity over
 * all paths at that index; tapping the extra cell opens PhotoSelectedDialog with a fresh output
 * path and the current count; a delete button removes a path from the shared list.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.common.SquareImage;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.utils.Util;

import java.util.List;

/**
 * 求助上传图片Adapter
 * 
 */
public class PhotoGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> imageUrls;// 图片链接地址列表
	private LayoutInflater inflater;
	private Intent intent;// 意图
	private String[] imageArray;
	private Toast toast;//选择第一张图片提示
	private String filePath;
	/**
	 * Returns the path generated on the most recent cell tap, which is the same path handed to the
	 * dialog.
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public PhotoGridViewAdapter(Activity activity, List<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * The count includes the trailing add cell: with 3 paths it returns 4, where positions 0 to 2
	 * are images and 3 is the add cell.
	 */
	public int getCount() {
		if (imageUrls != null && imageUrls.size() > 0) {
			return imageUrls.size() + 1;
		} else {
			return 1;// 图片为空时，显示一个拍摄图片按钮
		}
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_view_adapter, null);
			viewHolder.imageView = (SquareImage) convertView.findViewById(R.id.item_gridView_adapter_imageView);
			viewHolder.imageButton = (ImageView) convertView.findViewById(R.id.item_gridView_adapter_imageButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A white background keeps transparent images from showing what lies behind them.
		viewHolder.imageView.setBackgroundResource(R.drawable.white);// 避免在显示透明图片时，显示其后面的图片
		if (imageUrls != null && imageUrls.size() > 0 ) {
			if (position < imageUrls.size()) {
					// Positions before the end show the picked image and reveal its delete button.
					viewHolder.imageView.setImageBitmap(Util.getxtsldraw(activity,imageUrls.get(position)));
				viewHolder.imageButton.setVisibility(View.VISIBLE);
			} else {
				// The trailing cell shows the picker icon and has no delete button.
				viewHolder.imageButton.setVisibility(View.GONE);
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.helpme_active_img_choice_selected);
				viewHolder.imageView.setImageBitmap(bitmap);
				if (bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		} else {

			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.helpme_active_camera);
			viewHolder.imageView.setImageBitmap(bitmap);
			viewHolder.imageButton.setVisibility(View.GONE);
			if (bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The guard keeps the trailing cell from removing anything. After a removal the
				// grid is rebuilt, so every cell binds again and captures its new position.
				if (position < imageUrls.size()) {
					imageUrls.remove(position);
					notifyDataSetInvalidated();
				}
			}
		});
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new timestamped .png path under the SD card directory is made on every tap,
				// including taps that only open the viewer.
				filePath=Util.getSDCardPath(activity)+"/"+System.currentTimeMillis()+".png";
				final int size = imageUrls != null ? imageUrls.size() : 0;
				if (imageUrls != null && size > 0) {
					// position equal to size means the add cell: with 4 images, position 4 opens
					// the dialog while it is below MAX_PHOTOS.
					if (position == size) {
						if (size < PhotoSelectedDialog.MAX_PHOTOS) {
							PhotoSelectedDialog.showMultiSelectDialog(activity,filePath,size);
						} else {
							Toast.makeText(activity, "最多只能上传9张照片", Toast.LENGTH_SHORT).show();
						}

					} else {
						// The paths are copied into an array for the intent extras, and the tapped
						// position becomes the start index.
						imageArray = new String[size];
						for (int i = 0; i < size; i++) {
							imageArray[i] = imageUrls.get(i);
						}
						// 启动图片浏览器
						intent = new Intent(activity, ImagePagerActivity.class);
						intent.putExtra("image_urls", imageArray);
						intent.putExtra("image_index",position);
						activity.startActivity(intent);
					}
				}else{
					// With no images the only cell is the camera; a centred toast is shown before
					// the dialog opens with a count of 0.
					toast=Toast.makeText(activity, "第一张图片为默认封面",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
					PhotoSelectedDialog.showMultiSelectDialog(activity,filePath,size);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SquareImage imageView;
		ImageView imageButton;
	}
}
