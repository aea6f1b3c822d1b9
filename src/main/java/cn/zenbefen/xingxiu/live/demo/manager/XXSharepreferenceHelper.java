/*
 * Lazily created helper that caches one string under a single key in a private SharedPreferences
 * file. It keeps an in-memory copy so that reads after the first skip storage.
 */
package cn.zenbefen.xingxiu.live.demo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class XXSharepreferenceHelper {

    private static XXSharepreferenceHelper instance;

    private static String SP_NAME = "xingxiusdk_appdata";
    private static String KEY_KEY = "key";

    private Context mContext;
    public SharedPreferences keySharePreferences;

    private String key = "";

    private XXSharepreferenceHelper() {
    }

    public static XXSharepreferenceHelper getInstance() {
        if (instance == null) {
            instance = new XXSharepreferenceHelper();
        }
        return instance;
    }

    /**
     * Must run before saveKey or getSP, because getSP builds the preferences from this context.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    public SharedPreferences getSP() {
        if (keySharePreferences == null) {
            keySharePreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return keySharePreferences;
    }

    public void saveKey(String key) {
        // commit writes synchronously, and the in-memory copy is updated after it.
        getSP().edit().putString(KEY_KEY, key).commit();
        this.key = key;
    }

    public String getKey() {
        // Before init and before any getSP call, this returns the cached value, which starts
        // empty. An empty cache is reloaded from storage on each call.
        if (keySharePreferences != null || mContext != null) {
            if (TextUtils.isEmpty(key)) {
                key = getSP().getString(KEY_KEY, "");
            }
        }
        return key;
    }

}
