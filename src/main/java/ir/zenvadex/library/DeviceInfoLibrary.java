/*
 * Reads build, telephony, Wi-Fi, display and signing facts about the device and the host app on
 * each call, holding only the context it was given. The identifier methods getIMEI, getIMSI,
 * getNetIdent, getSerialNumber and getHash, plus getApplicationIcon, turn failures such as a
 * missing permission into null instead of throwing. getPsuedoUniqueID needs no permission, being
 * derived from Build fields alone. The display getters return their numbers as strings.
 */
package ir.zenvadex.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

/**
 * Facts about the device and this app's package, for the installation record.
 */
public class DeviceInfoLibrary {
    private final Context mContext;

    public DeviceInfoLibrary(Context context) {
        mContext = context;
    }

    /**
     * Static, since it needs only a context; an unknown package name gives null.
     */
    public static Drawable getApplicationIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * An id made from build properties only, the same for devices of one build.
     */
    public String getPsuedoUniqueID() {
        // Each of six Build strings adds one digit, its length mod 10, after "35". For example, a
        // BOARD 13 characters long adds 3. With only a million digit strings possible, unrelated
        // builds can collide.
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        // The high 64 bits come from the short string's hash and the low 64 from the fingerprint's
        // hash. Both are int hashes widened to long, so negative hashes sign-extend.
        return new java.util.UUID(devIDShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public int getSDK() {
        return Build.VERSION.SDK_INT;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    private TelephonyManager telephony() {
        // May return null; the callers' catch blocks turn the resulting exception into a null
        // result.
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Null without READ_PHONE_STATE or where the platform no longer gives it out.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        try {
            // Without READ_PHONE_STATE, or on platforms that restrict it, this throws, and the
            // catch returns null.
            return telephony().getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMSI() {
        try {
            // Same permission rule and null fallback as getIMEI.
            return telephony().getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * MAC address of the Wi-Fi interface, where the platform gives it out.
     */
    @SuppressLint("HardwareIds")
    public String getNetIdent() {
        try {
            // Uses the application context to fetch WifiManager rather than the held context.
            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // A null connection info gives null; on newer platforms the address returned may be a
            // fixed placeholder, not the real one.
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSerialNumber() {
        try {
            // From API 26 the serial comes from Build.getSerial, which needs a permission. Lacking
            // it throws, and the catch returns null.
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        // Read from secure settings; this needs no runtime permission.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCPUArch() {
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the first supported ABI is the preferred one. An empty list gives null,
            // and older APIs use the single CPU_ABI.
            return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
        }
        return Build.CPU_ABI;
    }

    private DisplayMetrics metrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    public String getDisplayDensity() {
        // Scale factor relative to 160 dpi; for example, densityDpi 320 reports "2.0".
        return String.valueOf(metrics().density);
    }

    public String getDisplayXdpi() {
        return String.valueOf(metrics().xdpi);
    }

    public String getDisplayYdpi() {
        return String.valueOf(metrics().ydpi);
    }

    public String getDPI() {
        return String.valueOf(metrics().densityDpi);
    }

    public String getScreenLayout() {
        // Keeps only the size bits of screenLayout. For example, bits equal to
        // SCREENLAYOUT_SIZE_NORMAL (2) give "normal".
        int size = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                // Covers SCREENLAYOUT_SIZE_UNDEFINED and any size value not listed above.
                return "undefined";
        }
    }

    /**
     * SHA-256 digest of the app's first signing certificate, Base64 without line breaks; null
     * when the package has no signature.
     */
    @SuppressWarnings("deprecation")
    public Object getHash() {
        try {
            // GET_SIGNATURES is deprecated but still fills signatures; only the first certificate
            // is hashed.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(signatures[0].toByteArray());
            // A 32-byte SHA-256 digest encodes to 44 Base64 characters.
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any lookup or digest failure gives null, the same result as a package without
            // signatures.
            return null;
        }
    }
}
