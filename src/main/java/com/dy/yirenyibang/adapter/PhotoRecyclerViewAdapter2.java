/*
 * Shows a list of image paths as RecyclerView thumbnails, each with a delete button, using the
 * list the caller passed in. A delete tap removes the entry from that list and rebinds every row.
 * An image tap first builds a new timestamped .png path under the SD card path and stores it in
 * filePath, which getFilePath exposes. It then either opens PhotoSelectedDialog or starts
 * ImagePagerActivity with all paths and the tapped index.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.dialog.PhotoSelectedDialog;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.utils.Util;

import java.util.List;

public class PhotoRecyclerViewAdapter2 extends
		RecyclerView.Adapter<PhotoRecyclerViewAdapter2.ViewHolder> {

	private Activity activity;
	/**
	 * Held by reference, not copied, so removals made here change the caller's list too.
	 */
	private List<String> imageUrls;
	private String filePath;

	public PhotoRecyclerViewAdapter2(Activity activity, List<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	/**
	 * Returns the path built by the most recent image tap, or whatever setFilePath stored; it is
	 * null before either happens.
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.item_add_delete_image_view_adapter, parent, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// Only positions inside the list get a bitmap and a visible delete button; other positions
		// keep the holder's current image and visibility.
		if (imageUrls != null && imageUrls.size() > 0) {
			if (position < imageUrls.size()) {
				viewHolder.imageView
						.setImageBitmap(Util.getxtsldraw(activity,imageUrls.get(position)));
				viewHolder.imageButton.setVisibility(View.VISIBLE);
			} 
		}

		viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position is read when tapped; a second tap before the rebind finds none.
				int current = viewHolder.getAdapterPosition();
				// getAdapterPosition returns -1 when the holder is no longer bound, and the index
				// can be past the end after earlier removals, so both cases are ignored.
				if (current < 0 || current >= imageUrls.size()) {
					return;
				}
				imageUrls.remove(current);
				// A full rebind is needed because each row's image listener captured its bind-time
				// position; after a removal, the rows after it must rebind to get their new
				// indexes.
				notifyDataSetChanged();
			}
		});

		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int size = PhotoRecyclerViewAdapter2.this.imageUrls.size();
				if (imageUrls != null && size > 0) {
					// The name is the current time in milliseconds, so each tap gets a new file
					// name.
					filePath = Util.getSDCardPath(activity) + "/"
							+ System.currentTimeMillis() + ".png";
					if (position == size) {
						// Once the list holds MAX_PHOTOS entries, a toast is shown instead of the
						// dialog.
						if (size < PhotoSelectedDialog.MAX_PHOTOS) {
							PhotoSelectedDialog.showMultiSelectDialog(activity,
									filePath, size);
						} else {
							Toast.makeText(activity,
									"\u6700\u591a\u53ea\u80fd\u4e0a\u4f209\u5f20\u7167\u7247", Toast.LENGTH_SHORT).show();
						}

					} else {
						// The extra must be a String array, so the list is copied element by
						// element.
						String[] imageArray = new String[imageUrls.size()];
						for (int i = 0; i < imageUrls.size(); i++) {
							imageArray[i] = imageUrls.get(i);
						}
						// 图片浏览器
						Intent intent = new Intent(activity,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", imageArray);
						// The pager opens at the position captured when this row was bound.
						intent.putExtra("image_index", position);
						activity.startActivity(intent);
					}
				} else {
					// With an empty list the dialog opens with size 0, and filePath keeps its
					// earlier value because it is not rebuilt on this branch.
					PhotoSelectedDialog.showMultiSelectDialog(activity,
							filePath, size);
				}
			}

		});

	}

	@Override
	public int getItemCount() {
		return imageUrls.size();
	}

	/**
	 * Looks up the image and delete views once per inflated item, so binding does not repeat
	 * findViewById.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		ImageView imageButton;

		public ViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView
					.findViewById(R.id.item_add_delete_image_view_adapter_iv_image);
			imageButton = (ImageView) itemView
					.findViewById(R.id.item_add_delete_image_view_adapter_ib_delete);
		}
	}

}
