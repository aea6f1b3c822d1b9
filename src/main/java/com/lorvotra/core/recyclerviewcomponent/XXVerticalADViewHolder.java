/*
 * Caches the calendar, image and text views of a vertical ad list row so an adapter can fill them
 * without repeated view lookups.
 */
package com.lorvotra.core.recyclerviewcomponent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotra.core.R;

public class XXVerticalADViewHolder extends RecyclerView.ViewHolder {
	public FrameLayout fl_calendar;
	public ImageView iv_date;
	public ImageView iv_image;
	public TextView tv_time;
	public TextView tv_title;
	public TextView tv_name;

	/**
	 * Each lookup casts directly, so the row layout must hold views of these types under these
	 * ids; a missing id leaves the field null.
	 */
	public XXVerticalADViewHolder(View itemView) {
		super(itemView);
		
		fl_calendar = (FrameLayout)itemView.findViewById(R.id.fl_calendar);
		// iv_date is bound to the view with the iv_calendar id.
		iv_date = (ImageView)itemView.findViewById(R.id.iv_calendar);
		iv_image = (ImageView)itemView.findViewById(R.id.iv_image);
		tv_time = (TextView)itemView.findViewById(R.id.tv_time);
		tv_title = (TextView)itemView.findViewById(R.id.tv_title);
		// tv_name is bound to the tv_anchorName view.
		tv_name = (TextView)itemView.findViewById(R.id.tv_anchorName);
		
	}
}
