/*
 * Adapts the SDK's YfPlayerKit video view to the XXLivePlayer interface. init must run first: it
 * builds the full-size view and registers this object as the prepared, error and info listener.
 * play points the view at a path and starts it. Player events then come back through onInfo and
 * onError, which turn them into onBuffer, onPlay and onError calls on the XXLivePlayListener.
 * Playback timeouts are retried through play, using a shared counter that a successful start
 * resets.
 */
package com.zenbefen.cn.yflivelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.live.XXLivePlayer;
import com.yunfan.player.widget.YfCloudPlayer;
import com.yunfan.player.widget.YfPlayerKit;

public class YfLivePlayer implements XXLivePlayer, YfCloudPlayer.OnErrorListener, YfCloudPlayer.OnPreparedListener, YfCloudPlayer.OnInfoListener, YfCloudPlayer.OnCompletionListener {

    private static final String TAG = "YfLivePlayer";
    protected Context mContext;
    protected YfPlayerKit mVideoView;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts consecutive timeout retries; didPlayTimeOut increments it and resultStart sets it
     * back to 0.
     */
    private int try_play_time = 0;
    /**
     * 硬解
     */
    protected boolean AUTO_SWITCH_DECODE_MODE = true;
    /**
     * 是否加速
     */
    protected boolean P2P_MODE = false;


    protected String path;
    protected XXCallback mXXCallback;
    protected XXLivePlayListener mXXLivePlayListener;

    protected long timeSpend;//耗时
    /**
     * Holds the start timestamp after info 701, then is overwritten with the buffering duration at
     * 702: a start at 10000 ms and an end at 12500 ms gives 2500.
     */
    protected long bufferSpend;//缓冲时间
    /**
     * Counts every buffering start over this object's life; nothing here resets it.
     */
    protected long bufferTimes;//缓冲次数

    @Override
    public void init(Context context) {
        mContext = context;
        mVideoView = new YfPlayerKit(context);

        mVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // set decoder mode
        mVideoView.setHardwareDecoder(false);

        // 15 * 1024 * 1024 = 15728640 is passed as the player buffer size.
        mVideoView.setBufferSize(15 * 1024 * 1024);

        mVideoView.enableVideoSmoothing(true);

        mVideoView.setSurfaceCallBack(mSHCallback);
        //设置填充方式,默认为铺满
        mVideoView.setVideoLayout(1);

        //设置p2p加速
        if (P2P_MODE) {
            // Runs only when P2P_MODE is set, which is false by default; path is replaced with the
            // value YfP2PHelper returns.
            path = YfP2PHelper.createDirectNetTast(path);
        }

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
    }


    @Override
    public void play(String path, XXCallback callback) {
        this.path = path;
        mXXCallback = callback;
        // A null or empty path does nothing: the view is not started and the callback is not
        // invoked.
        if (!TextUtils.isEmpty(this.path)) {
            mVideoView.setVideoPath(this.path);
            mVideoView.start();
            // Reports buffering straight away, and onPlay follows only when info 3 or 702 arrives.
            // So onSuccess means the start was requested, not that frames are showing.
            resultBuffer();
            if (mXXCallback != null) mXXCallback.onSuccess();
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // Replays the stored path with a null callback, so no second onSuccess is delivered; the
        // listener still gets onBuffer.
        play(path, null);
    }

    @Override
    public void stop() {
        if (mVideoView != null) {
            // After this, getPlayerView returns null, and init must run again before play, since
            // play uses the view.
            mVideoView.release(true);
            mVideoView = null;
        }
    }

    @Override
    public void isPlaying() {

    }

    @Override
    public View getPlayerView() {
        return mVideoView;
    }

    /**
     * Only logs surface lifecycle events; it drives no playback state.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DeBugLog.d(TAG, "surfaceChanged!!" + holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DeBugLog.d(TAG, "surfaceCreated!!" + holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DeBugLog.d(TAG, "surfaceDestroyed!!" + holder);
        }
    };

    @Override
    public void setLivePlayListener(XXLivePlayListener playListener) {
        // Events raised while this is null are dropped, since every result method checks it first.
        this.mXXLivePlayListener = playListener;
    }

    @Override
    public void onPrepared(YfCloudPlayer yfCloudPlayer) {

    }

    @Override
    public void onCompletion(YfCloudPlayer yfCloudPlayer) {

    }

    @Override
    public boolean onError(YfCloudPlayer mp, int what, int extra) {
        DeBugLog.d(TAG, "onError from VideoViewDemo:" + what + "__" + extra);
        // Only 200, -1004, -1007 and -1010 report onError at once. -110 goes through the retry
        // path, and 1, 100 and any other code are only logged.
        switch (what) {
            case 1:
                Log.e("onError_unknown:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                break;
            case 200:
                Log.e("onError_播放异常:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                resultError();
                break;
            case 100:
                Log.e("onError_服务器已挂:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                break;
            case -110:
                Log.e("onError_超时:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                didPlayTimeOut();
                break;
            case -1004:
                Log.e("onError_IO异常:", "extra:" + extra + "\ttime:" + (SystemClock.elapsedRealtime() - timeSpend));
                resultError();
                break;
            case -1007:
                Log.e("onError_格式异常:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                resultError();
                break;
            case -1010:
                Log.e("onError_支持有误:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                resultError();
                break;
            default:
                Log.e("onError_不懂。。。:", what + "__" + extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
        }
        return false;
    }

    /**
     * 播放超时
     */
    private void didPlayTimeOut() {
        // With the limit of 3, the first timeout makes the count 1 and retries, and the second
        // makes it 2 and retries. The third makes it 3 and reports onError, so two retries happen
        // between successful starts.
        try_play_time++;
        if (try_play_time < 3) {
            // The retry keeps the original callback, so onSuccess fires again on each retry.
            play(path, mXXCallback);
            DeBugLog.d("didPlayTimeOut", "正在第" + try_play_time + "次重连服务器");
        } else {
            resultError();
        }
    }

    @Override
    public boolean onInfo(YfCloudPlayer mp, int what, int extra) {
        Log.e(TAG, "onInfo from VideoViewDemo:" + what + "__" + extra);

        // Codes 3 and 702 mark playback as running and 701 marks buffering; all other codes are
        // only logged with the time since timeSpend.
        switch (what) {

            case 1:
                DeBugLog.d("onInfo_UNKNOWN：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            case 3:
                DeBugLog.d("onInfo_视频开始渲染：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                resultStart();
                break;

            case 701:
                bufferSpend = SystemClock.elapsedRealtime();
                bufferTimes++;
                // bufferTimes was just incremented, so the count prefix is always included.
                DeBugLog.d("onInfo_开始", ((bufferTimes != 0) ? ("第" + bufferTimes + "次") : "") + "缓冲...");
                DeBugLog.d("onInfo_开始", "缓冲信息.what:" + what + "\textra:" + extra);
                resultBuffer();
                break;

            case 702:
                bufferSpend = SystemClock.elapsedRealtime() - bufferSpend;
                DeBugLog.d("onInfo_缓冲结束，所花时间为：", bufferSpend + "");
                resultStart();
                break;

            case 802:
                DeBugLog.d("onInfo_mediadata更新：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            case 801:
                DeBugLog.d("onInfo_无法seek：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            case 703:
                DeBugLog.d("onInfo_网络带宽：", "" + what + "___" + extra + "__" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            case 800:
                DeBugLog.d("onInfo_交错异常：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;


            case 10002:
                DeBugLog.d("onInfo_音频开始渲染：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            //视频卡顿
            case 700:
                DeBugLog.d("onInfo_视频卡顿：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            case 2:
                DeBugLog.d("onInfo_：start as next", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            case 10001:
                DeBugLog.d("onInfo_rotation changed", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;

            default:
                DeBugLog.d("onError_不懂。。。:", what + "__" + extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
        }
        return false;
    }

    private void resultError() {
        if (mXXLivePlayListener != null) {
            // The listener receives null in place of an error object.
            mXXLivePlayListener.onError(null);
        }
    }

    private void resultBuffer() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onBuffer(null);
        }
    }

    private void resultStart() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onPlay(null);
        }
        // Resetting here gives every later run of timeouts a fresh set of retries.
        try_play_time = 0;
    }


}
