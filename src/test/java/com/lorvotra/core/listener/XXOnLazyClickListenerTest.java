/*
 * Checks that XXOnLazyClickListener passes a click on to onClickView only when 500 ms have passed
 * since the last accepted one, using real time and no looper.
 */
package com.lorvotra.core.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class XXOnLazyClickListenerTest {

    private int clicks;

    @Test
    public void clicksWithin500msOfTheLastAcceptedOneAreDropped() throws Exception {
        XXOnLazyClickListener listener = new XXOnLazyClickListener() {
            @Override
            public void onClickView(View view) {
                clicks++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks);
        // 550 ms leaves a 50 ms margin over the window, so the third click counts again.
        Thread.sleep(550);
        listener.onClick(null);
        assertEquals(2, clicks);
    }
}
