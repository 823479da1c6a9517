/*
 * Binds a list of UserPMRecord entries to rows showing the amount, the source name and the
 * creation time. Recycled row views are reused through a ViewHolder stored in each view's tag.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.UserPMRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 资产明细
 */
public class AssetDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UserPMRecord> userPMRecords;

	public AssetDetailAdapter(Context context,List<UserPMRecord> userPMRecords){
		this.context = context;
		this.userPMRecords=userPMRecords;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getView for a row from it.
		return userPMRecords != null ? userPMRecords.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userPMRecords!=null?userPMRecords.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView!=null ? convertView : inflater.inflate(
				R.layout.item_asset_detail, parent, false);
		// A recycled view already carries its holder, so the findViewById lookups run only once
		// per inflated row.
		ViewHolder holder=(ViewHolder) itemView.getTag();
		if(holder==null){
			holder = new ViewHolder();
			holder.tvDetail = (TextView) itemView.findViewById(R.id.item_asset_detail_tv_detail);
			holder.tvTime = (TextView) itemView.findViewById(R.id.item_asset_detail_tv_time);
			holder.tvCount = (TextView) itemView.findViewById(R.id.item_asset_detail_tv_count);

			itemView.setTag(holder);
		}
		UserPMRecord userPMRecord=userPMRecords.get(position);

		//价格
		long number=userPMRecord.getPublicMoney();
		holder.tvCount.setText(Long.toString(number));

		//账目来源
		String name=userPMRecord.getName();
		// An empty name clears the text, so a recycled row does not keep the previous record's text.
		if(StringUtils.isNotEmpty(name)){
			holder.tvDetail.setText(name);
		}else{
			holder.tvDetail.setText("");
		}

		//时间
		long time=userPMRecord.getCreateTime();
		// A new formatter is built for every bound row rather than shared.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s=sdf.format(new Date(time));
		holder.tvTime.setText(s);
		return itemView;
	}

	static class ViewHolder {
		TextView tvDetail;
		TextView tvTime;
		TextView tvCount;
	}
}
