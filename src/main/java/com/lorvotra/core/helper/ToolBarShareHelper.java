/*
 * Builds a share title, text, link and image for a user page, a content item or a live room, and
 * reports share results to a toolbar listener. shareUser, shareContent and shareLiving fill the
 * singleton's fields and then call share, which logs them and applies per-platform text rules.
 * onSuccess, onCancel and onError pass results to the stored ToolBarShareListener. Because the
 * fields are shared, each call overwrites what the previous share left.
 */
package com.lorvotra.core.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.ContentDetailBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.listener.ToolBarShareListener;
import com.lorvotra.core.listener.OnShareListener;

public class ToolBarShareHelper {

	/**
	 * Platform codes 0 to 3, compared by shareContent, shareLiving and share.
	 */
	static final int PLATFORM_WEIBO = 0;
	static final int PLATFORM_WECHAT = 1;
	static final int PLATFORM_WECHATMOMENTS = 2;
	static final int PLATFORM_QZONE = 3;


	static ToolBarShareHelper instance;
	

	private ToolBarShareListener listener;
	private Bitmap bitmap;
	private String url;
	private String title;
	private String text;


	private ToolBarShareHelper() {}

	public static ToolBarShareHelper get() {
		if (instance == null) {
			instance = new ToolBarShareHelper();
		}
		return instance;
	}

	/**
	 * Stores only the toolbar listener; the OnShareListener argument is returned unchanged.
	 */
	public OnShareListener setToolBarShareListener(OnShareListener listener, ToolBarShareListener toolBarShareListener) {
		this.listener = toolBarShareListener;
		return listener;
	}

	public void shareUser(Context mContext, int platform, Bitmap bitmap, UserBean userBean) {
		String  textFormat= mContext.getString(R.string.core_text_share_home_page_description);
		// The description's format slot takes the nickname, and the link is the user share path
		// followed by the user id.
		this.text = String.format(textFormat, userBean.getNick_name());
		this.url = "http://share.example/user/" + userBean.getId();
		this.title = mContext.getString(R.string.core_text_share_home_page_title);
		this.bitmap = bitmap;
		share(platform);
	}

	/**
	 * url is the content's share link for every type; on Weibo text carries the title and url.
	 */
	public void shareContent(Context mContext, int platform, Bitmap bitmap, ContentDetailBean contentBean) {
		String contentType = contentBean.getType();
		
		
		if (platform == PLATFORM_WEIBO) {
	       String          shareText = mContext.getString(R.string.core_text_share_status_content);
			if(TextUtils.equals(contentType, "video")){
				this.url="http://share.example/content/" + contentBean.getId();
				// url is assigned before the format call, so the text embeds this content's link
				// and not one left by an earlier share.
				this.text = String.format(shareText, contentBean.getTitle(),url);
			} else if(TextUtils.equals(contentType, "audio")){
				this.url = "http://share.example/content/" + contentBean.getId();
			    this.text = String.format(shareText, contentBean.getTitle(),url);
			} else {
				this.url = "http://share.example/content/" + contentBean.getId();
				this.text = String.format(shareText, contentBean.getTitle(),url);
			}
		} else {
			   // Other platforms get the fixed description as text, unformatted, with the title
			   // carried separately.
			   String          shareText = mContext.getString(R.string.core_text_share_status_description);
			    this.text = shareText;
	             if(TextUtils.equals(contentType, "video")){
				this.url = "http://share.example/content/" + contentBean.getId();
			} else if(TextUtils.equals(contentType, "audio")){
				this.url = "http://share.example/content/" + contentBean.getId();
			} else {
				this.url = "http://share.example/content/" + contentBean.getId();
			}
		}
		title = contentBean.getTitle();
		this.bitmap = bitmap;
        DeBugLog.i("------this.bitmap:", ""+this.bitmap);
		share(platform);
	}


	public void shareLiving(Context mContext, int platform, Bitmap bitmap, ContentBean contentBean,String liveUrl) {

		// An empty content title falls back to a fixed string resource.
		if(TextUtils.isEmpty(contentBean.getTitle())){
			title= mContext.getString(R.string.core_text_share_living_qq_title);
		} else {
			title = contentBean.getTitle();
		}

		// default is listed first, but Java still matches PLATFORM_QZONE and
		// PLATFORM_WECHATMOMENTS by value. Those two replace the title with the nickname format
		// and leave text untouched, and share then overwrites that text.
		switch (platform) {
			default:
				final String	qqWXTitleFormat =mContext.getString(R.string.core_text_share_living_qq_description);
				    this.text= String.format(qqWXTitleFormat, contentBean.getUser().getNick_name());
				break;
			case PLATFORM_QZONE:
				final  String qzoneTitleFormat=mContext.getString(R.string.core_text_share_zone_living_content);
				    title= String.format(qzoneTitleFormat, contentBean.getUser().getNick_name());
				break;
			case PLATFORM_WECHATMOMENTS:
				final String wechatmomentsTitleFormat=mContext.getString(R.string.core_text_share_zone_living_content);
				     title= String.format(wechatmomentsTitleFormat, contentBean.getUser().getNick_name());
				break;
		}
		this.url="http://share.example/live/" + contentBean.getId();
		// Without a cover bitmap, the live logo resource is decoded so the share still carries an
		// image.
		if (bitmap == null) {
			int bitMapId = R.mipmap.xx_core_logo_live;
		    this.bitmap= BitmapFactory.decodeResource(mContext.getResources(), bitMapId);
		} else {
			this.bitmap=bitmap;
		}
		share(platform);
	}
	
	
	public void share(int platform) {
		DeBugLog.i("------share------title:", title);
		DeBugLog.i("------share------text:", text);
		DeBugLog.i("------share------url:", url);
		switch (platform) {
			// PLATFORM_QZONE and PLATFORM_WECHATMOMENTS get a single-space text, overriding
			// whatever the calling method built; other platforms keep their text.
			case PLATFORM_QZONE:
				text=" ";
				break;
			case PLATFORM_WECHATMOMENTS:
			    text=" ";
				break;
		}

		
	}

	public void onSuccess( Object resp, Intent intent) {
		if (listener != null)
			listener.onShareSuccess();
		
	}




	/**
	 * A cancelled share is reported to the listener as an error, the same as onError.
	 */
	public void onCancel( Object resp, Intent intent) {
		if (listener != null)
			listener.onShareError();
		
	}

	public void onError(String errmsg) {
		if(listener!=null)
		  listener.onShareError();
		
	}
}
