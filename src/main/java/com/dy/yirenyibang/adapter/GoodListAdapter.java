/*
 * Turns a list of Good entries into list rows. Each row shows the goods name and its number in two
 * text views of one inflated layout.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.Good;

import java.util.List;

/**
 * The goods of one giver: name and count per row.
 */
public class GoodListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Good> goods;

    public GoodListAdapter(Context context, List<Good> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the list passes back when there is one, and otherwise inflates a new one.
        // Inflating with a null parent drops any layout parameters set on the layout's root view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_donate_join_details_goods, null);
        }
        // Both texts are set on every call, whether the row is new or recycled, so a reused row
        // never keeps the previous item's values.
        Good good = goods.get(position);
        ((TextView) convertView.findViewById(R.id.tv_layout_donate_join_details_goods_goods)).setText(good.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_layout_donate_join_details_goods_number)).setText(good.getNum());
        return convertView;
    }
}
