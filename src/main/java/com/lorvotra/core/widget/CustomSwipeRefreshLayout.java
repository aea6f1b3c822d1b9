/*
 * Lays out one content child shifted vertically by mOffset, with a header just above it and a
 * footer just below, so a change in offset reveals one indicator. Touches are intercepted only
 * after a vertical move passes the touch slop in a direction the child cannot scroll. The drag
 * distance is halved and applied as the offset. On release, the offset is compared with the
 * trigger distance to start a refresh or a load-more. While either runs, both gestures are blocked
 * and the offset is held at the trigger distance.
 */
package com.lorvotra.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvotra.core.R;
import com.lorvotra.core.listener.OnPullRefreshListener;
import com.lorvotra.core.listener.OnPushLoadMoreListener;

/**
 * Wraps one scrolling child (a RecyclerView). Pulling down when the child is at its top shows a
 * header and, released past the trigger distance, calls onRefresh; pushing up when the child is at
 * its bottom shows a footer and calls onLoadMore. Each stays open until setRefreshing(false) or
 * setLoadMore(false). Both gestures are on until setIsPullRefresh(false) / setIsLoadMore(false).
 */
public class CustomSwipeRefreshLayout extends ViewGroup {
    /**
     * Height of each indicator and the offset needed to trigger, in dp; converted to pixels once
     * in the constructor.
     */
    private static final int TRIGGER_DISTANCE_DP = 60;

    /**
     * Found lazily as the first child that is neither indicator. The indicators are added in the
     * constructor, so children inflated from XML come after them.
     */
    private View mTarget;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private OnPullRefreshListener mOnPullRefreshListener;
    private OnPushLoadMoreListener mOnPushLoadMoreListener;

    private boolean isPullRefresh = true;
    private boolean isLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    /**
     * Y of the last ACTION_DOWN, recorded by whichever of onInterceptTouchEvent or onTouchEvent
     * saw it; the drag distance is measured from here.
     */
    private float mInitialY;
    private boolean mBeingDragged;
    /**
     * Distance the child is moved: positive while pulling down, negative while pushing up.
     */
    private int mOffset;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 2.0 this gives 120 px, the height of both indicators and the offset a pull
        // must reach.
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density);
        mHeaderView = createIndicator(context, R.string.xx_core_pull_to_refresh);
        mFooterView = createIndicator(context, R.string.xx_core_push_to_load_more);
        addView(mHeaderView);
        addView(mFooterView);
        setOffset(0);
    }

    private TextView createIndicator(Context context, int textRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.core_text_second));
        view.setText(textRes);
        return view;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mOnPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mOnPushLoadMoreListener = listener;
    }

    public void setIsPullRefresh(boolean isPullRefresh) {
        this.isPullRefresh = isPullRefresh;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadMore() {
        return mLoadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mHeaderView.setText(refreshing ? R.string.xx_core_refreshing : R.string.xx_core_pull_to_refresh);
        // Refreshing holds the header fully open; ending it hides the header and returns the child
        // to rest. One shared mOffset serves both indicators, so this also replaces any footer
        // offset.
        setOffset(refreshing ? mTriggerDistance : 0);
    }

    public void setLoadMore(boolean loadMore) {
        mLoadingMore = loadMore;
        mFooterView.setText(loadMore ? R.string.xx_core_loading_more : R.string.xx_core_push_to_load_more);
        // Load-more opens the footer through a negative offset, replacing whatever offset the
        // header had.
        setOffset(loadMore ? -mTriggerDistance : 0);
    }

    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Skipping the two indicators makes the first other child the target; any later
                // child is neither measured nor laid out here.
                if (child != mHeaderView && child != mFooterView) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        mHeaderView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooterView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        // onLayout reads mOffset to place all three views, so a new layout pass is needed to apply
        // the new offset.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mTarget != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int indicatorWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int indicatorHeight = MeasureSpec.makeMeasureSpec(mTriggerDistance, MeasureSpec.EXACTLY);
        mHeaderView.measure(indicatorWidth, indicatorHeight);
        mFooterView.measure(indicatorWidth, indicatorHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int width = r - l;
        int height = b - t;
        if (mTarget != null) {
            int top = getPaddingTop() + mOffset;
            mTarget.layout(getPaddingLeft(), top, getPaddingLeft() + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
        // The header's bottom edge sits at mOffset, so at offset 0 it is entirely above the view,
        // and at the trigger distance it is fully shown.
        mHeaderView.layout(0, mOffset - mTriggerDistance, width, mOffset);
        // The footer's top edge is at height + mOffset; at offset -mTriggerDistance it exactly
        // fills the strip the child moved out of.
        mFooterView.layout(0, height + mOffset, width, height + mOffset + mTriggerDistance);
    }

    private boolean canPull() {
        // canScrollVertically(-1) being false means the child is at its top; both gestures are
        // refused while either operation runs.
        return isPullRefresh && !mRefreshing && !mLoadingMore && mTarget != null && !mTarget.canScrollVertically(-1);
    }

    private boolean canPush() {
        return isLoadMore && !mRefreshing && !mLoadingMore && mTarget != null && !mTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // For example, with a 16 px slop a 10 px move stays with the child. Once this
                // returns true, the rest of the gesture goes to onTouchEvent.
                if (dy > mTouchSlop && canPull() || -dy > mTouchSlop && canPush()) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Halving the distance gives resistance: with a 120 px trigger, the finger must
                // travel 240 px from the down point before a release will refresh.
                onDrag((int) ((ev.getY() - mInitialY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // CANCEL passes false, so a cancelled gesture never starts a refresh or a
                // load-more.
                onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDrag(int distance) {
        if (distance > 0 && canPull()) {
            boolean ready = distance >= mTriggerDistance;
            mHeaderView.setText(ready ? R.string.xx_core_release_to_refresh : R.string.xx_core_pull_to_refresh);
            setOffset(distance);
            if (mOnPullRefreshListener != null) {
                mOnPullRefreshListener.onPullDistance(distance);
                mOnPullRefreshListener.onPullEnable(ready);
            }
        } else if (distance < 0 && canPush()) {
            boolean ready = -distance >= mTriggerDistance;
            mFooterView.setText(ready ? R.string.xx_core_release_to_load_more : R.string.xx_core_push_to_load_more);
            setOffset(distance);
            if (mOnPushLoadMoreListener != null) {
                mOnPushLoadMoreListener.onPushDistance(-distance);
                mOnPushLoadMoreListener.onPushEnable(ready);
            }
        } else if (!mRefreshing && !mLoadingMore) {
            setOffset(0);
        }
    }

    private void onRelease(boolean released) {
        // Only a real ACTION_UP with the offset at or past the trigger starts an operation; with a
        // 120 px trigger, an offset of 119 returns the child to rest.
        if (released && mOffset >= mTriggerDistance) {
            setRefreshing(true);
            if (mOnPullRefreshListener != null) {
                mOnPullRefreshListener.onRefresh();
            }
        } else if (released && -mOffset >= mTriggerDistance) {
            setLoadMore(true);
            if (mOnPushLoadMoreListener != null) {
                mOnPushLoadMoreListener.onLoadMore();
            }
        } else if (!mRefreshing && !mLoadingMore) {
            setOffset(0);
        }
    }
}
