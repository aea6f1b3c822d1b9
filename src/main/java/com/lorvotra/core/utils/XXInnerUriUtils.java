/*
 * Cuts the query part off a URI string and turns it into a key-to-value map. Callers pass what
 * getUriParamsStr returns into getUriParamsMap. Neither method decodes percent-escapes or trims
 * whitespace.
 */
package com.lorvotra.core.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 跳转 工具类
 */
public class XXInnerUriUtils {

    /**
     * 根据字符串得到uri的参数
     */
    public static String getUriParamsStr(String uriStr) {
        String uriParamsStr = null;
        if (!TextUtils.isEmpty(uriStr)) {
            // The split is on a literal '?'. Input with no '?', with a trailing '?' only, or with
            // two '?' does not give exactly two parts, so null is returned.
            String[] uriSplitData = uriStr.split("[?]");
            if (uriSplitData != null && uriSplitData.length == 2) {
                uriParamsStr = uriSplitData[1];
            }
        }
        return uriParamsStr;
    }

    public static Map<String, String> getUriParamsMap(String uriParams) {
        // Empty or null input returns null. Input where no piece has both a key and a value
        // returns an empty map.
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(uriParams)) {
            map = new HashMap<>();
            String[] uriParamsSplit = uriParams.split("&");
            if (uriParamsSplit != null && uriParamsSplit.length > 0) {
                for (String key_value : uriParamsSplit) {
                    // "k=v" gives two parts. "k=" gives one part and is skipped. "a=b=c" stores
                    // a→b. A repeated key keeps its last value.
                    String[] uriParamsSplitCopy = key_value.split("=");
                    if (uriParamsSplitCopy != null && uriParamsSplitCopy.length >= 2) {
                        map.put(uriParamsSplitCopy[0], uriParamsSplitCopy[1]);
                    }
                }
            }
        }
        return map;
    }
}
