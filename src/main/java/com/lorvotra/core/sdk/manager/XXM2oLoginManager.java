/*
 * Observable that broadcasts a developer-triggered login outcome to XXOpenXingXiuManager and
 * XXLiveManager. notifyLoginResult builds a fresh XXLoginResultBean with the optional error code,
 * tags it SUCCESS or FAIL, and notifies both observers.
 */
package com.lorvotra.core.sdk.manager;

import com.lorvotra.core.sdk.bean.XXLoginResultBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.type.TYPE_M2O_LOGIN;

import java.util.Observable;

/**
 * 開發者登錄，需要成功，失敗回調的管理器。<br>
 * 單例對象。
 *
 */
public class XXM2oLoginManager extends Observable {
    private static volatile XXM2oLoginManager mXXM2oLoginManager;
    private XXLoginResultBean mXXLoginResultBean;

    /**
     * 約束構造函數。
     */
    private XXM2oLoginManager() {
        // The observers are registered in the constructor, so the first getInstance call wires
        // both of them.
        super.addObserver(XXOpenXingXiuManager.getInstance());
        super.addObserver(XXLiveManager.getInstance());
    }

    /**
     * 獲取{@link XXM2oLoginManager}單例對象。
     *
     * @return {@link XXM2oLoginManager}
     */
    public static XXM2oLoginManager getInstance() {
        if (mXXM2oLoginManager == null) {
            synchronized (XXM2oLoginManager.class) {
                if (mXXM2oLoginManager == null) {
                    mXXM2oLoginManager = new XXM2oLoginManager();
                }
            }
        }
        return mXXM2oLoginManager;
    }

    /**
     * 通知登錄結果。
     */
    public void notifyLoginResult(boolean isSuccess) {
        // The error code is null here, and observers substitute a generic error on failure.
        notifyLoginResult(isSuccess, null);
    }

    /**
     * 通知登录结果。
     * @param isSuccess   是否登录成功
     * @param xxErrorCode 错误码
     */
    public void notifyLoginResult(boolean isSuccess, XXErrorCode xxErrorCode) {
        // A new bean for each call means payloads already delivered are not changed by later
        // notifications.
        mXXLoginResultBean = new XXLoginResultBean();
        mXXLoginResultBean.setErrorCode(xxErrorCode);

        if (isSuccess) {
            notifyLoginSuccess();
        } else {
            notifyLoginFail();
        }
    }

    /**
     * 通知登錄成功。
     */
    private void notifyLoginSuccess() {
        // setChanged must come before notifyObservers, otherwise java.util.Observable skips the
        // notification.
        super.setChanged();
        mXXLoginResultBean.setType(TYPE_M2O_LOGIN.SUCCESS);
        super.notifyObservers(mXXLoginResultBean);
    }

    /**
     * 通知登錄失敗。
     */
    private void notifyLoginFail() {
        super.setChanged();

        // The type is set before notifying, so observers always see SUCCESS or FAIL.
        mXXLoginResultBean.setType(TYPE_M2O_LOGIN.FAIL);
        super.notifyObservers(mXXLoginResultBean);
    }
}
