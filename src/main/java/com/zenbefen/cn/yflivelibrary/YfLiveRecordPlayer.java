/*
 * Adapts a YfCloudPlayer to the XXPlayerEngine interface for the "live_record" engine type,
 * forwarding playback calls to it and turning its callbacks into XXMediaPlayListener events that
 * all carry one shared XXPlayInfo. Almost every method first goes through isInit, which rebuilds
 * the player from the stored Context when it is null, so calls after release quietly create a new
 * one. Playback begins in onStart, reached from start or prepareAndStart, which also schedules a
 * timer whose ticks call updatePlayTime and post progress to the main thread. Pause, stop, reset,
 * release, completion and error all stop that timer through onCancel.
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

public class YfLiveRecordPlayer implements XXPlayerEngine
        , YfCloudPlayer.OnPreparedListener, YfCloudPlayer.OnBufferingUpdateListener
        , YfCloudPlayer.OnCompletionListener, YfCloudPlayer.OnErrorListener
        , YfCloudPlayer.OnInfoListener, YfCloudPlayer.OnSeekCompleteListener
        , YfCloudPlayer.OnVideoSizeChangedListener {
    /**
     * Returned by the duration, position and buffer getters when isInit fails, so callers must
     * treat -1 as "no player" rather than a time.
     */
    public static final int CODE_ERROR = -1;
    private static final String TAG = YfLiveRecordPlayer.class.getSimpleName();


    /**
     * Identifies this engine; getType returns it unchanged.
     */
    private static final String TYPE = "live_record";

    private XXMediaPlayListener mXXMediaPlayListener;
    /**
     * Single info object shared by every listener event; setDataSource replaces it, and onStart
     * and updatePlayTime write duration and position into it in milliseconds.
     */
    private XXPlayInfo mXXPlayInfo;
    private YfCloudPlayer mYfCloudPlayer;
    /**
     * Set by onPrepared and onStart, cleared by setDataSource, prepareAsync and release; start
     * reads it to choose between starting at once and waiting for preparation.
     */
    private boolean isPrepareComplete = false;
    private PlayTimeUpdateTimerTask mPlayTimeUpdateTimerTask;
    /**
     * Holds the last Surface or SurfaceHolder accepted by setDisplay, which getDisplay hands back.
     */
    private Object mDisplay;
    /**
     * Kept so that isInit can call init again after release has dropped the player.
     */
    protected Context mContext;
    /**
     * Timer ticks run on the Timer's own thread, so progress callbacks are posted through this
     * main-looper handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Timer mTimer;

    //轮询更新播放进度的间隔时间 毫秒
    private static final long UPDATE_PLAYER_INTERVAL_TIME = 200;
    private static final long UPDATE_PLAYER_START_DELAY = 0;

    @Override
    public synchronized void init(Context context) {
        this.mContext = context;
        mYfCloudPlayer = YfCloudPlayer.Factory.createPlayer(context, 1);
        mXXPlayInfo = new XXPlayInfo();

        initListener();
    }

    private void initListener() {
        if (!isInit()) return;
        //设置监听
        mYfCloudPlayer.setOnPreparedListener(this);
        mYfCloudPlayer.setOnBufferingUpdateListener(this);
        mYfCloudPlayer.setOnCompletionListener(this);
        mYfCloudPlayer.setOnErrorListener(this);
        mYfCloudPlayer.setOnInfoListener(this);
        mYfCloudPlayer.setOnSeekCompleteListener(this);
        mYfCloudPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void initPlayer() {

    }

    /**
     * Lazily rebuilds the player via init when it is null and a Context was stored; returns false
     * only when the player is still null afterwards, for example before init was ever called.
     */
    private boolean isInit() {
        if (mYfCloudPlayer == null) {
            if (mContext != null) {
                init(mContext);
            }
        }
        return mYfCloudPlayer != null;
    }

    @Override
    public void setDisplay(Object display) {
        if (!isInit()) return;
        // Any other object type is ignored and leaves mDisplay unchanged.
        if (display instanceof SurfaceHolder) {
            mYfCloudPlayer.setDisplay((SurfaceHolder) display);
            mDisplay = display;
        } else if (display instanceof Surface) {
            mYfCloudPlayer.setSurface((Surface) display);
            mDisplay = display;
        }
    }

    @Override
    public void setDataSource(@NonNull Object playInfo) throws IOException {
        // A null or empty path returns before anything changes; an argument that is not an
        // XXPlayInfo throws ClassCastException from this cast.
        if (TextUtils.isEmpty(((XXPlayInfo) playInfo).getPath())) return;
        if (!isInit()) return;

        mXXPlayInfo = (XXPlayInfo) playInfo;

        mYfCloudPlayer.setDataSource(mXXPlayInfo.getPath());

        // A new source must be prepared again, so start must wait for onPrepared instead of
        // starting at once.
        isPrepareComplete = false;

    }

    @Override
    public long getDuration() {
        if (isInit()){
            return  mYfCloudPlayer.getDuration();
        }
        return CODE_ERROR;
    }

    @Override
    public long getCurrentPosition() {
        if (isInit()){
            return mYfCloudPlayer.getCurrentPosition();
        }
        return CODE_ERROR;
    }

    @Override
    public Object getDataSource() {
        if (isInit()){
            return  mXXPlayInfo;
        }
        return null;
    }

    @Override
    public boolean isPlaying() {
        if (isInit()){
            return  mYfCloudPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setLooping(boolean isLoop) {

    }

    @Override
    public boolean getLooping() {
        return false;
    }

    @Override
    public void setHardwareDecoder(Boolean isHardwareDecoder) {
        if (isInit()){
            mYfCloudPlayer.setHardwareDecoder(isHardwareDecoder);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (isInit()){
            mYfCloudPlayer.setVolume(leftVolume,rightVolume);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (isInit()){

        }
        return CODE_ERROR;
    }

    @Override
    public Object getMediaInfo() {
        if (isInit()){
            return  mYfCloudPlayer.getMediaInfo();
        }
        return null;
    }

    @Override
    public Object getDisplay() {
        if (isInit()){
            return  mDisplay;
        }
        return null;
    }

    @Override
    public void prepare() {
        if (isInit()){
            mYfCloudPlayer.prepareAsync();
        }
    }

    @Override
    public void prepareAsync() {
        if (isInit()){
            mYfCloudPlayer.prepareAsync();
            isPrepareComplete = false;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (isInit()){
            mYfCloudPlayer.seekTo(msec);
        }
    }

    @Override
    public void start() {
        if (!isInit()) return;
        // onBuffer is reported before playback, whether it starts now or only after preparation
        // finishes.
        if (null != mXXMediaPlayListener){
            mXXMediaPlayListener.onBuffer(mXXPlayInfo);
        }
        if (isPrepareComplete){
            onStart();
        }else{
            // Replaces this object as the prepared listener for one preparation, which then starts
            // playback through onStart instead of only setting the flag in onPrepared, and puts
            // this object back. No prepare call is made here; prepareAsync must already have been
            // or must still be called.
            mYfCloudPlayer.setOnPreparedListener(new YfCloudPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(YfCloudPlayer yfCloudPlayer) {
                    yfCloudPlayer.setOnPreparedListener(YfLiveRecordPlayer.this);
                    onStart();
                }
            });
        }

    }


    @Override
    public void prepareAndStart() {
        if (!isInit()) return;
        if (null != mXXMediaPlayListener){
            mXXMediaPlayListener.onBuffer(mXXPlayInfo);
        }
        // Preparation is requested first and the one-shot listener installed right after,
        // replacing this object until it fires.
        mYfCloudPlayer.prepareAsync();
        // Once preparation finishes, this object is the prepared listener again, and playback
        // starts and progress polling begins through onStart.
        mYfCloudPlayer.setOnPreparedListener(new YfCloudPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(YfCloudPlayer yfCloudPlayer) {
                yfCloudPlayer.setOnPreparedListener(YfLiveRecordPlayer.this);
                onStart();
            }
        });
    }

    @Override
    public void pause() {
        if (isInit()){
            mYfCloudPlayer.pause();
            if (null != mXXMediaPlayListener){
                mXXMediaPlayListener.onPause(mXXPlayInfo);
            }
        }

        // Stops progress polling even when no player exists; a later start restarts it through
        // onStart.
        onCancel();
    }

    @Override
    public void stop() {
        if (isInit()){
            mYfCloudPlayer.stop();
            if (null != mXXMediaPlayListener){
                mXXMediaPlayListener.onStop(mXXPlayInfo);
            }
        }
        onCancel();
    }

    @Override
    public void reset() {
        if (isInit()){
            mYfCloudPlayer.reset();
        }
        onCancel();
    }

    @Override
    public void release() {
        if (isInit()){
            // The display is detached before the player is released.
            mYfCloudPlayer.setDisplay(null);
            mYfCloudPlayer.release();
        }
        // With the field null, the next call to almost any method makes isInit create a new player
        // from mContext.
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
    public boolean isCurrentPlayer(Object playInfo) {
        boolean result = false;
        if (isInit()){
            if (playInfo instanceof XXPlayInfo){
                XXPlayInfo info = (XXPlayInfo) playInfo;
                // Matches on the path string reported by the player itself, not on the stored
                // XXPlayInfo; any non-XXPlayInfo argument gives false.
                result = TextUtils.equals(info.getPath(), mYfCloudPlayer.getDataSource());
            }
        }
        return result;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void setPlayListener(XXMediaPlayListener xxMediaPlayListener) {
        mXXMediaPlayListener = xxMediaPlayListener;
    }

    @Override
    public XXMediaPlayListener getPlayListener() {
        return mXXMediaPlayListener;
    }

    @Override
    public void onPrepared(YfCloudPlayer yfCloudPlayer) {
        if (isInit()){
            // Only marks readiness; playback starts here only when a one-shot listener from start
            // or prepareAndStart has temporarily taken this object's place.
            isPrepareComplete = true;
        }
        Log.e(TAG, "onPrepared:" );
    }

    @Override
    public void onBufferingUpdate(YfCloudPlayer yfCloudPlayer, int percent) {
        if (isInit()){
        }
    }

    @Override
    public void onCompletion(YfCloudPlayer yfCloudPlayer) {
        if (isInit()){
            if (null != mXXMediaPlayListener){
                mXXMediaPlayListener.onCompletion(mXXPlayInfo);
            }
        }
        // No more progress ticks are needed once the media has ended.
        onCancel();
        Log.e(TAG, "onCompletion:" );
    }

    @Override
    public boolean onError(YfCloudPlayer yfCloudPlayer, int what, int extra) {
        if (isInit()){
            if (null != mXXMediaPlayListener){
                mXXMediaPlayListener.onError(mXXPlayInfo);
            }
        }
        Log.e(TAG, "onError: --> i :" + what + "\ti1:" + extra );
        // Polling stops after any error, whether or not a listener was told.
        onCancel();
        return false;
    }

    @Override
    public boolean onInfo(YfCloudPlayer yfCloudPlayer, int what, int extra) {
        // Each case only logs; unmatched codes fall through to the general log below, and false is
        // always returned.
        switch (what){
            case 1:
                Log.e(TAG+"G", "未知信息" );
                break;
            case 3:
                Log.e(TAG+"G", "视频开始渲染"  );
                break;
            case 10001:
                Log.e(TAG+"G", "视频方向旋转" );
                break;
            case 10002:
                Log.e(TAG+"G", "音频开始播放" );
                break;
            case 701:
                Log.e(TAG+"G", "缓冲开始" );
                break;
            case 702:
                Log.e(TAG+"G", "缓冲结束" );
                break;
            case 703:
                Log.e(TAG+"G", "网络带宽" );
                break;
            case 800:
                Log.e(TAG+"G", "交错异常" );
                break;
            case 801:
                Log.e(TAG+"G", "无法 seek" );
                break;
            case 802:
                Log.e(TAG+"G", "Metadata 更新" );
                break;
            case 700:
                Log.e(TAG+"G", "视频延迟" );
                break;
        }
        Log.e(TAG, "onInfo:-->i:" + what + "\ti1:" +extra );
        return false;
    }

    @Override
    public void onSeekComplete(YfCloudPlayer yfCloudPlayer) {
        Log.e(TAG, "onSeekComplete:" );
    }

    @Override
    public void onVideoSizeChanged(YfCloudPlayer yfCloudPlayer, int width, int height, int sarNum, int sarDen) {
        if (isInit()){
        }
        Log.e(TAG, "onVideoSizeChanged:-->i:" + width + "\ti1:" + height + "\ti2:" + sarNum + "\ti3:" + sarDen );
    }

    /**
     * Called only once preparation is known to be done; it starts playback, marks it prepared so
     * later start calls come straight here, and, if a listener is set, fills the shared info with
     * fresh duration and position before onPlay.
     */
    private void onStart(){
        mYfCloudPlayer.start();
        isPrepareComplete = true;

        if (null != mXXMediaPlayListener){

            long duration = mYfCloudPlayer.getDuration();
            long currentPosition = mYfCloudPlayer.getCurrentPosition();

            mXXPlayInfo.setDuration(duration);
            mXXPlayInfo.setCurrentPosition(currentPosition);
            mXXMediaPlayListener.onPlay(mXXPlayInfo);
        }

        // A new daemon timer ticks every 200 ms with no initial delay, after any earlier one is
        // cancelled. The daemon flag keeps it from holding the process alive.
        onCancel();
        mPlayTimeUpdateTimerTask = new PlayTimeUpdateTimerTask();
        mTimer = new Timer(true);
        mTimer.schedule(mPlayTimeUpdateTimerTask, UPDATE_PLAYER_START_DELAY, UPDATE_PLAYER_INTERVAL_TIME);
    }

    /**
     * Cancels and drops both task and timer, so it can be called repeatedly or when nothing is
     * running.
     */
    private void onCancel(){
        if (null != mPlayTimeUpdateTimerTask){
            mPlayTimeUpdateTimerTask.cancel();
        }
        mPlayTimeUpdateTimerTask = null;

        if (null != mTimer ){
            mTimer.cancel();
            mTimer.purge();
        }

        mTimer = null;
    }
    /**
     * Runs on the timer thread every 200 ms while playing. Example: stored position 3200 and new
     * 3900 give 3 == 3, so the tick is skipped; new 4100 gives 4, so the info is updated and
     * posted. A stored position of 0 never skips.
     */
    private void updatePlayTime(){
        if (!isInit()) return;

        long duration = mYfCloudPlayer.getDuration();
        long currentPosition = mYfCloudPlayer.getCurrentPosition();

        // Skip the update while the position stays within the same second
        if (0 != mXXPlayInfo.getCurrentPosition() &&  currentPosition / 1000 == mXXPlayInfo.getCurrentPosition() / 1000){
            Log.e(TAG, "onPlayProgressUpdate 跳过" );
            return;
        }

        mXXPlayInfo.setDuration(duration);
        mXXPlayInfo.setCurrentPosition(currentPosition);
        // The runnable reads mXXPlayInfo when it runs on the main thread, so it sees whatever the
        // shared object holds then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(null != mXXMediaPlayListener){
                    mXXMediaPlayListener.onUpdateProgress(mXXPlayInfo);
                }
            }
        });

        Log.e(TAG, "onPlayProgressUpdate" +
                "\tcurrentPosition:" + currentPosition / 1000 +
                "\tduration:" + duration / 1000 );
    }

    /**
     * A new instance is created for each onStart because a TimerTask can be scheduled only once
     * and onCancel has cancelled the previous one.
     */
    private class PlayTimeUpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            updatePlayTime();
        }
    }
}
