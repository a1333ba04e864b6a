/*
 * Builds the short app hashes for the SMS Retriever from the package name and each signing
 * certificate. getAppSignatures reads the signatures from the package manager and passes each one
 * through hash, dropping any that fail, so the list may be empty but is never null.
 */
package ir.zenvadex.user.utlis;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app hash that the SMS Retriever expects at the end of the code's SMS: the first 11
 * Base64 characters of SHA-256("package signature"), one per signing certificate.
 */
public class AppSignatureHashHelper extends ContextWrapper {
    /**
     * 9 bytes are 72 bits, which Base64 turns into 12 characters with no padding; only the first
     * 11 are kept.
     */
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHashHelper(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        // If the package is not found, the catch below leaves the list empty.
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return appCodes;
            }
            for (Signature signature : signatures) {
                String hash = hash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(hash);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        // Package name and signature string are joined by one space, then encoded as UTF-8 before
        // hashing.
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes("UTF-8"));
            byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (Exception e) {
            return null;
        }
    }
}
