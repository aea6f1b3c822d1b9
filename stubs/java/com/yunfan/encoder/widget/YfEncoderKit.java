package com.yunfan.encoder.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Yunfan camera encoder and stream pusher (a camera device and an encoder, not
 * available here). It keeps the camera, flash, zoom, filter, audio and push settings and reports
 * the record states to its RecordMonitor on the main looper: startRecord goes CONNECTING then
 * RECORDING (3) with onServerConnected, stopRecord goes STOPPED. A push without a live url
 * reports onError. No frames are captured, encoded or sent.
 */
public class YfEncoderKit {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREVIEW = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_RECORDING = 3;
    public static final int STATE_STOPPED = 4;
    private static final int MAX_ZOOM = 10;

    public enum YfFilterType {
        BEAUTY
    }

    public interface RecordMonitor {
        void onBufferHandleCallback(int cameraId, int type, int mode);

        void onInfo(int cameraId, int type, int value, Object info);

        void onError(int mode, int cameraId, int errorNo, String msg);

        void onTimeUpdate(int durationMs);

        void onFragment(int cameraId, int type, String currentSegmentPath);

        void onStateChanged(int mode, int cameraId, int oldState, int newState);

        void onPreviewSizeChanged(int width, int height);

        void onServerConnected();

        void onEncodeOverLoad(YfFilterType... yfFilterType);

        void onCapturedResult(String path);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mCacheDir;
    private final int mPreviewWidth;
    private final int mPreviewHeight;
    private RecordMonitor mMonitor;
    private View mPreview;
    private boolean mLandscape;
    private boolean mFlipFrontCamera;
    private boolean mFrontCamera;
    private boolean mFlashOn;
    private boolean mPushAudio = true;
    private int mZoom;
    private final Set<YfFilterType> mFilters = new HashSet<>();
    private int mMode;
    private String mLiveUrl;
    private int mState = STATE_IDLE;
    private boolean mRecording;
    private boolean mPaused;

    public YfEncoderKit(Context context, String cacheDir, boolean enableFilter, int previewWidth, int previewHeight, int frameRate) {
        mCacheDir = cacheDir;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    public static String getRecordStateString(int state) {
        switch (state) {
            case STATE_PREVIEW:
                return "PREVIEW";
            case STATE_CONNECTING:
                return "CONNECTING";
            case STATE_RECORDING:
                return "RECORDING";
            case STATE_STOPPED:
                return "STOPPED";
            default:
                return "IDLE";
        }
    }

    public YfEncoderKit setContinuousFocus() {
        return this;
    }

    public YfEncoderKit setLandscape(boolean landscape) {
        mLandscape = landscape;
        return this;
    }

    public YfEncoderKit setRecordMonitor(RecordMonitor monitor) {
        mMonitor = monitor;
        return this;
    }

    public YfEncoderKit enableFlipFrontCamera(boolean flip) {
        mFlipFrontCamera = flip;
        return this;
    }

    public YfEncoderKit setDefaultCamera(boolean front) {
        mFrontCamera = front;
        return this;
    }

    public void openCamera(View preview) {
        mPreview = preview;
        setState(STATE_PREVIEW);
        final int w = mLandscape ? mPreviewWidth : mPreviewHeight;
        final int h = mLandscape ? mPreviewHeight : mPreviewWidth;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMonitor != null) mMonitor.onPreviewSizeChanged(w, h);
            }
        });
    }

    public void changeMode(int mode, boolean hardEncoder, int bitrateKbps, int width, int height) {
        mMode = mode;
    }

    public void setBufferSizeBySec(int seconds) {
    }

    public void setLiveUrl(String url) {
        mLiveUrl = url;
    }

    public void startRecord() {
        if (mRecording) return;
        if (mMode == 1 && TextUtils.isEmpty(mLiveUrl)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMonitor != null) mMonitor.onError(mMode, cameraId(), -1, "no live url");
                }
            });
            return;
        }
        mRecording = true;
        setState(STATE_CONNECTING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mRecording) return;
                if (mMonitor != null) mMonitor.onServerConnected();
                setState(STATE_RECORDING);
            }
        });
    }

    public void stopRecord() {
        if (!mRecording) return;
        mRecording = false;
        setState(STATE_STOPPED);
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void release() {
        stopRecord();
        mPreview = null;
        setState(STATE_IDLE);
        mMonitor = null;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        if (mFrontCamera) mFlashOn = false;
    }

    public boolean isFrontCameraUsed() {
        return mFrontCamera;
    }

    public void setFlash(boolean on) {
        mFlashOn = on && !mFrontCamera;
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    public void enalePushAudio(boolean enable) {
        mPushAudio = enable;
    }

    /**
     * No camera frames exist here, so nothing is written under cacheDir/Capture.
     */
    public void captureCurrentFrame(String name) {
    }

    public int getCurrentZoom() {
        return mZoom;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public boolean manualZoom(int zoom) {
        if (zoom < 0 || zoom > MAX_ZOOM) return false;
        mZoom = zoom;
        return true;
    }

    public boolean setFilter(YfFilterType type) {
        mFilters.clear();
        return mFilters.add(type);
    }

    public boolean addFilter(YfFilterType type) {
        return mFilters.add(type);
    }

    public boolean removeFilter(YfFilterType type) {
        return mFilters.remove(type);
    }

    private int cameraId() {
        return mFrontCamera ? 1 : 0;
    }

    private void setState(final int newState) {
        final int oldState = mState;
        mState = newState;
        final RecordMonitor monitor = mMonitor;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) monitor.onStateChanged(mMode, cameraId(), oldState, newState);
            }
        });
    }
}
