/*
 * Builds a themed dialog from the dialog_circle_details layout with three tappable views: a
 * find-person button, a tissue view and a cancel view. The nested Builder collects a title and up
 * to three DialogInterface listeners through chained setters. create() inflates the layout and
 * attaches a click handler only to the views whose listener was set, and each handler forwards the
 * tap to its listener along with the new dialog.
 */
package com.dy.yirenyibang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dy.yirenyibang.R;

public class CircleDetailsDialog extends Dialog{
	public CircleDetailsDialog(Context context){
		super(context);
	}
	
	public CircleDetailsDialog(Context context, int theme){
		super(context, theme);
	}
	
	/**
	 * Every setter returns the builder so calls can be chained. Nothing is read until create(), so
	 * all setters must run before it.
	 */
	public static class Builder{
		private Context context;
		private DialogInterface.OnClickListener personageButtonClickListener,
				cancelButtonClickListener;
		private DialogInterface.OnClickListener tissueButtonClickListener;

		private String title;
		private View contentView;
		
		public Builder(Context context){
			this.context = context;
		}
		
		public Builder setContentView(View v){
			this.contentView = v;
			return this;
		}
		
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}
		
		public Builder setPositiveButton(
				DialogInterface.OnClickListener personageButtonClickListener){
			this.personageButtonClickListener = personageButtonClickListener;
			return this;
		}
		
		public Builder setTissueButton(
				DialogInterface.OnClickListener tissueButtonClickListener){
			this.tissueButtonClickListener = tissueButtonClickListener;
			return this;
		}
		
		public Builder setCancelButton(
				DialogInterface.OnClickListener cancelButtonClickListener){
			this.cancelButtonClickListener = cancelButtonClickListener;
			return this;
		}
		
		/**
		 * The title is written onto the find-person button only when a positive listener is set;
		 * without one the button keeps its layout text and gets no handler. Every forwarded click
		 * reports DialogInterface.BUTTON_POSITIVE, so a listener shared by several views cannot
		 * tell them apart from the which argument.
		 */
		public CircleDetailsDialog create(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is declared final so that the anonymous click handlers below can pass it
			// to the listeners.
			final CircleDetailsDialog dialog = new CircleDetailsDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_circle_details, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(personageButtonClickListener != null){
				((Button)layout.findViewById(R.id.find_person)).setText(title);
				layout.findViewById(R.id.find_person).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								personageButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if(tissueButtonClickListener != null){
				layout.findViewById(R.id.ib_find_tissue).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								tissueButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			if(cancelButtonClickListener != null){
				layout.findViewById(R.id.ib_find_cancel).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								cancelButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
