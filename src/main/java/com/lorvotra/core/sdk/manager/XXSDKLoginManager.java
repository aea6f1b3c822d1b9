/*
 * Holds the host app's XXLoginCallback and forwards login requests to it. login returns false
 * without doing anything when no callback is registered. Otherwise it passes the context and the
 * result listener to onLogin and returns true, and completing login is then the host's job through
 * that listener.
 */
package com.lorvotra.core.sdk.manager;

import android.content.Context;

import com.lorvotra.core.sdk.callback.XXLoginCallback;
import com.lorvotra.core.sdk.callback.XXLoginResultCallback;

/**
 * 第三方用户自定义登录流程。<br>
 * 单例对象。<br>
 * <p>
 * 1、判断是否设置过登录回调监听器。<br>
 * 2、调起用户自定义登录方法。
 *
 */
public class XXSDKLoginManager {
    private static volatile XXSDKLoginManager mXXSDKLoginManager;
    private XXLoginCallback mXXLoginCallback;


    /**
     * 约束构造函数。
     */
    private XXSDKLoginManager() {

    }

    /**
     * 获取{@link XXSDKLoginManager}单例对象。
     *
     * @return {@link XXSDKLoginManager}
     */
    public static XXSDKLoginManager getInstance() {
        if (mXXSDKLoginManager == null) {
            synchronized (XXSDKLoginManager.class) {
                if (mXXSDKLoginManager == null) {
                    mXXSDKLoginManager = new XXSDKLoginManager();
                }
            }
        }
        return mXXSDKLoginManager;
    }

    /**
     * 设置XXLoginCallback回调，用于第三方用户自定义登录流程；
     *
     * @param listener 登录回调监听；
     */
    public void setXXSDKLoginCallback(XXLoginCallback listener) {
        // Passing null removes the callback, so later login calls return false.
        this.mXXLoginCallback = listener;
    }

    /**
     * 调起登录方法。
     */
    public boolean login(Context context, XXLoginResultCallback loginResultCallback) {
        // 判断是否设置过登录回调监听；
        if (this.mXXLoginCallback == null) {
            // False tells the caller that no custom login flow is available.
            return false;
        } else {
            // 调起用户自定义登录方法（将第三方登录上下文，登录状态回调监听器，传入）；
            mXXLoginCallback.onLogin(context, loginResultCallback);
            // True only means the request was handed off, not that login succeeded.
            return true;
        }
    }


}
