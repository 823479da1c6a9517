/*
 * Binds a list of UserDetailInfo entries to rows with an avatar, nickname, signature and an
 * attention icon whose image depends on the type passed to the constructor. Each row's icon view
 * carries its position as a tag, so one shared click listener can tell which user was tapped.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.UserDetailInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 关注或者被关注列表
 */
public class AttentionListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	private List<UserDetailInfo> userDetailInfos;
	private int type;

	public AttentionListAdapter(Context context,List<UserDetailInfo> userDetailInfos,int type){
		this.type=type;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.userDetailInfos=userDetailInfos;
	}

	/**
	 * Must be called before the list first builds rows, because the listener is attached only when
	 * a row's holder is created; rows inflated earlier get no listener.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return userDetailInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userDetailInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView!=null ? convertView : inflater.inflate(
				R.layout.item_attention_list, parent, false);
		ViewHolder holder=(ViewHolder) itemView.getTag();
		if(holder==null){
			holder = new ViewHolder();
			holder.tvContent =(TextView)itemView.findViewById(R.id.item_attention_list_tv_content);
			holder.ivHeaderIcon=(SimpleDraweeView)itemView.findViewById(R.id.item_attention_list_iv_header);
			holder.ivIcon=(ImageView)itemView.findViewById(R.id.item_attention_list_iv_icon);
			if(onClickListener!=null){
				holder.ivIcon.setOnClickListener(onClickListener);
			}
			holder.tvName=(TextView)itemView.findViewById(R.id.item_attention_list_tv_name);
			itemView.setTag(holder);
		}

		UserDetailInfo userDetailInfo=userDetailInfos.get(position);
		//头像
		String headImageUrl =userDetailInfo.getHeadImageUrl();
		// Empty fields clear the view, so a recycled row does not keep the previous user's
		// avatar, name or signature.
		if(StringUtils.isNotEmpty(headImageUrl)){
			holder.ivHeaderIcon.setImageURI(Uri.parse(headImageUrl));
		}else{
			holder.ivHeaderIcon.setImageURI((Uri) null);
		}
		//昵称
		String nickName =userDetailInfo.getNickName();
		if(StringUtils.isNotEmpty(nickName)){
			holder.tvName.setText(nickName);
		}else{
			holder.tvName.setText("");
		}
		//签名
		String signature =userDetailInfo.getSignature();
		if(StringUtils.isNotEmpty(signature)){
			holder.tvContent.setText(signature);
		}else{
			holder.tvContent.setText("");
		}
		//显示图标
		int isAttention =userDetailInfo.getIsAttention();
		// Type 1: isAttention 0 shows the succeed icon and any other value the mutual icon. Type
		// 2: 0 shows the add icon, otherwise the mutual icon. Any other type leaves the icon as it
		// was, including a recycled row's old image.
		switch (type) {
			case 1:
				if(isAttention==0){
					holder.ivIcon.setImageResource(R.drawable.attention_succeed_icon);
				}else{
					holder.ivIcon.setImageResource(R.drawable.attention_mutual_icon);
				}
				break;
			case 2:
				if(isAttention==0){
					holder.ivIcon.setImageResource(R.drawable.attention_add_icon);
				}else{
					holder.ivIcon.setImageResource(R.drawable.attention_mutual_icon);
				}
				break;
		}
		// Rewritten on every bind because recycled views move between positions, so a click
		// handler can read the row's current position from the icon.
		holder.ivIcon.setTag(position);
		return itemView;
	}

	static class ViewHolder {
		TextView tvContent;
		ImageView ivIcon;
		TextView tvName;
		SimpleDraweeView ivHeaderIcon;
	}
}
