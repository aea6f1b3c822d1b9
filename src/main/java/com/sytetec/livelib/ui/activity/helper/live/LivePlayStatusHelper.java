/*
 * Turns player events from the live engine into loading and error feedback for a viewer. Once
 * initListener registers it with the engine, buffering shows a loading indicator, playback hides
 * it, and an error hides it, shows a long toast and tells the LiveVisitorListener. The other
 * events are ignored, and isHostLeave suppresses the buffering indicator.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.listener.LiveVisitorListener;

public class LivePlayStatusHelper extends BaseHelper implements XXLivePlayListener {
    private Context mContext;
    private boolean isHostLeave = false;
    private XXLiveEngine mXXLiveEngine;
    private LiveVisitorListener liveVisitorListener;

    public LivePlayStatusHelper(Context context, XXLiveEngine liveEngine, LiveVisitorListener listener) {
        mContext = context;
        mXXLiveEngine = liveEngine;
        liveVisitorListener = listener;
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mXXLiveEngine.setLivePlayListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onPlay(XXPlayInfo xxPlayInfo) {
        // Each active handler first checks that the context is an Activity that is not finishing,
        // so no indicator or toast is raised for a closing screen.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ProgressHold.hideLoading();
        }
    }

    @Override
    public void onPause(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onStop(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onBuffer(XXPlayInfo xxPlayInfo) {
        // While the host is marked as away, buffering shows no indicator.
        if (!isHostLeave && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ProgressHold.showLoading((Activity) mContext, R.string.xx_live_live_play_loading);
        }
    }

    @Override
    public void onUpdateProgress(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onCompletion(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onVideoSizeChange(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onError(XXPlayInfo xxPlayInfo) {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ProgressHold.hideLoading();
            CustomToast.makeText(mContext.getString(R.string.xx_live_tips_live_play_error), Toast.LENGTH_LONG).show();
            // The listener is told only while the engine is still set, and liveVisitorListener
            // itself must not be null.
            if (null != mXXLiveEngine) {
                liveVisitorListener.onViewError();
            }
        }
    }

    public void setIsHostLeave(boolean isHostLeave) {
        this.isHostLeave = isHostLeave;
        // Setting true also hides any indicator already shown. Setting false shows nothing until
        // the next buffer event.
        if (this.isHostLeave) {
            ProgressHold.hideLoading();
        }
    }
}
