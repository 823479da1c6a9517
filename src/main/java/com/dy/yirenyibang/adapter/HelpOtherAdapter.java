/*
 * Binds a list of Subject records to ListView rows, caching each row's child views in a ViewHolder
 * kept as the row's tag. getView fills the date, first image, title, praise number, recommendation
 * text, location and remaining-days label for each row. It also picks the status text, shadow and
 * mail-delivery indicator from the subject's pos, status, pubTypeId and deliveryStatus. Remaining
 * time is measured against the server time held by the DataStorage singleton. One click listener
 * is attached to every row's status text, with the row position stored as that view's tag.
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
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.model.Subject;
import com.dy.yirenyibang.utils.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HelpOtherAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private List<Subject> helpOtherItems;
	/**
	 * Shared by every row's status view and read at bind time, so rows bound before
	 * setOnClickListener is called keep the earlier value until they are bound again.
	 */
	private View.OnClickListener onClickListener;

	/**
	 * The list is kept by reference, not copied, so later changes to it show after
	 * notifyDataSetChanged; a null list gives a count of zero.
	 */
	public HelpOtherAdapter(Context context, List<Subject> helpOtherItems){
		if(context == null){
			throw new IllegalArgumentException("Context must not all");
		}

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.helpOtherItems = helpOtherItems;
	}

	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	@Override
	public int getCount() {
		return helpOtherItems != null ? helpOtherItems.size():0;
	}

	@Override
	public Object getItem(int position) {
		return helpOtherItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they do not follow an item when others are inserted or
		// removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View ret = null;
		// Reuses the recycled row when the ListView offers one; otherwise inflates a new one using
		// parent for layout params without attaching it.
		if(convertView != null){
			ret = convertView;
		}else{
			ret = inflater.inflate(R.layout.item_user_help_preson, parent, false);
		}
		
		// A newly inflated row has no tag yet, so the findViewById lookups run once per row view
		// and later binds read the cached holder.
		ViewHolder holder = (ViewHolder) ret.getTag();
		if(holder == null){
			holder = new ViewHolder();
			
			holder.ivImage = (SimpleDraweeView) ret.findViewById(R.id.iv_help_person_image);
			holder.tvTitle = (TextView) ret.findViewById(R.id.tv_help_person_title);
			holder.tvParticipation = (TextView) ret.findViewById(R.id.tv_help_person_participation);
			holder.tvRecommendContent = (TextView) ret.findViewById(R.id.tv_help_person_recommendContent);
			holder.tvHelpPersonCoordinate = (TextView) ret.findViewById(R.id.tv_help_person_coordinate);
			holder.tvHelpPersonLastTime = (TextView) ret.findViewById(R.id.tv_help_person_last_time);
			holder.tvCreateTime = (TextView) ret.findViewById(R.id.tv_help_person_time);
			holder.tvStatus = (TextView) ret.findViewById(R.id.tv_help_person_status);
			holder.tvImageCount = (TextView) ret.findViewById(R.id.tv_help_person_image_count);
			holder.tvMailText = (TextView) ret.findViewById(R.id.tv_help_person_mail_text);
			holder.ivMailIcon = (ImageView) ret.findViewById(R.id.iv_help_person_mail_icon);
			holder.ivShadow = (ImageView) ret.findViewById(R.id.iv_help_person_shadow);
			holder.view = ret.findViewById(R.id.view_help_person);
			
			ret.setTag(holder);
		}
		
		Subject subject = helpOtherItems.get(position);
		int pos = subject.getPos();
		
		// A recycled row may carry either visibility, so both branches set it; only the last item
		// hides view_help_person.
		if(position == helpOtherItems.size() - 1){
			holder.view.setVisibility(View.INVISIBLE);
		}else{
			holder.view.setVisibility(View.VISIBLE);
		}
		
		long createTime = subject.getCreateTime();
		// Formats as month-day hour:minute in the default time zone, e.g. 7 March at 14:05 prints
		// 03-07 14:05.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String formatCreateTime = simpleDateFormat.format(new Date(createTime));
		holder.tvCreateTime.setText(formatCreateTime);
        
		String pubTypeId = subject.getPubTypeId();
		String status = subject.getStatus();
		// Resets the mail indicator and shadow first, since a recycled row may still show them
		// from another subject; only the cases below turn them back on.
		holder.ivMailIcon.setVisibility(View.INVISIBLE);
		holder.tvMailText.setVisibility(View.INVISIBLE);
		holder.ivShadow.setVisibility(View.GONE);
		
		// pos picks the field that decides the label: 0 uses pubTypeId, 1 uses status and falls
		// back to pubTypeId; any other value or unmatched case leaves tvStatus with the text it
		// already had.
		switch (pos) {
		case 0:
			switch (pubTypeId) {
			case "1":
				holder.tvStatus.setText(context.getResources().getText(R.string.manage));
				break;
			case "2":
				holder.tvStatus.setText(context.getResources().getText(R.string.manage));
				// Only pubTypeId 2 under pos 0 shows the mail indicator; deliveryStatus 0, 1 and 2
				// pick icon, text and color, and any other non-null value shows both views with
				// whatever they held before.
				String deliveryStatus = subject.getDeliveryStatus();
				if(deliveryStatus != null){
					holder.ivMailIcon.setVisibility(View.VISIBLE);
					holder.tvMailText.setVisibility(View.VISIBLE);
					switch (deliveryStatus) {
					case "0":
						holder.ivMailIcon.setImageResource(R.drawable.me_project_notmail_icon);
						holder.tvMailText.setText(context.getText(R.string.not_send));
						holder.tvMailText.setTextColor(context.getResources().getColor(R.color.text_95));
						break;
					case "1":
						holder.ivMailIcon.setImageResource(R.drawable.me_project_mail_icon);
						holder.tvMailText.setText(context.getResources().getText(R.string.has_send));
						holder.tvMailText.setTextColor(context.getResources().getColor(R.color.text_fa193e));
						break;
					case "2":
						holder.ivMailIcon.setImageResource(R.drawable.me_project_mail_icon);
						holder.tvMailText.setTextColor(context.getResources().getColor(R.color.text_fa193e));
						holder.tvMailText.setText(context.getResources().getText(R.string.has_received));
						break;
					default:
						break;
					}
				}else{
					holder.ivMailIcon.setVisibility(View.INVISIBLE);
					holder.tvMailText.setVisibility(View.INVISIBLE);
				}
				break;
			case "3":
				holder.tvStatus.setText(context.getResources().getText(R.string.manage));
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (status) {
			case "0":
				holder.tvStatus.setText(context.getResources().getText(R.string.in_the_review));
				// Status 0 and 1 also show the shadow overlay, which stays GONE for every other
				// case.
				holder.ivShadow.setVisibility(View.VISIBLE);
				break;
			case "1":
				holder.tvStatus.setText(context.getResources().getText(R.string.audit_fail));
				holder.ivShadow.setVisibility(View.VISIBLE);
				break;
			case "5":
				holder.tvStatus.setText(context.getResources().getText(R.string.complete));
				break;
			default:
				switch (pubTypeId) {
				case "1":
					holder.tvStatus.setText(context.getResources().getText(R.string.manage));
					break;
				case "2":
					holder.tvStatus.setText(context.getResources().getText(R.string.manage));
					break;
				case "3":
					holder.tvStatus.setText(context.getResources().getText(R.string.manage));
					break;
				default:
					break;
				}
				break;
			}
			break;
		default:
			break;
		}
	    // Clears the image before loading so a recycled row does not keep the previous subject's
	    // picture; with no images the white drawable stays.
	    holder.ivImage.setImageResource(R.drawable.white);
        List<String> imageUrls = subject.getImages();
        holder.tvImageCount.setText("");
        if(imageUrls != null && imageUrls.size() > 0){
        	// The count is the number of URLs plus the 张 suffix, e.g. 3 URLs give 3张, and only the
        	// first URL is loaded.
        	holder.tvImageCount.setText(imageUrls.size() + "张");
        	holder.ivImage.setImageURI(Uri.parse(imageUrls.get(0)));
        }
        holder.tvTitle.setText(subject.getTitle());
        holder.tvParticipation.setText(subject.getPraiseNum());
  
        String recommendContent = subject.getRecommendContent();
        
        if(recommendContent != null){
            holder.tvRecommendContent.setText(recommendContent);
        }else{
        	holder.tvRecommendContent.setText("");
        }
        
        String province = subject.getProvince();
        if(province != null && !"".equals(province)){
        	// Removes each fragment wherever it occurs, in this order: 广西壮族自治区 loses 自治区 then 壮族
        	// and shows 广西, and 北京市 shows 北京; a null or empty province shows the no_limit string.
        	province = province.replace("市", "").replace("省", "").replace("自治区", "").replace("特别行政区", "").replace("回族", "").replace("壮族", "").replace("维吾尔", "");
            holder.tvHelpPersonCoordinate.setText(province);
        }else{
        	holder.tvHelpPersonCoordinate.setText(context.getText(R.string.no_limit));
        }
        
        DataStorage dataStorage = DataStorage.getInstance();
        
        long currentDate = dataStorage.getServerTime();
		long deadline = subject.getDeadline();
		// Hour count from the server time to the subject's deadline, as computed by DateUtils.
		int lastHours = DateUtils.hoursBetween(currentDate,deadline);
		
		// Status 5 shows the complete string; otherwise a non-negative hour count shows whole days
		// by integer division, e.g. 50 hours gives 剩余2天, and a negative count also shows complete.
		if(!"5".equals(status)){
			if(lastHours >= 0){
				holder.tvHelpPersonLastTime.setText("剩余"+lastHours/24+"天");
			}else{
				holder.tvHelpPersonLastTime.setText(context.getResources().getText(R.string.complete));
			}
		}else{
			holder.tvHelpPersonLastTime.setText(context.getResources().getText(R.string.complete));
		}
		// The position tag lets the shared listener find the item; it is set on every bind because
		// the view may have been reused for another position.
		holder.tvStatus.setOnClickListener(onClickListener);
		holder.tvStatus.setTag(position);
        
		return ret;
	}
	
	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	static class ViewHolder{
        private SimpleDraweeView ivImage;
        private TextView tvParticipation;
        private TextView tvTitle;
        private TextView tvRecommendContent;
        private TextView tvHelpPersonLastTime;
        private TextView tvHelpPersonCoordinate;
        private TextView tvCreateTime;
        private TextView tvImageCount;
        private TextView tvStatus;
        private ImageView ivMailIcon;
        private TextView tvMailText;
        private ImageView ivShadow;
        private View view;

	}
	
}
