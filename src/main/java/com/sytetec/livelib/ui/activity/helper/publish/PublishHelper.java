/*
 * Runs a setup panel shown before a live broadcast starts. It finds the title field, the
 * share-platform icons, two checkboxes and a start button inside a supplied root view, and sends
 * all their clicks to one onClick. At most one share icon is selected at a time. If an icon is
 * selected when start is pressed and the SDK has a share callback, it asks LiveRest for a room,
 * builds share parameters from the title, cover and room URL, and runs the SDK share. The
 * broadcast then starts whatever the share outcome was. Starting tells the OnPublishListener the
 * title, room id, camera flag and screen mode, then hides the panel.
 */
package com.sytetec.livelib.ui.activity.helper.publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.popupwindow.LiveSharePopupWindow;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.activity.helper.live.LivePreviewHelper;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;
import com.lorvotra.core.utils.XXShareUtils;

public class PublishHelper implements View.OnClickListener {
	private static final int TAG_SHARE_SUCCESS=15662864;
	private static final int TAG_SHARE_FAIL=15662865;

	protected Activity mContext;
	protected View view_root;

	protected View iv_publish_close;
	protected EditText et_publish_title;
	protected ImageView iv_share_qzone;
	protected ImageView iv_share_weixin_pyq;
	protected ImageView iv_share_weixin;
	protected ImageView iv_share_qq;
	protected ImageView iv_share_weibo;
	protected Button btn_publish_start;
	protected Bitmap logo;

	protected String title = "直播";
	protected String wechatMomentsTitle = "直播——新媒体，秀出来\n音频、视频、直播...一站式社群解决方案！";
	protected String text = "直播——新媒体，秀出来\n音频、视频、直播...一站式社群解决方案！";
	protected String url = "http://n.maka.im/k/2HZ0VUH3";
	protected String weiboText = "我刚下载了直播~ 还有好多明星都在直播，你也试试看吧！#直播#这里下载>>\u00a0http://n.maka.im/k/2HZ0VUH3";
	protected static final String TITLE_DEFAULT = "的直播";

	private OnPublishListener mOnPublishListener;
	private LiveSharePopupWindow mLiveSharePopupWindow;
	private LiveBean mLiveBean;
	private LivePreviewHelper mLivePreviewHelper;
	private CheckBox xx_live_isImage;
	private CheckBox xx_live_isScreen;
	/**
	 * Mirrors the image checkbox; startLive passes its negation as the camera flag, so the
	 * unchecked default reports a camera broadcast.
	 */
	private boolean isImage =false;
	private boolean isScreen =false;
	/**
	 * Holds either "vertical" or "landscape"; it changes only when the screen checkbox is clicked.
	 */
	private String screen_mode="vertical";
	/**
	 * view_root must already contain every id looked up in initView, because init runs at once.
	 * livePreviewHelper may be null, since getCover checks it.
	 */
	public PublishHelper(Activity context, View view_root, LivePreviewHelper livePreviewHelper) {
		mContext = context;
		this.view_root = view_root;
		mLivePreviewHelper = livePreviewHelper;
		init();
	}

	/**
	 * Order matters: initData and initListener use the view fields that initView assigns, so
	 * running them first would dereference null fields.
	 */
	public void init() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_publish_close = view_root.findViewById(R.id.iv_publish_close);
		iv_publish_close.setVisibility(View.VISIBLE);
		et_publish_title = (EditText) view_root.findViewById(R.id.et_publish_title);
		iv_share_qzone = (ImageView) view_root.findViewById(R.id.iv_share_qzone);
		iv_share_weixin_pyq = (ImageView) view_root.findViewById(R.id.iv_share_weixin_pyq);
		iv_share_weixin = (ImageView) view_root.findViewById(R.id.iv_share_weixin);
		iv_share_qq = (ImageView) view_root.findViewById(R.id.iv_share_qq);
		iv_share_weibo = (ImageView) view_root.findViewById(R.id.iv_share_weibo);
		btn_publish_start = (Button) view_root.findViewById(R.id.btn_publish_start);
		xx_live_isImage=(CheckBox) view_root.findViewById(R.id.xx_live_isImage);
		xx_live_isScreen=(CheckBox)view_root.findViewById(R.id.xx_live_isScreen);
		// Both calls read view fields assigned just above, so they must stay after the lookups.
		setShareIsShow();
		initThemeWidget();
		mLiveSharePopupWindow = new LiveSharePopupWindow(mContext);
	}

	private void initData() {
		// The untagged value is the platform key that getSelectPlatform returns and the share
		// parameters carry. The two keyed tags below hold the popup text for selecting and for
		// deselecting.
		iv_share_weixin.setTag("weixin_session");
		iv_share_weixin_pyq.setTag("weixin_timeline");
		iv_share_qzone.setTag("qzone");
		iv_share_qq.setTag("qq");
		iv_share_weibo.setTag("weibo");

		iv_share_weixin.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_weixin_session_start));
		iv_share_weixin_pyq.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_weixin_timeline_start));
		iv_share_qzone.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_qzone_start));
		iv_share_qq.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_qq_start));
		iv_share_weibo.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_weibo_start));

		iv_share_weixin.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_weixin_session_stop));
		iv_share_weixin_pyq.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_weixin_timeline_stop));
		iv_share_qzone.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_qzone_stop));
		iv_share_qq.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_qq_stop));
		iv_share_weibo.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_weibo_stop));
	}

	private void initListener() {
		iv_publish_close.setOnClickListener(this);
		iv_share_qzone.setOnClickListener(this);
		iv_share_weixin_pyq.setOnClickListener(this);
		iv_share_weixin.setOnClickListener(this);
		iv_share_qq.setOnClickListener(this);
		iv_share_weibo.setOnClickListener(this);

		btn_publish_start.setOnClickListener(this);
		xx_live_isImage.setOnClickListener(this);
		xx_live_isScreen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id; any clicked view not named here falls to the last branch, which
		// handles the share icons.
		if (v.getId() == iv_publish_close.getId()) {
			if(!mContext.isFinishing()) {
				mContext.finish();
			}
		} else if (v.getId() == btn_publish_start.getId()) {
			Log.e("isShare:========>", isShare() + "");
			// A selected share icon goes through the share flow; with none selected the broadcast
			// starts at once, with an empty room id.
			if (isShare()) {
				share();
			} else {
				startLive();
			}

		} else if(v.getId() == xx_live_isImage.getId()){
			// Copies the checkbox state after the click has already toggled it.
			if (xx_live_isImage.isChecked()){
				this.isImage = true;
			}
			else{
				this.isImage = false;
			}
		}else if(v.getId()==xx_live_isScreen.getId()){
			if(xx_live_isScreen.isChecked()){
				this.isScreen=true;
			}else{
				this.isScreen=false;
			}
			// Checking the box gives "landscape"; unchecking it goes back to "vertical".
			screen_mode = isScreen ? "landscape" : "vertical";
		}else {
			// Reads the prior state before clearing all icons, which makes the selection
			// exclusive. Tapping a selected icon leaves it deselected and shows the cancel text.
			// Tapping another icon while one is selected moves the selection and shows the ok
			// text.
			boolean isIn = v.isSelected();
			resetShareState();
			v.setSelected(!isIn);
			if (isIn) {
				showSharePopup(v, R.id.xx_live_publish_share_cancel);
			} else {
				showSharePopup(v, R.id.xx_live_publish_share_ok);
			}
		}
	}

	private void setShareIsShow() {
		// The share manager returns a visibility value that is applied directly, so hidden
		// platforms cannot be selected.
		iv_share_qzone.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("qzone"));
		iv_share_weixin_pyq.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("weixin_timeline"));
		iv_share_weixin.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("weixin_session"));
		iv_share_qq.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("qq"));
		iv_share_weibo.setVisibility(XXSDKShareManager.getInstance().isShowSharePlatform("weibo"));
	}




	/**
	 * Meant to be called from the host's onResume. When any icon is selected, all are cleared, so
	 * isShare turns false.
	 */
	public void onResume(){
		if(isShare()){
			resetShareState();
		}
	}

	public void onDestroy(){

	}

	/**
	 * Only hides the panel; unlike the close icon, it does not finish the activity.
	 */
	protected void close() {
		view_root.setVisibility(View.GONE);
	}

	protected void resetShareState() {
		resetShareState(iv_share_qq);
		resetShareState(iv_share_qzone);
		resetShareState(iv_share_weibo);
		resetShareState(iv_share_weixin);
		resetShareState(iv_share_weixin_pyq);
	}

	private void resetShareState(View view) {
		if (view.isSelected()) {
			view.setSelected(false);
		}
	}

	/**
	 * tagKey picks which of the two texts stored in initData the popup shows.
	 */
	private void showSharePopup(View view, final int tagKey) {
		mLiveSharePopupWindow.setShareContent((String) view.getTag(tagKey));
		mLiveSharePopupWindow.showAsDropDown(view);
	}

	public boolean isShare() {
		return !TextUtils.isEmpty(getSelectPlatform());
	}

	/**
	 * Checks icons in a fixed order and returns the first selected one's tag, or an empty string
	 * when none is selected. Because onClick keeps the selection exclusive, the order only matters
	 * if selection is set elsewhere.
	 */
	public String getSelectPlatform() {
		return iv_share_qq.isSelected() ? iv_share_qq.getTag().toString().trim() : iv_share_qzone.isSelected() ? iv_share_qzone.getTag().toString().trim()
				: iv_share_weibo.isSelected() ? iv_share_weibo.getTag().toString().trim() : iv_share_weixin.isSelected() ? iv_share_weixin.getTag().toString().trim()
						: iv_share_weixin_pyq.isSelected() ? iv_share_weixin_pyq.getTag().toString().trim() : "";
	}

	/**
	 * 分享
	 */
	public void share() {
		// Without a registered SDK share callback, the share is skipped but the broadcast still
		// starts, with no room id.
		if (XXSDKShareManager.getInstance().getShareCallback()!=null){
			getRoomNum();
		}else{
			startLive();
		}

	}

	private void getRoomNum() {
		// The loading dialog stays up until one of the callbacks below hides it.
		ProgressHold.showLoading(mContext, R.string.live_share_init);
		LiveRest.createRoomId(new ObjectRCB<LiveBean>() {
			@Override
			public void onSuccess(LiveBean liveBean) {
				// Results that arrive after the activity has begun finishing are dropped so no UI
				// is touched.
				if ((mContext instanceof Activity) && mContext.isFinishing()) {
					return;
				}
				ProgressHold.hideLoading();
				// A null bean or a room id of zero or less goes through onError with code -5. The
				// user sees the error toast, and the broadcast is not started on this path.
				if(liveBean == null || liveBean.getRoom_id() <= 0){
					onError(new NetCode(-5, "room id is null!"));
					return;
				}
				// Must be stored before shapeCallback, because getUrl and startLive read the room
				// id from it.
				mLiveBean = liveBean;
				shapeCallback();

			}

			@Override
			public void onError(NetCode code) {
				if ((mContext instanceof Activity) && mContext.isFinishing()) {
					return;
				}
				ProgressHold.hideLoading();
				CustomToast.makeText(mContext.getString(R.string.live_tips_get_share_data_error), Toast.LENGTH_SHORT).show();
				DeBugLog.e(code.toString());
			}
		});
	}

	private void shapeCallback() {
		XXShareParams mXXShareParams = new XXShareParams();
		mXXShareParams.setImage_url(getCover());
		mXXShareParams.setTitle(getTitle());
		String shareUrl = getUrl();
		mXXShareParams.setUrl(shareUrl);
		mXXShareParams.setContent(getContent(shareUrl));
		mXXShareParams.setPlatform(getSelectPlatform());
		// Cancel, success and error each call startLive, so the broadcast starts whatever the
		// share outcome is.
		XXSDKShareManager.getInstance().startXXSDKShare(mContext,mXXShareParams, new XXShareResultCallback() {
			@Override
			public void onCancel() {
				startLive();
			}
			@Override
			public void onSuccess(Object o) {
				startLive();
			}
			@Override
			public void onError(XXErrorCode errorCode) {
				startLive();
			}
		});
	}

	/**
	 * Formats the content string resource with the user's nickname and the share URL; it assumes
	 * UserManager holds a user bean.
	 */
	private String getContent(String shareUrl) {
		UserBean userBean = UserManager.get().getUserBean();
		return mContext.getString(R.string.live_share_content, userBean.getNick_name(), shareUrl);
	}

	/**
	 * Decodes the logo once and caches it in the field for later calls.
	 */
	public Bitmap getLogo() {
		if (logo == null) {
			logo = BitmapFactory.decodeResource(mContext.getResources(),
					R.mipmap.xx_core_logo_live);
		}
		return logo;
	}

	public void setOnPublishListener(OnPublishListener onPublishListener){
		mOnPublishListener = onPublishListener;
	}

	/**
	 * 开启直播
	 */
	public void startLive() {
		String title = getTitle();
		if(mOnPublishListener != null){
			// The room id is an empty string when no room was created, as on the direct-start
			// path.
			mOnPublishListener.onStartLive(title, mLiveBean != null ? String.valueOf(mLiveBean.getRoom_id()) : "", !isImage,screen_mode);
		}
		// The listener is told first, then the panel is hidden.
		close();
	}

	@NonNull
	private String getTitle() {
		String title = et_publish_title.getText().toString();
		// An empty field falls back to the nickname plus TITLE_DEFAULT; a title of only spaces is
		// not empty and is used as typed.
		if(TextUtils.isEmpty(title)) {
			title = UserManager.get().getUserBean().getNick_name() + TITLE_DEFAULT;
		}
		return title;
	}

	/**
	 * Prefers the preview helper's cover and falls back to the user's stored cover when it is null
	 * or empty.
	 */
	private String getCover(){
		String cover = null;
		if(mLivePreviewHelper != null) {
			cover = mLivePreviewHelper.getCover();
		}
		if(TextUtils.isEmpty(cover)){
			cover = UserManager.get().getUserBean().getCover();
		}
		return cover;
	}


	private String getUrl() {
		// Reached only from shapeCallback, after getRoomNum has set mLiveBean to a bean with a
		// positive room id.
		return XXShareUtils.getLiveShareUrl(mLiveBean.getRoom_id());
	}


	/**
	 * 初始化主题
	 */
	public void initThemeWidget() {
		// Applies the configured theme's text colours and background to the start button; initView
		// calls this, so the button must already be bound.
		ConfigTheme theme = ConfigInit.getmConfigTheme();
		btn_publish_start.setTextColor(theme.getStartLiveButtonColorList());
		btn_publish_start.setBackgroundDrawable(theme.getStartLiveButtonDrawable());
	}

	/**
	 * Implemented by the host to begin the broadcast. isCamera is false when the image checkbox
	 * was checked, and screen is "vertical" or "landscape".
	 */
	public interface OnPublishListener{
		public void onStartLive(String title, String roomId, boolean isCamera, String screen);
	}
}
