/*
 * Adds space pixels to the right of every item, the last included, by setting only the right
 * offset; the other sides stay at zero.
 */
package com.sytetec.livelib.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 观众头像横向间距
 */
public class CloseListDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * @param space 头像间距(px)
     */
    public CloseListDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
