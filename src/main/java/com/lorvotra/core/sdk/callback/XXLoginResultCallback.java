package com.lorvotra.core.sdk.callback;

/**
 * 登录授权回调。
 *
 */
public interface XXLoginResultCallback {

    /**
     * 登录取消；
     */
    void onLoginCancel();

    /**
     * 登录失败，通知星秀SDK；
     */
    void onLoginFail();

    /**
     * 登录成功，通知星秀SDK；
     */
    void onLoginSuccess();

}
