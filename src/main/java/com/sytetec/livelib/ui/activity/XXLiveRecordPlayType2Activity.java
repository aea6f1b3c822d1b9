/*
 * Plays a recorded live item full screen on a TextureView through the shared XXMediaPlayerEngine,
 * and mirrors its duration and position into an XXRecordDialog. initData reads the content from
 * the intent and then calls startPlay, which sets the data source and registers this activity as
 * the play listener. Playback can start in two places. startPlay starts it if the surface already
 * exists, and onSurfaceTextureAvailable starts it if the play info is set, so the later of the two
 * starts the engine. Completion, a player error or confirming the close dialog finishes the
 * activity, and onDestroy stops and releases the engine.
 */
package com.sytetec.livelib.ui.activity;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;

import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;
import com.sytetec.livelib.ui.dialog.XXRecordDialog;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.constants.Constants;

import java.io.IOException;
import java.io.Serializable;

public class XXLiveRecordPlayType2Activity extends BaseActivity implements TextureView.SurfaceTextureListener, XXMediaPlayListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ContentLiveRecordBean contentLiveRecordBean = null;
    private TextureView live_ttv_record_content;
    private Surface mSurface;
    private XXPlayInfo mXXPlayInfo;
    private XXRecordDialog xxRecordDialog;
    private String errorTips;
    private String completeTips;
    private String liveDataErrorTips;
    private XXCloseLiveDialog mCloseDialog;
    /**
     * Same singleton that the other methods fetch with get(). It is kept here for seeking and for
     * the play/pause toggle.
     */
    private XXMediaPlayerEngine engine;

    @Override
    protected void initFirst() {
        // Keeps the screen awake for the whole playback and hides the status bar. This must run
        // before the content view is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_record_play_type2;
    }

    @Override
    protected void initView() {
        setToolbarHide();
        live_ttv_record_content = (TextureView) findViewById(R.id.live_ttv_record_content);
        live_ttv_record_content.setSurfaceTextureListener(this);
        engine = XXMediaPlayerEngine.get();
        // This loading indicator stays up until onPlay or onError hides it.
        ProgressHold.showLoading(this, "正在加载中...");
        // Created before initData runs, because initData starts the dialog and the player
        // callbacks push duration and progress into it.
        xxRecordDialog = new XXRecordDialog(this, this);
    }

    @Override
    protected void initData() {
        // With any other action nothing is parsed and contentLiveRecordBean stays null when
        // startPlay runs.
        if (TextUtils.equals(getIntent().getAction(), Constants.ACTION_LIVE_RECORD_PLAY2)) {
            Serializable contentBean = getIntent().getSerializableExtra(Constants.LIVE_CONTENT);
            if (contentBean instanceof ContentBean) {
                contentLiveRecordBean = ContentLiveRecordBean.parse((ContentBean) contentBean);
                xxRecordDialog.startRecord((ContentBean) contentBean);
            }
            // A failed parse or a non-ContentBean extra leaves the bean null. The activity then
            // shows a toast and finishes, and returns before startPlay.
            if (contentLiveRecordBean == null) {
                CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        errorTips = getString(R.string.xx_live_record_play_error);
        completeTips = getString(R.string.xx_live_record_play_complete);
        liveDataErrorTips = getString(R.string.xx_live_toast_live_data_error);
        startPlay();
    }

    private void startPlay() {
        try {
            mXXPlayInfo = new XXPlayInfo();
            // Only the first entry of the video list is played. The content type chooses how the
            // engine opens it.
            mXXPlayInfo.setPath(contentLiveRecordBean.getVideos().get(0));
            XXMediaPlayerEngine.get().setDataSource(contentLiveRecordBean.getType(), mXXPlayInfo);
            XXMediaPlayerEngine.get().setPlayListener(this);
            // playback starts here only if the surface is already available
            if (mSurface != null) {
                XXMediaPlayerEngine.get().control();
            }

        } catch (IOException e) {
            e.printStackTrace();
            CustomToast.makeText(this, liveDataErrorTips, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the new texture so the engine can render into it. The display must be set before
        // control() starts playback.
        mSurface = new Surface(surface);
        XXMediaPlayerEngine.get().setDisplay(mSurface);
        // Starts only after startPlay has built the play info. The isPlay check keeps a texture
        // that becomes available again from restarting an item that is already playing.
        if (mXXPlayInfo != null && !XXMediaPlayerEngine.get().isPlay(mXXPlayInfo)) {
            try {
                XXMediaPlayerEngine.get().control();
            } catch (IOException e) {
                e.printStackTrace();
                CustomToast.makeText(this, liveDataErrorTips, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPlay(XXPlayInfo xxPlayInfo) {
        ProgressHold.hideLoading();
        // The engine reports milliseconds, but the dialog works in whole seconds. For example,
        // 125400 ms becomes a max of 125.
        xxRecordDialog.setMax((int) (xxPlayInfo.getDuration() / 1000));
    }

    @Override
    public void onPause(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onStop(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onBuffer(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onUpdateProgress(XXPlayInfo xxPlayInfo) {
        // Uses the same seconds scale as setMax, so 61900 ms shows as 61.
        xxRecordDialog.setProgress((int) (xxPlayInfo.getCurrentPosition() / 1000));
    }

    @Override
    public void onCompletion(XXPlayInfo xxPlayInfo) {
        CustomToast.makeText(completeTips, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onVideoSizeChange(XXPlayInfo xxPlayInfo) {

    }

    @Override
    public void onError(XXPlayInfo xxPlayInfo) {
        ProgressHold.hideLoading();
        CustomToast.makeText(errorTips, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void closeRecord() {
        XXCloseLiveDialog dialog = getCloseDialog();
        if (dialog != null)
            dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops and then releases the shared engine when the activity goes away, whether it
        // finished or was closed.
        XXMediaPlayerEngine.get().stop();
        XXMediaPlayerEngine.get().release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Converts the dialog's seconds back to milliseconds, so 125 seeks to 125000. A seek
            // failure is only logged.
            engine.seekTo(seekBar.getProgress() * 1000, mXXPlayInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when this call resumed playback. It returns false when playback was paused
     * or there is no engine.
     */
    public boolean changePlayStatus() {
        if (engine != null) {
            if (engine.isPlay()) {
                engine.pause();
            } else {
                engine.play();
                return true;
            }
        }
        return false;
    }

    private XXCloseLiveDialog getCloseDialog() {
        // A new dialog is built on every call. Its title, message and buttons are filled in when
        // it is shown.
        mCloseDialog = new XXCloseLiveDialog(this, R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                String message = getString(R.string.xx_live_dialog_exit);
                mCloseDialog.initCloseDialog(getString(R.string.xx_live_dialog_title), message, new XXCloseLiveDialog.DialogEventClickListener() {
                    @Override
                    public void onSubmit() {
                        // Dismisses the record dialog before finishing, so it is not left attached
                        // to the closing activity.
                        xxRecordDialog.dismiss();
                        XXLiveRecordPlayType2Activity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        return mCloseDialog;
    }
}
