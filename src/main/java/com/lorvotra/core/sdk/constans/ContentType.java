package com.lorvotra.core.sdk.constans;

/**
 * 内容类型。
 *
 */
public class ContentType {
    /**
     * 直播类型。
     */
    public static final String TYPE_LIVE = "live";
    /**
     * 直播录屏类型。
     */
    public static final String TYPE_LIVE_RECORD = "live_record";
}
