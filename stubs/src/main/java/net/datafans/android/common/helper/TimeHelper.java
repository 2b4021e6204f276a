// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for display.
 */
public class TimeHelper {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * A readable text for a time in milliseconds since the epoch, in the device's time zone:
     * "刚刚" within a minute, "N分钟前" within an hour, "N小时前" earlier today, "昨天 HH:mm" for
     * yesterday, "MM-dd HH:mm" earlier this year and "yyyy-MM-dd HH:mm" before that (and for a time
     * still to come).
     */
    public static String prettyTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);

        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (diff >= 0 && time >= today.getTimeInMillis()) {
            return (diff / HOUR) + "小时前";
        }
        if (diff >= 0 && time >= yesterday.getTimeInMillis()) {
            return "昨天 " + format("HH:mm", time);
        }
        if (diff >= 0 && then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
