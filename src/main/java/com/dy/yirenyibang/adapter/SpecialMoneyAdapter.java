/*
 * Lists coupon records as checkboxes labelled from a string resource filled with the record's org
 * name and amount. The join mode chosen at construction decides whether the user can toggle the
 * boxes. The external checked-change listener is attached once, when each row's holder is created.
 * Each bind tags the box with its position and restores its checked state from the record.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CouponRecordItem;

import java.util.List;

public class SpecialMoneyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CouponRecordItem> specialMoneyNames;

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	
	/**
	 * 0 makes the boxes clickable and 1 makes them display-only; any other value skips the
	 * clickable, tag and checked updates, so a recycled row keeps its old state.
	 */
	private int join;

	public SpecialMoneyAdapter(Context context, List<CouponRecordItem> specialMoneyNames,int join) {
		this.context = context;
		this.specialMoneyNames = specialMoneyNames;
		this.join = join;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return specialMoneyNames != null ? specialMoneyNames.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return specialMoneyNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;

		if (convertView != null) {
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.item_special_money, parent, false);
		}
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.cbMoneyName = (CheckBox) ret
					.findViewById(R.id.item_special_money_cb_name);
			if (onCheckedChangeListener != null) {
				// Attached only to holders built after setOnCheckedChangeListener, so the setter
				// must run before the list first draws.
				holder.cbMoneyName.setOnCheckedChangeListener(onCheckedChangeListener);
			}
			ret.setTag(holder);
		}

		CouponRecordItem couponRecordItem = specialMoneyNames.get(position);
		String moneyName = couponRecordItem.getOrgName();
		long price = couponRecordItem.getNum();

		String content = context.getResources().getString(
				R.string.hint_special_money_detail);
		// The resource's placeholders are filled with the org name first and the amount second.
		content = String.format(content, moneyName, price);
		
		if(join == 0){
			holder.cbMoneyName.setClickable(true);
			// The tag is set before setChecked because setChecked calls the attached listener when
			// the state changes, and that listener should see the current position.
			holder.cbMoneyName.setTag(position);
			holder.cbMoneyName.setChecked(couponRecordItem.isChecked());
		}else if(join == 1){
			// In read-only mode the checkbox only shows the item's checked state.
			holder.cbMoneyName.setClickable(false);
			holder.cbMoneyName.setTag(position);
			holder.cbMoneyName.setChecked(couponRecordItem.isChecked());
		}
		
		
		
		holder.cbMoneyName.setText(content);

		return ret;
	}

	static class ViewHolder {
		CheckBox cbMoneyName;
	}

}
