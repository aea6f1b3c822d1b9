package com.sytetec.livelib.context;

public class LiveContext {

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
