/*
 * Static front for android.util.Log. Every call goes through the two-argument d, i or e, which
 * logs only while isDebug is true. The one-argument forms use the shared TAG.
 */
package cn.zenbefen.utils.log;

import android.util.Log;

/**
 * Debug log under one tag; setTAG switches it on or off.
 */
public class DeBugLog {

    private static String TAG = "DeBugLog";
    private static boolean isDebug = true;

    /**
     * Both fields are static, so the new tag and switch apply to every later call in the process.
     */
    public static void setTAG(String tag, boolean debug) {
        TAG = tag;
        isDebug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
