/*
 * Lazily created, process-wide holder of the SDK context and the app key and secret. init stores
 * the three values, validates them, pushes the key and secret into Rest, and then initialises
 * XingXiuController. The other managers read the context back through getContext, so init must run
 * before they start activities.
 */
package com.lorvotra.core.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.rest.Rest;

/**
 * 产品SDK初始化管理者。<br>
 * 单例对象。
 *
 */
public class XXInitManager {

    /**
     * 单例对象持有者。
     */
    private static volatile XXInitManager mXXInitManager;

    /**
     * 星秀Android SDK上下文。
     */
    private Context mContext;

    /**
     * Android SDK调用参数：appKey。
     */
    private String appKey;

    /**
     * Android SDK调用参数：secrity。
     */
    private String secret;

    /**
     * 约束构造函数。
     */
    private XXInitManager() {

    }

    /**
     * 获取{@link XXInitManager}单例对象。
     *
     * @return {@link XXInitManager}
     */
    public static XXInitManager getInstance() {
        // Double-checked locking on a volatile field, so that concurrent first calls create only
        // one instance.
        if (mXXInitManager == null) {
            synchronized (XXInitManager.class) {
                if (mXXInitManager == null) {
                    mXXInitManager = new XXInitManager();
                }
            }
        }
        return mXXInitManager;
    }

    /**
     * 初始化星秀Android SDK。
     *
     * @param context 上下文；
     * @param appKey  开发者个人授权key；
     * @param secrity 开发者个人授权秘钥；
     */
    public void init(Context context, String appKey, String secrity) {
        this.mContext = context;
        this.appKey = appKey;
        this.secret = secrity;
        // The fields are assigned before this check runs, so after a thrown NullPointerException
        // they still hold the rejected values.
        checkoutInit();//1、检测性初始化;
        // Runs only after validation, so Rest never receives an empty key or secret from this
        // path.
        serKeyAndSecret();//2、设置网络层;
        XingXiuController.initApplication(context);//3、初始化配置好的Controller
    }

    /**
     * 设置网络层授权值。（appKey & secrity）
     */
    private void serKeyAndSecret() {
        Rest.setAppKey(appKey);
        Rest.setAppSecret(secret);
    }


    /**
     * 检测性初始化。
     */
    private void checkoutInit() {
        if (mContext == null) {
            throw new NullPointerException("初始化星秀SDK的Context为null。");
        }
        // TextUtils.isEmpty treats null and "" alike, and both are rejected with a
        // NullPointerException.
        if (TextUtils.isEmpty(appKey)) {
            throw new NullPointerException("初始化星秀SDK的appKey为null。");
        }
        if (TextUtils.isEmpty(secret)) {
            throw new NullPointerException("初始化星秀SDK的secrity为null。");
        }
    }

    /**
     * Throws instead of returning null when init has not stored a context.
     */
    public Context getContext() {
        if (mContext == null) {
            throw new NullPointerException("初始化星秀SDK的Context为null。");
        }
        return mContext;
    }
}
