/*
 * Lazily created singleton that maps each of five XXSharePlatforms constants to one of the strings
 * "0" to "4", in the order they are tested.
 */
package com.lorvotra.core.manager;

import com.lorvotra.core.sdk.constans.XXSharePlatforms;

/**
 * 把界面上的分享平台标识(XXSharePlatforms)换成交给宿主应用的数字标识。
 * 数字与 ToolBarShareHelper 的平台编号一致, QQ 排在其后。
 */
public class XXShareManager {

    private static XXShareManager mXXShareManager;

    private XXShareManager() {
    }

    public static XXShareManager getInstance() {
        if (mXXShareManager == null) {
            mXXShareManager = new XXShareManager();
        }
        return mXXShareManager;
    }

    /**
     * A value that matches none of the constants is returned unchanged, and null comes back as
     * null.
     */
    public String getPlatformAsXXSDK(String platform) {
        if (XXSharePlatforms.WEIBO.equals(platform)) {
            return "0";
        } else if (XXSharePlatforms.WEIXIN_SESSION.equals(platform)) {
            return "1";
        } else if (XXSharePlatforms.WEIXIN_TIMELINE.equals(platform)) {
            return "2";
        } else if (XXSharePlatforms.QZONE.equals(platform)) {
            return "3";
        } else if (XXSharePlatforms.QQ.equals(platform)) {
            return "4";
        }
        return platform;
    }
}
