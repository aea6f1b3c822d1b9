/*
 * Click listener that drops any click arriving within 500 ms of the last accepted one and passes
 * the rest to onClickView.
 */
package com.lorvotra.core.listener;

import android.view.View;

/**
 * 防快速多次点击使用 
 */
public abstract class XXOnLazyClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long        timestamp          = 0;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks reset the timestamp. After a click accepted at 1000 ms, one at 1300
        // is dropped (300 < 500) and one at 1600 passes (600). The first click always passes,
        // because the timestamp starts at 0.
        if ((currentTime - timestamp) < MIN_CLICK_DELAY_TIME) {
            return;
        }
        timestamp = currentTime;
        onClickView(view);
    }
    
    public abstract void onClickView(View view);
}
