/*
 * Holds shared constants: key names and event names for IM message data, labels for message types,
 * and broadcast action strings plus an intent extra key for playback events.
 */
package com.zenbefen.cn.engine.constants;

public class XXConstants {
	public static final int IM_MESSAGE_DEFAULT_COUNT = 20;
	/**
	 * Key names for fields of IM message data.
	 */
	public static final String IM_KEY_EVENT = "event";
	public static final String IM_KEY_MESSAGE = "message";

	public static final String IM_KEY_GIFT_ID = "gift_id";
	public static final String IM_KEY_AMOUNT = "amount";

	/**
	 * Event name strings for room and host activity; comparisons against them are case-sensitive
	 * string matches.
	 */
	public static final String IM_EVENT_ENTER_ROOM = "enter_room";
	public static final String IM_EVENT_LEAVE_ROOM = "leave_room";
	public static final String IM_EVENT_CLOSE_ROOM = "close_room";
	public static final String IM_EVENT_SET_ROOM_ADMIN = "set_room_admin";
	public static final String IM_EVENT_TEXT = "text";
	public static final String IM_EVENT_LIKE = "like";
	public static final String IM_EVENT_ROOM_FOLLOW = "room_follow";
	public static final String IM_EVENT_ROOM_PRESENT = "room_present";
	public static final String IM_EVENT_HOST_PAUSE = "host_pause";
	public static final String IM_EVENT_HOST_RESUME = "host_resume";
	public static final String IM_MESSAGE_HOST_PAUSE = "主播暂时离开";
	public static final String IM_MESSAGE_HOST_RESUME = "主播回来了";

	/**
	 * Broadcast action string, with a different prefix from the playback actions below.
	 */
	public static final String ACTION_BROADCAST_USER_KICKED = "com.lorvotra.core.user.kicked.offline.by.other.client";

	/**
	 * Type labels for messages.
	 */
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_SYSTEM = "sys_msg";
	public static final String TYPE_NOTICE = "notice";


	/**
	 * Broadcast action names for playback events. Each shares one prefix and ends with the event
	 * it reports, for example onPause or update_play_progress.
	 */
	public static final String ACTION_BROADCAST_ONPAUSE = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onPause";
	public static final String ACTION_BROADCAST_ONSTART = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onStart";
	public static final String ACTION_BROADCAST_ONSTOP = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onStop";
	public static final String ACTION_BROADCAST_ONCOMPLETION = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onCompletion";
	public static final String ACTION_BROADCAST_ONERROR = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onError";
	public static final String ACTION_BROADCAST_ONBUFFERINGUPDATE = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onBufferingUpdate";
	public static final String ACTION_BROADCAST_ONVIDEOSIZECHANGED = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onVideoSizeChanged";
	public static final String ACTION_BROADCAST_UPDATE_PLAY_PROGRESS = "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.update_play_progress";
	
	/**
	 * Intent extra key string for play data.
	 */
	public static final String INTENT_PLAY_DATA = "om.hoge.cn.engine.play.XXPlayBroadcastReceiver.data";
	
	
}
