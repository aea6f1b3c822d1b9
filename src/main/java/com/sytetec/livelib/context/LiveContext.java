package com.sytetec.livelib.context;

import com.zenbefen.cn.yflivelibrary.YfLiveInitManager;

public class LiveContext {

    static {
        // The video SDK's licence check runs once, when the live module is first loaded.
        YfLiveInitManager.getInstance().init();
    }

    /**
     * Empty; logined() calls it, so login-time setup goes here.
     */
    public static void init() {
    }

    /**
     * 登陆成功时调用
     */
    public static void logined() {
        init();
    }
}
