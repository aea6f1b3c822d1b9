/*
 * Records where each touch goes down. On the matching up, it calls the registered listener if the
 * finger moved less than the touch slop on both axes. The check runs in onTouchEvent, which only
 * gets touches that no child row consumed. The event always goes on to RecyclerView so that
 * scrolling still works.
 */
package com.sytetec.livelib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 聊天列表: 点在没有消息的空白处时通知 OnclickClistener (直播间用来点赞)。
 * 点在消息行上时由行自己的点击处理。
 */
public class LiveChatRecyclerView extends RecyclerView {

    private OnclickClistener mOnclickClistener;
    private float downX, downY;
    /**
     * Scaled touch slop in pixels from ViewConfiguration; a move shorter than this on both axes
     * counts as a tap.
     */
    private int touchSlop;

    public LiveChatRecyclerView(Context context) {
        this(context, null);
    }

    public LiveChatRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The raw action is compared, so only the first pointer's down and the last pointer's up
        // match; extra fingers are ignored.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 没有滑动才算一次点击
                if (mOnclickClistener != null && Math.abs(e.getX() - downX) < touchSlop && Math.abs(e.getY() - downY) < touchSlop) {
                    mOnclickClistener.onClick();
                }
                break;
        }
        // Passing every event to super keeps scrolling and flinging; a tap reaches both the
        // listener and RecyclerView's own handling.
        return super.onTouchEvent(e);
    }

    public void setOnclickClistener(OnclickClistener onclickClistener) {
        mOnclickClistener = onclickClistener;
    }

    public interface OnclickClistener {
        void onClick();
    }
}
