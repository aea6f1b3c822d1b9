/*
 * Shows a row of round member avatars, one per UserBean, and reports avatar taps to a
 * MemberIconClickListener. Each avatar ImageView carries its UserBean as its tag, which lets a
 * listener that gets only the view find the user.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.bean.UserBean;

import java.util.List;

public class LiveMemberAdapter extends BaseRecyclerViewAdapter<LiveMemberAdapter.ViewHolder> {

    private Context context;
    private List<UserBean> items;
    /**
     * May be null; it is checked when an avatar is tapped.
     */
    private MemberIconClickListener listener;

    public LiveMemberAdapter(Context context, List<UserBean> items, MemberIconClickListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_avatar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Puts the default avatar back on a reused holder, so the previous member's picture does
        // not show while the new one loads.
        holder.reset();

        UserBean userBean = items.get(position);
        // The tag is replaced on each bind, so the tapped view always carries the user bound to it
        // last.
        holder.iv_icon.setTag(userBean);
        ImageUtil.get(context).displayRoundImageViewByUrl(holder.iv_icon, userBean.getAvatar());
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.memberIconClick(view);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_avatar_avatar);
        }

        public void reset() {
            iv_icon.setImageResource(R.mipmap.xx_live_anchor_avatar_default);
        }
    }

    public interface MemberIconClickListener {
        /**
         * Gets the tapped ImageView itself, whose tag holds the bound UserBean.
         */
        void memberIconClick(View itemView);
    }
}
