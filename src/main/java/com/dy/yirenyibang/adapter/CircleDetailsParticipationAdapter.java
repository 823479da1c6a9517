/*
 * Binds a list of participation results to list rows, reusing the topic item layout. getCount
 * sizes the list from the result list, and getView either inflates a new row or recycles one,
 * caches its child views in a ViewHolder tag, then fills them from the item at that position. Post
 * times are shown relative to the server time held by the shared DataStorage singleton, and up to
 * three picture URLs are loaded through Universal Image Loader's ImageLoader singleton.
 */
package com.dy.yirenyibang.adapter;

import android.app.Activity;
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
import com.dy.yirenyibang.model.CircleDetailsParticipationFragmentResult;
import com.dy.yirenyibang.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The adapter keeps the caller's list reference, so rows reflect that list's current contents each
 * time the list view asks for them.
 */
public class CircleDetailsParticipationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CircleDetailsParticipationFragmentResult> circleDetailsParticipationFragmentResults;
    private Activity activity;
    /**
     * Fetched once in the constructor; its server time is read again for every row, so relative
     * times follow the latest value stored there.
     */
    private DataStorage dataStorage;

    public CircleDetailsParticipationAdapter(Activity activity,List<CircleDetailsParticipationFragmentResult> circleDetailsParticipationFragmentResults) {
        this.activity = activity;
        this.circleDetailsParticipationFragmentResults = circleDetailsParticipationFragmentResults;
        inflater = LayoutInflater.from(activity);
        dataStorage = DataStorage.getInstance();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the list view requests no
        // positions from getView or getItem.
        return circleDetailsParticipationFragmentResults!=null&&circleDetailsParticipationFragmentResults.size()>0?circleDetailsParticipationFragmentResults.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so positions are only valid below getCount.
        return circleDetailsParticipationFragmentResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No reusable row: inflate the layout and look up each child once, storing the results as
        // the row's tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout parameters declared on the XML root are not
            // applied and the list view supplies its own.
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
        String wonderful = circleDetailsParticipationFragmentResults.get(position).getWonderful();
        // The refined badge shows only for the exact string "1"; null, empty or any other value
        // hides it with GONE so it takes no space.
        if (!StringUtils.isEmpty(wonderful)&& "1".equals(wonderful)) {
            viewHolder.imageViewRefined.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imageViewRefined.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(circleDetailsParticipationFragmentResults.get(position).getTitle());
        viewHolder.tvName.setText(circleDetailsParticipationFragmentResults.get(position).getNickName());
        // Elapsed time is measured against the stored server time, not the device clock.
        long serverTime = dataStorage.getServerTime();
        Long createdTime = circleDetailsParticipationFragmentResults.get(position).getCreateTime();
        String strCreatedTime = DateUtils.getOverMinuteString(serverTime,createdTime );
        viewHolder.tvTime.setText(strCreatedTime);
        // String.valueOf makes the count text, so setText does not treat the number as a string
        // resource id.
        viewHolder.tvNumber.setText(String.valueOf(circleDetailsParticipationFragmentResults.get(position).getCommentCount()));
        // Each slot is reset to the white drawable first, because a recycled row still holds the
        // previous item's pictures; a slot whose URL is empty stays white.
        viewHolder.ivShow1.setImageResource(R.drawable.white);
        viewHolder.ivShow2.setImageResource(R.drawable.white);
        viewHolder.ivShow3.setImageResource(R.drawable.white);
        List<String> imageUrls = circleDetailsParticipationFragmentResults.get(position).getImageUrls();
        // A null or empty URL list hides the whole picture strip with GONE; otherwise the three
        // checks below run in turn, each overriding visibility left by the one before.
        if(imageUrls!=null&& imageUrls.size()>0){
            viewHolder.llShow.setVisibility(View.VISIBLE);
            int size = imageUrls.size();
            viewHolder.llShow.setVisibility(View.VISIBLE);
            // One URL: slot 1 shows and slot 2 is hidden here, and the else of the size == 2 check
            // below hides slot 3.
            if (size == 1) {
                viewHolder.ivShow1.setVisibility(View.VISIBLE);
                viewHolder.ivShow2.setVisibility(View.INVISIBLE);
                String imageStr = imageUrls.get(0);
                if (!StringUtils.isEmpty(imageStr)) {
                    ImageLoader.getInstance().displayImage(imageStr, viewHolder.ivShow1);
                }
            } else {
                // Any count other than one hides slots 2 and 3 first; the later checks make
                // visible only the slots needed.
                viewHolder.ivShow2.setVisibility(View.INVISIBLE);
                viewHolder.ivShow3.setVisibility(View.INVISIBLE);
            }
            // Two URLs: slots 1 and 2 show while slot 3 stays hidden from the branch above;
            // INVISIBLE keeps its space, so the shown slots keep their positions.
            if (size == 2) {
                viewHolder.ivShow1.setVisibility(View.VISIBLE);
                viewHolder.ivShow2.setVisibility(View.VISIBLE);
                String imageStr = imageUrls.get(0);
                if (!StringUtils.isEmpty(imageStr)) {
                    ImageLoader.getInstance().displayImage(imageStr, viewHolder.ivShow1);
                }
                String imageStr1 = imageUrls.get(1);
                if (!StringUtils.isEmpty(imageStr1)) {
                    ImageLoader.getInstance().displayImage(imageStr1, viewHolder.ivShow2);
                }
            } else {
                viewHolder.ivShow3.setVisibility(View.INVISIBLE);
            }
            // Three or more URLs show every slot, and only the first three are used; for example,
            // five URLs fill slots 1 to 3 and the last two are ignored.
            if (size >= 3) {
                viewHolder.ivShow1.setVisibility(View.VISIBLE);
                viewHolder.ivShow2.setVisibility(View.VISIBLE);
                viewHolder.ivShow3.setVisibility(View.VISIBLE);
                String imageStr = imageUrls.get(0);
                if (!StringUtils.isEmpty(imageStr)) {
                    ImageLoader.getInstance().displayImage(imageStr,viewHolder.ivShow1);
                }
                String imageStr1 = imageUrls.get(1);
                if (!StringUtils.isEmpty(imageStr1)) {
                    ImageLoader.getInstance().displayImage(imageStr1,viewHolder.ivShow2);
                }
                String imageStr2 = imageUrls.get(2);
                if (!StringUtils.isEmpty(imageStr2)) {
                    ImageLoader.getInstance().displayImage(imageStr2,viewHolder.ivShow3);
                }
            }
        }else{
            viewHolder.llShow.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's child views; it lives in the row's tag and is read back whenever that row is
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
