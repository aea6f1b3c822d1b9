/*
 * Runs either a live broadcast or playback of a past one in a full-screen window that keeps the
 * screen on, handing the work to a LiveHelper. initData builds the helper only after camera and
 * microphone permissions are granted. When the intent action is ACTION_LIVE_PLAY, the helper plays
 * back a ContentBean extra that ContentLiveBean.parse accepts. Otherwise the helper starts a live
 * session on view_root. The permission result calls initData again when both are granted, or
 * finishes the activity when not. Lifecycle and activity-result callbacks reach the helper only
 * once it exists.
 */
package com.sytetec.livelib.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.ui.activity.helper.live.LiveHelper;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.constants.Constants;

import java.io.Serializable;

public class XXLiveActivity extends BaseActivity {
	private static final int CODE_FOR_OPEN_CAMERA = 100;
	protected View view_root;
	/**
	 * Stays null while permissions are pending or when the playback data is bad, which is why
	 * every forwarding call checks it first.
	 */
	protected LiveHelper mLiveHelper;

	@Override
	protected void initFirst() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected int setContentView() {
		return R.layout.xx_live_activity_xxlive;
	}

	@Override
	protected void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setToolbarHide();
		view_root = findViewById(R.id.view_root);
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void initData() {
		if (checkPermission()) {
			if (TextUtils.equals(getIntent().getAction(), Constants.ACTION_LIVE_PLAY)) {// 播放回看
				Serializable mObject = getIntent().getSerializableExtra(Constants.LIVE_CONTENT);
				ContentLiveBean mContentLiveBean = null;
				// Any other extra type, or no extra, leaves the bean null and ends in the error
				// toast below.
				if (mObject instanceof ContentBean) {
					mContentLiveBean = ContentLiveBean.parse((ContentBean) mObject);
				}
				if (mContentLiveBean == null) {
					CustomToast.makeText(this, R.string.xx_live_toast_live_data_error, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					mLiveHelper = new LiveHelper(this, view_root, mContentLiveBean);
				}
			} else {// 直播
				mLiveHelper = new LiveHelper(this, view_root);
			}
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLiveHelper != null) {
			mLiveHelper.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mLiveHelper != null) {
			mLiveHelper.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the shared loading indicator on teardown, whether or not a helper was ever
		// created.
		ProgressHold.hideLoading();
		if (mLiveHelper != null) {
			mLiveHelper.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("onKeyDown", "onKeyDown:" + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mLiveHelper != null) {
			mLiveHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Checks camera and microphone permissions, requesting them if missing.
	 * 
	 * @return true if both are already granted
	 */
	private boolean checkPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			// OR-ing works because PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the
			// result is non-zero if either is denied, e.g. 0 | -1 = -1.
			if ((checkSelfPermission(Manifest.permission.CAMERA) | checkSelfPermission(Manifest.permission.RECORD_AUDIO)) != 0) {// 禁用权限
				// The outcome arrives later in onRequestPermissionsResult under request code 100;
				// returning false makes initData skip building the helper for now.
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, CODE_FOR_OPEN_CAMERA);
				return false;
			} else {
				// 已经获得权限
				return true;
			}
		} else {
			// Below API 23 permissions are granted at install time, so no runtime check applies.
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == CODE_FOR_OPEN_CAMERA) {
			// Both entries must be present in the requested order, camera then audio, and both
			// granted. Any other shape, such as the empty arrays of an interrupted request, counts
			// as refusal.
			if (permissions.length > 1 && grantResults.length > 1 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[1].equals(Manifest.permission.RECORD_AUDIO) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// Running initData again repeats the now-passing permission check and builds the
				// helper.
				initData();
			} else {
				CustomToast.makeText(this, R.string.live_error_permission_miss, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}


}
