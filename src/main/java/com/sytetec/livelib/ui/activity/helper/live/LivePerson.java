/*
 * Holds what the host and visitor roles share: the live engine taken from the engine manager at
 * construction, the room views, the live dialog, the loading animation and the room data. init
 * looks up the common views and lets the subclass build its own through initLiveView, wires
 * listeners through initLiveListener, then creates the dialog and loading helper and calls start.
 * Camera, flash and mute calls act only when isHost is true. Likes and group messages go through
 * the engine for either role, and incoming IM messages are forwarded to the dialog.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.im.XXIMListener;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.ui.dialog.XXLiveDialog;
import com.lorvotra.core.bean.UserBean;

public abstract class LivePerson {

    protected static final String CAPTURE_FILE_NAME = "Capture";
    /**
     * Computed once, when the class loads, from the external storage path.
     */
    protected static final String CACHE_DIRS = Environment.getExternalStorageDirectory().getPath() + "/yunfanencoder";

    protected Activity mContext;
    protected XXLiveEngine mXXLiveEngine;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected View view_live;
    protected ViewGroup view_preview;
    protected ViewGroup view_sub_preview;
    protected View view_loading;
    protected XXLiveDialog mXXLiveDialog;
    protected String currentFramePath;

    protected ContentLiveBean mContentLiveBean;
    protected LiveLoading mLoading;

    protected View view_root;

    protected UserBean userInfo;

    /**
     * Set by callers through setAppRedirection; LiveHost skips a pause and the following resume
     * while it is true.
     */
    protected boolean isAppRedirection = false;

    public LivePerson(Activity context, View view_root) {
        mContext = context;
        this.view_root = view_root;
        mXXLiveEngine = XXEngineManager.get().getLiveEngine();
    }

    /**
     * Order matters. view_loading is found in initView before LiveLoading is built, and the dialog
     * and loading helper do not exist yet while initLiveView and initLiveListener run, so
     * showLoading does nothing there.
     */
    public void init() {
        initView();
        initListener();
        mXXLiveDialog = new XXLiveDialog(mContext, this);
        mLoading = new LiveLoading(mContext, view_loading);
        start();
    }

    public void initView() {
        view_live = view_root.findViewById(R.id.view_live);
        view_preview = (ViewGroup) view_root.findViewById(R.id.view_preview);
        view_sub_preview = (ViewGroup) view_root.findViewById(R.id.view_sub_preview);
        view_loading = view_root.findViewById(R.id.view_loading);
        initLiveView();
    }

    public void initListener() {
        initLiveListener();
    }

    protected void onPause() {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.didEnterBackground();
        }
    }


    protected void onResume() {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.didEnterForeground();
        }

    }

    public void destoryLive() {
        onDestroy();
    }

    protected void onDestroy() {
        // The dialog reference is dropped only when the dialog was showing; a hidden dialog keeps
        // its reference.
        if (null != mXXLiveDialog && mXXLiveDialog.isShowing()) {
            mXXLiveDialog.dismiss();
            mXXLiveDialog = null;
        }

        if (null != mXXLiveEngine) {
            // Removing the IM listener stops new messages from being sent on to a dialog that is
            // being torn down.
            mXXLiveEngine.removeIMListener(mXXIMListener);
        }
        // Stops the loading timer, which would keep scrolling the dead view.
        hideLoading();
    }

    protected void start() {

    }

    public void resume(){

    }

    public void hostLeave() {

    }

    protected abstract void initLiveView();

    protected abstract void initLiveListener();


    public abstract boolean isHost();

    public void showLoading() {
        if (null != mLoading) {
            mLoading.show();
        }
    }

    public void hideLoading() {
        if (null != mLoading) {
            mLoading.dismiss();
        }
    }


    public void switchCamera() {
        // For visitors these camera calls do nothing, and isFrontCamera returns false.
        if (isHost() && null != mXXLiveEngine) {
            mXXLiveEngine.switchCamera();
        }
    }

    public boolean isFrontCamera() {
        if (isHost() && null != mXXLiveEngine) {
            return mXXLiveEngine.isFrontCamera();
        }
        return false;
    }


    public void switchFlash() {
        if (isHost() && null != mXXLiveEngine) {
            mXXLiveEngine.switchFlash();
        }
    }

    public void setMute(boolean isMute) {
        if (isHost() && null != mXXLiveEngine) {
            mXXLiveEngine.setMute(isMute);
        }
    }

    public void sendLike(XXCallback callback) {
        if (null != mXXLiveEngine) {
            mXXLiveEngine.sendLike(callback);
        }
    }

    public void setAppRedirection(boolean appRedirection) {
        isAppRedirection = appRedirection;
    }

    public void sendMessage(XXIMMessage message, XXCallback callback) {
        if (null != mXXLiveEngine) {
            mXXLiveEngine.sendGroupMessage(message, callback);
        }
    }

    public abstract void backPressed(int visitorCount);


    public UserBean getUserInfo() {
        return userInfo;
    }

    public ContentLiveBean getContentLiveBean() {
        return mContentLiveBean;
    }

    public void setUserInfo(UserBean userBean) {
        if (null != userBean && null != mContentLiveBean) {
            mContentLiveBean.setUser(userBean);
        }
    }

    public abstract void closeRoom();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Null messages, and messages that arrive before init creates the dialog or after onDestroy
     * clears it, are dropped.
     */
    public XXIMListener mXXIMListener = new XXIMListener() {

        @Override
        public void onNewMessage(XXIMMessage message) {
            if(null != message) {
                if (null != mXXLiveDialog) {
                    mXXLiveDialog.onNewMessage(message);
                }
            }
        }
    };

}
