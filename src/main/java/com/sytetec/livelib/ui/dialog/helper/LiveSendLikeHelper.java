/*
 * Shows heart animations for likes in a live room and reports the viewer's own likes to the
 * server. A click on the favor layout calls sendLike, which draws a heart, counts the like and
 * sends it through LivePerson. A Timer set up in initFirst runs NotifyServerTask on its own
 * thread, and sendLikeSync posts the pending count and subtracts it on success. likeCount is the
 * state shared by the UI thread, the timer thread and the network callbacks; cancel stops the
 * timer.
 */
package com.sytetec.livelib.ui.dialog.helper;

import android.view.View;

import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.rest.IMRest;
import com.sytetec.livelib.ui.activity.helper.live.LivePerson;
import com.sytetec.livelib.ui.view.FavorLayout;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 送出爱心(内部分消息)
 * 
 * @path com.sytetec.livelib.ui.dialog.helper.LiveSendLikeHelper.java
 */
public class LiveSendLikeHelper extends BaseHelper implements View.OnClickListener {

	private FavorLayout live_fl_live_favor;

	private Timer mTimer;

	private LivePerson mLivePerson;

	private TimerTask notifyServerTask;
	/**
	 * Likes not yet confirmed by a sync; raised on the click path and read and lowered from the
	 * timer and network callbacks.
	 */
	private volatile int likeCount = 0;

	/** 通知服务器点赞数量时间(毫秒): 1分钟 */
	private static final long LIKE_NOTIFY_SERVER_DELAY = 1000 * 60 * 1;

	public LiveSendLikeHelper(View root_view, LivePerson livePerson) {
		this.root_view = root_view;
		mLivePerson = livePerson;
	}

	@Override
	protected void initFirst() {
		mTimer = new Timer();
		// Math.random() is in [0,1), so time is 1, 2 or 3; with time 2 the first sync runs after
		// 120000 ms and then every 120000 ms.
		int time = (int) (Math.random() * 3) + 1;
		if (time == 0)
			time = 1;
		if (notifyServerTask == null) {
			notifyServerTask = new NotifyServerTask();
			mTimer.schedule(notifyServerTask, time * LIKE_NOTIFY_SERVER_DELAY, time * LIKE_NOTIFY_SERVER_DELAY);
		}
	}

	@Override
	protected void initView() {
		live_fl_live_favor = (FavorLayout) findViewById(R.id.live_fl_live_favor);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		live_fl_live_favor.setOnClickListener(this);
	}

	@Override
	protected void initOther() {

	}
	
	/**
	 * 发送点赞消息
	 */
	public void sendLike() {
		// The host's own likes are ignored: no heart, no count, no message.
		if(mLivePerson.isHost())
			return;
		addHeart();
		// Each own like is counted once for the next periodic sync; hearts of others' likes are not.
		likeCount += 1;
		mLivePerson.sendLike(new XXCallback() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onError(XXException e) {
			}
		});
	}
	
	/** 同步点赞数量到服务器 */
	private void sendLikeSync() {
		if(likeCount <= 0) 
			return;
		// Stays null when LivePerson has no content bean, and is then passed to IMRest as null.
		String roomId = null;
		ContentLiveBean contentLiveBean = mLivePerson.getContentLiveBean();
		if (contentLiveBean != null)
			roomId = String.valueOf(contentLiveBean.getRoom_id());
		// Snapshot of the count being sent: with 5 pending and 2 more added before the reply,
		// success leaves 7 - 5 = 2.
		final int sentCount = likeCount;
		IMRest.likeSync(roomId, String.valueOf(sentCount), new ObjectRCB<JSONObject>() {
				@Override
				public void onSuccess(JSONObject data) {
					// Only the likes sent are taken off, on success; likes added meanwhile stay for
					// the next tick. After a failed request they stay counted and are sent again.
					likeCount -= sentCount;
					DeBugLog.i("sendLikeSync success!");
				}
				@Override
				public void onError(NetCode code) {
					DeBugLog.e("sendLikeSync fail!!!");
				}
			});
	}

	/**
	 * Only animates; it changes neither likeCount nor anything on the network.
	 */
	public void addHeart() {
		live_fl_live_favor.addHeart();
	}	

	public void cancel() {
		// Stops the periodic sync, so likes still counted are no longer sent by the timer.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	/**
	 * 通知服务器点赞,服务器端做统计
	 */
	private void notifyServerSendLike(String messageID) {
		// Reports one like message to the server with the current user id and room id; failures
		// are only logged.
		String roomId = null;
		ContentLiveBean contentLiveBean = mLivePerson.getContentLiveBean();
		if (contentLiveBean != null)
			roomId = String.valueOf(contentLiveBean.getRoom_id());
		String userId = UserManager.get().getUserId();
		IMRest.sendLike(userId, messageID, roomId, new ObjectRCB<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonData) {
			}
			@Override
			public void onError(NetCode code) {
				DeBugLog.e("notifyServerSendLike fail!!!\n" + code.toString());
			}
		});
	}


	private class NotifyServerTask extends TimerTask {
		@Override
		public void run() {
			sendLikeSync();
		}		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == live_fl_live_favor.getId()) {
			// 点赞
			onClickSendLike();
		}
	}

	private void onClickSendLike() {
		sendLike();
	}

}
