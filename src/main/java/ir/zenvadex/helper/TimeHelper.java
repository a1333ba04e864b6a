/*
 * Current time as a UTC ISO 8601 string or as epoch seconds.
 */
package ir.zenvadex.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {

    public static String getNowISO8601() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. The literal 'Z' is
        // correct only because of the UTC zone set next.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Now, in seconds since the epoch.
     */
    public static long getCurrentTimeStamp() {
        // Integer division truncates: 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }
}
