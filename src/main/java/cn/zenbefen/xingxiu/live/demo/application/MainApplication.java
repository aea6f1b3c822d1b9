/*
 * Application subclass that stores itself in a static field on creation and initialises the
 * RongIMClient and CrashReport libraries. It also holds the login result callback that
 * DemoMainActivity receives from the SDK, so it can be completed later.
 */
package cn.zenbefen.xingxiu.live.demo.application;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorvotra.core.sdk.callback.XXLoginResultCallback;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;

import io.rong.imlib.RongIMClient;

public class MainApplication extends Application {

    private static MainApplication mMainApplication;
    private XXShareResultCallback xxShareResultCallback;
    private XXLoginResultCallback loginResultCallback;

    /**
     * Returns null until onCreate has run, so callers must not use it earlier.
     */
    public static MainApplication getInstance() {
        return mMainApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMainApplication = this;
        RongIMClient.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public XXLoginResultCallback getLoginResultCallback() {
        return loginResultCallback;
    }

    public void setLoginResultCallback(XXLoginResultCallback loginResultCallback) {
        this.loginResultCallback = loginResultCallback;
    }
}
