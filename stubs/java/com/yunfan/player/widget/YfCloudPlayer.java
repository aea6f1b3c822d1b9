package com.yunfan.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the Yunfan cloud video player (a decoder and renderer, not available here). It holds
 * the player state and calls its listeners on the main looper as a player would: prepared, info 3
 * (rendering started), seek complete, completion when the position reaches the duration, error
 * -1004 when prepared without a source. No media is read or decoded: every vod source lasts
 * STAND_IN_DURATION_MS and the position advances with the uptime clock while playing; a live
 * stream has no duration and never completes.
 */
public class YfCloudPlayer {
    public static final long STAND_IN_DURATION_MS = 5000;

    public interface OnPreparedListener {
        void onPrepared(YfCloudPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(YfCloudPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(YfCloudPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(YfCloudPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(YfCloudPlayer player, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(YfCloudPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(YfCloudPlayer player, int width, int height, int sarNum, int sarDen);
    }

    public static class Factory {
        public static YfCloudPlayer createPlayer(Context context, int type) {
            return new YfCloudPlayer(false);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean mLive;
    private String mDataSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPosition;
    private long mStartedAt;
    private Object mDisplay;
    private boolean mHardwareDecoder;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;

    private OnPreparedListener mOnPreparedListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            synchronized (YfCloudPlayer.this) {
                mPosition = STAND_IN_DURATION_MS;
                mPlaying = false;
            }
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(YfCloudPlayer.this);
        }
    };

    YfCloudPlayer(boolean live) {
        mLive = live;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
    }

    public void setSurface(Surface surface) {
        mDisplay = surface;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) throw new IOException("data source is null");
        reset();
        mDataSource = path;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void setHardwareDecoder(boolean hardware) {
        mHardwareDecoder = hardware;
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
    }

    public Object getMediaInfo() {
        return mDataSource == null ? null : mDataSource + " (" + getDuration() + " ms, hardware decoder " + mHardwareDecoder + ")";
    }

    public void prepareAsync() {
        final String source = mDataSource;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source != mDataSource) {
                    if (source == null && mOnErrorListener != null) mOnErrorListener.onError(YfCloudPlayer.this, -1004, 0);
                    return;
                }
                mPrepared = true;
                if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(YfCloudPlayer.this, 100);
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(YfCloudPlayer.this);
            }
        });
    }

    public synchronized long getDuration() {
        return mPrepared && !mLive ? STAND_IN_DURATION_MS : 0;
    }

    public synchronized long getCurrentPosition() {
        if (!mPlaying) return mPosition;
        long position = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mLive ? position : Math.min(position, STAND_IN_DURATION_MS);
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    public void start() {
        if (!mPrepared || mPlaying) return;
        synchronized (this) {
            if (!mLive && mPosition >= STAND_IN_DURATION_MS) mPosition = 0;
            mStartedAt = SystemClock.uptimeMillis();
            mPlaying = true;
        }
        scheduleCompletion();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying && mOnInfoListener != null) mOnInfoListener.onInfo(YfCloudPlayer.this, 3, 0);
            }
        });
    }

    public void pause() {
        synchronized (this) {
            mPosition = getCurrentPosition();
            mPlaying = false;
        }
        mHandler.removeCallbacks(mCompletion);
    }

    public void seekTo(int msec) {
        synchronized (this) {
            mPosition = mLive ? 0 : Math.max(0, Math.min(msec, STAND_IN_DURATION_MS));
            mStartedAt = SystemClock.uptimeMillis();
        }
        scheduleCompletion();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(YfCloudPlayer.this);
            }
        });
    }

    public void stop() {
        pause();
        mPrepared = false;
    }

    public void reset() {
        stop();
        mPosition = 0;
        mDataSource = null;
    }

    public void release() {
        reset();
        mDisplay = null;
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mPlaying && !mLive) mHandler.postDelayed(mCompletion, STAND_IN_DURATION_MS - getCurrentPosition());
    }
}
