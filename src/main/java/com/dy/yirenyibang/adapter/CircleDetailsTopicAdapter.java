/*
 * Binds circle topic results to list rows. getCount sizes the list from the result list, and
 * getView inflates or recycles a row, caches its child views in a ViewHolder tag, and fills in the
 * title, nickname, relative post time, comment count, a refined badge and up to three pictures
 * from the item at that position. Post times are measured against the server time held by the
 * shared DataStorage singleton. Pictures are set by parsing each non-empty URL into a Uri and
 * handing it to that slot's setImageURI.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.common.SquareImage;
import com.dy.yirenyibang.model.CircleDetailsTopicFragmentResult;
import com.dy.yirenyibang.utils.DateUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CircleDetailsTopicAdapter extends BaseAdapter {
    private Activity activity;
    private List<CircleDetailsTopicFragmentResult> circleDetailsTopicItems;
    private LayoutInflater inflater;
    /**
     * Fetched once in the constructor; getServerTime is called again for every row, so times track
     * the latest stored value.
     */
    private final DataStorage dataStorage;

    public CircleDetailsTopicAdapter(Activity activity, List<CircleDetailsTopicFragmentResult> circleDetailsTopicItems) {
        this.activity = activity;
        this.circleDetailsTopicItems = circleDetailsTopicItems;
        inflater = LayoutInflater.from(activity);
        dataStorage = DataStorage.getInstance();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so no position is requested from
        // getView or getItem.
        return circleDetailsTopicItems != null && circleDetailsTopicItems.size() > 0 ? circleDetailsTopicItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so positions are only valid below getCount.
        return circleDetailsTopicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No reusable row: inflate the layout and look up each child once, keeping them in a
        // ViewHolder set as the row's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout parameters on the XML root are not applied and
            // the list view supplies its own.
            convertView = inflater.inflate(R.layout.item_circle_details_topic_adapter, null);
            viewHolder.imageViewRefined = (ImageView) convertView.findViewById(R.id.circle_details_topic_adapter_imageViewRefined);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.circle_details_topic_adapter_tv_title);
            viewHolder.llShow = (LinearLayout) convertView.findViewById(R.id.circle_details_topic_adapter_ll_show);
            viewHolder.ivShow1 = (SquareImage) convertView.findViewById(R.id.circle_details_topic_adapter_iv_show1);
            viewHolder.ivShow2 = (SquareImage) convertView.findViewById(R.id.circle_details_topic_adapter_iv_show2);
            viewHolder.ivShow3 = (SquareImage) convertView.findViewById(R.id.circle_details_topic_adapter_iv_show3);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.circle_details_topic_adapter_tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.circle_details_topic_adapter_tv_time);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.circle_details_topic_adapter_tv_number);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder it was given when first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String wonderful = circleDetailsTopicItems.get(position).getWonderful();
        // The badge shows only for the exact string "1"; null, empty or any other value removes it
        // with GONE.
        if (!StringUtils.isEmpty(wonderful) && "1".equals(wonderful)) {
            viewHolder.imageViewRefined.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewRefined.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(circleDetailsTopicItems.get(position).getTitle());
        viewHolder.tvName.setText(circleDetailsTopicItems.get(position).getNickName());
        // Elapsed time comes from the stored server time, not the device clock.
        long serverTime = dataStorage.getServerTime();
        long createdTime = circleDetailsTopicItems.get(position).getCreateTime();
        String strCreatedTime = DateUtils.getOverMinuteString(serverTime, createdTime);
        viewHolder.tvTime.setText(strCreatedTime);
        // Appending "" makes the count text, so setText does not take the number as a string
        // resource id.
        viewHolder.tvNumber.setText(circleDetailsTopicItems.get(position).getCommentCount() + "");
        List<String> imageUrls = circleDetailsTopicItems.get(position).getImageUrls();
        // A recycled row still holds the previous row's pictures; a blank URL leaves its slot empty.
        viewHolder.ivShow1.setImageURI((Uri) null);
        viewHolder.ivShow2.setImageURI((Uri) null);
        viewHolder.ivShow3.setImageURI((Uri) null);

        // A null or empty URL list hides the whole picture strip; otherwise the three checks below
        // run in order, each overriding visibility set by the previous one.
        if (imageUrls != null && imageUrls.size() > 0) {
            int size = imageUrls.size();
            viewHolder.llShow.setVisibility(View.VISIBLE);
            // One URL: slot 1 shows and slot 2 hides here, and the else of the size == 2 check
            // hides slot 3.
            if (size == 1) {
                viewHolder.ivShow1.setVisibility(View.VISIBLE);
                viewHolder.ivShow2.setVisibility(View.INVISIBLE);
                String imageStr = imageUrls.get(0);
                if (!StringUtils.isEmpty(imageStr)) {
                    viewHolder.ivShow1.setImageURI(Uri.parse(imageStr));
                }
            } else {
                // Any count other than one hides slots 2 and 3 first, and the later checks reveal
                // only what is needed.
                viewHolder.ivShow2.setVisibility(View.INVISIBLE);
                viewHolder.ivShow3.setVisibility(View.INVISIBLE);
            }
            // Two URLs: slots 1 and 2 show while slot 3 stays INVISIBLE, which keeps its space so
            // the shown slots do not shift.
            if (size == 2) {
                viewHolder.ivShow1.setVisibility(View.VISIBLE);
                viewHolder.ivShow2.setVisibility(View.VISIBLE);
                String imageStr = imageUrls.get(0);
                if (!StringUtils.isEmpty(imageStr)) {
                    viewHolder.ivShow1.setImageURI(Uri.parse(imageStr));
                }
                String imageStr1 = imageUrls.get(1);
                if (!StringUtils.isEmpty(imageStr1)) {
                    viewHolder.ivShow2.setImageURI(Uri.parse(imageStr1));
                }
            } else {
                viewHolder.ivShow3.setVisibility(View.INVISIBLE);
            }
            // Three or more URLs show every slot and use only the first three; for example, four
            // URLs fill slots 1 to 3 and the fourth is ignored.
            if (size >= 3) {
                viewHolder.ivShow1.setVisibility(View.VISIBLE);
                viewHolder.ivShow2.setVisibility(View.VISIBLE);
                viewHolder.ivShow3.setVisibility(View.VISIBLE);
                String imageStr = imageUrls.get(0);
                if (!StringUtils.isEmpty(imageStr)) {
                    viewHolder.ivShow1.setImageURI(Uri.parse(imageStr));
                }
                String imageStr1 = imageUrls.get(1);
                if (!StringUtils.isEmpty(imageStr1)) {
                    viewHolder.ivShow2.setImageURI(Uri.parse(imageStr1));
                }
                String imageStr2 = imageUrls.get(2);
                if (!StringUtils.isEmpty(imageStr2)) {
                    viewHolder.ivShow3.setImageURI(Uri.parse(imageStr2));
                }
            }
        } else {
            viewHolder.llShow.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's child views; it is stored as the row's tag and read back when the row is
     * recycled.
     */
    static class ViewHolder {
        ImageView imageViewRefined;
        TextView tvTitle;
        LinearLayout llShow;
        SquareImage ivShow1;
        SquareImage ivShow2;
        SquareImage ivShow3;
        TextView tvName;
        TextView tvTime;
        TextView tvNumber;
    }

}
