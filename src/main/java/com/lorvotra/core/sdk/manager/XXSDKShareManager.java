/*
 * Holds the host app's share callback and its allowed platform list. startXXSDKShare maps the
 * platform in the params through XXShareManager, writes the result back into the params, and calls
 * the host's onShare. The host receives either the caller's result callback or this object as a
 * fallback, whose result methods do nothing. Platform checks use sharePlatforms, and when that
 * list is unset every platform counts as allowed.
 */
package com.lorvotra.core.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lorvotra.core.manager.XXShareManager;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareCallback;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;

/**
 * 第三方用户分享相关功能管理类。<br>
 * 单例对象。<br>
 */
public class XXSDKShareManager extends XXShareResultCallback {
    private static volatile XXSDKShareManager mXXSDKShareManager;
    private XXShareCallback shareCallback;
    private String[] sharePlatforms;
    private XXShareResultCallback mXXShareResultCallback;

    /**
     * 约束构造函数。
     */
    private XXSDKShareManager() {
    }

    /**
     * 获取{@link XXSDKShareManager}单例对象。
     *
     * @return {@link XXSDKShareManager}
     */
    public static XXSDKShareManager getInstance() {
        if (mXXSDKShareManager == null) {
            synchronized (XXSDKShareManager.class) {
                if (mXXSDKShareManager == null) {
                    mXXSDKShareManager = new XXSDKShareManager();
                }
            }
        }
        return mXXSDKShareManager;
    }

    /**
     * True once the host has registered a share callback.
     */
    public boolean isShareCallback() {
        return shareCallback != null;
    }

    public XXShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(XXShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setSharePlatforms(String[] sharePlatforms) {
        this.sharePlatforms = sharePlatforms;
    }


    /**
     * 开始分享功能。
     *
     * @param mXXShareParams         分享信息;
     * @param xxSDKShareComplete 分享回调;
     */
    public void startXXSDKShare(Activity activity, XXShareParams mXXShareParams, XXShareResultCallback
            xxSDKShareComplete) {
        // Without a registered callback nothing happens, and xxSDKShareComplete is never called.
        if (shareCallback != null) {
            String platformAsXXSDK = XXShareManager.getInstance().getPlatformAsXXSDK(mXXShareParams.getPlatform());
            // The params object is changed in place before it is handed to the host.
            mXXShareParams.setPlatform(platformAsXXSDK);
            // Falling back to this object guarantees the host a non-null result callback.
            shareCallback.onShare(activity, mXXShareParams, xxSDKShareComplete == null ? this : xxSDKShareComplete);
        }
    }

    /**
     * These empty overrides discard results when the caller supplied no callback of its own.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onError(XXErrorCode errorCode) {

    }

    /**
     * 根据分享平台是否有效返回其可见性。
     *
     * @param sharePlatform 分享平台
     * @return 有效时为{@link View#VISIBLE}，否则为{@link View#GONE}
     */
    public int isShowSharePlatform(String sharePlatform) {
        // For example, with the list {"qq","weibo"}, "qzone" gives GONE and "qq" gives VISIBLE.
        if (isHaveSharePlatform(sharePlatform)) {
            return View.VISIBLE;
        }
        return View.GONE;

    }

    /***
     * 判断分享平台是否有效；
     *
     * @param sharePlatform 分享平台；
     * @return 分享平台是否有效；
     */
    public boolean isHaveSharePlatform(String sharePlatform) {
        // A set list allows only exact matches, so an empty array rejects every platform.
        if (sharePlatforms != null) {
            for (String mSharePlatform : sharePlatforms) {
                if (TextUtils.equals(mSharePlatform, sharePlatform)) {
                    return true;
                }
            }
            return false;
        }
        // With no list set, every platform is treated as valid.
        return true;
    }

}
