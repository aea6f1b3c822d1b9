/*
 * Checks mobile numbers against one precompiled pattern; null returns false instead of reaching
 * the matcher.
 */
package cn.zenbefen.utils.format;

import java.util.regex.Pattern;

public class FormatUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 手机号: 11 digits starting with 13-19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
