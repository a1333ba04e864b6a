package ir.nordetro.civilservices.util;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class DateUtil {

    /**
     * Today's day of the month in the Persian calendar, 1..31, as the cheque reminders read today.
     */
    public static int getCurrentDay() {
        return Integer.parseInt(new PersianDateFormat("d").format(new PersianDate()));
    }
}
