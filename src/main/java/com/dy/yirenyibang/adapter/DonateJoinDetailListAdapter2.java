/*
 * Binds a list of JoinPersonItem donation entries to list rows, one row per entry, each showing an
 * avatar, a nickname, the creation time, an optional message and a nested list of donated goods.
 * The adapter keeps the caller's list by reference and reads it on every call, so getCount,
 * getItem and getView always reflect its current contents. getView reuses row views through a
 * ViewHolder kept in the row's tag, and rebuilds the goods sublist on each bind by inflating one
 * small layout per Good.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.Good;
import com.dy.yirenyibang.model.JoinPersonItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 爱心捐赠参与详情列表适配器
 */
public class DonateJoinDetailListAdapter2 extends BaseAdapter {

    /**
     * Created once from the constructor's context and used for every row layout.
     */
    private LayoutInflater inflater;

    private List<JoinPersonItem> joinPersonItems;

    private Context context;

    View.OnClickListener onClickListener;

    /**
     * joinPersonItems may be null; getCount then reports zero rows, so getItem and getView are not
     * reached with any position.
     */
    public DonateJoinDetailListAdapter2(Context context, List<JoinPersonItem> joinPersonItems) {
        this.context = context;
        this.joinPersonItems = joinPersonItems;
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return joinPersonItems != null ? joinPersonItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return joinPersonItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once here.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_donate_join_detail_list_2, null);

            holder.ivHeaderIcon = (SimpleDraweeView) convertView.findViewById(R.id.item_donate_join_detail_list_iv_header_icon);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.item_donate_join_detail_list_tv_user_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_donate_join_detail_list_tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_donate_join_detail_list_tv_content);
            holder.llDonatedGoods = (LinearLayout) convertView.findViewById(R.id.item_donate_join_detail_list_ll_donate);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JoinPersonItem item = joinPersonItems.get(position);

        String headImageUrl = item.getHeadImageUrl();
        // A null or empty URL falls back to the bundled face drawable; otherwise SimpleDraweeView
        // loads the image from the parsed URI.
        if (!StringUtils.isEmpty(headImageUrl)) {
            holder.ivHeaderIcon.setImageURI(Uri.parse(headImageUrl));
        } else {
            holder.ivHeaderIcon.setImageResource(R.drawable.help_activity_face);
        }

        String nickName = item.getNickName();
        if (!StringUtils.isEmpty(nickName)) {
            holder.tvUserName.setText(nickName);
        } else {
            // The explicit empty text is needed because a recycled row would otherwise keep the
            // previous entry's nickname.
            holder.tvUserName.setText("");
        }

        // createTime is read as epoch milliseconds and formatted in the device's default time zone
        // at minute precision, so seconds are dropped.
        long createTime = item.getCreateTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(createTime));
        if (!StringUtils.isEmpty(time)) {
            holder.tvTime.setText(time);
        }

        // llGoods
        List<Good> goods = item.getGoods();
        // removeAllViews must run first: the recycled LinearLayout still holds the previous
        // entry's goods views, and without it goods would pile up across binds.
        if (goods != null && goods.size() > 0) {
            holder.llDonatedGoods.removeAllViews();
            holder.llDonatedGoods.setVisibility(View.VISIBLE);
            for (Good g : goods) {
                String goodsName = g.getGoodsName();
                String num = g.getNum();

                // Each Good gets a freshly inflated view, so nothing from an earlier bind is
                // reused inside the goods list.
                View inflate = LayoutInflater.from(context).inflate(R.layout.layout_donate_join_details_goods, null);
                TextView tv_goods = (TextView) inflate.findViewById(R.id.tv_layout_donate_join_details_goods_goods);
                TextView tv_goodsNum = (TextView) inflate.findViewById(R.id.tv_layout_donate_join_details_goods_number);

                if (StringUtils.isNotEmpty(goodsName)) {
                    tv_goods.setText(goodsName);
                }
                // The count is set even when null, which a TextView shows as empty text.
                tv_goodsNum.setText(num);

                holder.llDonatedGoods.addView(inflate);
            }
        } else {
            // With no goods the old child views remain in the layout but are hidden, and the next
            // non-empty bind clears them.
            holder.llDonatedGoods.setVisibility(View.GONE);
        }

        // leavingMessage
        String leavingMessage = item.getContent();
        // Visibility is set in both branches so a recycled row never shows a stale message.
        if (StringUtils.isNotEmpty(leavingMessage)) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(leavingMessage);
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row.
     */
    static class ViewHolder {

        SimpleDraweeView ivHeaderIcon;

        TextView tvUserName;

        TextView tvTime;

        TextView tvContent;

        LinearLayout llDonatedGoods;

    }

}
