/*
 * Callback interface with the same eight playback events as XXLivePlayListener, each receiving an
 * XXPlayInfo.
 */
package com.zenbefen.cn.engine.callback;

import com.zenbefen.cn.engine.bean.XXPlayInfo;

public interface XXMediaPlayListener {
	public void onPlay(XXPlayInfo playInfo);
	public void onStop(XXPlayInfo playInfo);
	public void onPause(XXPlayInfo playInfo);
	public void onCompletion(XXPlayInfo playInfo);
	public void onBuffer(XXPlayInfo playInfo);
	public void onUpdateProgress(XXPlayInfo playInfo);
	public void onError(XXPlayInfo playInfo);
	public void onVideoSizeChange(XXPlayInfo playInfo);
}
