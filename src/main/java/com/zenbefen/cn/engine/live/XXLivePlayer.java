/*
 * Viewer-side playback contract: init with a Context, then play a stream URL with a callback,
 * pause and resume as needed, and stop at the end. getPlayerView supplies the view to show, and
 * setLivePlayListener registers for playback events.
 */
package com.zenbefen.cn.engine.live;

import android.content.Context;
import android.view.View;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;

public interface XXLivePlayer {
    /**
     * ---------------生命周期开始---------------
     */

    /**
     * 初始化
     * @param context context
     */
    void init(Context context);

    /**
     * 播放
     */
    void play(String url, XXCallback callback);
    /**
     * 暂停
     */
    void pause();
    /**
     * 恢复
     */
    void resume();
    /**
     * 停止播放
     */
    void stop();
    /**
     * 初始化后判断播放状态
     */
    void isPlaying();
    /**
     * ---------------生命周期结束---------------
     */

    /**
     * 播放view
     * @return 播放view
     */
    View getPlayerView();

    /**
     * 监听
     */
    void setLivePlayListener(XXLivePlayListener livePlayListener);
}
