/*
 * Draws one dot per ViewPager page and fills the current page's dot, tracking that page by
 * registering itself as the pager's page-change listener. setViewPager moves the registration from
 * any previous pager, reads the current item and redraws. onPageSelected updates the stored page
 * and redraws. All three page-change callbacks go on to the optional listener, so callers set
 * their listener here rather than on the pager.
 */
package com.lorvotra.core.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot filled. It listens to the
 * pager itself and passes each page change on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp scaled by screen density, e.g. 9px at density 3.
     */
    private final float mRadius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setColor(0x80FFFFFF);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // Setting the same pager again returns early, so this view is not registered on it twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaching from the old pager stops its page changes from moving this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Start from the pager's current item, since onPageSelected only reports later changes.
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        // A missing adapter counts as zero pages, and zero pages draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Dots are 3 radii apart, centred horizontally and vertically.
        float step = mRadius * 3;
        // The dot centres span step times (count - 1), and half the leftover width places the
        // first one; e.g. width 300, radius 9, step 27, 5 pages gives 300 - 108 = 192, left 96,
        // centres 96 to 204.
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection changes the filled dot; scroll progress is passed on but not drawn.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
