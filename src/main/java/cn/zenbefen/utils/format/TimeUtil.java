package cn.zenbefen.utils.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times from the server are ISO strings such as "2016-08-20T20:30:00"; a zone or fraction after
 * the seconds is ignored and the time is read as local time.
 */
public class TimeUtil {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";

    private static Date parseISO(String isoTime) throws ParseException {
        return new SimpleDateFormat(ISO, Locale.US).parse(isoTime);
    }

    private static String format(String isoTime, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).format(parseISO(isoTime));
        } catch (Exception e) {
            return isoTime;
        }
    }

    /**
     * 秒转分: 125 -> "02:05"; minutes go past 59 (3725 -> "62:05").
     */
    public static String parseSec2Min(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "2016-08-20T20:30:00" -> "2016-08-20 20:30"; text that is no ISO time comes back as is.
     */
    public static String fromISOTime(String isoTime) {
        return format(isoTime, "yyyy-MM-dd HH:mm");
    }

    /**
     * "2016-08-20T20:30:00" -> "08-20 20:30"; text that is no ISO time comes back as is.
     */
    public static String getDateAndTime2(String isoTime) {
        return format(isoTime, "MM-dd HH:mm");
    }

    /**
     * How long ago: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" under a day, else the
     * date "MM-dd" ("MM-dd HH:mm" with showTime).
     */
    public static String getConverTime(String isoTime, boolean showTime) {
        try {
            long minutes = (System.currentTimeMillis() - parseISO(isoTime).getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            }
        } catch (ParseException e) {
            return isoTime;
        }
        return format(isoTime, showTime ? "MM-dd HH:mm" : "MM-dd");
    }
}
