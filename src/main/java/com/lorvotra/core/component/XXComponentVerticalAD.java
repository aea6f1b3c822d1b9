/*
 * Shows notices in a vertical RecyclerView and scrolls it on its own every 3000 ms. initView
 * attaches the vertical layout manager. initData then hides the children, binds the adapter to one
 * shared notice list, requests page 1 of notices, and builds the scroll task and the cover click.
 * A non-empty response refills that list, shows the children and restarts the handler loop; an
 * empty or failed response hides them. refresh requests again, and release removes any pending
 * task.
 */
package com.lorvotra.core.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvotra.core.R;
import com.lorvotra.core.adapter.XXVerticalADAdapter;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.recyclerviewcomponent.XXVerticalADLinearManager;
import com.lorvotra.core.rest.ContentsRest;

import java.util.ArrayList;
import java.util.List;

public class XXComponentVerticalAD extends ComponentBase {

    /**
     * Delay in milliseconds between automatic scroll steps, and also before the first step after
     * each startLooper call.
     */
    private static final int DEFAULT_AD_CHANGE_MOMENT = 3000;
    private View v_cover;
    private RecyclerView rv_ad;
    private XXVerticalADAdapter adAdapter;
    private XXVerticalADLinearManager manager;
    /**
     * Index the task last scrolled to. Refresh and new responses do not reset it, so after a
     * reload the loop carries on from its current value.
     */
    private int currentPosition = 0;
    /**
     * Created lazily in startLooper and bound to the Looper of the thread that first calls it. It
     * stays null until the first non-empty response, which is why release checks it.
     */
    private Handler mHandler;
    private Runnable task;
    /**
     * The adapter is given this same list instance in initData, so getNotices edits it in place
     * rather than replacing it.
     */
    private List<NoticesBean> noticesBeans;

    public XXComponentVerticalAD(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        getNotices();
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setRootViewRes() {
        return R.layout.xx_core_component_vertical_ad;
    }

    @Override
    protected void initView() {
        rv_ad = (RecyclerView) findViewById(R.id.rv_ad);
        v_cover = findViewById(R.id.v_cover);
        manager = new XXVerticalADLinearManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_ad.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        // Children stay hidden until a non-empty notice list arrives.
        setAllChildGone();
        noticesBeans = new ArrayList<>();
        adAdapter = new XXVerticalADAdapter(mContext, noticesBeans);
        rv_ad.setAdapter(adAdapter);
        // The request goes out before the task is built. startLooper posts whatever task holds, so
        // initADLooper must have run before a successful response reaches it.
        getNotices();
        initADLooper();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    public void initADLooper() {
        // Scrolls to the next notice periodically; jumps back to the start after the last one
        task = new Runnable() {
            @Override
            public void run() {
                // With two or fewer notices the task does nothing and does not repost, so the loop
                // stops until startLooper runs again.
                if (noticesBeans.size() > 2) {
                    // Trace with 5 notices: successive runs raise currentPosition from 1 to 5,
                    // each 3000 ms apart. The next run finds 5 not below 5, resets to 0, jumps
                    // without animation and reposts with no delay, so the cycle restarts at 1.
                    if (currentPosition < noticesBeans.size()) {
                        currentPosition++;
                        rv_ad.smoothScrollToPosition(currentPosition);
                        mHandler.postDelayed(task, DEFAULT_AD_CHANGE_MOMENT);
                    } else {
                        currentPosition = 0;
                        rv_ad.scrollToPosition(0);
                        mHandler.postDelayed(task, 0);
                    }
                }
            }
        };

        // The cover view takes taps over the list and always sends a bundle with from=home to the
        // controller, whichever notice is showing.
        v_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from" , "home");
                XingXiuController.goToLivingBespeak(mContext, bundle);
            }
        });

    }


    public void getNotices() {
        ContentsRest.getNoticesList(1, new ArrayRCB<NoticesBean>() {
            @Override
            public void onSuccess(ArrayList<NoticesBean> t) {
                // A null or empty result hides the component but leaves the old list contents in
                // place.
                if (t != null && t.size() > 0) {
                    noticesBeans.clear();
                    noticesBeans.addAll(t);
                    adAdapter.notifyDataSetChanged();
                    setAllChildVisibility();
                    startLooper();
                } else {
                    setAllChildGone();
                }
            }

            @Override
            public void onError(NetCode netCode) {
                setAllChildGone();
            }
        });
    }

    @Override
    public void release() {
        // Called when the hosting page's view is destroyed: stops the scroll task.
        if (mHandler != null) {
            mHandler.removeCallbacks(task);
        }
    }

    public void startLooper() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Removing first means a second successful response restarts the 3000 ms countdown instead
        // of adding a parallel chain of posts.
        mHandler.removeCallbacks(task);
        mHandler.postDelayed(task, DEFAULT_AD_CHANGE_MOMENT);
    }
}
