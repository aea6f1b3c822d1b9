package com.zenbefen.cn.engine.live;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.im.XXIMListener;
import com.zenbefen.cn.engine.im.XXIMMessage;

/**
 * 接口设计思路:
 *  主播端:
 *      进入直播间:
 *          enterLive() / init() / initPlayer()
 *      立即开播:
 *          startLive()
 *      预览相关:
 *          getPreviewView()
 *          stopPreview()
 *      直播相关:
 *          getPlayerView()
 *          setLivePlayListener()
 *          setMute()
 *      后台相关:
 *          didEnterBackground() / pausePreview() / playUrlForHost()
 *          didEnterForeground() / recoveryPreview()
 *      发送心跳包:
 *          sendHeartBeat()
 *      聊天室相关:
 *          sendGroupMessage()
 *          sendLike()
 *          sendShare()
 *          follow()
 *      切换摄像头/开启闪光灯:
 *          switchCamera() / switchFlash() / startFilter()
 *      截屏:
 *          captureCurrentFrame()
 *      查询房间号:
 *          getRoomId() / getGroupId()
 *      关播:
 *          stopLive()
 *      切换View:
 *          resumeLive()
 *      退出直播:
 *          exitLive()
 */
public interface XXLiveEngine {
    /**
     * 初始化直播引擎
     * @param context context
     */
    void init(Context context, XXUserInfo currentUserInfo);

    /**
     * 进入直播间
     */
    void enterLive(XXRoomInfo roomInfo, XXCallback callback);

    /**
     * 初始化播放器
     */
    void initPlayer(Activity activity);

    /**
     * 开播
     */
    void startLive(String title, String coverUrl, String roomId, boolean isImage, String screen_mode, XXCallback<String> callback);

    /**
     * 获取预览view
     */
    View getPreviewView();

    /**
     * 切换摄像头/闪光灯
     */
    void switchCamera();
    /**
     * Returns which camera is active. switchCamera() itself returns nothing, so this is the only
     * way to read the camera side after a switch, for example to pick the right icon. XXLivePusher
     * declares the same pair, so an engine can pass both calls straight through to its pusher.
     */
    boolean isFrontCamera();
    /**
     * Flips the flash with no on/off argument and no return value. A caller that shows the flash
     * state has to track it itself, and keep it in step across camera switches.
     */
    void switchFlash();

    /**
     * 美颜
     */
    boolean startFilter();

    /**
     * 退后台
     */
    void didEnterBackground();

    /**
     * 回前台/退出后台播放
     */
    void didEnterForeground();

    /**
     * 播放监听
     */
    void setLivePlayListener(XXLivePlayListener livePlayListener);

    /**
     * 获取播放view
     * @return 播放view
     */
    View getPlayerView();

    /**
     * 获取直播间状态
     */
    void getRoomStatus(XXCallback callback);

    /**
     * 推流暂停
     */
    void pausePreview();

    /**
     * 推流恢复
     */
    void recoveryPreview();

    /**
     * 播放指定主播流
     * @param url 流地址
     */
    void playUrlForHost(String url, XXCallback callback);

    /**
     * 关闭预览
     */
    void stopPreview();

    /**
     * 关播
     */
    void stopLive(XXCallback callback);

    /**
     * 退出直播
     */
    void exitLive();

    /**
     * 发送直播心跳包
     */
    void sendHeartBeat();

    /**
     * 静音
     * @param isMute
     */
    void setMute(boolean isMute);
    /**
     * 添加IM监听
     */
    void addIMListener(XXIMListener listener);

    /**
     * 移除IM监听
     */
    void removeIMListener(XXIMListener listener);

    /**
     * 发送直播聊天消息
     * @param content 发送文本消息
     * @param callback 回调
     */
    void sendGroupMessage(String content, XXCallback callback);
    /**
     * 发送直播点赞消息
     * @param callback 回调
     */
    void sendLike(XXCallback callback);

    /**
     * 发送直播分享消息
     */
    void sendShare();

    /**
     * 关注主播
     */
    void follow();

    /**
     * 可见状态
     */
    void resumeLive();

    /**
     * 截屏
     */
    String captureCurrentFrame();

    /**
     * 获取推流房间号
     */
    String getRoomId();

    /**
     * 获取群组Id
     */
    String getGroupId();
    
    /**
     * 发送群消息
     */
    public void sendGroupMessage(XXIMMessage xxIMMessage, XXCallback callback);

    /**
     * 录制回放
     */
    public void saveRecord(XXCallback callback);
}
