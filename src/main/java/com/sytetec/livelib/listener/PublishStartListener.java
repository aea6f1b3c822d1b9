/*
 * Single-method callback interface; implementers supply onStartActivity.
 */
package com.sytetec.livelib.listener;

/**
 * 发起之前的回调
 */
public interface PublishStartListener {
    void onStartActivity();
}
