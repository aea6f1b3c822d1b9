/*
 * Turns photo broadcasts into calls on a PhotoEditCallBack: the action string picks add, delete or
 * thumb, and the serialized photo extra is passed along.
 */
package com.lorvotra.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvotra.core.bean.PhotoBean;
import com.lorvotra.core.impl.PhotoEditCallBack;

public class PhotoEditReceiver extends BroadcastReceiver {

	private PhotoEditCallBack callBack;

	public PhotoEditReceiver(PhotoEditCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a callback every broadcast is ignored, and actions other than the three below
		// are ignored too.
		if (callBack != null) {
			String action = intent.getAction();
			PhotoBean photoBean = (PhotoBean) intent.getSerializableExtra("photo");
			if (TextUtils.equals(action, "action_photo_add")) {
				callBack.onPhotoAdd(photoBean);
			} else if (TextUtils.equals(action, "action_photo_delete")) {
				callBack.onPhotoDelete(photoBean);
			} else if (TextUtils.equals(action, "action_photo_thumb")) {
				// Operation defaults to 2 when the sender gives none.
				int operation = intent.getIntExtra("operation", 2);
				callBack.onPhotoThumb(photoBean, operation);
			}
		}
	}

}
