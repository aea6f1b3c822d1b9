/*
 * Captures camera video into a pinch-zoom GL preview and pushes it as a live stream through the
 * SDK's YfEncoderKit, behind the XXLivePusher interface. init builds the preview view, picks the
 * camera preview size, then creates the encoder and opens the camera into that view, each step
 * using the result of the one before. startPushStream switches the encoder to stream mode and
 * records, and the encoder reports back through the RecordMonitor methods here. Reaching the
 * recording state delivers the start callback once and registers a connectivity receiver. onError
 * and that receiver restart recording through startRecord, and release and stopPushStream
 * unregister the receiver and drop the encoder.
 */
package com.zenbefen.cn.yflivelibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.view.ScaleGLSurfaceView;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.live.XXLivePusher;
import com.yunfan.encoder.widget.YfEncoderKit;

import java.io.File;

public class YfLivePusher implements XXLivePusher, YfEncoderKit.RecordMonitor {

    public static String URL_VOD = Environment.getExternalStorageDirectory() + "/yunfan/record";
    protected Context mContext;

    /**
     * 是否打开美颜效果
     */
    protected boolean mEnableFilter = true;
    /**
     * Cache directory handed to the encoder, and the root of captured frame paths,
     * CACHE_DIRS/Capture/<name>.jpeg.
     */
    protected static final String CACHE_DIRS = Environment.getExternalStorageDirectory().getPath() + "/yunfanencoder";

    private static final String TAG = "YfLivePusher";

    private static final int MAX_RECONNECT_COUNT = 5;
    /**
     * Static, so one push url is shared by every instance; startPushStream overwrites it, and
     * startRecord and resumePushStream reuse it.
     */
    protected static String pushUrl = "";
    /**
     * True once a push has been started and until stopPushStream completes; pausing leaves it
     * true, so resumePushStream restarts the push.
     */
    protected boolean isPushStream;

    /**
     * Push output is 640x368 at 15 frames per second; the camera preview size is chosen
     * separately.
     */
    protected static final int VIDEO_WIDTH = 640;
    protected static final int VIDEO_HEIGHT = 368;
    protected static final int VIDEO_FRAME_RATE = 15;
    protected static int DEFAULT_RATE = 800 * 1024;


    /**
     * Camera preview size, set by initPreviewWidthHeight before initEngine passes it to the
     * encoder.
     */
    protected int PREVIEW_WIDTH;
    protected int PREVIEW_HEIGHT;


    protected boolean HARD_ENCODER = true;
    protected int VIDEO_BITRATE = 500;


    protected ScaleGLSurfaceView mTextureView;

    private YfEncoderKit yfEncoderKit;
    /**
     * Nothing in this class sets landscape, so initPreview and initEngine take the portrait path.
     */
    private boolean landscape = false;
    private XXCallback mCallback;

    private int currentState;
    private NetworkConnectChangedReceiver receiver;
    /**
     * Last value given to startPushStream; it sets front camera flipping and is reused by
     * resumePushStream.
     */
    private boolean isImage = true;
    /**
     * Starts true; the connectivity receiver updates it, and onError reads it to choose between
     * retrying and reporting.
     */
    private boolean isConnect = true;
    /**
     * Callback that keeps receiving onStreamError after the start callback has been cleared.
     */
    private XXCallback streamErrorCallback;
    /**
     * Time of the first error in the current run; onError measures its 15 s retry window from
     * here.
     */
    private long reConnectTime = 0;
    /**
     * Marks a run of errors in progress; cleared in onStateChanged when recording starts again.
     */
    private boolean isError = false;


    @Override
    public void init(Context context) {
        mContext = context;
        // Order matters: the encoder opens the camera into mTextureView and reads PREVIEW_WIDTH
        // and PREVIEW_HEIGHT, so both must be set first.
        initPreview();
        initPreviewWidthHeight();
        initEngine();
    }


    private void initPreview() {
        mTextureView = new ScaleGLSurfaceView(mContext);
        // The zoom callbacks forward each gesture's query or change to the encoder created later
        // in initEngine.
        mTextureView.initScaleGLSurfaceView(new ScaleGLSurfaceView.OnScareCallback() {
            @Override
            public int getCurrentZoom() {
                return yfEncoderKit.getCurrentZoom();
            }

            @Override
            public int getMaxZoom() {
                return yfEncoderKit.getMaxZoom();
            }

            @Override
            public boolean onScale(int zoom) {
                return yfEncoderKit.manualZoom(zoom);
            }
        });

        //Preview view size
        int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int previewWidth;
        int previewHeight;
        // Integer arithmetic, for example displayWidth 1080 in portrait: height 1080 * 16 / 9 =
        // 1920, and width 1920 * 9 / 16 = 1080 with the filter or 1920 * 3 / 4 = 1440 without;
        // landscape swaps the roles.
        if (landscape) {
            previewWidth = displayWidth * 16 / 9;
            if (mEnableFilter) {
                previewHeight = previewWidth * 9 / 16;
            } else {
                previewHeight = previewWidth * 3 / 4;
            }
        } else {
            previewHeight = displayWidth * 16 / 9;
            if (mEnableFilter) {
                previewWidth = previewHeight * 9 / 16;
            } else {
                previewWidth = previewHeight * 3 / 4;
            }
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(previewWidth, previewHeight);
        mTextureView.setLayoutParams(lp);
    }

    private void initPreviewWidthHeight() {
        // 1280x720 needs the filter enabled and API level 18 (JELLY_BEAN_MR2) or higher; otherwise
        // 640x480 is used.
        if (mEnableFilter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            PREVIEW_WIDTH = 1280;
            PREVIEW_HEIGHT = 720;
        } else {
            PREVIEW_WIDTH = 640;
            PREVIEW_HEIGHT = 480;
        }
    }

    private void initEngine() {
        // Created with the filter flag, the preview size and 15 fps. The chained calls then set
        // focus, orientation, this object as monitor, front camera flip and the default camera,
        // before opening the camera into the preview view.
        yfEncoderKit =
                new YfEncoderKit(mContext, CACHE_DIRS, mEnableFilter, PREVIEW_WIDTH, PREVIEW_HEIGHT, VIDEO_FRAME_RATE);

        //***************************
        // For Video Record
        //***************************
        yfEncoderKit
                .setContinuousFocus()
                .setLandscape(landscape)
                .setRecordMonitor(this)
                .enableFlipFrontCamera(true)
                .setDefaultCamera(true)
                .openCamera(mTextureView);

    }


    @Override
    public void startPushStream(String url, boolean isImage, XXCallback callback) {
        this.isImage = isImage;
        // isImage and the flip setting are stored even when the url is empty and nothing is
        // pushed. After release the engine is null, and nothing is set or pushed.
        if (yfEncoderKit != null) yfEncoderKit.enableFlipFrontCamera(this.isImage);
        pushUrl = url;
        if (TextUtils.isEmpty(pushUrl)) return;

        //***************************
        // For Stream Push
        //***************************
        if (yfEncoderKit == null) return;

        // mode 1: stream push, 640x368
        yfEncoderKit.changeMode(1,
                HARD_ENCODER, VIDEO_BITRATE, VIDEO_WIDTH, VIDEO_HEIGHT);
        // Same mode, buffer and url setup as startRecord, which repeats it on reconnects.
        yfEncoderKit.setBufferSizeBySec(1);
        yfEncoderKit.setLiveUrl(pushUrl);
        yfEncoderKit.startRecord();
        isPushStream = true;
        // Stored after recording starts; onStateChanged delivers it when the recording state is
        // reached.
        mCallback = callback;
    }

    @Override
    public void stopPushStream() {
        // The receiver goes first, so a network change cannot restart recording during shutdown.
        destory();
        if (yfEncoderKit != null) {
            try {
                yfEncoderKit.stopRecord();
                // release calls destory again, which does nothing since the receiver is already
                // null.
                release();
                // An exception from stopRecord or release is printed and leaves isPushStream
                // unchanged.
                isPushStream = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pausePushStream() {
        if (yfEncoderKit == null) return;
        // Only the recording stops; the receiver stays registered and isPushStream stays true.
        if (yfEncoderKit.isRecording()) {
            yfEncoderKit.stopRecord();
        }
    }

    @Override
    public void resumePushStream() {
        if (yfEncoderKit == null) return;
        // Resumes the encoder, then restarts the push with a null callback, so there is no new
        // onSuccess; streamErrorCallback from the first start still receives stream errors.
        yfEncoderKit.resume();
        if (!TextUtils.isEmpty(pushUrl) && isPushStream) {
            startPushStream(pushUrl, isImage, null);
        }

    }

    @Override
    public void release() {
        // Nulling the engine turns every null-guarded method into a no-op afterwards. The
        // connectivity receiver goes too, so a network change cannot restart recording on it.
        destory();
        if (yfEncoderKit != null) {
            yfEncoderKit.release();
            yfEncoderKit = null;
        }
    }

    @Override
    public void switchCamera() {
        if (yfEncoderKit != null) yfEncoderKit.switchCamera();
    }

    /**
     * 是否为前置摄像头
     */
    @Override
    public boolean isFrontCamera() {
        if (yfEncoderKit != null) return yfEncoderKit.isFrontCameraUsed();
        return false;
    }


    @Override
    public void switchFlash() {
        if (yfEncoderKit != null) yfEncoderKit.setFlash(!yfEncoderKit.isFlashOn());
    }

    @Override
    public void setMute(boolean isMute) {
        if (yfEncoderKit != null) yfEncoderKit.enalePushAudio(!isMute);
    }

    @Override
    public String captureCurrentFrame() {
        if (this.yfEncoderKit != null) {
            // The name is the current time in milliseconds, so name 12345 yields
            // CACHE_DIRS/Capture/12345.jpeg. The path is returned without checking that the file
            // was written.
            String name = getImageNameByCurrentTime();
            yfEncoderKit.captureCurrentFrame(name);
            return getImagePathByName(name);
        }
        return null;
    }

    private String getImageNameByCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    @NonNull
    private String getImagePathByName(String name) {
        StringBuilder imagePathSB = new StringBuilder();
        imagePathSB.append(CACHE_DIRS)
                .append(File.separator)
                .append("Capture").append(File.separator)
                .append(name)
                .append(".jpeg");
        return imagePathSB.toString();
    }

    @Override
    public void onBufferHandleCallback(int cameraId, int type, int mode) {
    }

    @Override
    public void onInfo(int cameraId, int type, int value, Object info) {
    }

    @Override
    public void onError(int mode, int cameraId, int errorNo, String msg) {

        Log.i(TAG, "####### error: " + cameraId + "  " + errorNo + " " + msg);
        DeBugLog.d(TAG, "push data disconnected,reconfigure and retry");
        // Only the first error of a run records the time, so repeated errors share one window. For
        // example, with a first error at 0 s, an error at 10 s retries and an error at 16 s goes
        // to streamErrorCallback.
        if (!isError) {
            isError = true;
            reConnectTime = System.currentTimeMillis();
        }
        // 15 * 1000 ms = 15 s. After that, or while offline, the error goes to streamErrorCallback
        // 500 ms later with the isConnect value at that moment.
        if (isConnect && (System.currentTimeMillis() - reConnectTime) < 15 * 1000) {
            startRecord();
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so this thread needs
            // one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeBugLog.d(TAG, "isConnect=========>" + isConnect);
                    if (streamErrorCallback != null) {
                        streamErrorCallback.onStreamError(isConnect);
                    }
                }
            }, 500);

        }
    }

    @Override
    public void startRecord() {
        // Does nothing while already recording; otherwise it repeats the push setup and hides the
        // loading indicator.
        if (!yfEncoderKit.isRecording()) {
            DeBugLog.d(TAG, "开始录制");
            yfEncoderKit.changeMode(1,
                    HARD_ENCODER, VIDEO_BITRATE, VIDEO_WIDTH, VIDEO_HEIGHT);
            yfEncoderKit.setBufferSizeBySec(1);
            yfEncoderKit.setLiveUrl(pushUrl);
            yfEncoderKit.startRecord();
            ProgressHold.hideLoading();
        }
    }

    @Override
    public void onTimeUpdate(int durationMs) {
    }

    @Override
    public void onFragment(int cameraId, int type, String currentSegmentPath) {

    }

    @Override
    public void onStateChanged(int mode, int cameraId, int oldState, int newState) {
        currentState = newState;
        // state 3: recording
        if (newState == 3) {
            if (mCallback != null) {
                if (mTextureView == null) {
                    mCallback.onError(new XXException("ScaleGLSurfaceView为null"));
                }
                // streamErrorCallback keeps the callback for later stream errors after mCallback
                // is cleared, so onSuccess fires only once per start.
                streamErrorCallback = mCallback;
                mCallback.onSuccess();
                mCallback = null;
            }
            // Clears the error run and registers the connectivity receiver, which
            // maybeRegisterReceiver does only once while one is held.
            isError = false;
            maybeRegisterReceiver();
        }
        DeBugLog.d(TAG, "####### state changed: " + cameraId + "  " + YfEncoderKit.getRecordStateString(oldState) + " -> " + YfEncoderKit.getRecordStateString(newState));
    }


    @Override
    public void onPreviewSizeChanged(final int width, final int height) {
    }

    @Override
    public void onServerConnected() {

    }

    @Override
    public void onEncodeOverLoad(YfEncoderKit.YfFilterType... yfFilterType) {
    }

    public static int getScreenHeight(Context context) {
        Point p = new Point();
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getSize(p);
        // Returns the longer side whatever the rotation: a 1080x1920 or a 1920x1080 display both
        // give 1920.
        return p.x > p.y ? p.x : p.y;
    }

    @Override
    public View getPreviewView() {
        // Needs init(Context) to have run first so mContext is set. The preview view and encoder
        // are created only when init has not made them yet.
        if (mTextureView == null) init(mContext);
        return mTextureView;
    }

    @Override
    public void stopPreview() {
        // Releases the encoder but keeps the reference, unlike release, so the null checks
        // elsewhere still pass.
        if (yfEncoderKit != null) yfEncoderKit.release();
    }

    @Override
    public void recoveryPreview() {
        if (yfEncoderKit != null) yfEncoderKit.resume();
    }

    @Override
    public boolean startFilter() {
        // False when the encoder has been released or setFilter reports failure.
        return yfEncoderKit != null && yfEncoderKit.setFilter(YfEncoderKit.YfFilterType.BEAUTY);
    }

    public void setBeauty(boolean setBeauty) {
        if (yfEncoderKit == null) return;
        // Adds or removes the beauty filter on the live encoder; does nothing after release.
        if (setBeauty) {
            yfEncoderKit.addFilter(YfEncoderKit.YfFilterType.BEAUTY);
        } else {
            yfEncoderKit.removeFilter(YfEncoderKit.YfFilterType.BEAUTY);
        }
    }

    @Override
    public void pausePreview() {
        if (yfEncoderKit != null) {
            yfEncoderKit.pause();
        }
    }

    @Override
    public void stopRecord() {

    }


    @Override
    public void onCapturedResult(String s) {

    }

    /**
     * Runs on each connectivity broadcast and writes the outer isConnect. Returning to an
     * available network after being offline sets it true and calls startRecord. No active network,
     * or an unavailable one, sets it false.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    if (!isConnect) {
                        isConnect = true;
                        startRecord();
                    }
                } else {
                    isConnect = false;
                }
            }
        }
    }

    protected void maybeRegisterReceiver() {
        DeBugLog.d(TAG, "maybeRegisterReceiver" + receiver);
        // Registers at most one receiver on mContext; later calls do nothing until destory clears
        // it.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkConnectChangedReceiver();
            mContext.registerReceiver(receiver, filter);
        }
    }

    public void destory() {
        // Unregister failures are printed, and the reference is cleared in every case, so
        // maybeRegisterReceiver can register again.
        if (receiver != null) {
            try{
                mContext.unregisterReceiver(receiver);
            }catch (Exception e){
                e.printStackTrace();
            }

            receiver = null;
        }
    }
}
