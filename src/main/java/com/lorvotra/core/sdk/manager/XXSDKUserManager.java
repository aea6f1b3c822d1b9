/*
 * Holds one shared instance with the SDK user bean. login stores a non-empty bean and opens the
 * M2O login screen with XXInitManager's context. For a null or empty bean it instead reports a
 * failed login with an error code through XXM2oLoginManager. The other methods connect that bean
 * with UserManager's logged-in user.
 */
package com.lorvotra.core.sdk.manager;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.utils.XXUserBeanUtils;

public class XXSDKUserManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile XXSDKUserManager mXXUserManager;
    private XXUserBean mXXUserBean;

    private XXSDKUserManager() {
    }

    public static XXSDKUserManager getInstance() {
        if (mXXUserManager == null) {
            synchronized (XXSDKUserManager.class) {
                if (mXXUserManager == null) {
                    mXXUserManager = new XXSDKUserManager();
                }
            }
        }
        return mXXUserManager;
    }

    /**
     * 用户登录接口
     */
    public void login(XXUserBean userBean) {
        if (checkXXUserBean(userBean)) {
            m2oLogin();
        }
    }

    /**
     * 跳转M2O登录
     */
    private void m2oLogin() {
        //跳转M2O登录
        XingXiuController.gotoM2oLogin(XXInitManager.getInstance().getContext());
    }

    private boolean checkXXUserBean(XXUserBean userBean) {
        if (userBean == null || userBean.isEmpty()) {
            XXM2oLoginManager.getInstance().notifyLoginResult(false, new XXErrorCode("缺少参数,启动直播失败!"));
            return false;
        }
        mXXUserBean = userBean;
        return true;
    }

    public void setUserBean(XXUserBean mXXUserBean) {
        this.mXXUserBean = mXXUserBean;
    }

    /**
     * With no bean stored, this converts UserManager's current user and caches the result; it
     * returns null when neither exists. Once a bean is cached, later changes to UserManager's user
     * are not seen until login or setUserBean replaces it.
     */
    public XXUserBean getUserBean() {
        if (mXXUserBean == null) {
            UserBean mUserBean = UserManager.get().getUserBean();
            if (mUserBean != null) {
                mXXUserBean = XXUserBeanUtils.parseUserBean(mUserBean);
            }
        }
        return mXXUserBean;
    }

    public boolean isLogin() {
        return UserManager.get().isLogin();
    }

    /**
     * Compares the passed bean with getUserBean using equals. A null on either side or a mismatch
     * logs the user out and returns false. A match stores the passed bean and passes UserManager's
     * current user to loginedUser.
     */
    public boolean checkIsLogin(XXUserBean userBean) {
        if (userBean == null || getUserBean() == null || !getUserBean().equals(userBean)) {
            UserManager.get().logoutUser();
            return false;
        } else {
            mXXUserBean = userBean;
            UserManager.get().loginedUser(UserManager.get().getUserBean());
            return true;
        }
    }
}
