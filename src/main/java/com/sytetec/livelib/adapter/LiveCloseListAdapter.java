/*
 * Shows users as a ranking and inserts a tip row at adapter position 3 once there are at least
 * four users. Position alone decides the view type: 0 is first place, 1 and 2 are second and
 * third, 3 is the tip, and everything after is an ordinary row. onBindViewHolder shifts list
 * indices past the tip so each user still appears once. setUserBeans replaces the whole list and
 * redraws, and getItemCount adds a row for the tip only when the tip can appear.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenbefen.utils.image.ImageUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.ui.view.CloseListPageViewHolder;
import com.lorvotra.core.bean.UserBean;

import java.util.List;

public class LiveCloseListAdapter extends RecyclerView.Adapter<CloseListPageViewHolder> {

    /**
     * Rank order follows list order; the adapter does not sort.
     */
    private List<UserBean> userBeans;
    private Context context;

    public void setUserBeans(List<UserBean> userBeans) {
        this.userBeans = userBeans;
        // A full refresh is needed because the row count and the tip's presence both depend on the
        // list size.
        notifyDataSetChanged();
    }

    public LiveCloseListAdapter(Context context, List<UserBean> userBeans) {
        this.userBeans = userBeans;
        this.context = context;
    }

    @Override
    public CloseListPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 0 to 3, so every view type it produces matches one of the
        // cases below.
        View view = null;
        switch (viewType) {
            case 0: // rank1
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_closelist_top1, null);
                // The view is inflated with no parent, so its root gets no layout params from the
                // XML. Full width and wrapped height are set here. Padding values are raw pixels.
                view.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view.setPadding(0, 28, 0, 28);
                break;
            case 1: // rank 2-3
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_closelist_top2to3, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view.setPadding(0, 20, 0, 20);
                break;
            case 2: // tips
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_tip, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view.setPadding(0, 11, 0, 11);
                break;
            case 3: // normal
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_closelist, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view.setPadding(0, 22, 0, 22);
                break;
            default:
                break;
        }
        return new CloseListPageViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final CloseListPageViewHolder holder, int position) {
        // Only positions 0 to 2 set a rank badge image; the tip row and later rows set none.
        switch (position) {
            case 0: // 第一名
                holder.iv_top_n.setImageResource(R.mipmap.xx_live_closelist_top1_num);
                break;
            case 1: // 第二名
                holder.iv_top_n.setImageResource(R.mipmap.xx_live_closelist_top2_num);
                break;
            case 2: // 第三名
                holder.iv_top_n.setImageResource(R.mipmap.xx_live_closelist_top3_num);
                break;
            case 3: // tips
                break;
            default:
                break;
        }
        // The tip row shows no user data, so binding stops at position 3.
        if (position != 3) {
            UserBean userBean = null;
            // rows after the tip row are shifted by one
            if (position > 3) {
                // Past the tip, position p holds user p-1, whose rank is p. For example, position
                // 5 shows user index 4 with rank "5".
                holder.tv_rank.setText(position + "");
                userBean = userBeans.get(position - 1);
            } else {
                // Before the tip, position p holds user p with rank p+1. For example, position 0
                // shows user 0 as "1".
                holder.tv_rank.setText(position + 1 + "");
                userBean = userBeans.get(position);
            }
            holder.tv_name.setText(userBean.getNick_name());
            holder.tv_closeCount.setText(userBean.getClosedCount() + "");
            final String avatar = userBean.getAvatar();
            // Ties the icon to this user's avatar, so a late response for the user bound earlier
            // to this holder is dropped. A failed load leaves whatever image the holder shows.
            holder.iv_icon.setTag(R.id.tag_image_loader, avatar);
            ImageUtil.get(context).getImageBitmap(avatar, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (avatar.equals(holder.iv_icon.getTag(R.id.tag_image_loader))) {
                        holder.iv_icon.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the tip only from four users up. Three users give 3 rows and no tip;
        // four users give 5 rows, with the tip at 3 and the fourth user at 4.
        return userBeans.size() < 4 ? userBeans.size() : userBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on position, and the types match the cases in onCreateViewHolder.
        int type;
        if (position == 0)
            type = 0;
        else if (position > 0 && position < 3)
            type = 1;
        else if (position == 3) {
            // Position 3 exists only when getItemCount has added the tip row. With fewer than four
            // users the last position is at most 2.
            type = 2;
        } else type = 3;
        return type;
    }
}
