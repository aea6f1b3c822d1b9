/*
 * Shows a ranked list of users in a RecyclerView, headed by a single tip row. Row types come from
 * the position: row 0 is the tip, row 1 is first place, rows 2 and 3 share a layout, and later
 * rows use the normal one. Each type has its own vertical padding. Binding offsets the position by
 * one to reach the user, so row n shows rank n and the user at index n − 1. setUserBeans swaps the
 * whole list and redraws every row.
 */
package com.lorvotra.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenbefen.utils.image.ImageUtil;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.widget.viewholder.CloseListPageViewHolder;

import java.util.List;

public class LiveCloseListAdapter extends RecyclerView.Adapter<CloseListPageViewHolder>{

    private List<UserBean> userBeans;
    private Context context;
    private final int normalPadding;
    private final int tipPadding;
    private final int topOnePadding;
    private final int topTwoPadding;

    /**
     * Replaces the list reference and redraws all rows; getItemCount reads the new size straight
     * away.
     */
    public void setUserBeans(List<UserBean> userBeans) {
        this.userBeans = userBeans;
        notifyDataSetChanged();
    }

    public LiveCloseListAdapter(Context context, List<UserBean> userBeans){
        this.userBeans = userBeans;
        this.context = context;
        // Vertical paddings are converted from dp to pixels once here: 14 for first place, 10 for
        // places two and three, 6 for the tip and 11 for the rest.
        this.topOnePadding = UIManager.dpToPx(14);
        this.topTwoPadding = UIManager.dpToPx(10);
        this.tipPadding = UIManager.dpToPx(6);
        this.normalPadding = UIManager.dpToPx(11);
    }

    @Override
    public CloseListPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType. Each case inflates without a parent, so it
        // sets MATCH_PARENT width and WRAP_CONTENT height itself and then pads top and bottom by
        // that type's amount.
        View layout = null;
        switch (viewType){
            case 0:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_core_item_rv_tip, null);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setPadding(0, tipPadding, 0, tipPadding);
                break;
            case 1:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_core_item_rv_closelist_top1, null);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setPadding(0, topOnePadding, 0, topOnePadding);
                break;
            case 2:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_core_item_rv_closelist_top2to3, null);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setPadding(0, topTwoPadding, 0, topTwoPadding);
                break;
            case 3:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_core_item_rv_closelist, null);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setPadding(0, normalPadding, 0, normalPadding);
                break;
        }
        return new CloseListPageViewHolder(layout, viewType);
    }

    @Override
    public void onBindViewHolder(CloseListPageViewHolder holder, int position) {
        // Rows 1 to 3 get their place badge image; row 0, the tip, returns before any user is
        // read.
        switch (position){
            case 0:
                return;
            case 1:
                holder.iv_top_n.setImageResource(R.mipmap.xx_core_closelist_top1_num);
                break;
            case 2:
                holder.iv_top_n.setImageResource(R.mipmap.xx_core_closelist_top2_num);
                break;
            case 3:
                holder.iv_top_n.setImageResource(R.mipmap.xx_core_closelist_top3_num);
                break;
        }
        // Row 4, for example, shows rank "4" and the user at index 3; rows from 4 on get no badge
        // set here.
        if(position != 0) {
            holder.tv_rank.setText("" + position);
            UserBean userBean = userBeans.get(position - 1);
            holder.tv_name.setText(userBean.getNick_name());
            holder.tv_closeCount.setText(String.valueOf(userBean.getValue()));
            ImageUtil.get(context).displayRoundImageViewByUrl(holder.iv_icon, userBean.getAvatar());
        }
    }

    @Override
    public int getItemCount() {
        // The tip row is added on top of any users: 7 users give 8 rows. No users give no rows.
        return userBeans.size()<1 ? userBeans.size(): userBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position){
        // Mapping: row 0 is tip, row 1 uses the top1 layout, rows 2 and 3 use the top2to3 layout,
        // and later rows use the normal layout.
        int type = 3;
        if(position == 0){
            type = 0;  //tip
        } else if(position == 1){
            type = 1; //top1
        } else if(position <= 3){
            type = 2; //top2-3
        }
        return type;
    }

}
