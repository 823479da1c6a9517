/*
 * Shows territory items as selectable labels, where item 0 is selected exactly when none of items
 * 1..n-1 are. Binding row 0 recomputes that flag and writes it back into the list. Each tap
 * changes flags in the shared list and then rebinds every row, so row 0 picks up its new state.
 * Tapping row 0 clears all the other items. Selecting the last unselected other item resets the
 * list to item 0 alone.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.TerritoryItem;

import java.util.List;

public class SearchCbAdapter extends BaseAdapter {

    private Context context;
    private List<TerritoryItem> lists;
    private LayoutInflater inflater;

    public SearchCbAdapter(Context context, List<TerritoryItem> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if (lists != null && lists.size() > 0) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_image_view_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.item_image_view_text_adapter_linearLayout);
            viewHolder.textView = (TextView) view.findViewById(R.id.item_image_view_text_adapter_textView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TerritoryItem territoryItem = lists.get(i);
        String city_name = territoryItem.getName();
        // Row 0's look and flag follow from the others: with [0, A, B] and only B selected, the
        // loop sets flag=1, so row 0 is drawn unselected and its flag is set to false.
        if (i == 0) {
            int flag = 0;
            for (int j = 1; j < lists.size(); j++) {
                TerritoryItem territoryItem2 = lists.get(j);
                boolean isSelected = territoryItem2.isSelected();
                if (isSelected) {
                    flag = 1;
                    break;
                }
            }
            // Rows 1 and up below just reflect their own flags; only row 0 writes state during
            // binding.
            switch (flag){
                case 0:
                    viewHolder.linearLayout.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label_selected);
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.text_fa193e));
                    viewHolder.textView.setText(city_name);
                    lists.get(0).setIsSelected(true);
                    break;
                case 1:
                    viewHolder.linearLayout.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label);
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.text_95));
                    viewHolder.textView.setText(city_name);
                    lists.get(0).setIsSelected(false);
                    break;
            }
        } else {
            if(lists.get(i).isSelected()){
                viewHolder.linearLayout.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label_selected);
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.text_fa193e));
                viewHolder.textView.setText(city_name);
            } else {
                viewHolder.linearLayout.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label);
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.text_95));
                viewHolder.textView.setText(city_name);
            }
        }
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either branch ends with none of items 1..n-1 selected, so the rebind then sets
                // item 0 selected again; clearing it when it was the only choice does not last.
                if (i == 0) {
                    int flag = 0;
                    for (int j = 1; j < lists.size(); j++) {
                        TerritoryItem territoryItem2 = lists.get(j);
                        boolean isSelected = territoryItem2.isSelected();
                        if (isSelected) {
                            flag = 1;
                            break;
                        }
                    }
                   switch (flag){
                       case 0:
                           lists.get(0).setIsSelected(false);
                           break;
                       case 1:
                           for (int j = 1; j < lists.size(); j++) {
                               TerritoryItem territoryItem2 = lists.get(j);
                               territoryItem2.setIsSelected(false);
                           }
                           break;
                   }
                } else {
                    // Selecting an unselected item, then checking whether any item from 1 onward
                    // is still unselected.
                    if(!lists.get(i).isSelected()){
                        lists.get(i).setIsSelected(true);
                        int flag = 0;
                        for (int j = 1; j < lists.size(); j++) {
                            TerritoryItem territoryItem2 = lists.get(j);
                            boolean isSelected = territoryItem2.isSelected();
                            if (!isSelected) {
                                flag = 1;
                                break;
                            }
                        }
                        // For example, with [0, A, B] and A already selected, tapping B leaves
                        // none unselected, so B and A are cleared and only item 0 stays selected.
                        switch (flag){
                            case 0:
                                lists.get(0).setIsSelected(true);
                                for (int j = 1; j < lists.size(); j++) {
                                    TerritoryItem territoryItem2 = lists.get(j);
                                    territoryItem2.setIsSelected(false);
                                }
                                break;
                            case 1:
                                lists.get(0).setIsSelected(false);
                                break;
                        }
                    }else{
                        // Item 0's flag is not changed here; the rebind recomputes it, so clearing
                        // the last selected item makes item 0 selected again.
                        lists.get(i).setIsSelected(false);
                    }
                }
                // Rebinds every row, which is needed because one tap can change the flags of
                // several items.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static class ViewHolder {
        LinearLayout linearLayout;
        TextView textView;
    }
}
