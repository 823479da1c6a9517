/*
 * Binds JoinPersonItem event sign-up entries to list rows, each showing an avatar, a nickname, the
 * join time and an optional sign-up message. The adapter keeps the caller's list by reference, and
 * getCount treats a null list as empty. getView recycles rows through a ViewHolder stored in the
 * row's tag and resets every field on each bind, so no value from a previous entry survives.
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
import com.dy.yirenyibang.model.JoinPersonItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 活动参与详情列表适配器
 */
public class EventJoinDetailsAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;

    private List<JoinPersonItem> joinPersonItems;

    private Context context;

    View.OnClickListener onClickListener;

    public EventJoinDetailsAdapter2(Context context, List<JoinPersonItem> joinPersonItems) {
        this.context = context;
        this.joinPersonItems = joinPersonItems;
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which keeps getItem and getView from indexing it.
        return joinPersonItems != null ? joinPersonItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return joinPersonItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A fresh row is inflated only when there is nothing to recycle; its four child views are
        // then cached in the holder.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_event_join_details, null);

            viewHolder.ivHeadicon = (SimpleDraweeView) convertView.findViewById(R.id.item_event_join_details_iv_header_icon);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.item_event_join_details_tv_user_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_event_join_details_tv_time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.item_event_join_details_tv_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JoinPersonItem item = joinPersonItems.get(position);

        // 头像
        String headImageUrl = item.getHeadImageUrl();
        // Falls back to the bundled face drawable when the URL is null or empty, which also
        // replaces any image left from a recycled row.
        if (!StringUtils.isEmpty(headImageUrl)) {
            viewHolder.ivHeadicon.setImageURI(Uri.parse(headImageUrl));
        } else {
            viewHolder.ivHeadicon.setImageResource(R.drawable.help_activity_face);
        }

        // 昵称
        String nickName = item.getNickName();
        if (!StringUtils.isEmpty(nickName)) {
            viewHolder.tvUserName.setText(nickName);
        } else {
            // Set to empty rather than skipped so the previous entry's nickname is cleared.
            viewHolder.tvUserName.setText("");
        }

        // 加入时间
        long createTime = item.getCreateTime();
        // createTime is read as milliseconds since the epoch, in the device's default time zone.
        // It is shown only when nonzero; a zero clears the view's text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(createTime));
        if (createTime != 0) {
            viewHolder.tvTime.setText(time);
        } else {
            viewHolder.tvTime.setText("");
        }

        // 报名留言
        String leavingMessage = item.getContent();
        // The message is shown only when non-empty, and visibility is set in both branches so a
        // recycled row loses any stale message.
        if (StringUtils.isNotEmpty(leavingMessage)) {
            viewHolder.tvContent.setText(leavingMessage);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches one row's child views so rebinding avoids repeated lookups.
     */
    static class ViewHolder {

        SimpleDraweeView ivHeadicon;

        TextView tvUserName;

        TextView tvTime;

        TextView tvContent;

    }

}
