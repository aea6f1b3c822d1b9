/*
 * Adapts a YfCloudPlayer to the XXPlayerEngine interface. Engine calls are forwarded to the cloud
 * player, and the player's callbacks come back to this same object, which reports playback events
 * and the shared XXPlayInfo to an optional XXMediaPlayListener. Public methods go through
 * isInit(), which rebuilds the player from the saved Context after release(), so init(Context)
 * must run before anything else takes effect. Starting playback launches a daemon Timer that polls
 * the position every 200 ms and posts progress to the main thread when the whole-second value
 * changes; pause, stop, reset, release, completion and error all cancel it.
 */
package com.zenbefen.cn.yflivelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.cn.engine.play.XXPlayerEngine;
import com.yunfan.player.widget.YfCloudPlayer;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class YfMediaPlayer implements XXPlayerEngine,
        YfCloudPlayer.OnPreparedListener,
        YfCloudPlayer.OnBufferingUpdateListener,
        YfCloudPlayer.OnCompletionListener,
        YfCloudPlayer.OnErrorListener,
        YfCloudPlayer.OnInfoListener,
        YfCloudPlayer.OnSeekCompleteListener,
        YfCloudPlayer.OnVideoSizeChangedListener {

    private static final String TAG = YfMediaPlayer.class.getSimpleName();

    /**
     * Constant reported by getType() to identify this engine.
     */
    private static final String TYPE = "video";
    /**
     * 更新播放时间间隔
     */
    private static final long UPDATE_PLAYER_INTERVAL_TIME = 200;
    /**
     * 播放初始延迟
     */
    private static final long UPDATE_PLAYER_START_DELAY = 0;

    /**
     * Returned by the position and duration getters when no player can be created, i.e. when no
     * Context has been saved.
     */
    public static final int CODE_ERROR = -1;

    /**
     * playInfo
     */
    private XXPlayInfo mXXPlayInfo;

    /**
     * 云播放器
     */
    private YfCloudPlayer mYfCloudPlayer;

    /**
     * 播放监听
     */
    private XXMediaPlayListener mXXMediaPlayListener;

    /**
     * 更新播放时间定时器
     */
    private Timer mTimer;

    /**
     * 更新播放时间timer任务
     */
    private PlayTimeUpdateTimerTask mPlayTimeUpdateTimerTask;

    /**
     * handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前Display
     */
    private Object mDisplay;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 是否已准备完成
     */
    private boolean isPrepareComplete = false;

    /**
     * Each call creates a new player and a new, empty XXPlayInfo, so play info set earlier is
     * dropped. The Context is kept so isInit() can repeat this after release().
     */
    @Override
    public synchronized void init(Context context) {
        this.mContext = context;
        mYfCloudPlayer = YfCloudPlayer.Factory.createPlayer(context, 0);
        mXXPlayInfo = new XXPlayInfo();
        // Registers this object for every player callback on the player just created.
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        if (isInit()) {
            mYfCloudPlayer.setOnPreparedListener(this);
            mYfCloudPlayer.setOnBufferingUpdateListener(this);
            mYfCloudPlayer.setOnCompletionListener(this);
            mYfCloudPlayer.setOnErrorListener(this);
            mYfCloudPlayer.setOnInfoListener(this);
            mYfCloudPlayer.setOnSeekCompleteListener(this);
            mYfCloudPlayer.setOnVideoSizeChangedListener(this);
        }
    }

    @Override
    public void initPlayer() {

    }

    /**
     * 判断是否已初始化
     */
    private boolean isInit() {
        // A null player means init() never ran or release() cleared it. With a saved Context the
        // player is rebuilt, which also replaces mXXPlayInfo with an empty object and registers
        // the listeners again. Without a Context the method returns false and callers fall back to
        // their default results.
        if (mYfCloudPlayer == null) {
            if (mContext != null) {
                init(mContext);
            }
            if (mYfCloudPlayer == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }


    @Override
    public void setDisplay(Object surface) {
        if (isInit()) {
            // Only a SurfaceHolder or a Surface is accepted. Any other object, including null, is
            // ignored, and mDisplay keeps its previous value.
            if (surface instanceof SurfaceHolder) {
                mYfCloudPlayer.setDisplay((SurfaceHolder) surface);
                mDisplay = surface;
            } else if (surface instanceof Surface) {
                mYfCloudPlayer.setSurface((Surface) surface);
                mDisplay = surface;
            }
        }
    }

    @Override
    public void setDataSource(@NonNull Object playInfo) throws IOException {
        // The argument is cast without a check, so anything other than an XXPlayInfo throws
        // ClassCastException. An empty path leaves the current source and info unchanged. Clearing
        // the flag makes a later start() wait for the next preparation.
        if (!TextUtils.isEmpty(((XXPlayInfo) playInfo).getPath()) && isInit()) {
            mXXPlayInfo = (XXPlayInfo) playInfo;
            mYfCloudPlayer.setDataSource(mXXPlayInfo.getPath());
            isPrepareComplete = false;
        }
    }

    @Override
    public long getDuration() {
        return isInit() ? mYfCloudPlayer.getDuration() : CODE_ERROR;
    }

    @Override
    public long getCurrentPosition() {
        if (isInit()) {
            return mYfCloudPlayer.getCurrentPosition();
        }
        return CODE_ERROR;
    }

    @Override
    public Object getDataSource() {
        // Returns the same XXPlayInfo object that the progress timer updates in place.
        return isInit() ? mXXPlayInfo : null;
    }

    @Override
    public boolean isPlaying() {
        return isInit() ? mYfCloudPlayer.isPlaying() : false;
    }

    @Override
    public void setLooping(boolean isLooping) {

    }

    @Override
    public boolean getLooping() {
        return false;
    }

    @Override
    public void setHardwareDecoder(Boolean isHardware) {
        if (isInit()) {
            mYfCloudPlayer.setHardwareDecoder(isHardware);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (isInit()) {
            mYfCloudPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (isInit()) {

        }
        return CODE_ERROR;
    }

    @Override
    public Object getMediaInfo() {
        return isInit() ? mYfCloudPlayer.getMediaInfo() : null;
    }

    @Override
    public Object getDisplay() {
        return isInit() ? mDisplay : null;
    }

    @Override
    public void prepare() {
        // Preparation is asynchronous here as well. Unlike prepareAsync(), this leaves
        // isPrepareComplete as it was.
        if (isInit()) {
            mYfCloudPlayer.prepareAsync();
        }
    }

    @Override
    public void prepareAsync() {
        if (isInit()) {
            mYfCloudPlayer.prepareAsync();
            // The flag is set again by onPrepared() or onStart() once preparation finishes.
            isPrepareComplete = false;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (isInit()) {
            mYfCloudPlayer.seekTo(msec);
        }
    }

    @Override
    public void start() {
        if (isInit()) {
            if (mXXMediaPlayListener != null) {
                // onBuffer is reported before playback starts, whether or not preparation has
                // already finished.
                mXXMediaPlayListener.onBuffer(mXXPlayInfo);
            }
            // If preparation has not finished, this replaces the prepared listener until that
            // preparation ends; the replacement then puts this object back and calls onStart(),
            // which sets isPrepareComplete itself.
            if (isPrepareComplete) {
                onStart();
            } else {
                mYfCloudPlayer.setOnPreparedListener(new YfCloudPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(YfCloudPlayer yfCloudPlayer) {
                        yfCloudPlayer.setOnPreparedListener(YfMediaPlayer.this);
                        onStart();
                    }
                });
            }
        }
    }

    @Override
    public void prepareAndStart() {
        if (isInit()) {
            if (mXXMediaPlayListener != null) {
                mXXMediaPlayListener.onBuffer(mXXPlayInfo);
            }
            // After preparation is requested, a one-shot listener takes over for this preparation.
            // When it fires, it puts this object back as the prepared listener, so later
            // preparations reach onPrepared() again. It then starts playback through onStart().
            mYfCloudPlayer.prepareAsync();
            mYfCloudPlayer.setOnPreparedListener(new YfCloudPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(YfCloudPlayer yfCloudPlayer) {
                    yfCloudPlayer.setOnPreparedListener(YfMediaPlayer.this);
                    onStart();
                }
            });
        }
    }

    @Override
    public void pause() {
        // The listener hears onPause only when a player exists. The timer is cancelled in every
        // case, so progress updates stop until playback starts again.
        if (isInit()) {
            mYfCloudPlayer.pause();
            if (mXXMediaPlayListener != null) {
                mXXMediaPlayListener.onPause(mXXPlayInfo);
            }
        }
        onCancel();
    }

    @Override
    public void stop() {
        if (isInit()) {
            mYfCloudPlayer.stop();
            if (mXXMediaPlayListener != null) {
                mXXMediaPlayListener.onStop(mXXPlayInfo);
            }
        }
        onCancel();
    }

    @Override
    public void reset() {
        // No listener callback is made, and isPrepareComplete is not cleared here.
        if (isInit()) {
            mYfCloudPlayer.reset();
        }
        onCancel();
    }

    @Override
    public void release() {
        if (isInit()) {
            // Detaches the display from the player before releasing it.
            mYfCloudPlayer.setDisplay(null);
            mYfCloudPlayer.release();
        }
        // With the field null, the next method that calls isInit() builds a new player from
        // mContext.
        mYfCloudPlayer = null;
        isPrepareComplete = false;
        onCancel();
    }

    @Override
    public void suspend() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isCurrentPlayer(Object o) {
        // && binds tighter than ?:, so the test is (isInit() && o is an XXPlayInfo). The path is
        // then compared with the player's current data source; null or any other type gives false.
        return isInit() && o instanceof XXPlayInfo ? TextUtils.equals(((XXPlayInfo) o).getPath(), mYfCloudPlayer.getDataSource()) : false;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void setPlayListener(XXMediaPlayListener playListener) {
        // The listener may be null; every place that notifies it checks for null first.
        this.mXXMediaPlayListener = playListener;
    }

    @Override
    public XXMediaPlayListener getPlayListener() {
        return mXXMediaPlayListener;
    }

    @Override
    public void onSeekComplete(YfCloudPlayer yfCloudPlayer) {
        Log.e(TAG, "onSeekComplete:");
    }

    @Override
    public void onVideoSizeChanged(YfCloudPlayer yfCloudPlayer, int width, int height, int sarNum, int sarDen) {
        if (isInit()) {

        }
        Log.e(TAG, "onVideoSizeChanged:-->i:" + width + "\ti1:" + height + "\ti2:" + sarNum + "\ti3:" + sarDen);
    }

    @Override
    public void onPrepared(YfCloudPlayer yfCloudPlayer) {
        if (isInit()) {
            // Runs only while this object is the prepared listener. Both start() and
            // prepareAndStart() replace it for one preparation.
            isPrepareComplete = true;
        }
        Log.e(TAG, "onPrepared:");
    }

    @Override
    public void onBufferingUpdate(YfCloudPlayer yfCloudPlayer, int percent) {
        if (isInit()) {

        }
    }

    @Override
    public void onCompletion(YfCloudPlayer yfCloudPlayer) {
        // The timer is cancelled even when no listener is set.
        if (isInit() && mXXMediaPlayListener != null) {
            mXXMediaPlayListener.onCompletion(mXXPlayInfo);
        }
        onCancel();
        Log.e(TAG, "onCompletion:");
    }

    @Override
    public boolean onError(YfCloudPlayer yfCloudPlayer, int what, int extra) {
        if (isInit() && mXXMediaPlayListener != null) {
            mXXMediaPlayListener.onError(mXXPlayInfo);
        }
        Log.e(TAG, "onError: --> i :" + what + "\ti1:" + extra);
        onCancel();
        return false;
    }

    @Override
    public boolean onInfo(YfCloudPlayer yfCloudPlayer, int what, int extra) {
        // Only logs the info code and its extra value. No state changes, and the method returns
        // false for every code.
        switch (what) {
            case 1:
                Log.e(TAG + "G", "未知信息");
                break;
            case 3:
                Log.e(TAG + "G", "视频开始渲染");
                break;
            case 700:
                Log.e(TAG + "G", "视频延迟");
                break;
            case 701:
                Log.e(TAG + "G", "缓冲开始");
                break;
            case 702:
                Log.e(TAG + "G", "缓冲结束");
                break;
            case 703:
                Log.e(TAG + "G", "网络带宽");
                break;
            case 800:
                Log.e(TAG + "G", "交错异常");
                break;
            case 801:
                Log.e(TAG + "G", "无法 seek");
                break;
            case 802:
                Log.e(TAG + "G", "Metadata 更新");
                break;
            case 10001:
                Log.e(TAG + "G", "视频方向旋转");
                break;
            case 10002:
                Log.e(TAG + "G", "音频开始播放");
                break;
            default:
                break;
        }
        Log.e(TAG, "onInfo:-->i:" + what + "\ti1:" + extra);
        return false;
    }


    /**
     * 播放
     */
    private void onStart() {
        // Reached only once preparation has finished. Setting the flag lets a later start(), for
        // example after pause(), call this method at once instead of waiting for another
        // onPrepared.
        mYfCloudPlayer.start();
        isPrepareComplete = true;
        if (mXXMediaPlayListener != null) {
            mXXMediaPlayListener.onPlay(mXXPlayInfo);
        }
        //开启更新播放View的定时task/timer
        onCancel();
        mPlayTimeUpdateTimerTask = new PlayTimeUpdateTimerTask();
        // The Timer runs on a daemon thread. With a delay of 0 and a period of 200 ms, the first
        // progress check happens immediately.
        mTimer = new Timer(true);
        mTimer.schedule(mPlayTimeUpdateTimerTask, UPDATE_PLAYER_START_DELAY, UPDATE_PLAYER_INTERVAL_TIME);
    }

    /**
     * 释放
     */
    private void onCancel() {
        // Each reference is nulled after cancelling, so repeated calls with nothing scheduled do
        // nothing. purge() drops cancelled tasks from the timer's queue.
        if (mPlayTimeUpdateTimerTask != null) {
            mPlayTimeUpdateTimerTask.cancel();
        }
        mPlayTimeUpdateTimerTask = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        mTimer = null;
    }


    /**
     * 更新播放进度
     */
    private class PlayTimeUpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the main thread.
            updatePlayTime();
        }
    }

    /**
     * 更新播放进度
     */
    private void updatePlayTime() {
        if (isInit()) {
            long duration = mYfCloudPlayer.getDuration();
            long currentPosition = mYfCloudPlayer.getCurrentPosition();
            // Progress is reported when the stored position is 0 or its whole second differs from
            // the new one. For example, with 3400 ms stored and 3600 ms read, 3 equals 3, so
            // nothing happens; with 4100 ms read, 4 differs from 3, so the info is updated and
            // posted.
            if (0 == mXXPlayInfo.getCurrentPosition() || (currentPosition / 1000 != mXXPlayInfo.getCurrentPosition() / 1000)) {
                mXXPlayInfo.setDuration(duration);
                mXXPlayInfo.setCurrentPosition(currentPosition);
                // The listener is called on the main thread through mHandler, because this method
                // runs on the timer thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mXXMediaPlayListener != null) {
                            mXXMediaPlayListener.onUpdateProgress(mXXPlayInfo);
                        }
                    }
                });
                // Logs the position and duration in whole seconds, using integer division of the
                // millisecond values.
                Log.e(TAG, "onPlayProgressUpdate\tcurrentPosition:" + currentPosition / 1000 + "\tduration:" + duration / 1000);
            }
        }
    }

}
