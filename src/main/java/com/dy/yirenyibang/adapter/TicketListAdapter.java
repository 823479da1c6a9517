/*
 * Binds coupon records to rows that show the issuing organisation's name and a count. The count's
 * background marks whether the record is checked. Rows are reused through a ViewHolder tag, and
 * each field is set again on every bind.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CouponRecordItem;

import java.util.List;

public class TicketListAdapter extends BaseAdapter {
    private List<CouponRecordItem> couponRecordItems;
    private LayoutInflater inflater;
    private Context context;

    public TicketListAdapter(Context context, List<CouponRecordItem> couponRecordItems) {
        this.couponRecordItems = couponRecordItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvNum;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (couponRecordItems != null) ? couponRecordItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return couponRecordItems.get(position);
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
            convertView = inflater.inflate(R.layout.item_ticket_list, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_ticket_list_tv_name);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.item_ticket_list_tv_money_num);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponRecordItem couponRecordItem = couponRecordItems.get(position);
        String orgName = couponRecordItem.getOrgName();
        // When orgName is null, the name view is cleared.
        if (orgName != null) {
            // Organisation name in red, the appended two-character suffix keeps the default colour
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // The string resource send is appended to the name. The span stops two characters
            // before the end, so a 4-character name plus a 2-character suffix gives length 6 and
            // red covers indices 0 to 4, the name only. A suffix of another length would shift
            // where the red ends.
            String text = orgName + context.getResources().getString(R.string.send);
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(text);
            mSpannableStringBuilder.setSpan(redSpan, 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvName.setText(mSpannableStringBuilder);
        }
        else {
            viewHolder.tvName.setText("");
        }
        // The count is shown as a plain decimal string, so 12 becomes "12".
        long num = couponRecordItem.getNum();
        viewHolder.tvNum.setText(Long.toString(num));
        // Both branches set a background, so a recycled row never keeps the previous record's
        // colour.
        if (couponRecordItem.isChecked()) {
            viewHolder.tvNum.setBackgroundResource(R.drawable.gyb_bg_red);
        }
        else {
            viewHolder.tvNum.setBackgroundResource(R.drawable.gyb_bg_gray);
        }
        return convertView;
    }
}
