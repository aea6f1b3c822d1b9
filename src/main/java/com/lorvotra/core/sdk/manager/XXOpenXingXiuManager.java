/*
 * Opens the main XingXiu screen after login. open marks a request as pending and always asks
 * XXSDKUserManager to log in. The outcome arrives through update from XXM2oLoginManager: on
 * success the main screen is launched through XingXiuController and success is reported, and on
 * failure the error is reported. The callback is set separately and stays in place across
 * requests.
 */
package com.lorvotra.core.sdk.manager;

import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.sdk.bean.XXLoginResultBean;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXOpenXingXiuCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.type.TYPE_M2O_LOGIN;

import java.util.Observable;
import java.util.Observer;

/**
 * 打開星秀管理器。<br>
 * 單例對象。
 *
 */
public class XXOpenXingXiuManager implements Observer {
    private static volatile XXOpenXingXiuManager mXXOpenXingXiuManager;

    private XXOpenXingXiuCallback mXXOpenXingXiuCallback;
    private boolean isOpenXingXiuFlag = false;

    /**
     * 約束構造函數。
     */
    private XXOpenXingXiuManager() {

    }

    /**
     * 獲取{@link XXOpenXingXiuManager}單例對象。
     *
     * @return {@link XXOpenXingXiuManager}
     */
    public static XXOpenXingXiuManager getInstance() {
        if (mXXOpenXingXiuManager == null) {
            synchronized (XXOpenXingXiuManager.class) {
                if (mXXOpenXingXiuManager == null) {
                    mXXOpenXingXiuManager = new XXOpenXingXiuManager();
                }
            }
        }
        return mXXOpenXingXiuManager;
    }

    /**
     * Stays set until replaced, so one callback serves every later open call.
     */
    public void setXXOpenXingXiuCallback(XXOpenXingXiuCallback mXXOpenXingXiuCallback) {
        this.mXXOpenXingXiuCallback = mXXOpenXingXiuCallback;
    }

    /**
     * 打开星秀界面
     */
    public void open(XXUserBean userBean) {
        // Unlike XXLiveManager, this path has no already-logged-in check; login is always
        // requested.
        this.isOpenXingXiuFlag = true;
        XXSDKUserManager.getInstance().login(userBean);
    }


    private void openXingXiuMain() {
        // The flag guard makes a login success without a pending open do nothing.
        if (this.isOpenXingXiuFlag) {
            XingXiuController.gotoMain(XXInitManager.getInstance().getContext());
            // Reports success right after the launch, with a null payload.
            resultSuccess(null);
            // Needed when no callback is set, because resultSuccess then leaves the flag
            // untouched.
            this.isOpenXingXiuFlag = false;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof XXLoginResultBean) {
            TYPE_M2O_LOGIN type = ((XXLoginResultBean) data).getType();
            if (type == TYPE_M2O_LOGIN.SUCCESS) {
                openXingXiuMain();
                resultSuccess(null);
            } else {
                // Any type other than SUCCESS is treated as a failure.
                resultError(((XXLoginResultBean) data).getErrorCode());
            }
        }
    }

    private void resultSuccess(Object object) {
        // With a null callback the flag stays set, so a later login result can still act on it.
        if (this.isOpenXingXiuFlag && mXXOpenXingXiuCallback != null) {
            mXXOpenXingXiuCallback.onSuccess(object);
            this.isOpenXingXiuFlag = false;
        }
    }

    private void resultError(XXErrorCode errorCode) {
        if (this.isOpenXingXiuFlag && mXXOpenXingXiuCallback != null) {
            // A null code becomes code -1 with a generic message.
            if (errorCode == null) {
                errorCode = new XXErrorCode("未知错误!");
            }
            mXXOpenXingXiuCallback.onError(errorCode);
            this.isOpenXingXiuFlag = false;
        }
    }
}
