// Stand-in for saman.zamani.persiandate.PersianDate (the PersianDate library, not served by Maven Central):
// a moment in time read on the platform's Persian (Solar Hijri) calendar. Only the members the app calls.
package saman.zamani.persiandate;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;

public class PersianDate {
    static final ULocale LOCALE = new ULocale("fa_IR@calendar=persian;numbers=latn");

    private final Calendar calendar;

    public PersianDate() {
        this(new Date());
    }

    public PersianDate(Date date) {
        calendar = Calendar.getInstance(LOCALE);
        calendar.setTime(date);
    }

    public void setShYear(int year) {
        calendar.set(Calendar.YEAR, year);
    }

    /** Months count from 1 (Farvardin). */
    public void setShMonth(int month) {
        calendar.set(Calendar.MONTH, month - 1);
    }

    public void setShDay(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    public void setHour(int hour) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
    }

    public void setMinute(int minute) {
        calendar.set(Calendar.MINUTE, minute);
    }

    public void setSecond(int second) {
        calendar.set(Calendar.SECOND, second);
    }

    public Date toDate() {
        return calendar.getTime();
    }

    Calendar getCalendar() {
        return calendar;
    }
}
