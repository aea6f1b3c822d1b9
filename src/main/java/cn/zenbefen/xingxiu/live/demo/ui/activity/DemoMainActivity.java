/*
 * Loading screen that initialises the live SDK once, then after a short delay opens the SDK's main
 * screen with a user built from intent extras. On the first run, the delayed task also registers
 * DemoShareManager and a login callback. When the SDK later asks for a login, that callback stores
 * the SDK's result callback in MainApplication and starts this activity again; a successful open
 * in that instance reports the login back. AppSingleton's flag separates the first run from later
 * launches.
 */
package cn.zenbefen.xingxiu.live.demo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.xingxiu.live.demo.R;
import cn.zenbefen.xingxiu.live.demo.application.MainApplication;
import cn.zenbefen.xingxiu.live.demo.constants.AppSingleton;
import cn.zenbefen.xingxiu.live.demo.constants.XXConstants;
import cn.zenbefen.xingxiu.live.demo.manager.DemoShareManager;

import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXLoginCallback;
import com.lorvotra.core.sdk.callback.XXLoginResultCallback;
import com.lorvotra.core.sdk.callback.XXOpenXingXiuCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.ui.gif.GifView;

public class DemoMainActivity extends AppCompatActivity {

    private XXUserBean mXXUserBean;
    /**
     * Per instance and starts true, so it only stops a second init within the same instance;
     * across launches, AppSingleton's flag does the gating.
     */
    private boolean isSet = true;
    private String appKey;
    private String appSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        GifView gif = (GifView) findViewById(R.id.main_gif);
        gif.setGifImage(getResources().openRawResource(R.raw.request_layout_gif));
        // Credentials come from the intent extras when present, otherwise from AppConfigConstants.
        // On later launches this block is skipped and appKey stays null.
        if (!AppSingleton.getInstance().isSet()) {

            Intent intent = getIntent();
            if (intent.hasExtra(XXConstants.KRY_INTENT_MAIN_APP_KEY)) {
                appKey = intent.getStringExtra(XXConstants.KRY_INTENT_MAIN_APP_KEY);
            } else {
                appKey = AppConfigConstants.APP_KEY;
            }

            if (intent.hasExtra(XXConstants.KRY_INTENT_MAIN_APP_SECRET)) {
                appSecret = intent.getStringExtra(XXConstants.KRY_INTENT_MAIN_APP_SECRET);
            } else {
                appSecret = AppConfigConstants.APP_SECRET;
            }


            if (isSet) {
                //初始化星秀SDK
                isSet = false;
                XXLiveSDK.init(MainApplication.getInstance(), appKey, appSecret);
            }
        }
        // Runs 500 ms later on the main thread's looper. getIntentData must precede gotoLive,
        // because gotoLive passes mXXUserBean, which is null until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the task so the share and login callbacks are registered
                // once per process, even if several instances were created before the first task
                // ran.
                if (!AppSingleton.getInstance().isSet()) {
                    DemoShareManager.getInstance().init();
                    // SDK 需要登录时走本应用的登录流程，登录成功后由 gotoLive 通知 SDK
                    XXLiveSDK.getInstance().setLoginCallback(new XXLoginCallback() {
                        @Override
                        public void onLogin(Context context, XXLoginResultCallback loginResultCallback) {
                            MainApplication.getInstance().setLoginResultCallback(loginResultCallback);
                            Intent intent = new Intent(context, DemoMainActivity.class);
                            // The context the SDK passes may not be an activity, and starting an
                            // activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    AppSingleton.getInstance().setSet(true);
                }
                getIntentData();
                gotoLive();
            }
        }, 500);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        String username = null;
        String avatar = null;
        String mobile = null;
        if (intent != null) {
            if (intent.hasExtra(XXConstants.KRY_INTENT_MAIN_USER_NAME)) {
                username = intent.getStringExtra(XXConstants.KRY_INTENT_MAIN_USER_NAME);
            }
            if (intent.hasExtra(XXConstants.KRY_INTENT_MAIN_AVATAR)) {
                avatar = intent.getStringExtra(XXConstants.KRY_INTENT_MAIN_AVATAR);
            }
            if (intent.hasExtra(XXConstants.KRY_INTENT_MAIN_MOBILE)) {
                mobile = intent.getStringExtra(XXConstants.KRY_INTENT_MAIN_MOBILE);
            }
        }

        // appKey is logged as null on launches where this instance did not initialise the SDK.
        DeBugLog.i("userName:" + username + "\navatar:" + avatar + "\nmobile:" + mobile + "\nappKey:" + appKey);

        // Missing or empty extras fall back to fixed demo values, so every field of the user bean
        // is set.
        if (TextUtils.isEmpty(username))
            username = "demouser00001";
        if (TextUtils.isEmpty(avatar))
            avatar = "http://img0.imgtn.bdimg.com/it/u=1260676024,5416250&fm=206&gp=0.jpg";
        if (TextUtils.isEmpty(mobile))
            mobile = "10086000";
        if (TextUtils.isEmpty(avatar))
            avatar = "DefaultAvatar";
        initXXUserBean(username, avatar, mobile);
    }

    public void gotoLive() {
        // On success, any login result callback stored from the SDK's login request is completed
        // before this loading screen closes. On error, a toast shows the message and the screen
        // also closes.
        XXLiveSDK.getInstance().openXingXiu(mXXUserBean, new XXOpenXingXiuCallback() {
            @Override
            public void onSuccess(Object o) {
                XXLoginResultCallback loginResultCallback = MainApplication.getInstance().getLoginResultCallback();
                if (loginResultCallback != null) {
                    loginResultCallback.onLoginSuccess();
                }
                DemoMainActivity.this.finish();
            }

            @Override
            public void onError(XXErrorCode errorCode) {
                Toast.makeText(DemoMainActivity.this, "进入直播失败，请重试" + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                DeBugLog.e("进入直播失败，请重试:" + errorCode.toString());
                DemoMainActivity.this.finish();
            }
        });

    }

    /**
     * Creates a fresh bean on each call, replacing any earlier one.
     */
    public void initXXUserBean(String userName, String avatar, String mobile) {
        // 需要进行初始化一下
        mXXUserBean = new XXUserBean();
        mXXUserBean.setAvatar(avatar);
        mXXUserBean.setUsername(userName);
        mXXUserBean.setMobile(mobile);
    }
}
