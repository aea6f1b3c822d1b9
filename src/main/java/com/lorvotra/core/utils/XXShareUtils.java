/*
 * Holds a replaceable share host and returns the live-room share link read from the online
 * parameters held by AppDataManager. When those parameters are missing or the link is empty, it
 * returns an empty string.
 */
package com.lorvotra.core.utils;

import android.text.TextUtils;

import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.manager.AppDataManager;

public class XXShareUtils {

    private static String HOST = "http://www.share.example";

    /**
     * 设置分享链接的HOST
     */
    public static void setHost(String appShare) {
        HOST = appShare;
    }

    /**
     * 获取直播间的share链接
     */
    public static String getLiveShareUrl(int roomNumber) {
        OnlineParamBean onlineParamBean = AppDataManager.get().getOnlineParamBean();
        if (onlineParamBean != null) {
            String share_url = onlineParamBean.getModule().getShare_url();
            if (!TextUtils.isEmpty(share_url))
                return share_url;
        }
        // Returns an empty string rather than null, so callers can use the result without a null
        // check.
        return "";
    }
}
