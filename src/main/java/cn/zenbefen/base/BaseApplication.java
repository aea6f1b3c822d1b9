package cn.zenbefen.base;

import android.content.Context;

/**
 * Holds the application context for the base library (toasts without a Context, resource lookups).
 */
public class BaseApplication {

    private static Context mApp;

    public static void setApp(Context context) {
        mApp = context;
    }

    public static Context getApp() {
        return mApp;
    }
}
