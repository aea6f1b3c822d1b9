/*
 * Gives entering screens a 3500 ms watchdog on the main looper: unless it is cancelled first, it
 * shows an enter-room failure toast and finishes the activity.
 */
package com.sytetec.livelib.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.zbsq.live.R;

public abstract class BaseEnterLiveActivity extends BaseActivity {
	
	protected static final int TIME_OUT = 3500;
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected Runnable mEnterRoomTimeOut = new Runnable() {
		@Override
		public void run() {
			CustomToast.makeText(BaseEnterLiveActivity.this, R.string.live_tip_enter_room_fail, Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	
	
	public void setEnterRoomTimeOut(){
		// Each call posts another copy; cancelEnterRoomTimeOut removes every pending one.
		mHandler.postDelayed(mEnterRoomTimeOut, TIME_OUT);
	}
	
	public void cancelEnterRoomTimeOut(){
		mHandler.removeCallbacks(mEnterRoomTimeOut);
	}
}
