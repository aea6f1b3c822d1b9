/*
 * Lazily created single instance, reached through get(), that groups third-party login entry
 * points under provider name constants. The login screen shows its loading dialog and then calls
 * qqLogin, which keeps the passed Context in the ctx field.
 */
package cn.zenbefen.user.manage;

import android.content.Context;

import org.json.JSONObject;

public class AuthManager {

    private static AuthManager mAuthManager;
    private static final String PROVIDER_WEIBO = "weibo";
    private static final String PROVIDER_QQ = "qq";
    private static final String PROVIDER_WEIXIN = "wechat";
    private Context ctx;


    private AuthManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AuthManager get() {
        if (mAuthManager == null) {
            mAuthManager = new AuthManager();
        }
        return mAuthManager;
    }

    public void showUser(Context ctx, String platformName) {
        showUser(ctx, platformName, true);
    }

    public void showUser(Context ctx, String platformName, boolean isSSO) {

    }

    public void qqLogin(Context ctx) {
        this.ctx = ctx;


    }

    /**
     * Callback contract for a WeChat login: onComplete carries the JSON result, and onError
     * carries the JSON together with the thrown cause.
     */
    public interface WechatLoginListener {
        void onLogin();
        void onComplete(JSONObject jsonObject);
        void onError(JSONObject jsonObject ,Throwable throwable);
    }

}
