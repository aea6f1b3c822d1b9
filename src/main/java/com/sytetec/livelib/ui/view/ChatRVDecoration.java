/*
 * Adds a gap of space pixels above every chat row, the first included, by setting only the top
 * offset; the other sides stay at zero.
 */
package com.sytetec.livelib.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 聊天列表行间距
 */
public class ChatRVDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * @param space 行间距(px)
     */
    public ChatRVDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}
