/*
 * Two integer codes, one for a custom-share request and one for its result.
 */
package com.lorvotra.core.sdk.constans;

public class Constants{
    public static final int CODE_RE_QUEST_REQUEST_SHAPE = 0xff01; // 请求定制分享

    public static final int CODE_RESULT_REQUEST_SHAPE = 0xff02;  // 结果定制分享

}
