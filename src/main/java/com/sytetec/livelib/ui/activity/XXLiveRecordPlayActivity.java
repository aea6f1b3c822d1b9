/*
 * Plays a recorded broadcast on a TextureView through XXMediaPlayerEngine, with a play/pause text
 * button and a seek bar. When the action is ACTION_LIVE_RECORD_PLAY, initData parses the intent's
 * ContentBean into a ContentLiveRecordBean. startPlay then sets the first video path as the data
 * source and registers this activity as the play listener. Playback begins from whichever side is
 * ready second. startPlay calls control() if the surface already exists; otherwise
 * onSurfaceTextureAvailable does once play info is set. Engine callbacks drive the seek bar, and
 * completion or error shows a toast and finishes.
 */
package com.sytetec.livelib.ui.activity;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;

import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.constants.Constants;

import java.io.IOException;
import java.io.Serializable;

public class XXLiveRecordPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener, XXMediaPlayListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private TextureView live_ttv_record_content;
	private TextView tv_control;
	private SeekBar sb_control;

	private String errorTips;
	private String completeTips;
	private String liveDataErrorTips;
	/**
	 * Filled only on the ACTION_LIVE_RECORD_PLAY path; startPlay reads its type and first video
	 * path.
	 */
	private ContentLiveRecordBean mContentLiveRecordBean = null;
	/**
	 * Non-null once the texture is available; startPlay checks it to decide whether to start
	 * playback itself.
	 */
	private Surface mSurface;
	/**
	 * Set in startPlay; onSurfaceTextureAvailable waits for it before starting, and seeks pass it
	 * back to the engine.
	 */
	private XXPlayInfo mXXPlayInfo;

	private String play;
	private String pause;
	/**
	 * Cached result of XXMediaPlayerEngine.get(), used by the button and seek handlers, while
	 * other methods call get() directly.
	 */
	private XXMediaPlayerEngine engine;

	@Override
	protected void initFirst() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected int setContentView() {
		return R.layout.xx_live_activity_record_play;
	}

	@Override
	protected void initView() {
		setToolbarTitle(R.string.xx_live_record_play_title);
		setToolbarBackEnabled(true);
		this.live_ttv_record_content = (TextureView) findViewById(R.id.live_ttv_record_content);
		live_ttv_record_content.setSurfaceTextureListener(this);
		this.tv_control = (TextView) findViewById(R.id.tv_control);
		this.sb_control = (SeekBar) findViewById(R.id.sb_control);
		tv_control.setOnClickListener(this);
		sb_control.setOnSeekBarChangeListener(this);
		engine = XXMediaPlayerEngine.get();
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	protected void initData() {
		if (TextUtils.equals(getIntent().getAction(), Constants.ACTION_LIVE_RECORD_PLAY)) {
			Serializable mObject = getIntent().getSerializableExtra(Constants.LIVE_CONTENT);
			if (mObject instanceof ContentBean) {
				mContentLiveRecordBean = ContentLiveRecordBean.parse((ContentBean) mObject);
			}
			if (mContentLiveRecordBean == null) {
				CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
				finish();
				// Returning here keeps startPlay from running without record data.
				return;
			}
		}
		// These strings must be loaded before startPlay, because its failure path shows
		// liveDataErrorTips.
		errorTips = getString(R.string.xx_live_record_play_error);
		completeTips = getString(R.string.xx_live_record_play_complete);
		liveDataErrorTips = getString(R.string.xx_live_toast_live_data_error);
		startPlay();
		play = getString(R.string.xx_live_record_play_play);
		pause = getString(R.string.xx_live_record_play_pause);
		// The button starts on the pause label, matching the playing state that onClick toggles
		// away from.
		tv_control.setText(pause);
	}

	private void startPlay() {
		try {
			mXXPlayInfo = new XXPlayInfo();
			// Only the first entry of the video list is played.
			mXXPlayInfo.setPath(mContentLiveRecordBean.getVideos().get(0));
			XXMediaPlayerEngine.get().setDataSource(mContentLiveRecordBean.getType(), mXXPlayInfo);
			XXMediaPlayerEngine.get().setPlayListener(this);
			// If the texture is not ready yet, starting is left to onSurfaceTextureAvailable.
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
		// Wraps the texture in a Surface and gives it to the engine before any start, so the video
		// has somewhere to render.
		mSurface = new Surface(surface);
		XXMediaPlayerEngine.get().setDisplay(mSurface);
		// Starts only after startPlay has set play info and when the engine is not already playing
		// it, so a texture that becomes available again does not call control() a second time.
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
		// Returning false means the TextureView does not release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onPlay(XXPlayInfo xxPlayInfo) {
		// Duration and position are both divided by 1000 with integer truncation, so the bar works
		// in thousandths of the engine's units; e.g. 125400 gives a max of 125.
		sb_control.setMax((int) (xxPlayInfo.getDuration() / 1000));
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
		// The same /1000 scaling keeps progress on the same scale as the max set in onPlay.
		sb_control.setProgress((int) (xxPlayInfo.getCurrentPosition() / 1000));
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
		CustomToast.makeText(errorTips, Toast.LENGTH_SHORT).show();
		finish();
	}


	@Override
	protected void onDestroy() {
		// Stops, then releases, both before super.onDestroy, so the engine is shut down while the
		// activity still exists.
		XXMediaPlayerEngine.get().stop();
		XXMediaPlayerEngine.get().release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == tv_control.getId()) {
			if (null != engine) {
				// The label shows what the next tap will do: while playing, the tap switches it to
				// the play label and pauses.
				if (engine.isPlay()) {
					tv_control.setText(play);
					engine.pause();
				} else {
					tv_control.setText(pause);
					engine.play();
				}
			}
		}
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
			// Multiplies by 1000 to turn bar units back into engine units, e.g. bar position 42
			// seeks to 42000. Seeking happens only when the thumb is released, not on every
			// progress change.
			engine.seekTo(seekBar.getProgress() * 1000, mXXPlayInfo);
		} catch (IOException e) {
			// A failed seek is only logged; playback carries on from where it was.
			e.printStackTrace();
		}
	}


}
