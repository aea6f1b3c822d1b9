/*
 * Holds the child views of one ranking row, picked by type. Type 0 binds iv_first, iv_top_n, icon,
 * name, rank and count; type 1 binds the same except iv_first; type 3 binds only icon, name, rank
 * and count. For type 2 or any other value nothing is bound, and every unbound field stays null,
 * so the adapter must touch only the fields of the holder's type.
 */
package com.sytetec.livelib.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.zbsq.live.R;

public class CloseListPageViewHolder extends RecyclerView.ViewHolder {
	public ImageView iv_first;
	public ImageView iv_top_n;//排名
	public ImageView iv_icon;
	public TextView tv_name;
	public TextView tv_rank;

	public TextView tv_closeCount;
	public CloseListPageViewHolder(View view,int type) {
		super(view);
		switch (type) {
		
		case 0:
			iv_first = (ImageView) view.findViewById(R.id.live_iv_first);
			iv_top_n = (ImageView) view.findViewById(R.id.live_iv_top_n);
			iv_icon = (ImageView) view.findViewById(R.id.live_iv_icon);
			tv_name = (TextView) view.findViewById(R.id.live_tv_name);
			tv_rank = (TextView) view.findViewById(R.id.live_tv_rank);
			tv_closeCount = (TextView) view.findViewById(R.id.live_tv_closeCount);
			break;
		case 1:
			iv_top_n = (ImageView) view.findViewById(R.id.live_iv_top_n);
			iv_icon = (ImageView) view.findViewById(R.id.live_iv_icon);
			tv_name = (TextView) view.findViewById(R.id.live_tv_name);
			tv_rank = (TextView) view.findViewById(R.id.live_tv_rank);
			tv_closeCount = (TextView) view.findViewById(R.id.live_tv_closeCount);
			break;
		case 3:
			iv_icon = (ImageView) view.findViewById(R.id.live_iv_icon);
			tv_name = (TextView) view.findViewById(R.id.live_tv_name);
			tv_rank = (TextView) view.findViewById(R.id.live_tv_rank);
			tv_closeCount = (TextView) view.findViewById(R.id.live_tv_closeCount);
			break;
		default:
			break;
		}
	}
}
