package ir.nordetro.civilservices.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextUtil {
    private static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    /**
     * Replaces the ASCII digits with Persian ones; other characters stay.
     */
    public static String toPersianNumber(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            builder.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS[c - '0'] : c);
        }
        return builder.toString();
    }

    /**
     * A whole number of rials with thousands separators and Persian digits, e.g. "12000" gives
     * "۱۲,۰۰۰ ریال". Throws NumberFormatException when price is no number.
     */
    public static String getRialPrice(String price) {
        return toPersianNumber(new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(Long.parseLong(price.trim()))) + " ریال";
    }
}
