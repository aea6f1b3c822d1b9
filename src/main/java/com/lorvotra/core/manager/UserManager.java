/*
 * Holds the logged-in user in a lazily created singleton; a non-null bean means logged in. Login
 * stores the bean and registers the engine with its id, nickname and avatar. Logout clears the
 * bean and unregisters, and updateUser swaps the bean without touching the engine. Coin and charm
 * changes apply only to the locally stored bean.
 */
package com.lorvotra.core.manager;

import android.text.TextUtils;

import com.lorvotra.core.bean.UserBean;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;

/**
 * 当前登录用户。登录时注册 IM、直播等引擎，登出时注销。
 */
public class UserManager {

    private static UserManager mUserManager;
    private UserBean mUserBean;

    private UserManager() {
    }

    public static UserManager get() {
        if (mUserManager == null) {
            mUserManager = new UserManager();
        }
        return mUserManager;
    }

    public boolean isLogin() {
        return mUserBean != null;
    }

    /**
     * 当前用户的 id，用作个人数据库目录名与上传文件名前缀；未登录时为 null。
     */
    public String getUser() {
        return getUserId();
    }

    public String getUserId() {
        return mUserBean == null ? null : mUserBean.getId();
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    /**
     * userBean must not be null, because its fields are read right away for the engine
     * registration.
     */
    public void loginedUser(UserBean userBean) {
        mUserBean = userBean;
        XXUserInfo userInfo = new XXUserInfo();
        userInfo.setId(userBean.getId());
        userInfo.setName(userBean.getNick_name());
        userInfo.setPortrait(userBean.getAvatar());
        XXEngineManager.get().register(userInfo);
    }

    /**
     * 资料更新，不重新注册引擎。
     */
    public void updateUser(UserBean userBean) {
        // The engine keeps the name and portrait that were registered at login.
        mUserBean = userBean;
    }

    public void logoutUser() {
        // A second logout does nothing, so unregister runs once per login.
        if (mUserBean != null) {
            mUserBean = null;
            XXEngineManager.get().unregister();
        }
    }

    public boolean isUserSelf(String userId) {
        // False whenever nobody is logged in, whatever id is passed.
        return isLogin() && TextUtils.equals(userId, mUserBean.getId());
    }

    public int getMyMoney() {
        return mUserBean == null ? 0 : mUserBean.getCoin();
    }

    /**
     * 送礼后在本地扣除余额。
     */
    public void payMoney(int money) {
        // Example: with 100 coins, payMoney(30) leaves 70. When nobody is logged in, nothing
        // changes.
        if (mUserBean != null) {
            mUserBean.setCoin(mUserBean.getCoin() - money);
        }
    }

    public void increateMoneyAndCharmByTaskComplete(int coin, int charm) {
        if (mUserBean != null) {
            mUserBean.setCoin(mUserBean.getCoin() + coin);
            mUserBean.setCharm(mUserBean.getCharm() + charm);
        }
    }
}
