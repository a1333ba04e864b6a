package ir.nordetro.civilservices.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * Today's day of the month, 1..31.
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
