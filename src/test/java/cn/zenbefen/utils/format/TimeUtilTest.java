/*
 * Checks TimeUtil's text formats: seconds as minutes and seconds, ISO times as date and time, and
 * creation times as relative labels or dates.
 */
package cn.zenbefen.utils.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtilTest {

    /**
     * Formats the current time minus millis as a zone-free local ISO string; the tests add ten
     * seconds so the difference sits well inside each label's range.
     */
    private static String isoAgo(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void durationIsShownAsMinutesAndSeconds() {
        assertEquals("02:05", TimeUtil.parseSec2Min(125));
        // 3725 seconds is 62 minutes and 5 seconds; the minutes part does not roll over into
        // hours.
        assertEquals("62:05", TimeUtil.parseSec2Min(3725));
    }

    @Test
    public void isoTimesAreShownAsDateAndTime() {
        assertEquals("2016-08-20 20:30", TimeUtil.fromISOTime("2016-08-20T20:30:00"));
        assertEquals("2016-08-20 20:30", TimeUtil.fromISOTime("2016-08-20T20:30:00.123456Z"));
        assertEquals("08-20 20:30", TimeUtil.getDateAndTime2("2016-08-20T20:30:00+08:00"));
        // Input that does not parse as a time comes back unchanged.
        assertEquals("soon", TimeUtil.fromISOTime("soon"));
    }

    @Test
    public void createTimeIsShownAsTimeAgo() {
        assertEquals("刚刚", TimeUtil.getConverTime(isoAgo(10000), false));
        assertEquals("5分钟前", TimeUtil.getConverTime(isoAgo(5 * 60000 + 10000), false));
        assertEquals("3小时前", TimeUtil.getConverTime(isoAgo(3 * 3600000 + 10000), false));
        // A 2016 date is older than the minute and hour ranges, so it shows as month-day; true
        // adds the time of day.
        assertEquals("08-20", TimeUtil.getConverTime("2016-08-20T20:30:00", false));
        assertEquals("08-20 20:30", TimeUtil.getConverTime("2016-08-20T20:30:00", true));
    }
}
