/*
 * Starts activities for the app, adding FLAG_ACTIVITY_NO_USER_ACTION to each intent.
 * startTopActivity builds an intent on the application context, clears the existing task, copies
 * optional string extras and sends it through startActivity.
 */
package com.lorvotra.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorvotra.core.context.XXApplication;

import java.util.HashMap;

/**
 * Activity 管理
 */
public class ActivityManager {

	private static ActivityManager mActivityManager;

	private ActivityManager() {
	}

	/**
	 * Lazily creates the single instance without locking, so it expects calls from one thread,
	 * normally the main thread.
	 */
	public static ActivityManager get() {
		if (mActivityManager == null) {
			mActivityManager = new ActivityManager();
		}
		return mActivityManager;
	}

	/**
	 * 跳转Activity
	 */
	public void startActivity(Context context, Intent intent) {
		// The flag is added to the caller's intent object, so the caller's intent keeps it after
		// the call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	/**
	 * 跳转Activity
	 */
	public void startActivityForResult(Activity context, Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivityForResult(intent, requestCode);
	}
	public void startTopActivity(Class clz) {
		startTopActivity(clz, null);
	}
	/**
	 * 跳转Activity
	 */
	public void startTopActivity(Class clz,HashMap<String, String> params) {
		// Because the intent is started from the application context rather than an Activity,
		// FLAG_ACTIVITY_NEW_TASK is needed. Combined with FLAG_ACTIVITY_CLEAR_TASK, it makes the
		// target activity the only one in its task.
		Intent intent = new Intent(XXApplication.getApp(), clz);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A null map means no extras. Otherwise each key becomes a String extra, for example
		// {"id":"7"} gives getStringExtra("id") == "7".
		if (params != null){
			for (String key : params.keySet()) {
				intent.putExtra(key, params.get(key));
			}
		}
		startActivity(XXApplication.getApp(), intent);
	}
}
