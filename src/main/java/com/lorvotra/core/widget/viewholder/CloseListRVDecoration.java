/*
 * Reserves and paints a one-pixel divider for every child of a RecyclerView, under each child or
 * to its right depending on the orientation passed in. getItemOffsets opens the one-pixel gap and
 * onDraw fills that same gap, so both must test the orientation the same way. The paint is built
 * on the first draw because its colour is read from the parent's resources.
 */
package com.lorvotra.core.widget.viewholder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvotra.core.R;

/**
 * 1px divider after each row of the ranking list: under the row for a vertical list, to its right
 * for a horizontal one.
 */
public class CloseListRVDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation;
    private Paint mPaint;

    public CloseListRVDecoration(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal, so the
        // gap goes on the right edge.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Created once and reused on later draws; the colour is fixed at that first draw.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(parent.getResources().getColor(R.color.core_divider_third));
            mPaint.setStyle(Paint.Style.FILL);
        }
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // The strip spans the parent's width minus its side padding and sits right under
                // the child, e.g. a child bottom of 120 fills rows 120 to 121.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + 1, mPaint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + 1, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
