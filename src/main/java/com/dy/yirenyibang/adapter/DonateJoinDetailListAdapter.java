/*
 * Backs the participant list on a donation's join details screen, where each row shows an avatar,
 * nickname, join time and the goods pledged. For goods donations, each row also shows the sender's
 * details, courier name and number, and either a delivery mark or a confirm button. getView reuses
 * rows through a ViewHolder kept in the view tag. When goods exist, it builds a nested
 * GoodListAdapter and resizes the inner ListView. The category passed at construction decides
 * which extra sections appear for every row. The confirm button receives the listener from
 * setOnClickListener and the row position as its tag, so the listener must be set before rows are
 * bound.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.Good;
import com.dy.yirenyibang.model.JoinPersonItem;
import com.dy.yirenyibang.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DonateJoinDetailListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<JoinPersonItem> joinPersonItems;
	/**
	 * Any value other than 1 or 2 skips the section switch in getView. The sender, mark and button
	 * views then keep their layout defaults or a recycled row's state.
	 */
	private int category;	//1表示交钱、2表示实物
	/**
	 * Package-private, and attached to the confirm button on every bind in category 2.
	 */
	View.OnClickListener onClickListener;
	
	public DonateJoinDetailListAdapter(Context context,List<JoinPersonItem> joinPersonItems,int category) {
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
		return joinPersonItems != null?joinPersonItems.size():0;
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
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout params on the row's XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.layout_join_details_ptrlv, null);
			viewHolder.ci_image = (SimpleDraweeView) convertView.findViewById(R.id.ci_join_details_ptrlv_headImage);
			viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_userName);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_time);
			viewHolder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_join_details_ptrlv_goods);
			viewHolder.lv_goods = (ListView) convertView.findViewById(R.id.lv_join_details_ptrlv_goods);
			viewHolder.ll_senderMsg = (LinearLayout) convertView.findViewById(R.id.ll_join_details_ptrlv_senderMsg);
			viewHolder.tv_sender = (TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_sender);
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_phone);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_remark);
			viewHolder.iv_supplies_confirm_btn = (ImageView) convertView.findViewById(R.id.iv_join_details_ptrlv_supplies_confirm_btn);
			viewHolder.tv_join_details_ptrlv_mark = (TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_mark);
			//物物邦快递名和快递号
			viewHolder.tv_join_details_ptrlv_delivery_name=(TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_delivery_name);
			viewHolder.tv_join_details_ptrlv_delivery_no=(TextView) convertView.findViewById(R.id.tv_join_details_ptrlv_delivery_no);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JoinPersonItem joinPersonItem = joinPersonItems.get(position);
		//加载头像
		String headImageUrl = joinPersonItem.getHeadImageUrl();
		if(!StringUtils.isEmpty(headImageUrl)){
			viewHolder.ci_image.setImageURI(Uri.parse(headImageUrl));
		}else{
			viewHolder.ci_image.setImageResource(R.drawable.help_activity_face);
		}
		//加载名字
		String nickName = joinPersonItem.getNickName();
		// The text is cleared explicitly so a recycled row does not show the previous user's name.
		if(!StringUtils.isEmpty(nickName)){
			viewHolder.tv_userName.setText(nickName);
		}else{
			viewHolder.tv_userName.setText("");
		}
		//加载时间
		long createTime = joinPersonItem.getCreateTime();
		// This pattern always yields digits and separators, so the emptiness check below always
		// passes and the time is always set.
		String formatCreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(createTime));
		if(!StringUtils.isEmpty(formatCreateTime)){
			viewHolder.tv_time.setText(formatCreateTime);
		}
		//加载所需物品
		List<Good> goods = joinPersonItem.getGoods();
		// A fresh GoodListAdapter is created on each bind. The height helper runs after setAdapter
		// so it measures this item's goods rather than a recycled row's.
		if(goods != null && goods.size() > 0){
			viewHolder.ll_goods.setVisibility(View.VISIBLE);
			viewHolder.lv_goods.setVisibility(View.VISIBLE);
			GoodListAdapter goodListAdapter = new GoodListAdapter(context, goods);
			viewHolder.lv_goods.setAdapter(goodListAdapter);
			Util.setListViewHeightBasedOnChildren(viewHolder.lv_goods);
		}else{
			viewHolder.ll_goods.setVisibility(View.GONE);
			viewHolder.lv_goods.setVisibility(View.GONE);
		}
		switch (category) {
		case 1:
			viewHolder.ll_senderMsg.setVisibility(View.GONE);
			viewHolder.tv_join_details_ptrlv_mark.setVisibility(View.GONE);
			viewHolder.iv_supplies_confirm_btn.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.ll_senderMsg.setVisibility(View.VISIBLE);
			viewHolder.tv_sender.setText(joinPersonItem.getJoinName());
			viewHolder.tv_phone.setText(joinPersonItem.getJoinPhone());
			viewHolder.tv_remark.setText(joinPersonItem.getJoinMark());
			String deliveryName=joinPersonItem.getDeliveryName();
			// A null or empty courier name falls back to the "not yet sent by the participant"
			// text, and the number below does the same.
			if(deliveryName!=null&&!"".equals(deliveryName)){
				viewHolder.tv_join_details_ptrlv_delivery_name.setText(deliveryName);
			}else{
				viewHolder.tv_join_details_ptrlv_delivery_name.setText("参与者还未寄出");
			}
			String deliveryNO=joinPersonItem.getDeliveryNO();
			if(deliveryNO!=null&&!"".equals(deliveryNO)){
				viewHolder.tv_join_details_ptrlv_delivery_no.setText(deliveryNO);
			}else{
				viewHolder.tv_join_details_ptrlv_delivery_no.setText("参与者还未寄出");
			}
			int deliveryStatus = joinPersonItem.getDeliveryStatus();
			// Status 0 shows the not-sent mark in text_95 colour, 1 shows the confirm button
			// instead of the mark, and 2 shows the received mark in text_fa193e colour. Any other
			// value leaves both views as the recycled row had them.
			switch (deliveryStatus) {
			case 0:
				viewHolder.iv_supplies_confirm_btn.setVisibility(View.GONE);
				viewHolder.tv_join_details_ptrlv_mark.setVisibility(View.VISIBLE);
				viewHolder.tv_join_details_ptrlv_mark.setText("未寄出");
				viewHolder.tv_join_details_ptrlv_mark.setTextColor(context.getResources().getColor(R.color.text_95));
				break;
			case 1:
				viewHolder.iv_supplies_confirm_btn.setVisibility(View.VISIBLE);
				viewHolder.tv_join_details_ptrlv_mark.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.iv_supplies_confirm_btn.setVisibility(View.GONE);
				viewHolder.tv_join_details_ptrlv_mark.setVisibility(View.VISIBLE);
				viewHolder.tv_join_details_ptrlv_mark.setText("已收到");
				viewHolder.tv_join_details_ptrlv_mark.setTextColor(context.getResources().getColor(R.color.text_fa193e));
				break;
			}
			viewHolder.iv_supplies_confirm_btn.setOnClickListener(onClickListener);
			// The listener reads the row position from this tag. It is refreshed on every bind
			// because the button may come from a recycled row.
			viewHolder.iv_supplies_confirm_btn.setTag(position);
			break;
		}
		return convertView;
	}

	static class ViewHolder{
		SimpleDraweeView ci_image;  //头像
		TextView tv_userName;  //参与名字
		TextView tv_time;  //参与时间
		LinearLayout ll_goods;  
		ListView lv_goods;  //所需物品
		LinearLayout ll_senderMsg;  //发送人信息栏
		TextView tv_sender;  //发送人名字
		TextView tv_phone;  //发送人电话
		TextView tv_remark;  //发送人备注
		ImageView iv_supplies_confirm_btn; //实物确认按钮
		TextView tv_join_details_ptrlv_mark;  //是否确认过，在实物确认完以后或者替换iv_supplies_confirm_btn作用
		TextView tv_join_details_ptrlv_delivery_name;//快递名
		TextView tv_join_details_ptrlv_delivery_no;//快递号
		
	}

}
