/*
 * Backs a list of donor posts on a donation detail screen, where each row shows an avatar, name,
 * time, text, praise and comment counts, a verification mark and up to three photo thumbnails.
 * getView inflates or reuses a row, keeps its child views in a ViewHolder stored as the view's
 * tag, fills them from the item at that position, and tags the clickable views with that position.
 * Taps on the three thumbnails come back to this adapter's onClick, which reads the tag, rewrites
 * every photo URL of the item and opens ImagePagerActivity at the tapped index. Taps on the praise
 * and comment areas go to the listener given through setOnClickListener. That listener must be set
 * before rows are first built, because it is attached only when a holder is created.
 */
package com.dy.yirenyibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.DonateDetailDonorShowItem;
import com.dy.yirenyibang.photoview.activity.ImagePagerActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DonateDetailDonorShowAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Handles taps on the praise and comment areas. It is read only when a row's holder is
	 * created, so a later change does not reach rows already built.
	 */
	private View.OnClickListener onClickListener;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied. A null list gives a count of zero.
	 */
	private List<DonateDetailDonorShowItem> donateDetailDonorShowItems;

	public DonateDetailDonorShowAdapter(Context context,
			List<DonateDetailDonorShowItem> donateDetailDonorShowItems) {
		// Checked here because both the inflater and the startActivity calls in onClick depend on
		// this context.
		if (context == null) {
			throw new IllegalArgumentException("Context must not all");
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.donateDetailDonorShowItems = donateDetailDonorShowItems;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return donateDetailDonorShowItems != null ? donateDetailDonorShowItems
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return donateDetailDonorShowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(
				R.layout.item_donate_detail_donor_show, parent, false);
		// A recycled row already carries its holder as its tag, so the findViewById lookups below
		// run only once per inflated view.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.ivHead = (SimpleDraweeView) view
					.findViewById(R.id.item_donate_detail_donor_iv_head);
			holder.llExpressIcon = (LinearLayout) view
					.findViewById(R.id.item_donate_detail_donor_ll_express_icon);
			holder.ivShow = (ImageView) view
					.findViewById(R.id.item_donate_detail_donor_iv_show);
			holder.ivShow1 = (ImageView) view
					.findViewById(R.id.item_donate_detail_donor_iv_show1);
			holder.ivShow2 = (ImageView) view
					.findViewById(R.id.item_donate_detail_donor_iv_show2);
			holder.ivAuthenticationIcon = (ImageView) view
					.findViewById(R.id.item_donate_detail_donor_iv_authentication_icon);
			holder.tvContent = (TextView) view
					.findViewById(R.id.item_donate_detail_donor_tv_content);
			holder.tvName = (TextView) view
					.findViewById(R.id.item_donate_detail_donor_tv_name);
			holder.tvTime = (TextView) view
					.findViewById(R.id.item_donate_detail_donor_tv_time);
			holder.tvZanNum = (TextView) view
					.findViewById(R.id.item_donate_detail_donor_tv_zan_num);
			holder.tvCommentNum = (TextView) view
					.findViewById(R.id.item_donate_detail_donor_tv_comment_num);
			holder.llComment = (LinearLayout) view
					.findViewById(R.id.item_donate_detail_donor_ll_comment);
			holder.ivZan = (ImageView) view
					.findViewById(R.id.item_donate_detail_donor_iv_zan);
			holder.llZan = (LinearLayout) view
					.findViewById(R.id.item_donate_detail_donor_ll_zan);
			holder.llShow = (LinearLayout) view
					.findViewById(R.id.item_donate_detail_donor_ll_show);

			// All three thumbnails route to this adapter's onClick. It tells them apart by view id
			// and finds the row through the position tag set at the end of getView.
			holder.ivShow.setOnClickListener(this);
			holder.ivShow1.setOnClickListener(this);
			holder.ivShow2.setOnClickListener(this);
			// Uses whatever listener is current when the holder is created. If setOnClickListener
			// has not been called yet, null is attached and recycled rows keep it.
			holder.llComment.setOnClickListener(onClickListener);
			holder.llZan.setOnClickListener(onClickListener);
			view.setTag(holder);
		}
		DonateDetailDonorShowItem donateDetailDonorShowItem = donateDetailDonorShowItems
				.get(position);
		// 认证
		int authType = donateDetailDonorShowItem.getAuthType();
		// Only authType 1 shows the mark. INVISIBLE rather than GONE keeps the icon's space in the
		// layout.
		if (authType == 1) {
			holder.ivAuthenticationIcon.setVisibility(View.VISIBLE);
		} else {
			holder.ivAuthenticationIcon.setVisibility(View.INVISIBLE);
		}
		// 点赞数
		int praiseNum = donateDetailDonorShowItem.getPraiseNum();
		holder.tvZanNum.setText(Integer.toString(praiseNum));
		// 评论数
		int commentNum = donateDetailDonorShowItem.getCommentNum();
		holder.tvCommentNum.setText(Integer.toString(commentNum));
		// 名称
		String text = donateDetailDonorShowItem.getNickName();
		holder.tvName.setText(text);
		// 分享内容
		text = donateDetailDonorShowItem.getContent();
		holder.tvContent.setText(text);
		// 时间
		long createTime = donateDetailDonorShowItem.getCreateTime();
		// Shows month-day and hours:minutes in the device's default time zone. For example, a
		// createTime of 0 ms renders as 01-01 00:00 in UTC.
		text = new SimpleDateFormat("MM-dd HH:mm").format(new Date(createTime));
		holder.tvTime.setText(text);
		// 类型
		int type = donateDetailDonorShowItem.getType();
		// A row without a sun-single id hides the comment area and the icon whatever its type.
		// With an id, type 0 hides the icon and type 1 shows it, while any other type leaves the
		// icon's visibility as the recycled view had it.
		if (donateDetailDonorShowItem.getSunSingleId() != null) {
			holder.llComment.setVisibility(View.VISIBLE);
			switch (type) {
			case 0:
				holder.llExpressIcon.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.llExpressIcon.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			holder.llComment.setVisibility(View.GONE);
			holder.llExpressIcon.setVisibility(View.INVISIBLE);
		}

		// 点赞状态
		int praiseType = donateDetailDonorShowItem.getPraiseType();
		// Praise type 0 picks the plain icon and type 1 the selected one. Any other value keeps
		// whatever image the reused view already had.
		switch (praiseType) {
		case 0:
			holder.ivZan.setImageResource(R.drawable.help_donations_words_zan);
			break;
		case 1:
			holder.ivZan
					.setImageResource(R.drawable.help_donations_words_zan_selected);
			break;
		}
		// 显示头像
		text = donateDetailDonorShowItem.getHeadImageUrl();
		// An empty or null URL falls back to the default face drawable, so a reused row never
		// keeps the previous avatar.
		if (StringUtils.isNotEmpty(text)) {
			holder.ivHead.setImageURI(Uri.parse(text));
		} else {
			holder.ivHead.setImageResource(R.drawable.help_activity_face);
		}

		// 显示照片
		List<String> imageUrls = donateDetailDonorShowItem.getImageUrls();
		// The photo strip is shown when there is at least one URL and hidden when there are none.
		if (imageUrls.size() > 0) {
			holder.llShow.setVisibility(View.VISIBLE);
		} else {
			holder.llShow.setVisibility(View.GONE);
		}
		// All three slots are reset to white first, so a reused row never shows an earlier item's
		// photo in a slot this item leaves empty. For example, a one-photo item bound after a
		// three-photo item clears slots two and three.
		holder.ivShow.setImageResource(R.drawable.white);
		holder.ivShow1.setImageResource(R.drawable.white);
		holder.ivShow2.setImageResource(R.drawable.white);
		switch (imageUrls.size()) {
		case 0:
			break;
		case 1:
			if (StringUtils.isNotEmpty(imageUrls.get(0))) {
				holder.ivShow.setImageURI(Uri.parse(imageUrls.get(0)));
			}
			break;
		case 2:
			if (StringUtils.isNotEmpty(imageUrls.get(0))) {
				holder.ivShow.setImageURI(Uri.parse(imageUrls.get(0)));
			}
			if (StringUtils.isNotEmpty(imageUrls.get(1))) {
				holder.ivShow1.setImageURI(Uri.parse(imageUrls.get(1)));
			}
			break;
		// Three or more URLs fill all three slots. URLs past the third are not shown here, but
		// onClick still passes them to the pager.
		default:
			if (StringUtils.isNotEmpty(imageUrls.get(0))) {
				holder.ivShow.setImageURI(Uri.parse(imageUrls.get(0)));
			}
			if (StringUtils.isNotEmpty(imageUrls.get(1))) {
				holder.ivShow1.setImageURI(Uri.parse(imageUrls.get(1)));
			}
			if (StringUtils.isNotEmpty(imageUrls.get(2))) {
				holder.ivShow2.setImageURI(Uri.parse(imageUrls.get(2)));
			}
			break;
		}
		// The praise area carries its position plus the icon and count views under three keys, so
		// the external listener can update them in place.
		holder.llZan.setTag(R.id.tag_first, position);
		holder.llZan.setTag(R.id.tag_second, holder.ivZan);
		holder.llZan.setTag(R.id.tag_third, holder.tvZanNum);
		holder.llComment.setTag(position);
		// Position tags are refreshed on every bind because the view may have been recycled from
		// another row.
		holder.ivShow.setTag(position);
		holder.ivShow1.setTag(position);
		holder.ivShow2.setTag(position);
		return view;
	}

	static class ViewHolder {
		SimpleDraweeView ivHead;
		LinearLayout llExpressIcon;
		ImageView ivShow;
		ImageView ivShow1;
		ImageView ivShow2;
		ImageView ivAuthenticationIcon;
		TextView tvContent;
		TextView tvName;
		TextView tvTime;
		TextView tvZanNum;
		TextView tvCommentNum;
		LinearLayout llComment;
		ImageView ivZan;
		LinearLayout llShow;
		LinearLayout llZan;
	}

	@Override
	public void onClick(View v) {
		// The three cases differ only in the starting index passed to the pager: 0, 1 or 2 for the
		// first, second or third thumbnail.
		int id = v.getId();
		switch (id) {
		case R.id.item_donate_detail_donor_iv_show:
			int position = (Integer) v.getTag();
			DonateDetailDonorShowItem donateDetailDonorShowItem = donateDetailDonorShowItems
					.get(position);
			List<String> imageUrls = donateDetailDonorShowItem.getImageUrls();
			// 由于返回的是压缩的图片,所以这里需要进行批量转换
			String[] resourceImageUrl = new String[imageUrls.size()];
			for (int i = 0; i < imageUrls.size(); i++) {
				resourceImageUrl[i] = imageUrls.get(i).replace("compress",
						"resource");
			}
			Intent i = new Intent(context, ImagePagerActivity.class);
			// The pager reads these extras under the keys image_urls and image_index, so both
			// sides must use the same names.
			i.putExtra("image_urls", resourceImageUrl);
			i.putExtra("image_index", 0);
			context.startActivity(i);
			break;
		case R.id.item_donate_detail_donor_iv_show1:
			int position1 = (Integer) v.getTag();
			DonateDetailDonorShowItem donateDetailDonorShowItem1 = donateDetailDonorShowItems
					.get(position1);
			List<String> imageUrls1 = donateDetailDonorShowItem1
					.getImageUrls();
			// 由于返回的是压缩的图片,所以这里需要进行批量转换
			String[] resourceImageUrl1 = new String[imageUrls1.size()];
			for (int i1 = 0; i1 < imageUrls1.size(); i1++) {
				resourceImageUrl1[i1] = imageUrls1.get(i1).replace("compress",
						"resource");
			}
			Intent i1 = new Intent(context, ImagePagerActivity.class);
			i1.putExtra("image_urls", resourceImageUrl1);
			i1.putExtra("image_index", 1);
			context.startActivity(i1);
			break;
		case R.id.item_donate_detail_donor_iv_show2:
			int position2 = (Integer) v.getTag();
			DonateDetailDonorShowItem donateDetailDonorShowItem2 = donateDetailDonorShowItems
					.get(position2);
			List<String> imageUrls2 = donateDetailDonorShowItem2
					.getImageUrls();
			// 由于返回的是压缩的图片,所以这里需要进行批量转换
			String[] resourceImageUrl2 = new String[imageUrls2.size()];
			for (int i2 = 0; i2 < imageUrls2.size(); i2++) {
				resourceImageUrl2[i2] = imageUrls2.get(i2).replace("compress",
						"resource");
			}
			Intent i2 = new Intent(context, ImagePagerActivity.class);
			i2.putExtra("image_urls", resourceImageUrl2);
			i2.putExtra("image_index", 2);
			context.startActivity(i2);
			break;
		}
	}
}
