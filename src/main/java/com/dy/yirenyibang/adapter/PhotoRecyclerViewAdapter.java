/*
 * The RecyclerView version of the photo grid: the picked image paths plus one trailing add cell,
 * which shows a camera icon when the list is empty. Tapping a picked image opens
 * ImagePagerActivity at its index, tapping the add cell opens PhotoSelectedDialog with a new
 * timestamped output path and the current count, and a delete button removes a path. The path list
 * is shared with the caller and changed in place, and filePath keeps the most recent output path
 * for later reading.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

/**
 * 求助上传图片Adapter
 */
public class PhotoRecyclerViewAdapter extends RecyclerView.Adapter<PhotoRecyclerViewAdapter.ViewHolder>{
    private Activity activity;
    private List<String> imageUrls;// 图片链接地址列表
    private String filePath;

    /**
     * Returns the output path made by the last image-cell tap, the same one passed to the dialog.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public PhotoRecyclerViewAdapter(Activity activity, List<String> imageUrls){
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item the parent's layout
        // params.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_add_delete_image_view_adapter,
                parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (imageUrls != null && imageUrls.size() > 0) {
            if (position < imageUrls.size()) {
                // Cells before the end show a picked image and expose the delete button.
                viewHolder.imageView.setImageBitmap(Util.getxtsldraw(activity, imageUrls.get(position)));
                viewHolder.imageButton.setVisibility(View.VISIBLE);
            } else {
                // The trailing add cell hides the delete button and shows the picker icon.
                viewHolder.imageButton.setVisibility(View.GONE);
                viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.helpme_active_img_choice_selected));
            }
        } else {
            viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.helpme_active_camera));
            viewHolder.imageButton.setVisibility(View.GONE);
        }
        viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position is read at click time. It can be NO_POSITION (-1)
                // while a layout is pending, or it can point at the trailing cell, so both are
                // rejected before removal.
                int current = viewHolder.getAdapterPosition();
                if (current < 0 || current >= imageUrls.size()) {
                    return;
                }
                imageUrls.remove(current);
                // A full refresh rebinds every holder, so the position captured by each image
                // click listener is current again.
                notifyDataSetChanged();
            }
        });
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filePath=Util.getSDCardPath(activity)+"/"+System.currentTimeMillis()+".png";
                int size = imageUrls.size();
                if (imageUrls != null && size > 0) {
                    // position equal to size means the add cell: with 2 images, position 2 opens
                    // the dialog while the count is below MAX_PHOTOS.
                    if (position == size) {
                        if (size < PhotoSelectedDialog.MAX_PHOTOS) {
                            PhotoSelectedDialog.showMultiSelectDialog(activity,filePath,size);
                        } else {
                            Toast.makeText(activity, "最多只能上传9张照片", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The paths are copied into an array for the viewer's extras, starting at
                        // the tapped index.
                        String[] imageArray = new String[size];
                        for (int i = 0; i < size; i++) {
                            imageArray[i] = imageUrls.get(i);
                        }
                        // 启动图片浏览器
                        Intent intent = new Intent(activity, ImagePagerActivity.class);
                        intent.putExtra("image_urls", imageArray);
                        intent.putExtra("image_index",position);
                        activity.startActivity(intent);
                    }
                }else{
                    // With an empty list the only cell is the camera, so the dialog opens with a
                    // count of 0.
                    PhotoSelectedDialog.showMultiSelectDialog(activity, filePath, size);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one more than the number of paths: 0 paths give 1 camera cell, and 2 paths give 3
        // cells.
        return imageUrls.size() + 1;
    }


    /**
     * Looks up the image and delete views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView imageButton;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_add_delete_image_view_adapter_iv_image);
            imageButton = (ImageView) itemView.findViewById(R.id.item_add_delete_image_view_adapter_ib_delete);
        }
    }
}
