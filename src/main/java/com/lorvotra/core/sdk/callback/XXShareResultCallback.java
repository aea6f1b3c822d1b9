package com.lorvotra.core.sdk.callback;

/**
 * 分享结果回调。
 *
 */
public abstract class XXShareResultCallback extends ResultCallback {

    /**
     * 取消分享；
     */
    public abstract void onCancel();
}
