/*
 * Public entry point of the SDK: a lazily created singleton whose instance methods each forward to
 * one manager singleton from the core library. The static init must run first, since it sets up
 * the core with the app key and secret and then creates the login manager before any login result
 * is announced. Setters only hand callbacks and share platforms to their managers, and openXingXiu
 * sets its callback before opening, so the work it starts can report to it.
 */
package com.zenbefen.xingxiulivesdk.sdk;

import android.content.Context;

import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXGetContentsCallback;
import com.lorvotra.core.sdk.callback.XXGoToLiveRoomCallback;
import com.lorvotra.core.sdk.callback.XXLoginCallback;
import com.lorvotra.core.sdk.callback.XXOpenXingXiuCallback;
import com.lorvotra.core.sdk.callback.XXShareCallback;
import com.lorvotra.core.sdk.manager.XXInitManager;
import com.lorvotra.core.sdk.manager.XXLiveManager;
import com.lorvotra.core.sdk.manager.XXM2oLoginManager;
import com.lorvotra.core.sdk.manager.XXOpenXingXiuManager;
import com.lorvotra.core.sdk.manager.XXSDKLoginManager;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;

/**
 * Android SDK 对外入口。<br>
 * 单例对象，各方法交给 com.lorvotra.core.sdk.manager 中对应的管理器。
 */
public class XXLiveSDK {

    /**
     * volatile so the double-checked lock in getInstance cannot hand out a partly built instance.
     */
    private static volatile XXLiveSDK mXXLiveSDK;

    private XXLiveSDK() {
    }

    public static XXLiveSDK getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads from both creating one.
        if (mXXLiveSDK == null) {
            synchronized (XXLiveSDK.class) {
                if (mXXLiveSDK == null) {
                    mXXLiveSDK = new XXLiveSDK();
                }
            }
        }
        return mXXLiveSDK;
    }

    /**
     * 初始化 SDK。
     *
     * @param context   上下文；
     * @param appKey    开发者个人授权key；
     * @param appSecret 开发者个人授权秘钥；
     */
    public static void init(Context context, String appKey, String appSecret) {
        XXInitManager.getInstance().init(context, appKey, appSecret);
        // 登录结果的观察者（打开主界面、直播间跳转）须在第一次通知登录结果前注册
        XXM2oLoginManager.getInstance();
    }

    /**
     * 以开发者的用户打开主界面。
     */
    public void openXingXiu(XXUserBean userBean, XXOpenXingXiuCallback callback) {
        // Set before open so the callback is in place for whatever open reports.
        XXOpenXingXiuManager.getInstance().setXXOpenXingXiuCallback(callback);
        XXOpenXingXiuManager.getInstance().open(userBean);
    }

    public void setShareCallback(XXShareCallback callback) {
        XXSDKShareManager.getInstance().setShareCallback(callback);
    }

    public void setSharePlatforms(String[] sharePlatforms) {
        XXSDKShareManager.getInstance().setSharePlatforms(sharePlatforms);
    }

    public void setLoginCallback(XXLoginCallback callback) {
        XXSDKLoginManager.getInstance().setXXSDKLoginCallback(callback);
    }

    public void goToLiveRoom(String liveId, XXUserBean userBean, XXGoToLiveRoomCallback callback) {
        // Arguments pass unchanged to the live manager, which reports through callback.
        XXLiveManager.getInstance().goToLiveRoom(liveId, userBean, callback);
    }

    public void getContents(XXUserBean userBean, String[] type, int page, int count, XXGetContentsCallback callback) {
        // Paging values and type are passed through unchanged; results come back through callback.
        XXLiveManager.getInstance().getContents(userBean, type, page, count, callback);
    }
}
