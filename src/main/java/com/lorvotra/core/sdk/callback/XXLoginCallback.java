package com.lorvotra.core.sdk.callback;

import android.content.Context;

/**
 * 实现本回调用于自定义客户登录流程。
 *
 */
public interface XXLoginCallback {

    /**
     * 自定义登录回调;
     *
     * @param context     上下文;
     * @param onLoginListener 登录状态回调监听器,登录成功或失败,必须要回到此结果,否则无法继续操作;
     */
    void onLogin(Context context, XXLoginResultCallback onLoginListener);
}
