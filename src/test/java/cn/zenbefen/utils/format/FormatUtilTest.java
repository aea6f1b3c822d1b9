/*
 * Checks that FormatUtil.isMobileNO accepts eleven-digit numbers such as 138... and 199..., and
 * rejects a 128 prefix, ten or twelve digits, a trailing letter and null.
 */
package cn.zenbefen.utils.format;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatUtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(FormatUtil.isMobileNO("13812345678"));
        assertTrue(FormatUtil.isMobileNO("19912345678"));
        assertFalse(FormatUtil.isMobileNO("12812345678"));
        assertFalse(FormatUtil.isMobileNO("1381234567"));
        assertFalse(FormatUtil.isMobileNO("138123456789"));
        assertFalse(FormatUtil.isMobileNO("1381234567a"));
        assertFalse(FormatUtil.isMobileNO(null));
    }
}
