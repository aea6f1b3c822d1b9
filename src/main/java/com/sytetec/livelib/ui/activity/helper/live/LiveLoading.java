/*
 * Shows a horizontal list as a loading animation and scrolls it continuously while it is visible.
 * show makes the view visible and starts a Timer that posts a small scroll to the list every 40
 * ms. dismiss hides the view and cancels the timer.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.adapter.LiveLoadingAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class LiveLoading {
    protected Context mContext;
    protected View view_root;

    protected RecyclerView rv_loading;
    protected LinearLayoutManager mLoadingLinearLayoutManager;

    protected Timer mTimer;
    protected LoadingTimerTask mLoadingTimerTask;

    public LiveLoading(Context context, View view_root) {
        mContext = context;
        this.view_root = view_root;
        init();
    }


    protected void init() {
        // view_root must contain this list; otherwise findViewById returns null and the
        // setLayoutManager call below throws.
        rv_loading = (RecyclerView) view_root.findViewById(R.id.rv_loading_context);

        mLoadingLinearLayoutManager = new LinearLayoutManager(mContext);
        mLoadingLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LiveLoadingAdapter mLiveLoadingAdapter = new LiveLoadingAdapter(mContext);

        rv_loading.setLayoutManager(mLoadingLinearLayoutManager);
        rv_loading.setAdapter(mLiveLoadingAdapter);
    }

    public void show() {
        view_root.setVisibility(View.VISIBLE);

        release();

        mTimer = new Timer();
        if (null != mLoadingTimerTask) {
            mLoadingTimerTask.cancel();
        }
        mLoadingTimerTask = new LoadingTimerTask();
        // Each show builds a new Timer because a cancelled one cannot be reused. At 25 px every 40
        // ms, that is 25 ticks a second, so the list moves about 625 px per second.
        mTimer.schedule(mLoadingTimerTask, 2 * 20, 2 * 20);
    }

    /**
     * Timer.cancel may be called repeatedly, so dismissing twice, or showing after a dismiss, has
     * no further effect on the old timer.
     */
    protected void release() {
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    private class LoadingTimerTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread only posts the scroll; the list is scrolled on the UI thread.
            rv_loading.post(new Runnable() {
                @Override
                public void run() {
                    rv_loading.smoothScrollBy(25, 0);
                }
            });
        }
    }

    /**
     * Hides the view and stops its scroll timer.
     */
    public void dismiss() {
        view_root.setVisibility(View.GONE);
        release();
    }

}
