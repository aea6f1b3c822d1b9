/*
 * Abstract base for the live screens that holds the bundle keys they pass extras under; the sender
 * and the receiver must use the same constant.
 */
package com.sytetec.livelib.ui.activity;

import com.lorvotra.core.ui.activity.ActivityBase;

public abstract class BaseActivity extends ActivityBase {
	public static final String BUNDLE_LIVE_TO_FINISH_BY_HOST = "com.sytetec.livelib.ui.activity.LiveActivity_by_host";
	public static final String BUNDLE_PUBLISH_LIVE = "com.sytetec.livelib.ui.activity.PublishLiveActivity";
	public static final String BUNDLE_CONTENT_BEAN = "com.sytetec.livelib.ui.activity.LiveActivity_content_bean";
	public static final String BUNDLE_IS_HOST = "com.sytetec.livelib.ui.activity.LiveActivity_is_host";
	public static final String BUNDLE_PLAY_VIDEO = "com.sytetec.livelib.ui.activity.PlayVideoActivity_bean";
	/**
	 * EnterRoomActivity reads its incoming ContentLiveBean under this key.
	 */
	public static final String BUNDLE_TEST_ACTIVITY = "com.sytetec.livelib.ui.activity.TestActivity";
}
