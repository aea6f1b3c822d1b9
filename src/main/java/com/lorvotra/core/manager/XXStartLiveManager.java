/*
 * Lazily created singleton whose only action, startLive, passes the context on to
 * ZBSQController.goToEdit.
 */
package com.lorvotra.core.manager;

import android.content.Context;

import com.lorvotra.core.controller.ZBSQController;

/**
 * 开播入口: 已登录时打开主播开播界面(XXLiveActivity), 未登录时去登录。
 */
public class XXStartLiveManager {

    private static XXStartLiveManager mXXStartLiveManager;

    private XXStartLiveManager() {
    }

    public static XXStartLiveManager getInstance() {
        if (mXXStartLiveManager == null) {
            mXXStartLiveManager = new XXStartLiveManager();
        }
        return mXXStartLiveManager;
    }

    /**
     * XingXiuController.gotoPublish reaches this for the live target.
     */
    public void startLive(Context context) {
        ZBSQController.goToEdit(context);
    }
}
