package ir.nordetro.civilservices.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * Today's day of the month in the Persian calendar, 1..31.
     */
    public static int getCurrentDay() {
        Calendar now = Calendar.getInstance();
        return persianDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The Persian day of the month of a Gregorian date (month 1..12).
     */
    static int persianDay(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + daysBeforeMonth[gm - 1];
        days %= 12053;
        days %= 1461;
        if (days > 365) {
            days = (days - 1) % 365;
        }
        return (int) (days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30);
    }
}
