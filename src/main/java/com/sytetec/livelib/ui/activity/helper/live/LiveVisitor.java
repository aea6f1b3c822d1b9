/*
 * Plays a live room for a viewer. initLiveView sets up the engine's player and a
 * LivePlayStatusHelper. start then enters the room and adds the player view and IM listener only
 * once entry succeeds, or finishes the Activity if entry fails. Leaving goes either through
 * backPressed, whose confirm dialog exits the live room and finishes, or through closeRoom, which
 * saves a screenshot of the window and opens LiveCloseActivity with it. The engine, live dialog,
 * IM listener and frame path are inherited fields shared with the parent class.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.live.XXRoomInfo;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.listener.LiveVisitorListener;
import com.sytetec.livelib.ui.activity.LiveCloseActivity;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 
 * ClassName: LiveVisitor 
 * @Description: 观众类
 */ 
public class LiveVisitor extends LivePerson implements LiveVisitorListener {
		//视频播放助手类
		private LivePlayStatusHelper mLivePlayStatusHelper;
		//关闭页面路径
		private String framePath;
		//点击退出弹出的确认框
		private XXCloseLiveDialog mCloseDialog;
		
		
	/**
	 * userInfo comes from the bean's user, so the bean must not be null here; start also reads
	 * that same user for the room's user info.
	 */
	public LiveVisitor(Activity context,View view_root,ContentLiveBean liveBean) {
		super(context,view_root);
		this.mContentLiveBean = liveBean;
		this.userInfo = liveBean.getUser();
	}
	
	/**
	 * @Description: 初始化直播相关view
	 * @see com.sytetec.livelib.ui.activity.helper.live.LivePerson#initLiveView()
	 */
	@Override
	protected void initLiveView() {
		view_preview = (ViewGroup) view_root.findViewById(R.id.view_preview);
		// Without an engine neither the player nor the status helper is created, and start does
		// nothing.
		if (mXXLiveEngine != null) {
			mXXLiveEngine.initPlayer(mContext);
			// The status helper is created once and reused if initLiveView runs again, but init
			// runs every time.
			if (mLivePlayStatusHelper == null) {
				mLivePlayStatusHelper = new LivePlayStatusHelper(mContext,mXXLiveEngine,this);
			}
			mLivePlayStatusHelper.init();
		}
	}
	
	/**
	 * @Description: 预览区为空时添加播放器view
	 */
	protected void addPlayerView() {
		// Adds the player only while view_preview is empty, so a second call once the player is in
		// place does nothing.
		if (view_preview != null && view_preview.getChildCount() <= 0) {
			View view = null;
			if (mXXLiveEngine != null) {
				view = mXXLiveEngine.getPlayerView();
			}
			if (view != null) {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				FrameLayout.LayoutParams lps;
				if (view.getLayoutParams() != null) {
					lps = new FrameLayout.LayoutParams(view.getLayoutParams());
				} else {
					// MATCH_PARENT and Gravity.CENTER match the layout used for the host preview.
					lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				lps.gravity = Gravity.CENTER;
				view.setLayoutParams(lps);
				view_preview.addView(view);
			}
		}
	}
	
	/**
	 * @Description: 进入直播间，成功后添加播放器并开始监听消息
	 */
	@Override
	protected void start() {
		if (mXXLiveEngine != null) {
			final XXRoomInfo mXXRoomInfo = new XXRoomInfo();
			mXXRoomInfo.setGroupId(mContentLiveBean.getGroup_id());
			mXXRoomInfo.setRoomId(String.valueOf(mContentLiveBean.getRoom_id()));
			XXUserInfo mXXUserInfo = new XXUserInfo();
			mXXUserInfo.setId(mContentLiveBean.getUser().getId());
			mXXUserInfo.setName(mContentLiveBean.getUser().getNick_name());
			mXXUserInfo.setPortrait(mContentLiveBean.getUser().getAvatar());
			// The audience count goes into the room info as text, so 128 becomes "128", and
			// initNum shows that same text after entry.
			mXXRoomInfo.setGroupNumber(String.valueOf(mContentLiveBean.getAudience_num()));
			mXXRoomInfo.setUserInfo(mXXUserInfo);
			showLoading();
			mXXLiveEngine.enterLive(mXXRoomInfo, new XXCallback() {
				@Override
				public void onSuccess() {
					// The player view and the IM listener are added only after entry succeeds, so
					// a failed entry never shows the player.
					hideLoading();
					addPlayerView();
					mXXLiveDialog.startLive();
					if (!TextUtils.isEmpty(mXXRoomInfo.getGroupNumber())) {
						mXXLiveDialog.initNum(mXXRoomInfo.getGroupNumber());
					}
					if (mXXLiveEngine != null) {
						mXXLiveEngine.addIMListener(mXXIMListener);
					}
				}

				@Override
				public void onError(XXException e) {
					// On failure the viewer is sent out of the room by finishing the Activity.
					hideLoading();
					e.printStackTrace();
					if (mContext != null) {
						mContext.finish();
					}
				}
			});
		}
	}
	
	@Override
	public void resume() {
		if (mLivePlayStatusHelper != null) {
			// Clears the host-left flag that hostLeave sets, before playback resumes.
			mLivePlayStatusHelper.setIsHostLeave(false);
		}
		if (mXXLiveEngine != null) {
			mXXLiveEngine.resumeLive();
		}
	}
	
	@Override
	public void hostLeave() {
		super.hostLeave();
		if (mLivePlayStatusHelper != null) {
			mLivePlayStatusHelper.setIsHostLeave(true);
		}
	}
	
	/**
	 * @Description: 监听view
	 * @see com.sytetec.livelib.ui.activity.helper.live.LivePerson#initLiveListener()
	 */
	@Override
	protected void initLiveListener() {
	}
	
	@Override
	public boolean isHost() {
		return false;
	}
	
	@Override
	protected void onPause() {
	}

	@Override
	protected void onResume() {
	}

	@Override
	protected void onDestroy() {
		// The parent's cleanup runs before the engine leaves the room; the close dialog's submit
		// also calls this, before finishing.
		super.onDestroy();
		if(mXXLiveEngine != null){
			//退出直播
			mXXLiveEngine.exitLive();
		}
	}
	
	/**
	 * @Description: 退出点的逻辑
	 * @see com.sytetec.livelib.listener.LiveVisitorListener#backPressed(int)
	 */
	@Override
	public void backPressed(int audienceNum) {
		// A new dialog is built on each back press.
		XXCloseLiveDialog closeLiveDialog = getCloseDialog();
		if (closeLiveDialog != null) {
			closeLiveDialog.show();
		}
	}
	
	/**
	 * @Description: 关闭直播界面并进入直播结束界面
	 * @see com.sytetec.livelib.listener.LiveVisitorListener#closeRoom()
	 */
	@Override
	public void closeRoom() {
		// The screenshot is taken before the next Activity starts and this one finishes, so it
		// shows the room as it was; its path is passed on as live_end_current_frame_path.
		captureCurrentFramePath();
		Intent intent = new Intent(mContext, LiveCloseActivity.class);
		intent.putExtra("live_content", getContentLiveBean());
		intent.putExtra("live_end_current_frame_path", currentFramePath);
		mContext.startActivity(intent);
		if (!mContext.isFinishing()) {
			mContext.finish();
		}
	}
	
	/**
	 * @Description: 视图出错时按退出处理
	 * @see com.sytetec.livelib.listener.LiveVisitorListener#onViewError()
	 */
	@Override
	public void onViewError() {
		backPressed(0);
	}	
	/**
	 * @Description: 观众退出的确认框
	 * @return XXCloseLiveDialog
	 */
	private XXCloseLiveDialog getCloseDialog() {
		// Title, message and buttons are set only in onShow, so they are filled in each time the
		// dialog appears. Submit leaves the live room through onDestroy, then finishes the
		// Activity unless it is already finishing.
		mCloseDialog = new XXCloseLiveDialog(mContext, R.style.ObjectInformationActivityDialog);
		mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				String message = mContext.getString(R.string.xx_live_dialog_exit);
					mCloseDialog.initCloseDialog(mContext.getString(R.string.xx_live_dialog_title), message, new XXCloseLiveDialog.DialogEventClickListener() {
						@Override
						public void onSubmit() {
							onDestroy();
							if (!mContext.isFinishing()) {
								mContext.finish();
							}
						}

						@Override
						public void onCancel() {
						}
					});
			}
		});
		return mCloseDialog;
	}
	
	//观众端是Activity时候回到退出页面需要显示的当前帧
	
	private void captureCurrentFramePath() {
		if(mContext instanceof Activity){
			View view = mContext.getWindow().getDecorView();
			// Enabling the drawing cache on the decor view lets getDrawingCache return a bitmap of
			// the whole window.
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = view.getDrawingCache();
			currentFramePath = saveBitMap(bitmap);
		}
	}
	
	/**
	 * @Description: 保存位图bitmap到文件并返回图片路径
	 * @param bitmap
	 * @return String
	*/
	private String saveBitMap(Bitmap bitmap) {
		// The parent folders and the file are created first. On an IOException the path is still
		// returned, even if nothing was written. PNG is lossless, so it ignores the quality value
		// 100.
		String framePath = getNewCurrentFramePath();
		File currentFrameFile = new File(framePath);
		FileOutputStream out = null;
		try {
			currentFrameFile.getParentFile().mkdirs();
			currentFrameFile.createNewFile();
			out = new FileOutputStream(currentFrameFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return framePath;
	}
	public String getNewCurrentFramePath() {
		StringBuilder currentFrameSB = new StringBuilder();
		// The path is CACHE_DIRS, then the CAPTURE_FILE_NAME folder, then a name from
		// SystemClock.currentThreadTimeMillis. That value counts the running time of the current
		// thread rather than clock time, giving for example
		// CACHE_DIRS/CAPTURE_FILE_NAME/5342.jpeg.
		currentFrameSB.append(CACHE_DIRS).append(File.separator).append(CAPTURE_FILE_NAME).append(File.separator)
				.append(SystemClock.currentThreadTimeMillis()).append(".jpeg");
		return currentFrameSB.toString();
	}

}
