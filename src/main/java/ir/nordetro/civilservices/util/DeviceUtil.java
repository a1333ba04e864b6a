/*
 * Static helpers turn device facts into display strings: a device name looked up through the
 * DeviceName library, total RAM read from the first line of /proc/meminfo and scaled to the
 * largest fitting unit, the OS release string, and total external storage in megabytes. The
 * methods share no state and read the system again on every call. getTotalRAM returns an empty
 * string when reading the file throws an IOException.
 */
package ir.nordetro.civilservices.util;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.jaredrummler.android.device.DeviceName;

import ir.nordetro.civilservices.App;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

        /**
         * The lookup is given the application-wide App.context, so that context has to be set
         * before this is called.
         */
        public static String getDeviceName () {
                DeviceName.DeviceInfo infoDevice = DeviceName.getDeviceInfo(App.context);
                return infoDevice.getName();
        }

        // RAM
        public static String getTotalRAM () {
                String value = "";
                RandomAccessFile reader = null;
                String load = null;
                // The pattern drops trailing zeros, so 4.0 formats as "4" and 3.7257 as "3.73".
                DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
                double totRam = 0;
                try {
                        reader = new RandomAccessFile("/proc/meminfo", "r");
                        load = reader.readLine();

                        // Get the Number value from the string
                        Pattern p = Pattern.compile("(\\d+)");
                        Matcher m = p.matcher(load);
                        String value1 = "";
                        while (m.find()) {
                                value1 = m.group(1);
                        }
                        reader.close();

                        totRam = Double.parseDouble(value1);

                        // Units are tested largest first, so the biggest unit above 1 wins:
                        // 3906640 kB gives tb below 1 and gb of about 3.7257, so the result is
                        // "3.73 GB".
                        double mb = totRam / 1024.0;
                        double gb = totRam / 1048576.0;
                        double tb = totRam / 1073741824.0;

                        if (tb > 1) {
                                value = twoDecimalForm.format(tb).concat(" TB");
                        } else if (gb > 1) {
                                value = twoDecimalForm.format(gb).concat(" GB");
                        } else if (mb > 1) {
                                value = twoDecimalForm.format(mb).concat(" MB");
                        } else {
                                value = twoDecimalForm.format(totRam).concat(" KB");
                        }

                } catch (IOException ex) {
                        ex.printStackTrace();
                }

                return value;
        }

        public static String getOSVersion () {
                return Build.VERSION.RELEASE;
        }

        /**
         * Uppercases the first letter at the start and after any whitespace; non-letters keep the
         * flag set, so "(abc def" becomes "(Abc Def". Null and empty input come back unchanged.
         */
        private static String capitalize (String s) {
                if (TextUtils.isEmpty(s)) {
                        return s;
                }
                char[] arr = s.toCharArray();
                boolean capitalizeNext = true;
                String phrase = "";
                for (char c : arr) {
                        if (capitalizeNext && Character.isLetter(c)) {
                                phrase += Character.toUpperCase(c);
                                capitalizeNext = false;
                                continue;
                        } else if (Character.isWhitespace(c)) {
                                capitalizeNext = true;
                        }
                        phrase += c;
                }
                return phrase;
        }

        /**
         * Reports total capacity, not free space, as a bare number with no unit.
         */
        public static String getDeviceTotalSize (Activity activity) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Both factors are widened to long before multiplying, because the product of two
                // ints passes the int range once storage exceeds 2 GB.
                long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();
                // Integer division truncates: 4096-byte blocks times 7,800,000 blocks is
                // 31,948,800,000 bytes, which becomes 30468.
                long megAvailable = bytesAvailable / 1048576;
                return megAvailable + "";
        }
}
