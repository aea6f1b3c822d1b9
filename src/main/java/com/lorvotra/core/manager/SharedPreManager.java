/*
 * Hands out four named SharedPreferences files through one singleton, opening each one lazily by
 * flag once init has stored a Context. It keeps the app's last version code in the config file. It
 * also caches two present lists as JSON strings in the app-data file: when a cache is empty, the
 * getter starts one fetch through ZBSQManager and returns null, and the fetch callback stores the
 * result for later calls.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytetec.tools.rest.RestCallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreferences
 */
public class SharedPreManager {
    protected Context mContext;
    /**
     * Created by get() on first use; init must still be called before any getSP.
     */
    protected static SharedPreManager mSharedPreManager;
    protected boolean isInitialize;
    public static final String SP_CONFIG = "com_sytetec_music_config";
    public static final String SP_ONLINE_PARAMS = "com_sytetec_music_online_params";
    public static final String SP_APPDATA = "com_sytetec_music_appdata";
    public static final String SP_PERMISSION = "com_sytetec_permission";
    /**
     * 服务器配置类型，获取参数使用
     */
    public static final int FLAG_SP_CONFIG = 2;
    /**
     * Flags choose the file in getSP; any other value makes getSP return null.
     */
    public static final int FLAG_SP_ONLINE_PARAMS = 1;
    public static final int FLAG_SP_APPDATA = 3;
    static final int FLAG_SP_PERMISSION = 4;

    SharedPreferences mOnlineParamsSharedPreferences;
    SharedPreferences mConfigParamsSharedPreferences;
    SharedPreferences mAppDataSharedPreferences;
    SharedPreferences mPermissionSharedPreferences;

    /**
     * Instances come from get(); the protected constructor leaves room for subclasses.
     */
    protected SharedPreManager() {
    }

    public static SharedPreManager get() {
        if (mSharedPreManager == null)
            mSharedPreManager = new SharedPreManager();
        return mSharedPreManager;
    }


    /**
     * @param context this a Application Context
     */
    public void init(Context context) {
        // This context is used to open every file getSP has not opened yet. Files already opened
        // stay cached in their fields.
        mContext = context;
        isInitialize = true;
    }

    public SharedPreferences getSP(int flag) {
        // Any getSP call before init throws RuntimeException.
        if (!isInitialize)
            throw new RuntimeException("Hey man, you did not forget init me(SharedPreManager) !!!");
        SharedPreferences sp = null;
        switch (flag) {
            case FLAG_SP_ONLINE_PARAMS:
                // Each file is opened once and then reused from its field.
                if (mOnlineParamsSharedPreferences == null)
                    mOnlineParamsSharedPreferences = mContext.getSharedPreferences(SP_ONLINE_PARAMS, Context.MODE_PRIVATE);
                sp = mOnlineParamsSharedPreferences;
                break;
            case FLAG_SP_CONFIG:
                if (mConfigParamsSharedPreferences == null)
                    mConfigParamsSharedPreferences = mContext.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
                sp = mConfigParamsSharedPreferences;
                break;
            case FLAG_SP_APPDATA:
                if (mAppDataSharedPreferences == null)
                    mAppDataSharedPreferences = mContext.getSharedPreferences(SP_APPDATA, Context.MODE_PRIVATE);
                sp = mAppDataSharedPreferences;
                break;
            case FLAG_SP_PERMISSION:
                if (mPermissionSharedPreferences == null)
                    mPermissionSharedPreferences = mContext.getSharedPreferences(SP_PERMISSION, Context.MODE_PRIVATE);
                sp = mPermissionSharedPreferences;
                break;
        }
        return sp;
    }


    static final String APP_LAST_VERSIONCODE = "app_last_versioncode";

    /**
     * @return 返回app上一个版本版本号
     */
    public int getAppLastVersionCode() {
        // Returns 0 when no version code was ever stored.
        if (getSP(FLAG_SP_CONFIG) != null)
            return getSP(FLAG_SP_CONFIG).getInt(APP_LAST_VERSIONCODE, 0);
        return 0;
    }

    /**
     * @param versionCode app上一个版本版本号
     */
    public void setAppLastVersionCode(int versionCode) {
        // commit writes synchronously before returning.
        if (getSP(FLAG_SP_CONFIG) != null)
            getSP(FLAG_SP_CONFIG).edit().putInt(APP_LAST_VERSIONCODE, versionCode).commit();
    }


    /**
     * Reads the app-data preferences through getSP(FLAG_SP_APPDATA). An empty or unparsable cache
     * starts a fetch and returns null, so the data only shows up on a later call.
     */
    public JSONArray getAllPresent(){
        String list = getSP(FLAG_SP_APPDATA).getString("present_list","");
        // The stored string is parsed into a new JSONArray on each call. A parse failure falls
        // through to the fetch.
        if(!TextUtils.isEmpty(list)){
            try {
                return new JSONArray(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getPresentList();
        return  null;
    }
    /**
     * True while a present list fetch is running, so repeated getAllPresent calls start only one
     * request. It is cleared on success and on error.
     */
    boolean isPresentListTask;
    private void getPresentList() {
        if(isPresentListTask) return;
        isPresentListTask = true;
        ZBSQManager.getPresent(new RestCallback.OnResponseCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                // A null response clears the flag without storing anything, so the next
                // getAllPresent fetches again.
                isPresentListTask = false;
                if(response != null){
                    // mAppDataSharedPreferences is set here because getAllPresent opened it
                    // through getSP before starting the fetch.
                    mAppDataSharedPreferences.edit().putString("present_list",response.toString()).commit();
                }
            }

            @Override
            public void onError(String errmsg) {
                isPresentListTask = false;
            }

            // Cached responses are ignored; only onSuccess fills the store.
            @Override
            public void onCache(JSONArray cache) {

            }
        });
    }


    /**
     * Works like getAllPresent but reads "present_group_list" and uses its own fetch flag.
     */
    public JSONArray getGroupPresent(){
        String list = getSP(FLAG_SP_APPDATA).getString("present_group_list","");
        if(!TextUtils.isEmpty(list)){
            try {
                return new JSONArray(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getPresentGroupList();
        return  null;
    }
    /**
     * A separate flag, so the group fetch and the present list fetch do not block each other.
     */
    boolean isPresentGroupTask;
    private void getPresentGroupList() {
        if(isPresentGroupTask) return;
        isPresentGroupTask = true;
        ZBSQManager.getGroupPresent(new RestCallback.OnResponseCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                isPresentGroupTask = false;
                if(response != null){
                    mAppDataSharedPreferences.edit().putString("present_group_list",response.toString()).commit();
                }
            }

            @Override
            public void onError(String errmsg) {
                isPresentGroupTask = false;
            }

            @Override
            public void onCache(JSONArray cache) {

            }
        });
    }

}
