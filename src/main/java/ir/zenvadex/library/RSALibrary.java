package ir.zenvadex.library;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs requests with the app's RSA access key.
 */
public class RSALibrary {

    /**
     * Parses a Base64 PKCS#8 RSA private key; PEM armour and line breaks are ignored.
     */
    public static PrivateKey makePrivateKeyFromString(String key) throws Exception {
        String base64 = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT));
        return KeyFactory.getInstance("RSA").generatePrivate(spec);
    }

    /**
     * SHA256withRSA signature of the UTF-8 data, Base64 without line breaks.
     */
    public static String sign(String data, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
