package com.lorvotra.core.sdk.constans;

/**
 * 各分享平台标识。
 *
 */
public class XXSharePlatforms {

    /**
     * 微信好友。
     */
    public static final String WEIXIN_SESSION = "weixin_session";

    /**
     * 微信朋友圈。
     */
    public static final String WEIXIN_TIMELINE = "weixin_timeline";

    /**
     * QQ空间。
     */
    public static final String QZONE = "qzone";

    /**
     * QQ。
     */
    public static final String QQ = "qq";

    /**
     * 微博。
     */
    public static final String WEIBO = "weibo";

}
