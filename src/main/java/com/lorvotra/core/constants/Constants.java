/*
 * Holds string and int constants shared across the app: content type names, bundle and intent
 * extra keys, intent action strings, activity class names, share link prefixes, pull states, task
 * identifiers and one error code. Some values repeat under different names, such as "comment" and
 * "contentId", so those names address the same key or value.
 */
package com.lorvotra.core.constants;

public class Constants {

	// 内容类型
	public static final String TYPE_AUDIO = "audio";
	/**
	 * Same value as ZBSQController.STATUS_TYPE_LIVE and its APP_TYPE, so a live content type
	 * string also names the live subtree of the component table there.
	 */
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_LIVE = "live";
	/**
	 * Matches ZBSQController.STATUS_TYPE_LIVE_RECORD, the key of the live record item component.
	 */
	public static final String TYPE_LIVE_RECORD = "live_record";

	public static final String TYPE = "type";

	public static final String TYPE_NOTICE="notice";
	public static final String TYPE_SYSTEM="sys_msg";
	/**
	 * Same string as COMMENT below, so the two names are interchangeable as values.
	 */
	public static final String TYPE_COMMENT = "comment";

	public static final String DRAFT = "draft";

	// bundle
	public static final String POSITION = "position";
	/**
	 * Same string as COMMENT_CONTENT_ID, so both names read and write one bundle key.
	 */
	public static final String CONTENT_ID = "contentId";
	public static final String USERINFO = "userInfo";
	public static final String USERID = "userId";


	//点赞操作 0表示点赞 1表示取消点赞
	public static final int ACTION_FLAG_PHOTO_ZAN = 0;
	public static final int ACTION_FLAG_PHOTO_UN_ZAN = 1;

	//intent
	public static final String BROWSER_ACTIVITY_URL="url";
	
	public static final String ACTION_CHAT_FROM_CONVERSATION = "com.lorvotra.core.action.chat.conversation";// 聊天列表到单个聊天
	
	
	public static final String ACTION_CONTENT_FROM_COMMENT = "com.lorvotra.core.action.content.from.comment";// 评论列表到内容列表
	
	
	/**
	 * Unlike the dotted action strings above, this value and the next are fully qualified activity
	 * class names in the live library package.
	 */
	public static final String ACTION_LIVE_RECORD_PLAY = "com.sytetec.livelib.ui.activity.XXLiveRecordPlayActivity";// 回放
	public static final String ACTION_LIVE_RECORD_PLAY2 = "com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity";// 回放
	
	public static final String ACTION_LIVE_PLAY = "com.lorvotra.core.action.live.play";// 直播播放
	
	public static final String COMMENT = "comment";
	public static final String COMMENT_CONTENT_ID= "contentId";
	public static final String COMMENT_RESPONSE_COMMENT_ID= "responseCommentId";
	public static final String COMMENT_RESPONSE_OBJECT_NAME= "responseObjectName";
	
	public static final String ALBUM_PHOTO_LIST="photo_list";
	public static final String ALBUM_PHOTO="photo";
	public static final String ALBUM_OPERATION="operation";
	
	public static final String ACTION_PHOTO_THUMB="action_photo_thumb";
	
	public static final String ACTION_PHOTO_ADD="action_photo_add";
	
	public static final String ACTION_PHOTO_DELETE="action_photo_delete";
	
	public static final String TYPE_CONTENTBEAN = "content";
	
	//intent type
		public static final String USER = "user";
		
		//配置中的组件类型
		public static final String COMPONENT_TYPE_HOT = "hot";
		public static final String COMPONENT_TYPE_CHOICE = "choice";
		
		/**
		 * Written as source class, then "->", then target class, naming the path between the two
		 * screens.
		 */
		public static final String BUNDLE_FROM_HOT_ANCHOR_TO_USERLIST = "com.lorvotra.core.component.ComponentHotAnchor->com.lorvotra.core.ui.activity.UserListActivity";
		
		public static final String ACTION_DRAFT_EDIT = "com.lorvotra.core.action.draft.edit";
		
	public static final String LIVE_CONTENT = "live_content";
	public static final String TYPE_CONTENTLIST_ID = "contentlist_id";
	public static final String TYPE_CONTENTLIST_TITLE = "contentlist_title";
	public static final String TYPE_CONTENTLIST_TYPE = "contentlist_type";
	public static final String TYPE_CONTENTLIST_TYPE_TOPIC = "topic";
	public static final String TYPE_CONTENTLIST_TYPE_COLUMN = "column";
	
	/**
	 * Same arrow form as above, with "*" in the source position instead of a class name.
	 */
	public static final String BUNDLE_TO_CONTENTSLIST = "*->com.lorvotra.core.ui.activity.ContentListActivity";
	
	/**
	 * Each share prefix ends with a slash, so text appended to it starts a new path segment.
	 */
	public static final String SHARE_URL_HEAD_CONTENT = "http://share.example/content/";
	public static final String SHARE_URL_HEAD_USER = "http://share.example/user/";
	public static final String SHARE_URL_HEAD_LIVE = "http://share.example/live/";

	/**
	 * Refresh and load-more use distinct ints, 0 and 1, so a single int field can tell them apart.
	 */
	public static final int PULL_STATUS_REFRESH = 0;

	public static final int PULL_STATUS_LOADMORE = 1;
	
	// fragment
	public static final String FRAGMENT_BUNDLE_DATA = "fragment_bundle_data";
	
	
	public static final String KEY_CHARM="charm";
	//余额
	public static final String KEY_TREASURE="treasure";
	//vip
	public static final String KEY_VIP="vip";
	
	//错误码
	public static final int ERRNO_PROHIBIT_WORD = 5110;
	//用户异常页面
	public static final String INTENT_USER_KICKED = "com.lorvotra.core.ui.activity.UserExceptionActivity.kicked.offline.by.other.client";
	/**
	 * INTENT_USER_KICKED above is this class name with a suffix appended, so both strings share
	 * this prefix.
	 */
	public static final String INTENT_USER_EXCEPTION_ACTIVITY = "com.lorvotra.core.ui.activity.UserExceptionActivity";
	
	/**
	 * Task identifiers, each a distinct lowercase string.
	 */
	public static final String TASK_CONTENT_BE_SEE = "content_be_see";
	public static final String TASK_CHECK_IN = "checkin";
	public static final String TASK_SHARE_APP = "share_app";
	public static final String TASK_SHARE_CONTENT = "share_content";
	public static final String TASK_SHARE_LIVE = "share_live";
	public static final String TASK_SHARE_HOMEPAGE = "share_homepage";
	public static final String TASK_INVITE = "invite";
	public static final String TASK_FOLLOW_GZH = "follow_gzh";
	public static final String TASK_COMPLETLY_PLAY = "completly_play";
	public static final String TASK_RATE_APP = "rate_app";
	
	
	// 分享缩略图大小
	public static final int SHARE_THUMB_SIZE = 60;
}
