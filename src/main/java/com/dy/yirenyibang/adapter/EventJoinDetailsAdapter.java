/*
 * Binds JoinPersonItem participant entries to rows of an event join-detail list, showing an
 * avatar, a nickname, the join time and a sign-in status label. A category value fixed at
 * construction decides whether a block of the participant's contact details appears. Within that
 * block each line is hidden when its field is empty and otherwise shows a localized label, two
 * spaces and the value. Rows are recycled through a ViewHolder stored in the view tag, so each
 * optional line in the block has its visibility set on every bind in both directions.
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
import com.dy.yirenyibang.model.JoinPersonItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 活动参与详情列表适配器
 */
public class EventJoinDetailsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<JoinPersonItem> joinPersonItems;
    private Context context;
    /**
     * Read on every getView; 1 hides the contact-detail block and 2 shows it, and no setter
     * changes it after construction.
     */
    private int category;

    View.OnClickListener onClickListener;

    /**
     * The list is held by reference and may be null; category selects how much of each row is
     * shown.
     */
    public EventJoinDetailsAdapter(Context context, List<JoinPersonItem> joinPersonItems, int category) {
        this.context = context;
        this.joinPersonItems = joinPersonItems;
        this.category = category;
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView is never asked for a position.
        return joinPersonItems != null ? joinPersonItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return joinPersonItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row needs inflating and lookup; all optional containers and their text
        // views are cached together so later binds can toggle them.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.layout_event_join_details_ptrlv, null);
            holder.ci_image = (SimpleDraweeView) convertView.findViewById(R.id.ci_event_join_details_ptrlv_headImage);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_userName);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_time);
            holder.ll_senderMsg = (LinearLayout) convertView.findViewById(R.id.ll_event_join_details_ptrlv_senderMsg);

            holder.ll_sender = (LinearLayout) convertView.findViewById(R.id.ll_event_join_details_ptrlv_sender);
            holder.tv_sender = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_sender);

            holder.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_event_join_details_ptrlv_phone);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_phone);

            holder.ll_email = (LinearLayout) convertView.findViewById(R.id.ll_event_join_details_ptrlv_email);
            holder.tv_email = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_email);

            holder.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_event_join_details_ptrlv_address);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_address);

            holder.ll_remark = (LinearLayout) convertView.findViewById(R.id.ll_event_join_details_ptrlv_remark);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_remark);

            holder.tv_signInType = (TextView) convertView.findViewById(R.id.tv_event_join_details_ptrlv_signInType);

            // The tag carries the holder so a recycled row can be rebound without searching its
            // view tree again.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JoinPersonItem item = joinPersonItems.get(position);
        // signInType is read up front and drives the status label switch further down.
        int signInType = item.getSignInType();

        // 头像
        String headImageUrl = item.getHeadImageUrl();
        // Missing avatar URLs fall back to the bundled face drawable instead of leaving a recycled
        // image in place.
        if (!StringUtils.isEmpty(headImageUrl)) {
            holder.ci_image.setImageURI(Uri.parse(headImageUrl));
        } else {
            holder.ci_image.setImageResource(R.drawable.help_activity_face);
        }

        // 昵称
        String nickName = item.getNickName();
        if (!StringUtils.isEmpty(nickName)) {
            holder.tv_userName.setText(nickName);
        } else {
            // Cleared explicitly so a recycled row does not keep another participant's nickname.
            holder.tv_userName.setText("");
        }

        // 加入时间
        long createTime = item.getCreateTime();
        // createTime is read as milliseconds since the epoch, in the device's default time zone.
        // The date is formatted before the check but shown only when createTime is nonzero. A zero
        // clears the text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(createTime));
        if (createTime != 0) {
            holder.tv_time.setText(time);
        } else {
            holder.tv_time.setText("");
        }

        // 0 shows the not-signed-in string in black and 1 shows the signed-in string in
        // signIn_text_color; any other value leaves both the text and the color as the row had
        // them.
        switch (signInType) {
            case 0://未签到
                holder.tv_signInType.setText(context.getResources().getText(R.string.not_recount));
                holder.tv_signInType.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 1://已签到
                holder.tv_signInType.setText(context.getResources().getText(R.string.have_recount));
                holder.tv_signInType.setTextColor(context.getResources().getColor(R.color.signIn_text_color));
                break;
        }

        // category 1 hides the participant details, category 2 shows them
        if (category == 1) {
            // Hiding the parent container hides all five detail lines at once without touching
            // their own visibility or text.
            holder.ll_senderMsg.setVisibility(View.GONE);
        } else if (category == 2) {
            // The container is made visible first; each line inside it is then shown or hidden by
            // its own field.
            holder.ll_senderMsg.setVisibility(View.VISIBLE);

            // 捐赠者名称
            String joinName = item.getJoinName();
            // An empty or null name hides only this line; the other detail lines are decided
            // independently.
            if (StringUtils.isEmpty(joinName)) {
                holder.ll_sender.setVisibility(View.GONE);
            } else {
                holder.ll_sender.setVisibility(View.VISIBLE);
                // The text is the string resource's text, two spaces and the value, for example
                // the name label followed by "  " and joinName.
                holder.tv_sender.setText(context.getResources().getText(R.string.name) + "  " + joinName);
            }

            // 捐赠者电话
            String joinPhone = item.getJoinPhone();
            // Same rule as the name line: empty or null hides it, otherwise the telephone label,
            // two spaces and the number.
            if (StringUtils.isEmpty(joinPhone)) {
                holder.ll_phone.setVisibility(View.GONE);
            } else {
                holder.ll_phone.setVisibility(View.VISIBLE);
                holder.tv_phone.setText(context.getResources().getText(R.string.telephone) + "  " + joinPhone);
            }

            // 捐赠者邮箱
            String joinEmail = item.getJoinEmail();
            // Empty or null email hides the line; otherwise the mailbox label is prefixed with two
            // spaces as separator.
            if (StringUtils.isEmpty(joinEmail)) {
                holder.ll_email.setVisibility(View.GONE);
            } else {
                holder.ll_email.setVisibility(View.VISIBLE);
                holder.tv_email.setText(context.getResources().getText(R.string.mailbox) + "  " + joinEmail);
            }

            // 捐赠者地址
            String joinAddress = item.getJoinAddress();
            // Address follows the same hide-or-prefix rule with the address label.
            if (StringUtils.isEmpty(joinAddress)) {
                holder.ll_address.setVisibility(View.GONE);
            } else {
                holder.ll_address.setVisibility(View.VISIBLE);
                holder.tv_address.setText(context.getResources().getText(R.string.address) + "  " + joinAddress);
            }

            // 捐赠者备注
            String joinMark = item.getJoinMark();
            // The remark comes from getJoinMark and is shown with the remark label when non-empty.
            if (StringUtils.isEmpty(joinMark)) {
                holder.ll_remark.setVisibility(View.GONE);
            } else {
                holder.ll_remark.setVisibility(View.VISIBLE);
                holder.tv_remark.setText(context.getResources().getText(R.string.remark) + "  " + joinMark);
            }

        }
        // The same row instance is returned whether freshly inflated or recycled.
        return convertView;
    }

    /**
     * Each ll_ container pairs with a tv_ view: visibility is toggled on the container while text
     * goes into the TextView inside it.
     */
    static class ViewHolder {

        SimpleDraweeView ci_image;
        TextView tv_userName;
        TextView tv_time;

        LinearLayout ll_senderMsg;

        LinearLayout ll_sender;
        TextView tv_sender;

        LinearLayout ll_phone;
        TextView tv_phone;

        LinearLayout ll_email;
        TextView tv_email;

        LinearLayout ll_address;
        TextView tv_address;

        LinearLayout ll_remark;
        TextView tv_remark;

        TextView tv_signInType;

    }

}
