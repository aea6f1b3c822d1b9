package com.lorvotra.core.sdk.callback;

/**
 * 跳转直播间回调。
 *
 */
public abstract class XXGoToLiveRoomCallback extends ResultCallback {

}
