/*
 * Binds feedback messages to chat-style rows: items of type 1 use the system layout with left-side
 * ids, and every other type uses the user layout with right-side ids. Each row keeps a ViewHolder
 * as its tag. The constructor reads a server time once from the DataStorage singleton, and every
 * row's relative timestamp is measured against it. Each row shows an avatar, an optional
 * identification badge, and either text or an image taken from the item's content. Tapping the
 * image opens ImagePagerActivity on that single URL.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.model.SuggestionFeedbackItem;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.dy.yirenyibang.utils.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SuggestionFeedbackAdapter extends BaseAdapter {
    private Activity activity;
    private List<SuggestionFeedbackItem> lists;
    /**
     * Assigned only in the constructor, so every time shown is relative to the server time read
     * when this adapter was built.
     */
    private long serviceTime;
    private LayoutInflater inflater;
    /**
     * intent and imageUrls are rebuilt on each image tap and hold only the values from the latest
     * tap.
     */
    private Intent intent;
    private String[] imageUrls;

    public SuggestionFeedbackAdapter(Activity activity, List<SuggestionFeedbackItem> lists) {
        this.lists = lists;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        DataStorage dataStorage = DataStorage.getInstance();
        this.serviceTime = dataStorage.getServerTime();
    }

    /**
     * Caches the five views so a recycled row skips findViewById; the same fields point at
     * left-side or right-side ids depending on which layout was inflated.
     */
    private class ViewHolder {
        SimpleDraweeView imageViewHead;
        ImageView imageViewHeadIdentification;
        TextView tvContent;
        ImageView imageView;
        TextView tvTime;
    }

    /**
     * With two view types the ListView keeps a separate recycling pool for each, so getView can
     * trust that a convertView already has the layout matching the item's type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (1 == lists.get(position).getType()) ? 0 : 1;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return (lists != null && lists.size() > 0) ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        SuggestionFeedbackItem suggestionFeedbackItem = lists.get(position);
        int type = suggestionFeedbackItem.getType();
        // Only a new row inflates a layout, chosen by type; because getItemViewType uses the same
        // test, a recycled convertView already has the matching ids.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (1 == type) {
                convertView = inflater.inflate(R.layout.item_suggestion_feedback_adapter_system, null);
                viewHolder.imageViewHead = (SimpleDraweeView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_left_imageView_head);
                viewHolder.imageViewHeadIdentification = (ImageView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_left_imageView_identification);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_left_tv_content);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_left_imageView);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_left_tv_time);
            }
            else {
                convertView = inflater.inflate(R.layout.item_suggestion_feedback_adapter_user, null);
                viewHolder.imageViewHead = (SimpleDraweeView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_right_imageView_head);
                viewHolder.imageViewHeadIdentification = (ImageView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_right_imageView_identification);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_right_tv_content);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_right_imageView);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_suggestion_feedback_adapter_right_tv_time);
            }
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every view is set on each bind, including the fallbacks, because a recycled row still
        // shows the previous item's data.
        String imageStr = suggestionFeedbackItem.getHeadImageUrl();
        if (StringUtils.isNotEmpty(imageStr)) {
            viewHolder.imageViewHead.setImageURI(Uri.parse(imageStr));
        }
        else {
            // With no head URL, only types 1 and 2 get a fallback drawable. Other types show
            // no avatar image.
            if (type == 1) {
                viewHolder.imageViewHead.setImageResource(R.drawable.ic_launcher);
            }
            else if (type == 2) {
                viewHolder.imageViewHead.setImageResource(R.drawable.help_activity_face);
            }
            else {
                viewHolder.imageViewHead.setImageURI((Uri) null);
            }
        }
        // authType 1 shows the badge; any other value hides it with GONE, so it takes no space.
        int authType = suggestionFeedbackItem.getAuthType();
        if (1 == authType) {
            viewHolder.imageViewHeadIdentification.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.imageViewHeadIdentification.setVisibility(View.GONE);
        }
        // dataType 0 means text; any other value treats the content as an image URL. Both branches
        // set visibility on both views so a recycled row never shows the wrong one.
        int dataType = suggestionFeedbackItem.getDataType();
        if (dataType == 0) {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.tvContent.setText(suggestionFeedbackItem.getContent());
        }
        else {
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            String imageStr1 = suggestionFeedbackItem.getContent();
            // An empty image URL clears the image view.
            if (!StringUtils.isEmpty(imageStr1)) {
                viewHolder.imageView.setImageURI(Uri.parse(imageStr1));
            } else {
                viewHolder.imageView.setImageURI((Uri) null);
            }
        }
        // DateUtils turns the gap between the constructor's server time and the item's creation
        // time into the displayed string.
        Long createTime = suggestionFeedbackItem.getCreateTime();
        String time = DateUtils.getOverMinuteString(serviceTime, createTime);
        viewHolder.tvTime.setText(time);
        // A new listener replaces the old one on every bind and reads lists.get(position) when
        // tapped, so it uses the list's contents at tap time.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager receives a one-element array under "image_urls" and a start index of
                // 0, so it opens on this image alone.
                imageUrls = new String[1];
                imageUrls[0] = lists.get(position).getContent();
                intent = new Intent(activity, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", 0);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
