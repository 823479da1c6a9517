/*
 * Shows a list of strings, one TextView row each, with the text's gravity chosen by the showSite
 * mode given at construction; inflated rows are reused through a ViewHolder tag.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;

import java.util.List;

public class TextViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;
    private LayoutInflater inflater;
    /**
     * Alignment mode: 1 centres vertically, 3 centres both ways, and any other value leaves the
     * layout's own gravity.
     */
    private int showSite;

    public TextViewAdapter(Context context, List<String> lists, int showSite) {
        this.context = context;
        this.lists = lists;
        this.showSite = showSite;
        this.inflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        TextView textView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (lists != null && lists.size() > 0) ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text_view_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text_view_adapter_textView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // showSite is fixed for the adapter, so every row gets the same gravity and a recycled row
        // never carries a different mode.
        if (showSite == 1) {
            viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        else if (showSite == 3) {
            viewHolder.textView.setGravity(Gravity.CENTER);
        }
        viewHolder.textView.setText(lists.get(position));
        return convertView;
    }
}
