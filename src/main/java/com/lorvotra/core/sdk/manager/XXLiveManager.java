/*
 * Starts a live-room jump or a content-list fetch for the caller and waits for login when the user
 * is not logged in. Each public request sets a pending flag and stores its callback and arguments.
 * If login is needed, XXSDKUserManager.login is triggered, and the request resumes in update when
 * XXM2oLoginManager broadcasts the login result. Content results come back from XXRestManager
 * through the same update method. A new request replaces the stored callback, and the flag is
 * cleared once a result is delivered.
 */
package com.lorvotra.core.sdk.manager;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorvotra.core.sdk.bean.XXContentBean;
import com.lorvotra.core.sdk.bean.XXContentResultBean;
import com.lorvotra.core.sdk.bean.XXLoginResultBean;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXGetContentsCallback;
import com.lorvotra.core.sdk.callback.XXGoToLiveRoomCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.type.TYPE_M2O_LOGIN;
import com.lorvotra.core.ui.activity.XXLiveURIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 跳转直播间管理类。<br>
 * 单例对象。
 *
 */
public class XXLiveManager implements Observer {

    private static volatile XXLiveManager mXXLiveManager;
    private String liveId;
    private XXGetContentsCallback mXXGetContentsCallback;
    private XXGoToLiveRoomCallback mXXGoToLiveRoomCallback;

    /**
     * Set by the matching public request and cleared when its result is delivered or reported, so
     * later notifications are ignored.
     */
    private boolean isGoToLiveFlag = false;
    private boolean isGetContentsFlag = false;
    /**
     * These are the saved getContents arguments, replayed after a login success.
     */
    private int getContentPage;
    private String[] getContentContentType;
    private int getContentCount;

    /**
     * 约束构造函数。
     */
    private XXLiveManager() {

    }

    /**
     * 获取{@link XXLiveManager}单例对象。
     *
     * @return {@link XXLiveManager}
     */
    public static XXLiveManager getInstance() {
        if (mXXLiveManager == null) {
            synchronized (XXLiveManager.class) {
                if (mXXLiveManager == null)
                    mXXLiveManager = new XXLiveManager();
            }
        }
        return mXXLiveManager;
    }

    /**
     * Dispatches on the payload type: login results come from XXM2oLoginManager and content
     * results from XXRestManager. Any other payload is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof XXLoginResultBean) {
            handleM2oLoginUpdate((XXLoginResultBean) data);
        } else if (data instanceof XXContentResultBean) {
            handleGetContentUpdate((XXContentResultBean) data);
        }
    }

    /**
     * 处理开发者自行触发登录的返回信息
     *
     * @param loginResultBean 返回信息
     */
    private void handleM2oLoginUpdate(XXLoginResultBean loginResultBean) {
        // Any type other than SUCCESS, including null, is handled as a failure.
        TYPE_M2O_LOGIN type = loginResultBean.getType();
        if (type == TYPE_M2O_LOGIN.SUCCESS) {
            handleM2oLoginSuccess();
        } else {
            handleM2oLoginError(loginResultBean);
        }
    }

    /**
     * 处理开发者自行触发登录成功的返回信息
     */
    private void handleM2oLoginSuccess() {
        // One login success can resume both pending requests.
        if (isGoToLiveFlag) {
            goToLiveRoom();
        }
        if (isGetContentsFlag) {
            // Calls the private overload, so the replay does not run another login check.
            this.getContents(getContentContentType, getContentPage, getContentCount);
        }
    }

    /**
     * 处理开发者自行触发登录失败的返回信息
     */
    private void handleM2oLoginError(XXLoginResultBean data) {
        // The login error code may be null; checkErrorCode later replaces it with a generic one.
        if (isGoToLiveFlag) {
            goToLiveError(data.getErrorCode());
        }
        if (isGetContentsFlag) {
            resultGetLiveContentsError(data.getErrorCode());
        }
    }

    /**
     * An error code wins even if a list is also present. If both are null, nothing is reported and
     * the request stays pending.
     */
    private void handleGetContentUpdate(XXContentResultBean contentResultBean) {
        if (contentResultBean != null) {
            if (contentResultBean.getXXErrorCode() != null) {
                resultGetLiveContentsError(contentResultBean.getXXErrorCode());
            } else if (contentResultBean.getXXContentBeanList() != null) {
                resultGetLiveContentsSuccess(contentResultBean.getXXContentBeanList());
            }
        }
    }

    /**
     * 跳转到直播间。
     *
     * @param liveId                  直播间ID;
     * @param userBean                用户信息;
     * @param mXXGoToLiveRoomCallback 跳转直播间回调;
     */
    public void goToLiveRoom(String liveId, XXUserBean userBean, XXGoToLiveRoomCallback mXXGoToLiveRoomCallback) {
        // The flag and callback are set before validation so that the empty-id error can go
        // through goToLiveError.
        this.isGoToLiveFlag = true;
        this.mXXGoToLiveRoomCallback = mXXGoToLiveRoomCallback;
        // For example, liveId "" reports "liveId为null", and the liveId field keeps its previous
        // value.
        if (TextUtils.isEmpty(liveId)) {
            goToLiveError(new XXErrorCode("liveId为null"));
        } else {
            this.liveId = liveId;

            // When the user is not logged in, the jump waits for the login notification handled in
            // update.
            if (checkIsLogin(userBean)) {
                goToLiveRoom();
            }
        }
    }

    /**
     * 检测是否登录成功。
     *
     * @param userBean 用户对象
     * @return 是否登录成功
     */
    private boolean checkIsLogin(XXUserBean userBean) {
        // Returns true only when the user is already logged in. Otherwise it starts login as a
        // side effect and returns false.
        boolean isLogin = true;
        if (!XXSDKUserManager.getInstance().checkIsLogin(userBean)) {
            isLogin = false;
            XXSDKUserManager.getInstance().login(userBean);
        }
        return isLogin;
    }

    /**
     * 跳转到直播间。
     */
    private void goToLiveRoom() {
        // The flag guard makes a login success without a pending jump do nothing.
        if (this.isGoToLiveFlag) {
            Intent mIntent = new Intent(XXInitManager.getInstance().getContext(), XXLiveURIActivity.class);
            // NEW_TASK is needed because the stored init context need not be an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StringBuffer uriSB = new StringBuffer();
            // The id is appended as the id query value, so liveId "123" ends the URI with
            // "live?id=123".
            uriSB.append("xxsdkcf57a124e5ed480fa31858a81aa5e15c://live?id=").append(this.liveId);
            mIntent.setData(Uri.parse(uriSB.toString()));
            XXInitManager.getInstance().getContext().startActivity(mIntent);
            // Only errors reach mXXGoToLiveRoomCallback; a started jump just clears the flag.
            this.isGoToLiveFlag = false;
        }
    }

    /**
     * 跳转直播间失败错误回调。
     *
     * @param errorCode XXErrorCode上次代码块返回的错误码
     */
    private void goToLiveError(XXErrorCode errorCode) {
        // Needs both a callback and a pending jump, so an error is reported at most once per
        // request.
        if (mXXGoToLiveRoomCallback != null && this.isGoToLiveFlag) {
            errorCode = checkErrorCode(errorCode);
            mXXGoToLiveRoomCallback.onError(errorCode);
            this.isGoToLiveFlag = false;
        }
    }

    /**
     * 拉取直播列表
     * @param userBean   用户信息;
     * @param type       必传,内容类型;
     * @param page       必传,页码,用来控制返回数据,第x页;
     * @param count      必传,分页,每页返回个数;
     * @param mXXGetContentsCallback 回调;
     */
    public void getContents(XXUserBean userBean, String[] type, int page, int count, XXGetContentsCallback
            mXXGetContentsCallback) {
        // The arguments are saved before the login check so that handleM2oLoginSuccess can replay
        // them.
        this.isGetContentsFlag = true;
        this.mXXGetContentsCallback = mXXGetContentsCallback;
        this.getContentContentType = type;
        this.getContentPage = page;
        this.getContentCount = count;
        if (checkIsLogin(userBean)) {
            this.getContents(type, page, count);
        }
    }

    /**
     * 拉取直播列表
     */
    private void getContents(String[] type, int page, int count) {
        // The result is not returned here; it arrives later through XXRestManager's notification
        // into update.
        XXRestManager.getInstance().getContents(type, page, count);
    }

    /**
     * A null list is replaced by an empty one, so the callback never receives null.
     */
    private void resultGetLiveContentsSuccess(List<XXContentBean> mContentBeanList) {
        if (this.isGetContentsFlag && mXXGetContentsCallback != null) {
            if (mContentBeanList == null) {
                mContentBeanList = new ArrayList<XXContentBean>();
            }
            mXXGetContentsCallback.onSuccess(mContentBeanList);
            this.isGetContentsFlag = false;
        }
    }

    private void resultGetLiveContentsError(XXErrorCode errorCode) {
        if (this.isGetContentsFlag && mXXGetContentsCallback != null) {
            errorCode = checkErrorCode(errorCode);
            mXXGetContentsCallback.onError(errorCode);
            this.isGetContentsFlag = false;
        }
    }

    /**
     * A null code becomes code -1 with a generic "unknown error" message.
     */
    @NonNull
    private XXErrorCode checkErrorCode(XXErrorCode errorCode) {
        if (errorCode == null) {
            errorCode = new XXErrorCode("未知错误!");
        }
        return errorCode;
    }

}
