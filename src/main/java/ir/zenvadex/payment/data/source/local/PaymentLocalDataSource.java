/*
 * Caches one CheckHasValidOtpModel per SKU in the hermes_res preferences file through a lazily
 * created static PreferencesProvider. Each model is stored under a Base64 form of PAYMENT_OTP_
 * followed by the SKU. The get, set and remove methods rely on that provider, which exists once
 * getInstance has run.
 */
package ir.zenvadex.payment.data.source.local;

import android.content.Context;
import android.util.Base64;

import ir.zenvadex.base.baseprovider.local.PreferencesProvider;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.payment.data.model.CheckHasValidOtpModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;

public class PaymentLocalDataSource implements PaymentDataSource.Local {

    final String TAG = PaymentLocalDataSource.class.getSimpleName();
    static final String PreferencesName = "hermes_res";
    public static final String OTP_PREFIX_KEY = "PAYMENT_OTP_";


    final String PurchaseTokenKey = "purchase-token";

    private static PaymentLocalDataSource INSTANCE;
    private static PreferencesProvider preferencesProvider;
    Context mContext;

    private PaymentLocalDataSource(Context context) {
        this.mContext = context;
        getPreferencesInstance(context);
    }

    private static PreferencesProvider getPreferencesInstance(Context context) {
        if (preferencesProvider == null)
            preferencesProvider = new PreferencesProvider(context, PreferencesName);
        return preferencesProvider;
    }

    public static PaymentLocalDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PaymentLocalDataSource(context);
        }
        return INSTANCE;
    }

    // Only Base64-encodes the value; no real encryption takes place.
    public static String encrypt(String value) {
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt by decoding with the same NO_WRAP flag and the platform default charset
     * that getBytes used. Input that is not Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static String decrypt(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP));
    }

    @Override
    public void setHasValidOtp(String sku, CheckHasValidOtpModel hasValidOtpModel) {
        DebugHelper.i(TAG, "setHasValidOtp");
        // The key is built the same way in get, set and remove, so for sku "gold" all three use
        // the Base64 of "PAYMENT_OTP_gold".
        preferencesProvider.putObject(encrypt(OTP_PREFIX_KEY + sku), hasValidOtpModel);
    }

    @Override
    public CheckHasValidOtpModel getHasValidOtp(String sku) {
        DebugHelper.i(TAG, "getHasValidOtp");
        CheckHasValidOtpModel model = preferencesProvider.getObject(encrypt(OTP_PREFIX_KEY + sku), CheckHasValidOtpModel.class);
        DebugHelper.i(TAG, "getHasValidOtp:" + model);
        return model;
    }

    @Override
    public void clear() {
        preferencesProvider.clearAll();
    }


    @Override
    public boolean removeSku(String sku) {
        // Writes null under the SKU's key and returns whatever putObject reports.
        return preferencesProvider.putObject(encrypt(OTP_PREFIX_KEY + sku), null);
    }

}
