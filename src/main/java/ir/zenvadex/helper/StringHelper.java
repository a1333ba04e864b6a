package ir.zenvadex.helper;

import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    private static final Pattern MOBILE = Pattern.compile("^(?:0|\\+98|98|0098)?(9[0-9]{9})$");

    public static String base64(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Reads an Iranian mobile number written as 09.., 9.., 98.., +98.. or 0098.. (spaces and
     * dashes ignored). formatted gives 989XXXXXXXXX, otherwise 9XXXXXXXXX; an invalid number
     * gives null.
     */
    public static String getValidMobileNumber(String number, boolean formatted) {
        if (number == null) {
            return null;
        }
        Matcher matcher = MOBILE.matcher(number.replaceAll("[\\s-]", ""));
        if (!matcher.matches()) {
            return null;
        }
        return formatted ? "98" + matcher.group(1) : matcher.group(1);
    }

    public static boolean isMatch(String value, String regex) {
        if (value == null || regex == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(value).find();
    }
}
