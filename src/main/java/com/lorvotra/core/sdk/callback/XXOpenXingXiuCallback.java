package com.lorvotra.core.sdk.callback;

/**
 * 打开星秀回调。
 *
 */
public abstract class XXOpenXingXiuCallback extends ResultCallback {

}
