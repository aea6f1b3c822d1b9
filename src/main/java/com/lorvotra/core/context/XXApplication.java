/*
 * Keeps one lazily created instance whose init stores the context in a static field and then
 * starts the shared-preferences, engine, logging, config and UI managers in that order.
 */
package com.lorvotra.core.context;

import android.content.Context;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.manager.UIManager;

import com.zenbefen.cn.engine.XXEngineManager;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.SharedPreManager;

public class XXApplication {

    private XXApplication() {
    }

    /**
     * Double-checked locking; it relies on mXXApplication being volatile so another thread never
     * sees a partly built instance.
     */
    public static XXApplication getInstance() {
        if (mXXApplication == null) {
            synchronized (XXApplication.class) {
                if (mXXApplication == null) {
                    mXXApplication = new XXApplication();
                }
            }
        }
        return mXXApplication;
    }

    private static volatile XXApplication mXXApplication = null;


    public void init(Context context) {
        // A null context leaves any earlier stored context in place, and getApp then hands that
        // stored value to the managers below, while XXEngineManager still receives the argument
        // itself.
        if (context != null) {
            mContext = context;
            BaseApplication.setApp(context);
        }

        SharedPreManager.get().init(getApp());
        XXEngineManager.get().init(context);

        if (AppConfigConstants.isDebug) {
            DeBugLog.setTAG("App_live", true);
        } else {
            DeBugLog.setTAG("App_live", false);
        }

        ConfigInit.init();

        UIManager.get().init(getApp());
    }

    private static Context mContext;

    public static Context getApp() {
        return mContext;
    }

}
