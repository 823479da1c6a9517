/*
 * Builds one list row per donation participant, showing the donation time, an avatar, a nickname,
 * a donated-count line with a red number, an optional bold remark and optional content. getView
 * reuses a recycled row when there is one and keeps its child views in a ViewHolder stored as the
 * row's tag, so findViewById runs only once per row. The participant list is read by position on
 * every bind, so the caller must keep it non-null.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.PMJoinPerson;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 捐赠参与者 Adapter
 * 
 */
public class PMJoinPersonAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private List<PMJoinPerson> pmJoinPersons;

	public PMJoinPersonAdapter(Context context,
							   List<PMJoinPerson> pmJoinPersons)
	{
		if (context == null)
		{
			// Only the context is checked; a null list passes here and fails later in getCount.
			throw new IllegalArgumentException("Context must not all");
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is stored as given, so changes to it show up once the adapter is
		// notified.
		this.pmJoinPersons = pmJoinPersons;
	}

	@Override
	public int getCount()
	{
		return pmJoinPersons.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		if (convertView != null)
		{
			view = convertView;
		}else
		{
			view = inflater.inflate(R.layout.item_pm_join_person2, parent, false);
		}
		// A freshly inflated row has no tag yet, so its holder is built and attached here; a
		// recycled row returns the holder it already carries.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvTime = (TextView) view.findViewById(R.id.item_pm_join_person_tv_time);
			holder.tvName = (TextView) view.findViewById(R.id.item_pm_join_person_tv_user_name);
			holder.tvNum = (TextView) view.findViewById(R.id.item_pm_join_person_tv_num);
			holder.ivHeader = (SimpleDraweeView) view.findViewById(R.id.item_pm_join_person_iv_header_icon);
			holder.tvRemark = (TextView) view.findViewById(R.id.item_pm_join_person_tv_remark);
			holder.tvContent = (TextView) view.findViewById(R.id.item_pm_join_person_tv_content);
			view.setTag(holder);
		}
		PMJoinPerson pmJoinPerson = pmJoinPersons.get(position);
		String headImageUrl = pmJoinPerson.getHeadImageUrl();
		String nickName = pmJoinPerson.getNickName();
		int publicMoney = pmJoinPerson.getPublicMoney();
		long createTime = pmJoinPerson.getCreateTime();
		String content = pmJoinPerson.getContent();
		String remark = pmJoinPerson.getRemark();
		// createTime is epoch milliseconds, formatted in the device's default time zone as
		// year-month-day hour:minute.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String format = simpleDateFormat.format(new Date(createTime));
		if (StringUtils.isNotEmpty(format)){
			holder.tvTime.setText(format);
		}
		if (StringUtils.isNotEmpty(headImageUrl)){
			holder.ivHeader.setImageURI(Uri.parse(headImageUrl));
		}else {
			// A fallback avatar is set so a recycled row does not keep the previous participant's
			// picture.
			holder.ivHeader.setImageResource(R.drawable.help_activity_face);
		}
		if (StringUtils.isNotEmpty(nickName)){
			holder.tvName.setText(nickName);
		}else {
			// The name is cleared explicitly because a recycled row would otherwise keep the old
			// name.
			holder.tvName.setText("");
		}

		String temp = context.getResources().getString(R.string.hint_donated_money_count);
		// The resource string is a format pattern, and publicMoney fills its placeholder.
		temp = String.format(temp, publicMoney);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder builder = new SpannableStringBuilder(temp);
		// The red span runs from index 3 to the last "个" in the formatted text. The resource text
		// must contain "个" after index 3, otherwise setSpan throws.
		builder.setSpan(colorSpan,3,temp.lastIndexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvNum.setText(builder);

		String detail = context.getResources().getString(R.string.hint_normal_money_detail);
		if (StringUtils.isNotEmpty(remark)){
			holder.tvRemark.setVisibility(View.VISIBLE);
			// The remark is inserted into the detail pattern, and the bold span then covers
			// everything from the first double quote to the last, both included. The pattern
			// therefore needs a pair of quotes.
			detail = String.format(detail, remark);
			StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
			SpannableStringBuilder builder2 = new SpannableStringBuilder(detail);
			builder2.setSpan(styleSpan, detail.indexOf("\""), detail.lastIndexOf("\"") + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvRemark.setText(builder2);
		}else {
			// Visibility is set on both branches because a recycled row may still show the
			// previous remark.
			holder.tvRemark.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(content)){
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(content);
		}else {
			holder.tvContent.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Caches the six child views of one row so they are looked up only once per inflated view.
	 */
	static class ViewHolder{
		TextView tvTime;
		SimpleDraweeView ivHeader;
		TextView tvName;
		TextView tvNum;
		TextView tvRemark;
		TextView tvContent;
	}
}
