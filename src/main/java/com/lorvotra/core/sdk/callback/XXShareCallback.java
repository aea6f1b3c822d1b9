package com.lorvotra.core.sdk.callback;

import android.app.Activity;

import com.lorvotra.core.sdk.bean.XXShareParams;

/**
 * 实现本回调用于自定义分享流程。
 *
 */
public interface XXShareCallback {
    /**
     * 自定义分享回调；
     *
     * @param activity            上下文；
     * @param mXXShareParams      分享内容信息；
     * @param mXXShareResultCallback 分享结果回调监听器；
     */
    void onShare(Activity activity, XXShareParams mXXShareParams, XXShareResultCallback mXXShareResultCallback);
}
