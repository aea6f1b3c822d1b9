/*
 * Single shared wrapper that routes playback calls to whichever XXPlayerEngine the last
 * setDataSource picked. The listener and display are cached so a newly chosen player also receives
 * them. setDataSource must come before control does anything, and release drops the player so the
 * next setDataSource fetches one again.
 */
package cn.zenbefen.mediaplayer;

import android.text.TextUtils;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.cn.engine.play.XXPlayerEngine;

import java.io.IOException;

/**
 * 点播/回放播放门面: 按内容类型从XXEngineManager取播放器("live_record"为直播回放播放器, 其余为视频播放器),
 * 记住播放监听和显示, 换播放器时先停掉原来的
 */
public class XXMediaPlayerEngine {
    private static final String TYPE_LIVE_RECORD = "live_record";
    private static XXMediaPlayerEngine mXXMediaPlayerEngine;

    private XXPlayerEngine mPlayer;
    private XXPlayInfo mPlayInfo;
    private XXMediaPlayListener mPlayListener;
    private Object mDisplay;

    private XXMediaPlayerEngine() {
    }

    public static synchronized XXMediaPlayerEngine get() {
        if (mXXMediaPlayerEngine == null) {
            mXXMediaPlayerEngine = new XXMediaPlayerEngine();
        }
        return mXXMediaPlayerEngine;
    }

    public void setDataSource(String type, XXPlayInfo playInfo) throws IOException {
        // Any type other than exactly "live_record", null included, gets the video player.
        XXPlayerEngine player = TextUtils.equals(TYPE_LIVE_RECORD, type)
                ? XXEngineManager.get().getLiveRecordPlayerEngine()
                : XXEngineManager.get().getVideoPlayerEngine();
        // Only a different player is stopped; reusing the same player skips the stop.
        if (mPlayer != null && mPlayer != player) {
            mPlayer.stop();
        }
        mPlayer = player;
        mPlayInfo = playInfo;
        // Pushed on every switch because the cached listener may have been set while another
        // player was active.
        mPlayer.setPlayListener(mPlayListener);
        if (mDisplay != null) {
            mPlayer.setDisplay(mDisplay);
        }
        mPlayer.setDataSource(playInfo);
    }

    public void setPlayListener(XXMediaPlayListener playListener) {
        mPlayListener = playListener;
        if (mPlayer != null) {
            mPlayer.setPlayListener(playListener);
        }
    }

    public void setDisplay(Object display) {
        mDisplay = display;
        if (mPlayer != null) {
            mPlayer.setDisplay(display);
        }
    }

    /**
     * 准备并播放已设置的节目; 播放器已换了节目(比如被释放过)时重新设置
     */
    public void control() throws IOException {
        // Nothing happens before the first setDataSource or after release.
        if (mPlayer == null || mPlayInfo == null) return;
        if (!mPlayer.isCurrentPlayer(mPlayInfo)) {
            mPlayer.setDataSource(mPlayInfo);
        }
        mPlayer.prepareAndStart();
    }

    public boolean isPlay(XXPlayInfo playInfo) {
        // Requires both that this programme is the player's current one and that it is playing;
        // the overload below checks only the playing state.
        return mPlayer != null && mPlayer.isCurrentPlayer(playInfo) && mPlayer.isPlaying();
    }

    public boolean isPlay() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void play() {
        if (mPlayer != null) mPlayer.start();
    }

    public void pause() {
        if (mPlayer != null) mPlayer.pause();
    }

    public void seekTo(int msec, XXPlayInfo playInfo) throws IOException {
        if (mPlayer == null) return;
        // Seeking within another programme first makes it current, loads and starts it, then
        // seeks.
        if (!mPlayer.isCurrentPlayer(playInfo)) {
            mPlayInfo = playInfo;
            mPlayer.setDataSource(playInfo);
            mPlayer.prepareAndStart();
        }
        mPlayer.seekTo(msec);
    }

    public void stop() {
        if (mPlayer != null) mPlayer.stop();
    }

    /**
     * 释放播放器并断开监听和显示, 下次setDataSource重新取播放器
     */
    public void release() {
        if (mPlayer != null) {
            // The listener is detached before release, but mPlayListener itself is kept for the
            // next player.
            mPlayer.setPlayListener(null);
            mPlayer.release();
        }
        mPlayer = null;
        mPlayInfo = null;
        mDisplay = null;
    }
}
