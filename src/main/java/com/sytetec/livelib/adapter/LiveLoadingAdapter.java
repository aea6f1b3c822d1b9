/*
 * Supplies a practically endless row of blocks, each a plain View 20dp wide and as tall as the
 * RecyclerView. Each block is coloured light or dark by the parity of its position. The adapter
 * holds no data and needs only a context to create the views.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.manager.UIManager;

/**
 * 直播加载条: 无限长的一排色块, LiveLoading 定时横向滚动它。
 */
public class LiveLoadingAdapter extends RecyclerView.Adapter<LiveLoadingAdapter.ViewHolder> {

    /** 色块宽度(dp) */
    private static final int BLOCK_WIDTH_DP = 20;

    private Context mContext;

    public LiveLoadingAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(mContext);
        // Width is BLOCK_WIDTH_DP converted to pixels; MATCH_PARENT height makes each block fill
        // the bar's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(UIManager.dpToPx(BLOCK_WIDTH_DP), ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 深浅交替, 滚动时能看出移动
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.color.xx_live_loading_light : R.color.xx_live_loading_dark);
    }

    @Override
    public int getItemCount() {
        // 一直滚动, 不会到头
        return Integer.MAX_VALUE;
    }

    /**
     * The holder adds nothing to the base class; binding works through itemView alone.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
