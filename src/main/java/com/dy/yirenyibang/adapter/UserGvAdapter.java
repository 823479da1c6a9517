/*
 * Supplies grid cells, each an icon and a label taken from a UserGvItem, and reuses inflated cells
 * through a ViewHolder stored as the view's tag.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.UserGvItem;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserGvAdapter extends BaseAdapter {
    private Context context;
    private List<UserGvItem> gvItems;
    private LayoutInflater inflater;

    public UserGvAdapter(Context context, List<UserGvItem> gvItems) {
        this.gvItems = gvItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (gvItems != null) ? gvItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gvItems.get(position);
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
            convertView = inflater.inflate(R.layout.item_user_gv, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_user_gv_iv);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_user_gv_tv);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserGvItem userGvItem = gvItems.get(position);
        // The value goes straight to setImageResource, so it must be a drawable resource id, not a
        // URL or path.
        int img = userGvItem.getImg();
        viewHolder.imageView.setImageResource(img);
        String text = userGvItem.getText();
        // An empty label clears the TextView, so a recycled cell does not keep the label from
        // its previous binding.
        if (StringUtils.isNotEmpty(text)) {
            viewHolder.textView.setText(text);
        } else {
            viewHolder.textView.setText("");
        }
        return convertView;
    }
}
