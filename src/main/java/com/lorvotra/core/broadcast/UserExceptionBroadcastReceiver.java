/*
 * Listens for the kicked-offline broadcast and opens UserExceptionActivity, with a bundle entry
 * that names the kicked-offline-by-another-client case for that activity.
 */
package com.lorvotra.core.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenbefen.base.broadcast.BaseBroadcastReceiver;

import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.ui.activity.UserExceptionActivity;

public class UserExceptionBroadcastReceiver extends BaseBroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(TextUtils.equals("com.lorvotra.core.user.kicked.offline.by.other.client", action)){
			XXApplication.getInstance();
			Context mContext = XXApplication.getApp();
			Intent mIntent = new Intent(mContext, UserExceptionActivity.class);
			// A broadcast receiver's context is not an activity, so starting an activity from it
			// needs FLAG_ACTIVITY_NEW_TASK.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("com.lorvotra.core.ui.activity.UserExceptionActivity", "com.lorvotra.core.ui.activity.UserExceptionActivity.kicked.offline.by.other.client");
			mIntent.putExtras(bundle);
			context.startActivity(mIntent);
		}
	}
}
