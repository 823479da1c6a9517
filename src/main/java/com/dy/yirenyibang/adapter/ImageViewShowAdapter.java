/*
 * Feeds a grid one square image cell for each address in the list. Universal Image Loader fetches
 * each picture into its cell, for new cells and recycled ones alike.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dy.yirenyibang.common.SquareImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows the pictures of a note or topic in a grid, one square cell each.
 */
public class ImageViewShowAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> imageUrls;

    public ImageViewShowAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is cast straight to SquareImage. That holds only while this adapter
        // built every cell the grid hands back.
        SquareImage imageView = (SquareImage) convertView;
        if (imageView == null) {
            imageView = new SquareImage(context);
            // The cell fills the width of its column and wraps its height; SquareImage then sets
            // its height equal to its measured width.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs for new and recycled cells alike, so a reused cell is given the picture for its new
        // position.
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
        return imageView;
    }
}
