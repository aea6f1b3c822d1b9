/*
 * Runs the live room screen in one of two modes, chosen by the BUNDLE_IS_HOST extra. A host gets a
 * LiveBean and a close-room dialog; back asks for confirmation, then closes the room on the server
 * and opens LiveFinishActivity with the returned stats. A viewer gets a ContentLiveBean; back
 * leaves the room and finishes at once. While a host screen is in front, a Timer sends a heartbeat
 * every 10 seconds. Separately, a pair of icons slides across the screen to switch a scale control
 * on and off.
 */
package com.sytetec.livelib.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenbefen.utils.manager.UIManager;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.rest.IMRest;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements View.OnClickListener {

	public boolean isHostView;
	public LiveBean mLiveBean;
	public ContentLiveBean contentLiveBean;

	/**
	 * Nothing in this class assigns it; it must be set before animationStart or animationRestore
	 * first runs, since both read its left and top.
	 */
	public Rect scale_location;
	public ImageView iv_scale_control_on;
	public ImageView iv_scaleControl;
	public LinearLayout ll_scaleControl;
	private TranslateAnimation animation_start;
	private TranslateAnimation animation_restore;

	public List<View> changeStatusViewList;
	private boolean isBackPressed;
	public View locationView;
	public View rootView;
	private AlertDialog mCloseRoomDialog;
	/**
	 * Created empty in initData; the dialog text reads its size only once, when the dialog is
	 * built.
	 */
	private ArrayList<UserBean> mUserBeanList;

	/* 每10秒向服务器发送一次心跳 */
	private SendBeatHeartTask mSendBeatHeartTask;
	private Timer mTimer;
	private IMRest imRest;

	/* 软键盘相关 */
	public InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setToolbarHide();
	}

	@Override
	protected int setContentView() {
		return R.layout.xx_live_activity_live;
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initView() {
		rootView = LayoutInflater.from(this).inflate(R.layout.xx_live_live_popupwindow, null);
		locationView = findViewById(R.id.rl_parent);
		initScaleAnimation();
	}

	@Override
	protected void initData() {
		mUserBeanList = new ArrayList<UserBean>();
		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();
		// Bundle.getBoolean yields false for a missing key, so an intent without the flag takes
		// the viewer path.
		isHostView = mBundle.getBoolean(BUNDLE_IS_HOST);
		if (isHostView) {
			mLiveBean = (LiveBean) mBundle.getSerializable(BUNDLE_PUBLISH_LIVE);
			imRest = IMRest.getIMRest(mLiveBean.getGroup_id());
			Log.e("---------anchorid:", UserManager.get().getUserBean().getId() + "");
			Log.e("---------roomid:", mLiveBean.getRoom_id() + "");
			Log.e("---------groupid:", mLiveBean.getGroup_id());
		} else {
			contentLiveBean = (ContentLiveBean) mBundle.getSerializable(BUNDLE_CONTENT_BEAN);
			imRest = IMRest.getIMRest(contentLiveBean.getGroup_id());
		}
		changeStatusViewList = new ArrayList<View>();
		if (isHostView) {
			initcloseRoomDialog();
		}

	}

	private void initcloseRoomDialog() {

		mCloseRoomDialog = new AlertDialog.Builder(this).create();

		mCloseRoomDialog.setTitle("提示");
		mCloseRoomDialog.setMessage("有" + mUserBeanList.size() + "个粉丝正在看您的直播\n确定结束直播吗？");

		mCloseRoomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			// 确定按钮事件
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				mCloseRoomDialog.dismiss();
				closeRoom();
			}
		});

		// The empty listener just lets the dialog close, and the live keeps running.
		mCloseRoomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			// 取消按钮事件
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		});

	}

	@Override
	protected void initListener() {
		findViewById(R.id.live_qav_video_layer_ui).setOnClickListener(this);
	}

	@Override
	protected void initOther() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("-----------", "onWindowFocusChanged222222");
	}

	@Override
	public void onBackPressed() {
		// The host confirms ending the live first; a viewer leaves the room at once.
		if (isHostView) {
			hostCloseAlertDialog();
		} else {
			// The null callback means the leave result is ignored; the screen finishes without
			// waiting for it.
			LiveRest.leaveRoom(String.valueOf(contentLiveBean.getRoom_id()), null);
			finish();
		}
	}

	private void hostCloseAlertDialog() {
		mCloseRoomDialog.show();
	}

	/* 关闭直播间，成功后显示直播统计 */
	private void closeRoom() {
		// Both outcomes finish the screen; only success opens the stats screen with the
		// LiveDataBean.
		LiveRest.closeRoom(String.valueOf(mLiveBean.getRoom_id()), new ObjectRCB<LiveDataBean>() {
			@Override
			public void onSuccess(LiveDataBean liveDataBean) {
				Intent intent = new Intent(LiveActivity.this, LiveFinishActivity.class);
				intent.putExtra(BUNDLE_LIVE_TO_FINISH_BY_HOST, liveDataBean);
				startActivity(intent);
				finish();
			}

			@Override
			public void onError(NetCode code) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting here and stopping in onPause keeps beats going only while the host screen is in
		// front.
		if (isHostView) {
			startSendHeartBeat();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isHostView) {
			stopSendHeartBeat();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Only a host builds the dialog in initData, so a viewer skips this.
		if (isHostView) {
			mCloseRoomDialog.dismiss();
		}
		Log.i("--------", "退出房间");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is routed to onBackPressed and consumed, so the hardware key also gets the host
		// confirmation; other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/* 控制直播背屏 */
	public void initScaleAnimation() {
		ll_scaleControl = (LinearLayout) findViewById(R.id.ll_controlScale);
		iv_scale_control_on = (ImageView) findViewById(R.id.iv_scale_control_on);
		iv_scaleControl = (ImageView) findViewById(R.id.iv_scale_control);
		// Both icons start fully transparent; the animations and setPanorama show and hide them
		// only through alpha and clickability.
		iv_scaleControl.setAlpha(0f);
		iv_scale_control_on.setAlpha(0f);
		iv_scale_control_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animationRestore();
			}
		});
	}

	public void animationStart() {
		// Built on first use and then reused, so later changes to scale_location do not move it.
		// It slides from x 0 to -left + 10dp while y stays at top; for left = 300 px on a 3x
		// screen the offset is 30 px, and the slide ends at -270 px.
		if (animation_start == null) {
			int offset_x = UIManager.get().dip2px(10f);
			animation_start = new TranslateAnimation(0f, -scale_location.left + offset_x, scale_location.top,
					scale_location.top);
			animation_start.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// fillAfter is false, so the moving icon snaps back; at the end the on icon
					// takes its place visually and becomes clickable.
					iv_scale_control_on.setClickable(true);
					iv_scale_control_on.setAlpha(1f);
					iv_scaleControl.setAlpha(0f);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			animation_start.setDuration(250);
			animation_start.setFillAfter(false);
		}
		iv_scaleControl.startAnimation(animation_start);
	}

	public void animationRestore() {
		// Mirrors animationStart, sliding from 0 to left - 10dp, and is likewise cached after the
		// first call.
		if (animation_restore == null) {
			int offset_x = UIManager.get().dip2px(10f);
			animation_restore = new TranslateAnimation(0f, scale_location.left - offset_x, scale_location.top,
					scale_location.top);
			animation_restore.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After sliding back, the on icon hides and setPanorama(true) keeps the scale
					// control hidden and unclickable.
					iv_scale_control_on.setClickable(false);
					iv_scale_control_on.setAlpha(0f);
					setPanorama(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			animation_restore.setDuration(250);
			animation_restore.setFillAfter(false);
		}
		iv_scale_control_on.setAlpha(1f);
		iv_scale_control_on.startAnimation(animation_restore);
	}

	public void setPanorama(boolean isPanorama) {
		// false shows, selects and enables the scale control; true hides it and disables clicks
		// but leaves its selected state as it is.
		if (!isPanorama) {
			iv_scaleControl.setAlpha(1f);
			iv_scaleControl.setSelected(true);
			iv_scaleControl.setClickable(true);
		} else {
			iv_scaleControl.setAlpha(0f);
			iv_scaleControl.setClickable(false);
		}
	}

	/******** Heart Beat Start *********/
	public void startSendHeartBeat() {
		// Cancels any earlier task so only the new one sends beats.
		if (mSendBeatHeartTask != null) {
			mSendBeatHeartTask.cancel();
			mTimer = null;
		}
		mSendBeatHeartTask = new SendBeatHeartTask();
		mTimer = new Timer();
		// The first beat comes after 10 s, then one every 10 s, on the Timer's own thread.
		mTimer.schedule(mSendBeatHeartTask, 1000 * 10, 1000 * 10);
	}

	public void stopSendHeartBeat() {
		if (mTimer != null) {
			// A cancelled Timer cannot schedule again, so the field is cleared and
			// startSendHeartBeat builds a new one; purge drops the cancelled tasks.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	class SendBeatHeartTask extends TimerTask {
		@Override
		public void run() {
			// Runs off the main thread; it skips when there is no host bean or the screen is
			// finishing, and it ignores the result.
			if (mLiveBean != null && !isFinishing()) {
				LiveRest.sendHeartBeat(mLiveBean.getRoom_id() + "", null);
			}
		}
	}
	/******** Heart Beat End *********/
}
