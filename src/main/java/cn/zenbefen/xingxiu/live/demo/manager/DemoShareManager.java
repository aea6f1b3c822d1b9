/*
 * Bridges the SDK's share requests to an external share screen and reports the outcome back. The
 * SDK calls onShare, which keeps the parameters and result callback and launches
 * DemoShareActivity. That activity calls requestShare to fire a VIEW intent for a custom URI, then
 * passes the returned result to resultCallback. Each result method calls the stored callback at
 * most once and then clears it, so only the first outcome per onShare reaches the SDK.
 */
package cn.zenbefen.xingxiu.live.demo.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.xingxiu.live.demo.ui.activity.DemoShareActivity;

import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareCallback;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;

import java.util.List;

public class DemoShareManager implements XXShareCallback {
    /**
     * Both codes stay below 65536, the range AppCompatActivity accepts for request codes.
     * DemoShareActivity parses the result extras only when both codes match.
     */
    public static final int CODE_REQUEST_SHARE = 65281;
    public static final int CODE_RESULT_SHARE = 65282;


    /**
     * Values the share app puts in the "result" extra; resultCallback treats any other number as
     * failure.
     */
    public static final int RESULT_SHARE_SUCCESS = 0;
    public static final int RESULT_SHARE_FAIL = 1;
    public static final int RESULT_SHARE_CANCEL = 2;
    private static final String SCHEME = "xxhost";
    private static final String HOST = "share";

    private static volatile DemoShareManager mDemoShareManager;
    private XXShareResultCallback shareResultCallback;
    private XXShareParams shareParams;


    private DemoShareManager() {

    }

    /**
     * Double-checked lazy creation. The volatile field lets the unlocked first check see a fully
     * constructed instance.
     */
    public static DemoShareManager getInstance() {
        if (mDemoShareManager == null) {
            synchronized (XXSDKShareManager.class) {
                if (mDemoShareManager == null) {
                    mDemoShareManager = new DemoShareManager();
                }
            }
        }
        return mDemoShareManager;
    }

    /**
     * 初始化XXSDKShareManager
     */
    public void init() {
        // Registers this instance with the SDK so that share requests are routed to onShare.
        XXLiveSDK.getInstance().setShareCallback(this);
    }

    @Override
    public void onShare(Activity activity, XXShareParams shareParams, XXShareResultCallback shareResultCallback) {
        this.shareParams = shareParams;
        this.shareResultCallback = shareResultCallback;
        activity.startActivity(new Intent(activity, DemoShareActivity.class));
    }

    public void requestShare(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        StringBuilder builder = new StringBuilder();
        builder.append(SCHEME).append(AppConfigConstants.APP_KEY).append("://").append(HOST);

        intent.setData(Uri.parse(builder.toString()));
        intent.putExtra("platform", Integer.valueOf(shareParams.getPlatform()));
        intent.putExtra("title", shareParams.getTitle());
        intent.putExtra("content", shareParams.getContent());
        intent.putExtra("url", shareParams.getUrl());
        String imageUrl = shareParams.getImage_url();
        // The "DefaultAvatar" marker set by the loading activities is swapped for a fixed image
        // address before sending.
        if (TextUtils.equals("DefaultAvatar", imageUrl)) {
            imageUrl = "http://img0.imgtn.bdimg.com/it/u=1260676024,5416250&fm=206&gp=0.jpg";
        }
        intent.putExtra("imageUrl", imageUrl);
        /* 验证intent */
        List<ResolveInfo> resolveinfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // If no installed activity handles the URI, the share screen is finished and the SDK is
        // told the share failed. This avoids calling startActivityForResult, which would throw
        // ActivityNotFoundException.
        if (resolveinfoList != null && resolveinfoList.size() > 0) {
            activity.startActivityForResult(intent, CODE_REQUEST_SHARE);
        } else {
            if (!activity.isFinishing())
                activity.finish();
            resultCallbackFail();
        }

    }

    /**
     * Maps the extra's value to a callback; for example, 2 gives onCancel, while 3 or -1 fall
     * through to failure.
     */
    public void resultCallback(int result) {
        if (result == RESULT_SHARE_SUCCESS) {
            resultCallbackSuccess();
        } else if (result == RESULT_SHARE_FAIL) {
            resultCallbackFail();
        } else if (result == RESULT_SHARE_CANCEL) {
            resultCallbackCancel();
        } else {
            resultCallbackFail();
        }
    }

    public void resultCallbackSuccess() {
        if (shareResultCallback != null) {
            shareResultCallback.onSuccess(null);
            shareResultCallback = null;
        }
    }

    public void resultCallbackFail() {
        if (shareResultCallback != null) {
            shareResultCallback.onError(new XXErrorCode("share fail"));
            shareResultCallback = null;
        }
    }

    public void resultCallbackCancel() {
        if (shareResultCallback != null) {
            shareResultCallback.onCancel();
            shareResultCallback = null;
        }
    }

}
