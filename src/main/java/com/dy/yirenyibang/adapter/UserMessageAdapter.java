/*
 * Lists user messages with their time and content, plus a selection checkbox that appears only in
 * select mode. setShowSelect switches that mode for all rows at once. Each item's isSelect flag
 * picks the checkbox background. Each checkbox carries its row position as a tag, so the listener
 * passed to setOnCheckedChangeListener can tell which row changed.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.UserMessageItem;

import java.util.List;

public class UserMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserMessageItem> userMessageItemLists;
    /**
     * Defaults to false, so checkboxes stay hidden until setShowSelect(true) is called.
     */
    private boolean showSelect;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public UserMessageAdapter(Activity activity, List<UserMessageItem> userMessageItemLists) {
        this.inflater = LayoutInflater.from(activity);
        this.userMessageItemLists = userMessageItemLists;
    }

    private class ViewHolder {
        CheckBox cbSelect;
        TextView tvTime;
        TextView tvContent;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        // notifyDataSetChanged makes visible rows bind again, so checkbox visibility changes at
        // once.
        notifyDataSetChanged();
    }

    /**
     * getView attaches the listener only when it inflates a new row, so rows created before this
     * call never get it; set it before the list first draws for every row to have it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getCount() {
        return (userMessageItemLists != null) ? userMessageItemLists.size() : 0;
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
        UserMessageItem item = userMessageItemLists.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_user_message_adapter, null);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.user_message_adapter_ib_delete);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.user_message_adapter_tv_time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.user_message_adapter_tv_content);
            if (onCheckedChangeListener != null) {
                viewHolder.cbSelect.setOnCheckedChangeListener(onCheckedChangeListener);
            }
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (showSelect) {
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.cbSelect.setVisibility(View.GONE);
        }
        // Selection is shown through the background drawable rather than the checkbox's checked
        // state.
        if (item.isSelect()) {
            viewHolder.cbSelect.setBackgroundResource(R.drawable.me_message_delete_selected);
        }
        else {
            viewHolder.cbSelect.setBackgroundResource(R.drawable.me_message_delete);
        }
        // Drop the last three characters (seconds part) of the timestamp
        String createdTime = item.getCreatedTime();
        // A 19-character timestamp gives substring(0, 16), so only its first 16 characters are
        // shown.
        String substring = createdTime.substring(0, createdTime.length() - 3);
        viewHolder.tvTime.setText(substring);
        viewHolder.tvContent.setText(item.getContent());
        // The position tag is renewed on every bind because a recycled checkbox now stands for
        // another row; a listener reads it back with getTag.
        viewHolder.cbSelect.setTag(Integer.valueOf(position));
        return convertView;
    }
}
