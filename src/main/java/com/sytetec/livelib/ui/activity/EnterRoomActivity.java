/*
 * Joins a live room as a viewer before opening the live screen. initData registers a broadcast
 * receiver, reads the room bean and asks the server to enter the room; on success it starts the
 * base watchdog and waits for the room-create-complete broadcast. That broadcast cancels the
 * watchdog and opens LiveActivity in viewer mode, while a server error or the 3500 ms timeout
 * shows a toast and finishes.
 */
package com.sytetec.livelib.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

public class EnterRoomActivity extends BaseEnterLiveActivity {

	private ContentLiveBean bean;
	private BroadcastReceiver mEnterBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sytetec.livelib.ACTION_ROOM_CREATE_COMPLETE")) {
				cancelEnterRoomTimeOut();
				startLiveActivity();
			}
		}
	};

	@Override
	protected int setContentView() {
		return 0;
	}

	@Override
	protected void initFirst() {

	}

	@Override
	protected void initView() {
		setToolbarHide();
	}

	@Override
	protected void initData() {
		// Registered before the request starts, so a completion broadcast is caught whenever it
		// arrives.
		registerEnterRoomReceiver();
		Intent intent = getIntent();
		// Requires extras that hold the bean, since getExtras and the later bean.getRoom_id()
		// would otherwise throw.
		bean = (ContentLiveBean) intent.getExtras().getSerializable(BUNDLE_TEST_ACTIVITY);
		enterRoom();
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initOther() {

	}

	private void registerEnterRoomReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.sytetec.livelib.ACTION_ROOM_CREATE_COMPLETE");
		registerReceiver(mEnterBroadcastReceiver, mIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEnterBroadcastReceiver != null) {
			// Clearing the field keeps a second call from unregistering twice, which throws.
			unregisterReceiver(mEnterBroadcastReceiver);
			mEnterBroadcastReceiver = null;
		}
	}

	private void startLiveActivity() {
		Bundle mBundle = new Bundle();
		// false makes LiveActivity take its viewer path and read this bean.
		mBundle.putBoolean(BUNDLE_IS_HOST, false);
		mBundle.putSerializable(BUNDLE_CONTENT_BEAN, bean);
		Intent mIntent = new Intent(this, LiveActivity.class);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
		finish();
	}

	private void enterRoom() {
		Toast.makeText(this, R.string.live_tip_enter_room, Toast.LENGTH_SHORT).show();
		enterServiceRoom();
	}

	private void enterServiceRoom() {
		LiveRest.enterRoom(String.valueOf(bean.getRoom_id()), new ObjectRCB<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				enterSDKRoom();
			}

			@Override
			public void onError(NetCode code) {
				Toast.makeText(EnterRoomActivity.this, code.msg, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private void enterSDKRoom() {
		Log.e("TAG", "进入直播：" + bean.toJson());
		setEnterRoomTimeOut();
	}
}
