// Stand-in for saman.zamani.persiandate.PersianDate (the PersianDate library, not served by Maven Central):
// a moment in time read on the platform's Persian (Solar Hijri) calendar. Only the members the app calls.
package saman.zamani.persiandate;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;

public class PersianDate {
    static final ULocale LOCALE = new ULocale("fa_IR@calendar=persian;numbers=latn");

    private final Calendar calendar;

    public PersianDate(Date date) {
        calendar = Calendar.getInstance(LOCALE);
        calendar.setTime(date);
    }

    Calendar getCalendar() {
        return calendar;
    }
}
