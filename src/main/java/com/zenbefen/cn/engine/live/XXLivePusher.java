package com.zenbefen.cn.engine.live;

import android.content.Context;
import android.view.View;

import com.zenbefen.cn.engine.callback.XXCallback;

/**
 * Host-side capture and push. Lifecycle order is init, startPushStream with the push URL,
 * pause/resume as needed, stopPushStream, then release. isImage is the flag of the same name in
 * XXLiveEngine.startLive; YfLivePusher applies it with enableFlipFrontCamera.
 */
public interface XXLivePusher {
    /**
     * ---------------生命周期开始---------------
     */

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 推流接口，需要指定推流地址
     * @param pushUrl 推流地址
     * @param isImage 是否翻转前置摄像头画面
     */
    void startPushStream(String pushUrl, boolean isImage, XXCallback callback);

    /**
     * 恢复推流
     */
    void resumePushStream();

    /**
     * 暂停推流
     */
    void pausePushStream();

    /**
     * 结束推流
     */
    void stopPushStream();

    /**
     * 释放资源
     */
    void release();
    /**
     * ---------------生命周期结束---------------
     */

    /**
     * 开始采集
     */
    void startRecord();

    /**
     * 停止采集
     */
    void stopRecord();

    /**
     * 预览view
     */
    View getPreviewView();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 是否前置摄像头
     */
    boolean isFrontCamera();

    /**
     * 开启美颜
     */
    boolean startFilter();

    /**
     * 截取当前帧
     */
    String captureCurrentFrame();

    /**
     * 闪光灯
     */
    void switchFlash();

    /**
     * 暂停预览
     */
    void pausePreview();

    /**
     * 推流恢复
     */
    void recoveryPreview();

    /**
     * 关闭预览
     */
    void stopPreview();

    /**
     * 设置静音
     */
    void setMute(boolean isMute);
}
