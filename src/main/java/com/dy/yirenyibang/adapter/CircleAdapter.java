/*
 * Binds CircleItem entries to rows with a picture, name, count text and description. A row is
 * inflated only when no recycled view is supplied, and its views are kept in a ViewHolder tag.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CircleItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 爱心圈
 */
public class CircleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    //list列表集合
    private List<CircleItem> circleItemLists;


    public CircleAdapter(Context context, List<CircleItem> circleItemLists) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.circleItemLists = circleItemLists;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows, so getView never sees a null list.
        return circleItemLists != null && circleItemLists.size() > 0 ? circleItemLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers that need the item must read it from the
        // list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // The holder is created only together with a fresh inflation, so every recycled
        // convertView is expected to carry one in its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_circle_listview_item, null);
            mHolder.iv_image = (SimpleDraweeView) convertView.findViewById(R.id.circle_list_view_item_imageView);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.circle_list_view_item_tv_title);
            mHolder.tv_number = (TextView) convertView.findViewById(R.id.circle_list_view_item_tv_number);
            mHolder.tv_descs = (TextView) convertView.findViewById(R.id.circle_list_view_item_tv_content);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        //头像
        String headPhoto = circleItemLists.get(position).getHeadPhoto();
        // Missing values clear the view, so recycled rows do not keep the previous item's image or text.
        if (StringUtils.isNotEmpty(headPhoto)) {
            mHolder.iv_image.setImageURI(Uri.parse(headPhoto));
        } else {
            mHolder.iv_image.setImageURI((Uri) null);
        }

        // Each field is fetched separately from the same list entry, and each falls back to empty
        // text when missing.
        String name = circleItemLists.get(position).getName();
        // The count arrives as a String and is shown as-is, with no number formatting.
        String count = circleItemLists.get(position).getCount();
        String descs = circleItemLists.get(position).getDescs();
        if (!StringUtils.isEmpty(name)) {
            mHolder.tv_name.setText(name);
        } else {
            mHolder.tv_name.setText("");
        }
        if (!StringUtils.isEmpty(count)) {
            mHolder.tv_number.setText(count);
        } else {
            mHolder.tv_number.setText("");
        }
        if (!StringUtils.isEmpty(descs)) {
            mHolder.tv_descs.setText(descs);
        } else {
            mHolder.tv_descs.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        SimpleDraweeView iv_image;
        TextView tv_number;
        TextView tv_descs;
    }

}
