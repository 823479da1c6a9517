/*
 * Draws ApplyMessageItem names as labels styled from each item's selected flag, which lives in the
 * model so redrawn or recycled rows keep their state. getView styles the row from that flag and
 * attaches a click listener that flips the flag and the styling together.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.ApplyMessageItem;

import java.util.List;

/**
 * Selectable labels; the first item is always selected, the others toggle on click.
 */
public class ImageViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ApplyMessageItem> lists;

	/**
	 * Keeps the list by reference, so the caller can read the selected flags after the user has
	 * toggled them.
	 */
	public ImageViewAdapter(Context context, List<ApplyMessageItem> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return lists != null && lists.size() > 0 ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its views cached in a holder on the tag; a recycled row
		// reads that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_view_adapter,
					null);
			holder = new ViewHolder();
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.item_image_view_text_adapter_linearLayout);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_image_view_text_adapter_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 is styled as selected and writes true back into its item on every bind, so
		// its flag cannot stay false while it is shown.
		if (position == 0) {
			holder.linearLayout
					.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label_selected);
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.text_fa193e));
			holder.textView.setText(lists.get(position).getName());
			lists.get(position).setSelected(true);
		} else {
			// Other positions take their look only from the flag, so a recycled row is restyled
			// for its new item.
			if (lists.get(position).isSelected()) {
				holder.linearLayout
						.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label_selected);
				holder.textView.setTextColor(context.getResources().getColor(
						R.color.text_fa193e));
				holder.textView.setText(lists.get(position).getName());
			} else {
				holder.linearLayout
						.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label);
				holder.textView.setTextColor(context.getResources().getColor(
						R.color.text_95));
				holder.textView.setText(lists.get(position).getName());
			}
		}
		// A new listener is set on each bind, capturing this bind's position and holder, so a
		// recycled row never toggles the item it showed before.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position != 0) {
					// Flips the model flag and restyles the same row in place, so the change shows
					// without calling notifyDataSetChanged.
					if (lists.get(position).isSelected()) {
						holder.linearLayout
								.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label);
						holder.textView.setTextColor(context.getResources()
								.getColor(R.color.text_95));
						holder.textView.setText(lists.get(position).getName());
						lists.get(position).setSelected(false);
					} else {
						holder.linearLayout
								.setBackgroundResource(R.drawable.helpme_active_advanced_settings_label_selected);
						holder.textView.setTextColor(context.getResources()
								.getColor(R.color.text_fa193e));
						holder.textView.setText(lists.get(position).getName());
						lists.get(position).setSelected(true);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Cached label views of one row, stored as that row's tag.
	 */
	static class ViewHolder {
		LinearLayout linearLayout;
		TextView textView;
	}
}
