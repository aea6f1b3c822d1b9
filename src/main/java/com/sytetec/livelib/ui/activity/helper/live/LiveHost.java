/*
 * Runs the broadcaster side of a live room on top of LivePerson's shared views, engine and dialog.
 * During init it inflates the publish panel and builds the preview and publish helpers, and the
 * publish panel's start event leads to startLive. On success, startLive records the room details,
 * starts a ten-second heartbeat timer and attaches the IM listener. Resume restarts the heartbeat
 * and asks the server whether the room is still live, and pause stops the heartbeat. Closing goes
 * through a confirmation dialog whose submit calls onDestroy, which stops the stream, may open the
 * end screen with the returned data, and finishes the activity.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.utils.json.JsonUtil;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.constants.Constants;
import com.sytetec.livelib.ui.activity.LiveEndHostActivity;
import com.sytetec.livelib.ui.activity.helper.publish.PublishHelper;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXStartLiveManager;

import java.util.Timer;
import java.util.TimerTask;

public class LiveHost extends LivePerson {

    /**
     * Heartbeat interval in milliseconds: one beat every 10 seconds, with the first beat sent as
     * soon as the timer starts.
     */
    protected static final long HEART_BEAT_PERIOD = 10000;

    protected View view_publish;
    protected SendBeatHeartTask mSendBeatHeartTask;
    protected Timer mTimer;

    protected PublishHelper mPublishHelper;
    protected LivePreviewHelper mLivePreviewHelper;

    /**
     * Set only after the engine reports a successful start. It is cleared when stopping succeeds
     * or starting fails, and onResume uses it to decide whether to resume heartbeats.
     */
    protected boolean isStartLive;

    protected XXCloseLiveDialog mCloseDialog;

    /**
     * Runs before init, so userInfo and a fresh ContentLiveBean owned by the current user exist by
     * the time the views and dialog are built.
     */
    public LiveHost(Activity context, View view_root) {
        super(context, view_root);

        userInfo = UserManager.get().getUserBean();
        mContentLiveBean = new ContentLiveBean();
        mContentLiveBean.setUser(userInfo);
    }

    @Override
    protected void initLiveView() {
        // A ViewStub can be inflated only once, so this method, and therefore init, must run at
        // most once per instance.
        ViewStub viewStub = (ViewStub) view_root.findViewById(R.id.view_publish);
        view_publish = viewStub.inflate();
        view_publish.setVisibility(View.VISIBLE);

        // view_preview has already been looked up by LivePerson.initView before this hook is
        // called.
        mLivePreviewHelper = new LivePreviewHelper(mContext, view_preview, view_publish);
        mLivePreviewHelper.addLiveView(mXXLiveEngine);
        mLivePreviewHelper.init();

        mPublishHelper = new PublishHelper(mContext, view_publish, mLivePreviewHelper);

        if (null != mXXLiveEngine) {
            mXXLiveEngine.initPlayer(mContext);
        }
    }

    @Override
    protected void initLiveListener() {
        // Depends on mPublishHelper, which initLiveView creates. LivePerson.init calls initView
        // before initListener, which keeps this order.
        mPublishHelper.setOnPublishListener(new PublishHelper.OnPublishListener() {
            @Override
            public void onStartLive(String title, String roomId, boolean isImage, String screen_mode) {
                startLive(title, roomId, isImage, screen_mode);
            }
        });
    }

    @Override
    public boolean isHost() {
        return true;
    }

    @Override
    protected void onPause() {
        // While the redirection flag is set, the engine is not sent to the background and the
        // heartbeat keeps running.
        if (!isAppRedirection) {
            super.onPause();
            stopSendHeartBeat();
        }
    }

    @Override
    protected void onResume() {
        // The redirection flag suppresses one pause and the resume that follows, and it is cleared
        // here, so the next pause and resume pair behaves normally.
        if (!isAppRedirection) {
            super.onResume();
            if (null != mPublishHelper) {
                mPublishHelper.onResume();
            }

            // Only a room that has actually started sends heartbeats again and checks whether the
            // server still reports it as live.
            if (isStartLive) {
                startSendHeartBeat();
                getRoomStatus();
            }
        } else {
            isAppRedirection = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mPublishHelper) {
            mPublishHelper.onDestroy();
        }

        if (null != mXXLiveEngine) {
            // Finishing waits for the engine's reply: on success the activity may first open the
            // end screen, and on error it just finishes.
            mXXLiveEngine.stopLive(new XXCallback<String>() {
                @Override
                public void onSuccess() {
                    isStartLive = false;
                    String result = getResult();
                    // An empty result skips the end screen but still finishes the activity.
                    if (!TextUtils.isEmpty(result)) {
                        LiveDataBean liveDataBean = JsonUtil.parseBean(result, LiveDataBean.class);
                        Intent intent = new Intent(mContext, LiveEndHostActivity.class);
                        intent.putExtra(Constants.LIVE_DATA, liveDataBean);
                        mContext.startActivity(intent);
                    }
                    if (!mContext.isFinishing()) {
                        mContext.finish();
                    }
                    // Clearing the engine makes the heartbeat task and the null checks elsewhere
                    // skip it from now on.
                    mXXLiveEngine = null;
                }

                @Override
                public void onError(XXException e) {
                    if (!mContext.isFinishing()) {
                        mContext.finish();
                    }
                }
            });

        }
    }

    private void captureCurrentFrame() {
        // Runs the capture off the calling thread; currentFramePath stays unchanged if the engine
        // throws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    currentFramePath = mXXLiveEngine.captureCurrentFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void start() {
    }

    /**
     * The activity is finished before the delayed start, so after 200 ms the new live session is
     * started with the application object rather than with the finishing activity.
     */
    private void restart() {
        mXXLiveEngine.stopPreview();
        mContext.finish();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XXStartLiveManager.getInstance().startLive(XXApplication.getApp());
            }
        }, 200);
    }


    public void startLive(final String title, String roomId, boolean isImage, String screen_mode) {
        if (null != mXXLiveEngine) {
            // The loading animation stays until one of the callbacks hides it. The cover is read
            // now so that the same value is sent to the engine and later stored in
            // mContentLiveBean.
            showLoading();
            final String cover = mLivePreviewHelper.getCover();
            mXXLiveEngine.startLive(title, cover, roomId, isImage, screen_mode, new XXCallback<String>() {
                @Override
                public void onSuccess() {
                    Log.e("startLive", "=====================onSuccess==================");
                    if (null != mLivePreviewHelper) {
                        mLivePreviewHelper.removeCover();
                    }

                    isStartLive = true;

                    String result = getResult();
                    startSendHeartBeat();
                    // The room id comes from the engine, not from result, and must be a decimal
                    // integer string for Integer.parseInt. An empty result leaves the previous
                    // room id in place.
                    if (!TextUtils.isEmpty(result)) {
                        mContentLiveBean.setRoom_id(Integer.parseInt(mXXLiveEngine.getRoomId()));
                    }
                    mContentLiveBean.setTitle(title);
                    mContentLiveBean.setCover(cover);

                    hideLoading();

                    // mXXLiveDialog is created by LivePerson.init, so startLive must not run
                    // before init.
                    mXXLiveDialog.startLive();

                    if (null != mXXLiveEngine) {
                        mXXLiveEngine.addIMListener(mXXIMListener);
                    }

                    mXXLiveEngine.startFilter();
                }

                @Override
                public void onError(XXException e) {
                    Log.e("startLive", "=====================onError==================");
                    // A failed start shows a short toast and closes the activity instead of
                    // returning to the publish panel.
                    isStartLive = false;
                    hideLoading();
                    Toast.makeText(mContext, "开启直播失败", Toast.LENGTH_SHORT).show();
                    if (mContext instanceof Activity) {
                        mContext.finish();
                    }
                }

                @Override
                public void onStreamError(boolean isConnect) {
                    // When isConnect is true, the stream-error close dialog is shown. When it is
                    // false, a reconnecting progress indicator is shown, and only while the
                    // activity is not finishing.
                    if (isConnect) {
                        closeLive();
                    } else {
                        if (mContext instanceof Activity && !mContext.isFinishing()) {
                            ProgressHold.showLoading(mContext, "网络连接中断,正在重连...");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void closeRoom() {

    }

    @Override
    public void backPressed(int visitorCount) {
        XXCloseLiveDialog dialog = getCloseDialog(visitorCount);
        if (null != dialog) {
            dialog.show();
        }
    }

    public void closeLive() {
        XXCloseLiveDialog dialog = getStreamErrorCloseDialog();
        if (null != dialog) {
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mLivePreviewHelper) {
            mLivePreviewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Creates a fresh dialog on each call and stores it in mCloseDialog. Its title, message and
     * buttons are filled in only when it is shown. Confirming runs onDestroy, which stops the
     * stream and finishes the activity, and cancelling does nothing.
     */
    private XXCloseLiveDialog getCloseDialog(int visitorCount) {

        mCloseDialog = new XXCloseLiveDialog(mContext, R.style.ObjectInformationActivityDialog);

        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                String message = mContext.getString(R.string.xx_live_dialog_host_exit);

                mCloseDialog.initCloseDialog(mContext.getString(R.string.xx_live_dialog_title), message, new XXCloseLiveDialog.DialogEventClickListener() {
                    @Override
                    public void onSubmit() {
                        onDestroy();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        return mCloseDialog;

    }

    /**
     * Same shape as getCloseDialog but with the stream-error message; closeLive uses it when the
     * engine reports a stream error while connected.
     */
    private XXCloseLiveDialog getStreamErrorCloseDialog() {
        mCloseDialog = new XXCloseLiveDialog(mContext, R.style.ObjectInformationActivityDialog);

        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                String message = mContext.getString(R.string.xx_live_dialog_onerror);

                mCloseDialog.initCloseDialog(mContext.getString(R.string.xx_live_dialog_title), message, new XXCloseLiveDialog.DialogEventClickListener() {
                    @Override
                    public void onSubmit() {
                        onDestroy();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        return mCloseDialog;
    }




    /**
     * Replaces any running task with a new one on a new Timer. A delay of 0 sends the first
     * heartbeat at once, then one every HEART_BEAT_PERIOD ms.
     */
    public void startSendHeartBeat() {
        if (mSendBeatHeartTask != null) {
            mSendBeatHeartTask.cancel();
            mTimer = null;
        }

        mSendBeatHeartTask = new SendBeatHeartTask();
        mTimer = new Timer();
        mTimer.schedule(mSendBeatHeartTask, 0, HEART_BEAT_PERIOD);
    }


    /**
     * Cancelling the Timer also discards its scheduled task. The field is cleared because a
     * cancelled Timer cannot be scheduled again, so the next start needs a new one.
     */
    public void stopSendHeartBeat() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Errors are ignored. Only a non-empty result whose bean reports not living opens the end
     * screen with that bean and finishes the activity.
     */
    private void getRoomStatus() {
        if (null != mXXLiveEngine) {
            mXXLiveEngine.getRoomStatus(new XXCallback<String>() {
                @Override
                public void onSuccess() {
                    String result = getResult();
                    if (!TextUtils.isEmpty(result)) {
                        LiveDataBean liveDataBean = JsonUtil.parseBean(result, LiveDataBean.class);
                        if (!liveDataBean.isLiving()) {
                            Intent intent = new Intent(mContext, LiveEndHostActivity.class);
                            intent.putExtra(Constants.LIVE_DATA, liveDataBean);
                            mContext.startActivity(intent);
                            if (!mContext.isFinishing()) {
                                mContext.finish();
                            }
                        }
                    }
                }

                @Override
                public void onError(XXException e) {

                }
            });
        }
    }


    /**
     * Runs on the Timer's background thread. Its checks stop the beats once the activity is
     * finishing or onDestroy has cleared the engine.
     */
    class SendBeatHeartTask extends TimerTask {
        @Override
        public void run() {
            if (!mContext.isFinishing() && null != mXXLiveEngine) {
                mXXLiveEngine.sendHeartBeat();
            }
        }
    }

    /**
     * Plays a fixed stream in the host's player and shows the player view inside view_sub_preview.
     */
    public void setSubView() {

        mXXLiveEngine.playUrlForHost("rtmp://rtmp.stream.example/live/10712", new XXCallback() {
            @Override
            public void onSuccess() {
                View view = mXXLiveEngine.getPlayerView();
                if (view != null) {
                    // A View can have only one parent, so the player view is detached first;
                    // otherwise addView would throw IllegalStateException.
                    if (view.getParent() != null) {
                        ((ViewGroup)view.getParent()).removeView(view);
                    }
                    FrameLayout.LayoutParams lps;
                    // Existing width and height are copied into FrameLayout params so that gravity
                    // can be set. Without any params, the view fills its parent.
                    if (view.getLayoutParams() != null) {
                        lps = new FrameLayout.LayoutParams(view.getLayoutParams());
                    } else {
                        lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    lps.gravity = Gravity.CENTER;
                    view.setLayoutParams(lps);
                    view_sub_preview.addView(view);
                }
            }

            @Override
            public void onError(XXException exception) {

            }
        });
    }

}
