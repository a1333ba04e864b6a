// Stand-in for saman.zamani.persiandate.PersianDateFormat (the PersianDate library, not served by Maven Central):
// formats a PersianDate with the library's PHP-style pattern letters (l weekday name, j day, F month name,
// Y year, m month, d day, H hour, i minute, s second; numbers zero-padded where the library pads them), over the platform's Persian calendar. Only the members the app calls.
package saman.zamani.persiandate;

import android.icu.text.SimpleDateFormat;

public class PersianDateFormat {
    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            String field = field(c);
            if (field == null) {
                out.append(c);
            } else {
                SimpleDateFormat format = new SimpleDateFormat(field, PersianDate.LOCALE);
                format.setCalendar((android.icu.util.Calendar) date.getCalendar().clone());
                out.append(format.format(date.getCalendar().getTime()));
            }
        }
        return out.toString();
    }

    private static String field(char c) {
        switch (c) {
            case 'l': return "EEEE";
            case 'j': return "d";
            case 'F': return "MMMM";
            case 'Y': return "y";
            case 'm': return "MM";
            case 'd': return "dd";
            case 's': return "ss";
            case 'H': return "HH";
            case 'i': return "mm";
            default: return null;
        }
    }
}
