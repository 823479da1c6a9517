/*
 * Shows a list of Masters as rows, each with a head image in a Fresco SimpleDraweeView and a
 * nickname. getView inflates or recycles a row, caches its two child views in a ViewHolder tag,
 * then fills them from the Masters item at that position.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.Masters;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CircleMessageImageViewTextViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<Masters> masterses;

    public CircleMessageImageViewTextViewAdapter(Activity activity, List<Masters> masterses) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.masterses = masterses;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return masterses != null && masterses.size() > 0 ? masterses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, as getItemId returns 0 for every id, so row data is
        // read only from masterses inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No reusable row: inflate it and look up both children once, keeping them in the tag for
        // later recycling.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_circle_message_image_view_text_view_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_circle_message_image_view_text_view_adapter_imageView);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_circle_message_image_view_text_view_adapter_textView);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row carries the holder it was given when first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Masters masters = masterses.get(position);
        // The head image URL is loaded when non-empty; otherwise the image is cleared.
        if (!StringUtils.isEmpty(masters.getHeadImageUrl())) {
            viewHolder.imageView.setImageURI(Uri.parse(masters.getHeadImageUrl()));
        } else {
            viewHolder.imageView.setImageURI((Uri) null);
        }
        // The nickname is set on every bind, so a recycled row never keeps the previous item's
        // text.
        viewHolder.textView.setText(masters.getNickName());

        return convertView;
    }

    /**
     * Holds a row's two child views, stored as the row's tag.
     */
    static class ViewHolder {
        SimpleDraweeView imageView;
        TextView textView;
    }
}
