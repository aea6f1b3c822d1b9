/*
 * Caches the money, description and buy text views of a recharge row and styles the buy view from
 * the global theme as soon as the holder is built.
 */
package com.lorvotra.core.recyclerviewcomponent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvotra.core.R;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.init.ConfigInit;

public class XXChargeRVViewHolder extends RecyclerView.ViewHolder{
	public TextView tv_money;
	public TextView tv_description;
	public TextView tv_buy;
	
	public XXChargeRVViewHolder(View itemView) {
	    super(itemView);
	
	    tv_money = (TextView)itemView.findViewById(R.id.xx_core_tv_money);
	    tv_description = (TextView)itemView.findViewById(R.id.xx_core_tv_desc);
	    tv_buy = (TextView)itemView.findViewById(R.id.xx_core_btn_buy);
	
	    initTheme();
	}
	
	/**
	 * The theme is read from ConfigInit at construction, so it must be set up before any row is
	 * created, or the calls on mConfigTheme throw.
	 */
	private void initTheme(){
	    ConfigTheme mConfigTheme = ConfigInit.getmConfigTheme();
		tv_buy.setTextColor(mConfigTheme.getRechargeTextSelectColor());
		tv_buy.setBackgroundDrawable(mConfigTheme.getRechargeSelectDrawable());
	}
}
