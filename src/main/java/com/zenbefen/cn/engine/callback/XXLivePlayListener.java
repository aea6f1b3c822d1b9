/*
 * Callback interface with eight playback events, each receiving an XXPlayInfo.
 */
package com.zenbefen.cn.engine.callback;

import com.zenbefen.cn.engine.bean.XXPlayInfo;

public interface XXLivePlayListener {
	public void onPlay(XXPlayInfo playInfo);
	public void onStop(XXPlayInfo playInfo);
	public void onPause(XXPlayInfo playInfo);
	public void onCompletion(XXPlayInfo playInfo);
	public void onBuffer(XXPlayInfo playInfo);
	public void onUpdateProgress(XXPlayInfo playInfo);
	public void onError(XXPlayInfo playInfo);
	public void onVideoSizeChange(XXPlayInfo playInfo);
}
