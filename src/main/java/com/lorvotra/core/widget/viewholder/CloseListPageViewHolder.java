/*
 * Holds the views of one row in a ranked list and looks up a different set of child views
 * depending on the type passed in. Type 1 binds every field. Type 2 binds all of them except
 * iv_first. Type 3 binds only iv_icon and the three text views. Any field a type skips stays null,
 * and any other type value leaves every field null, so callers must check for null before using
 * them.
 */
package com.lorvotra.core.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotra.core.R;

public class CloseListPageViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_first, iv_top_n, iv_icon;
    public TextView tv_name, tv_rank, tv_closeCount;

    /**
     * The type must match the layout that itemView was inflated from, because findViewById returns
     * null for an id that the layout lacks.
     */
    public CloseListPageViewHolder(View itemView, int type){
        super(itemView);
        switch (type) {
            //一二三名的view
            case 1:
                iv_first = (ImageView) itemView.findViewById(R.id.live_iv_first);
                iv_top_n = (ImageView) itemView.findViewById(R.id.live_iv_top_n);
                iv_icon = (ImageView) itemView.findViewById(R.id.live_iv_icon);
                tv_name = (TextView) itemView.findViewById(R.id.live_tv_name);
                tv_rank = (TextView) itemView.findViewById(R.id.live_tv_rank);
                tv_closeCount = (TextView) itemView.findViewById(R.id.live_tv_closeCount);
                break;
            //第四名的view
            case 2:
                iv_top_n = (ImageView) itemView.findViewById(R.id.live_iv_top_n);
                iv_icon = (ImageView) itemView.findViewById(R.id.live_iv_icon);
                tv_name = (TextView) itemView.findViewById(R.id.live_tv_name);
                tv_rank = (TextView) itemView.findViewById(R.id.live_tv_rank);
                tv_closeCount = (TextView) itemView.findViewById(R.id.live_tv_closeCount);
                break;
            //第四名以后的view
            case 3:
                iv_icon = (ImageView) itemView.findViewById(R.id.live_iv_icon);
                tv_name = (TextView) itemView.findViewById(R.id.live_tv_name);
                tv_rank = (TextView) itemView.findViewById(R.id.live_tv_rank);
                tv_closeCount = (TextView) itemView.findViewById(R.id.live_tv_closeCount);
                break;
        }
    }
}
