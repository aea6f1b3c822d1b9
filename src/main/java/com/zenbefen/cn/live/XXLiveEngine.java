/*
 * Live-broadcast facade over a room service, a chat-room engine, a camera pusher and a stream
 * player; the stream address is STREAM_URL followed by the room id, and for a host the room id is
 * also the chat group id. Calls follow a lifecycle: init creates the room and IM engines; a host
 * calls getPreviewView to build a fresh pusher, then startLive, then stopLive; a viewer calls
 * initPlayer, then enterLive, then exitLive. enterLive and startLive chain asynchronous callbacks,
 * so each step runs only after the previous one succeeds and a failure goes to the caller's
 * callback. mRoomId, mGroupId and isPushing are shared state read by background, heartbeat,
 * follow, status and record calls.
 */
package com.zenbefen.cn.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sytetec.livelib.engine.ZBSQLiveRoomEngine;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXIMListener;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXLiveIMEngine;
import com.zenbefen.cn.engine.live.XXLivePlayer;
import com.zenbefen.cn.engine.live.XXLivePusher;
import com.zenbefen.cn.engine.live.XXLiveRoomEngine;
import com.zenbefen.cn.engine.live.XXRoomInfo;
import com.zenbefen.cn.yflivelibrary.YfLivePlayer;
import com.zenbefen.cn.yflivelibrary.YfLivePusher;

/**
 * 直播引擎: 组合推流(YfLivePusher), 拉流(YfLivePlayer), 房间接口(ZBSQLiveRoomEngine)和聊天室(XXLiveIMEngine).
 * 房间号即聊天室群组id, 推流和拉流地址为 STREAM_URL + 房间号.
 */
public class XXLiveEngine implements com.zenbefen.cn.engine.live.XXLiveEngine {
    public static final String STREAM_URL = "rtmp://rtmp.stream.example/live/";

    /**
     * Context given to init; getPreviewView hands it to each new pusher.
     */
    private Context mContext;
    /**
     * Current user from init; its id is sent as the host id when a room is created.
     */
    private XXUserInfo mUserInfo;
    private XXLiveRoomEngine mRoomEngine;
    private XXLiveIMEngine mLiveIMEngine;
    private XXLivePusher mLivePusher;
    private XXLivePlayer mLivePlayer;
    /**
     * Kept so that a player built later by initPlayer still gets a listener set before it existed.
     */
    private XXLivePlayListener mLivePlayListener;
    /**
     * Host of the room entered as a viewer; follow uses its id.
     */
    private XXUserInfo mHostInfo;
    /**
     * Room id of the current session: set by enterLive or createRoom, cleared by getPreviewView,
     * and passed to the status, heartbeat, exit, close, follow and record calls.
     */
    private String mRoomId;
    private String mGroupId;
    /**
     * True from a successful push start until stopLive; it gates the pause and resume done by the
     * background handlers.
     */
    private boolean isPushing;

    /**
     * Must run before any other method, since the room and IM engines created here are later used
     * without null checks.
     */
    @Override
    public void init(Context context, XXUserInfo currentUserInfo) {
        mContext = context;
        mUserInfo = currentUserInfo;
        mRoomEngine = new ZBSQLiveRoomEngine();
        mLiveIMEngine = new XXLiveIMEngine(context);
    }

    /**
     * 观众: 进房间, 进聊天室, 开始拉流
     */
    @Override
    public void enterLive(XXRoomInfo roomInfo, final XXCallback callback) {
        // Stored before joining, so the nested callbacks, exitLive and follow all see this room
        // even when joining fails.
        mRoomId = roomInfo.getRoomId();
        mGroupId = roomInfo.getGroupId();
        mHostInfo = roomInfo.getUserInfo();
        // Chain: join the room, then on success join the chat group, then start playing; an error
        // at any step is handed to callback if one was given.
        mRoomEngine.joinRoom(mRoomId, new XXCallback() {
            @Override
            public void onSuccess() {
                mLiveIMEngine.joinGroup(mGroupId, new XXCallback() {
                    @Override
                    public void onSuccess() {
                        // Without an initPlayer call there is no player, so success is reported
                        // with nothing playing.
                        if (mLivePlayer != null) {
                            // The player reports the play result through callback itself; for
                            // example a room id of 1001 plays STREAM_URL + "1001".
                            mLivePlayer.play(STREAM_URL + mRoomId, callback);
                        } else if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(XXException e) {
                        if (callback != null) callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(XXException e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    @Override
    public void initPlayer(Activity activity) {
        // Stops any previous player before replacing it, so only one plays at a time.
        if (mLivePlayer != null) mLivePlayer.stop();
        mLivePlayer = new YfLivePlayer();
        mLivePlayer.init(activity);
        // Reapplies the listener saved by setLivePlayListener, which may have been set before this
        // player existed.
        mLivePlayer.setLivePlayListener(mLivePlayListener);
    }

    /**
     * 主播: 没有房间号时先申请, 再创建房间和聊天室, 推流成功后以房间号为结果回调
     */
    @Override
    public void startLive(final String title, final String coverUrl, String roomId, final boolean isImage, final String screen_mode, final XXCallback<String> callback) {
        // A given room id skips the request for a new one; a null or empty id asks the room engine
        // to allocate one.
        if (!TextUtils.isEmpty(roomId)) {
            createRoom(roomId, title, coverUrl, isImage, screen_mode, callback);
            return;
        }
        mRoomEngine.getRoomId(new XXCallback<String>() {
            @Override
            public void onSuccess() {
                // getResult carries the room id the room engine allocated.
                createRoom(getResult(), title, coverUrl, isImage, screen_mode, callback);
            }

            @Override
            public void onError(XXException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sets room and group to the same id, then chains room creation, chat group creation and
     * stream push; the caller's callback receives the room id as result only after the push
     * succeeds.
     */
    private void createRoom(final String roomId, String title, String coverUrl, final boolean isImage, String screen_mode, final XXCallback<String> callback) {
        mRoomId = roomId;
        mGroupId = roomId;
        mRoomEngine.createRoom(roomId, mUserInfo.getId(), title, mGroupId, coverUrl, screen_mode, new XXCallback() {
            @Override
            public void onSuccess() {
                mLiveIMEngine.createGroup(mGroupId, new XXCallback() {
                    @Override
                    public void onSuccess() {
                        // No pusher means getPreviewView was not called since the last stopLive,
                        // which nulls it, so the push cannot start.
                        if (mLivePusher == null) {
                            callback.onError(new XXException("no preview"));
                            return;
                        }
                        // onStreamError forwards connection changes during the push straight to
                        // the caller.
                        mLivePusher.startPushStream(STREAM_URL + roomId, isImage, new XXCallback() {
                            @Override
                            public void onSuccess() {
                                // Set before notifying the caller so background handling pauses
                                // this push from now on.
                                isPushing = true;
                                callback.setResult(roomId);
                                callback.onSuccess();
                            }

                            @Override
                            public void onError(XXException e) {
                                callback.onError(e);
                            }

                            @Override
                            public void onStreamError(boolean isConnect) {
                                callback.onStreamError(isConnect);
                            }
                        });
                    }

                    @Override
                    public void onError(XXException e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(XXException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 每次开播重新打开摄像头预览
     */
    @Override
    public View getPreviewView() {
        // Clears the previous session's ids, so a stopLive without a new startLive ends with "no
        // live room" rather than closing the old room.
        mRoomId = null;
        mGroupId = null;
        // Releases the old pusher so each broadcast opens the camera with a fresh one.
        if (mLivePusher != null) mLivePusher.release();
        mLivePusher = new YfLivePusher();
        mLivePusher.init(mContext);
        return mLivePusher.getPreviewView();
    }

    @Override
    public void switchCamera() {
        if (mLivePusher != null) mLivePusher.switchCamera();
    }

    @Override
    public boolean isFrontCamera() {
        // Answers false when there is no pusher.
        return mLivePusher != null && mLivePusher.isFrontCamera();
    }

    @Override
    public void switchFlash() {
        if (mLivePusher != null) mLivePusher.switchFlash();
    }

    @Override
    public boolean startFilter() {
        return mLivePusher != null && mLivePusher.startFilter();
    }

    /**
     * 主播退后台: 暂停推流并告诉观众
     */
    @Override
    public void didEnterBackground() {
        // Only a host that is pushing pauses; viewers and idle hosts do nothing here, and the chat
        // notice is sent without a callback so its outcome is not reported.
        if (isPushing) {
            mLivePusher.pausePushStream();
            mLiveIMEngine.sendPause(null);
        }
    }

    @Override
    public void didEnterForeground() {
        if (isPushing) {
            mLivePusher.resumePushStream();
            mLiveIMEngine.sendResume(null);
        }
    }

    @Override
    public void setLivePlayListener(XXLivePlayListener livePlayListener) {
        mLivePlayListener = livePlayListener;
        if (mLivePlayer != null) mLivePlayer.setLivePlayListener(livePlayListener);
    }

    @Override
    public View getPlayerView() {
        return mLivePlayer != null ? mLivePlayer.getPlayerView() : null;
    }

    @Override
    public void getRoomStatus(XXCallback callback) {
        // Uses the stored room id, which is null until a room is entered or created and again
        // after getPreviewView.
        mRoomEngine.getRoomStatus(mRoomId, callback);
    }

    @Override
    public void pausePreview() {
        if (mLivePusher != null) mLivePusher.pausePreview();
    }

    @Override
    public void recoveryPreview() {
        if (mLivePusher != null) mLivePusher.recoveryPreview();
    }

    @Override
    public void playUrlForHost(String url, XXCallback callback) {
        // Plays any url on the existing player; without initPlayer nothing happens and callback is
        // never called.
        if (mLivePlayer != null) mLivePlayer.play(url, callback);
    }

    @Override
    public void stopPreview() {
        if (mLivePusher != null) mLivePusher.stopPreview();
    }

    /**
     * 主播关播: 停止推流, 关闭聊天室和房间, 结果为本场直播数据
     */
    @Override
    public void stopLive(XXCallback callback) {
        // Cleared first so the background handlers stop touching the pusher, which is then
        // dropped.
        isPushing = false;
        if (mLivePusher != null) {
            mLivePusher.stopPushStream();
            // Nulled so that a later startLive fails with "no preview" until getPreviewView builds
            // a new pusher.
            mLivePusher = null;
        }
        if (mLivePlayer != null) mLivePlayer.stop();
        // Without a room id nothing is closed and the caller gets an error, though the stream was
        // already stopped above.
        if (TextUtils.isEmpty(mRoomId)) {
            callback.onError(new XXException("no live room"));
            return;
        }
        mLiveIMEngine.closeGroup();
        // Only the room engine answers callback; closing the chat group is not awaited.
        mRoomEngine.closeRoom(mRoomId, callback);
    }

    /**
     * 观众退出: 停止拉流, 退出聊天室和房间
     */
    @Override
    public void exitLive() {
        if (mLivePlayer != null) mLivePlayer.stop();
        mLiveIMEngine.exitGroup();
        // exitRoom gets no callback, so its outcome is not reported, and mRoomId keeps its value.
        mRoomEngine.exitRoom(mRoomId, null);
    }

    @Override
    public void sendHeartBeat() {
        mRoomEngine.sendHeartBeat(mRoomId);
    }

    @Override
    public void setMute(boolean isMute) {
        if (mLivePusher != null) mLivePusher.setMute(isMute);
    }

    @Override
    public void addIMListener(XXIMListener listener) {
        mLiveIMEngine.addListener(listener);
    }

    @Override
    public void removeIMListener(XXIMListener listener) {
        mLiveIMEngine.removeIMListener(listener);
    }

    @Override
    public void sendGroupMessage(String content, XXCallback callback) {
        mLiveIMEngine.sendGroupMessage(content, callback);
    }

    @Override
    public void sendLike(XXCallback callback) {
        mLiveIMEngine.sendLike(callback);
    }

    @Override
    public void sendShare() {
        mLiveIMEngine.sendShare(null);
    }

    @Override
    public void follow() {
        // Only after entering a room as a viewer is there a host to follow; otherwise this does
        // nothing.
        if (mHostInfo != null) mRoomEngine.followUser(mHostInfo.getId(), mRoomId, null);
    }

    @Override
    public void resumeLive() {
        if (mLivePlayer != null) mLivePlayer.resume();
    }

    @Override
    public String captureCurrentFrame() {
        // Returns null when there is no pusher.
        return mLivePusher != null ? mLivePusher.captureCurrentFrame() : null;
    }

    @Override
    public String getRoomId() {
        return mRoomId;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public void sendGroupMessage(XXIMMessage xxIMMessage, XXCallback callback) {
        mLiveIMEngine.sendGroupMessage(xxIMMessage, callback);
    }

    @Override
    public void saveRecord(XXCallback callback) {
        mRoomEngine.saveRecord(mRoomId, callback);
    }
}
