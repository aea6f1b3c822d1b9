/*
 * Loading screen that initialises the live SDK once, applies optional colour and title extras, and
 * logs the intent's user in through a REST call. It then opens either a nickname screen or the SDK
 * main screen. It follows BaseActivity's template hooks: initView finds the GIF that initData then
 * fills, and initData schedules the delayed setup and login. The user bean travels through
 * XXSDKUserManager, set in initXXUserBean and read back in loginM2o. Unlike DemoMainActivity, it
 * registers no login callback.
 */
package cn.zenbefen.xingxiu.live.demo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.xingxiu.live.demo.R;
import cn.zenbefen.xingxiu.live.demo.application.MainApplication;
import cn.zenbefen.xingxiu.live.demo.constants.AppSingleton;
import cn.zenbefen.xingxiu.live.demo.constants.XXConstants;
import cn.zenbefen.xingxiu.live.demo.manager.DemoShareManager;

import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXInitManager;
import com.lorvotra.core.sdk.manager.XXSDKUserManager;
import com.lorvotra.core.ui.gif.GifView;

public class XXMainActivity extends BaseActivity {
    private static final String TAG = "XXMainActivity";
    private GifView gif;
    private XXUserBean mXXUserBean;
    /**
     * Same per-instance guard as in DemoMainActivity; AppSingleton decides whether initialisation
     * runs at all.
     */
    private boolean isSet = true;
    private String appKey;
    private String appSecret;

    /**
     * Set only on a login failure, where it wraps the network code and message for logging.
     */
    private XXErrorCode errorCode;


    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initView() {
        setToolbarHide();
        gif = (GifView) findViewById(R.id.main_gif);
    }

    @Override
    protected void initData() {
        // Depends on initView having assigned gif.
        gif.setGifImage(getResources().openRawResource(R.raw.request_layout_gif));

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

        //初始化数据
        AppDataManager.get().init();

        // After 500 ms on the main looper, registers the share manager once per process, then
        // builds the user and logs in. getIntentData must run first because loginM2o reads the
        // bean it stores.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppSingleton.getInstance().isSet()) {
                    DemoShareManager.getInstance().init();
                    AppSingleton.getInstance().setSet(true);
                }
                getIntentData();
                loginM2o();
            }
        }, 500);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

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
            if (intent.hasExtra(XXConstants.KRY_INTENT_MAIN_APP_COLOR)) {
                String main_color = intent.getStringExtra(XXConstants.KRY_INTENT_MAIN_APP_COLOR);
                // An empty colour string is ignored. Any other value goes through
                // Color.parseColor, which accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on anything it cannot parse.
                if (!TextUtils.isEmpty(main_color))
                    AppConfigConstants.setMainColor(Color.parseColor(main_color));
            }
            if (intent.hasExtra(XXConstants.KRY_INTENT_MAIN_APP_TITLE)) {
                String title = intent.getStringExtra(XXConstants.KRY_INTENT_MAIN_APP_TITLE);
                if (!TextUtils.isEmpty(title))
                    AppConfigConstants.setTitle(title);
            }
        }

        // Username and mobile may stay null here. Only the avatar gets the "DefaultAvatar" marker,
        // which DemoShareManager.requestShare replaces with a fixed image address.
        if (TextUtils.isEmpty(avatar))
            avatar = "DefaultAvatar";
        initXXUserBean(username, avatar, mobile);
    }

    public void initXXUserBean(String userName, String avatar, String mobile) {
        // 需要进行初始化一下
        mXXUserBean = new XXUserBean();
        mXXUserBean.setAvatar(avatar);
        mXXUserBean.setUsername(userName);
        mXXUserBean.setMobile(mobile);

        // Stores the bean in the SDK user manager, where loginM2o reads it back.
        XXSDKUserManager.getInstance().setUserBean(mXXUserBean);
    }

    private void loginM2o() {

        XXUserBean userBean = XXSDKUserManager.getInstance().getUserBean();
        // Guards against the user manager returning no bean, in which case the screen closes with
        // a toast.
        if (userBean == null) {
            DeBugLog.d(TAG, "userBean is null");
            Toast.makeText(this, "进入模块失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            UserRest.m2oLogin(userBean, new ObjectRCB<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    // Callbacks can arrive after the activity has begun finishing, so all work is
                    // skipped then.
                    if (!isFinishing()) {
                        // Records the returned user with UserManager before either screen is
                        // opened.
                        UserManager.get().loginedUser(userBean);

                        // A user without a nickname is sent to the nickname component instead of
                        // the main screen.
                        if (TextUtils.isEmpty(userBean.getNick_name())) {
                            XingXiuController.gotoItemComonentClass(XXMainActivity.this, "component_activity", "activity_nickname");
                            finish();
                        } else {
                            openXingXiuMain();
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!isFinishing()) {
                        errorCode = new XXErrorCode(code.code, code.msg);
                        DeBugLog.d(TAG, errorCode.getMessage());
                        Toast.makeText(XXMainActivity.this, "进入模块失败，请重试:" + code.code, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 进入星秀
     */
    private void openXingXiuMain() {
        // Starts the main screen from the context held by XXInitManager rather than this activity,
        // then closes the loading screen.
        XingXiuController.gotoMain(XXInitManager.getInstance().getContext());
        finish();
    }

}
