/*
 * Keeps the signed-in user's session in a preferences store through PreferencesProvider. The
 * token, refresh token, user name and expiry are stored as single values, and the user info and
 * OTP state as objects. Every key, and each non-null string value, passes through encrypt, which
 * Base64-encodes it, so getters look up the encoded key and run decrypt on the stored string.
 * Construction, reached through getInstance, creates the static provider that every method then
 * uses directly.
 */
package ir.zenvadex.user.data.source.local;

import android.content.Context;
import android.util.Base64;

import ir.zenvadex.base.baseprovider.local.PreferencesProvider;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.user.data.model.UserCheckHasValidOtpModel;
import ir.zenvadex.user.data.model.UserInfoResponseModel;
import ir.zenvadex.user.data.source.UserDataSource;

public class UserLocalDataSource implements UserDataSource.Local{

    final String TAG = UserLocalDataSource.class.getSimpleName();

    final String UserTokenKey = "user-token";
    final String UserRefreshTokenKey = "user-refresh-token";
    final String UserNameKey = "user-name";
    final String UserTokenExpierKey = "user-token-expier";
    final String UserInfoKey = "user-info";
    public static final String OTP_PREFIX_KEY = "USER_OTP_CONTINUE_LOGIN";

    Context mContext;
    private static UserLocalDataSource INSTANCE = null;
    /**
     * Name of the preferences store given to PreferencesProvider when the shared provider is first
     * built.
     */
    static final String PreferencesName = "hermes_res";
    private static PreferencesProvider preferencesProvider;

    /**
     * Creates the provider only on the first call; later calls return it and ignore the Context
     * passed in.
     */
    private static PreferencesProvider getPreferencesInstance(Context mContext){
        if(preferencesProvider == null)
            preferencesProvider = new PreferencesProvider(mContext, PreferencesName);
        return preferencesProvider;
    }

    /**
     * Only the first Context is kept; later calls return the same instance.
     */
    public static UserLocalDataSource getInstance(Context mContext) {
        if(INSTANCE == null){
            INSTANCE = new UserLocalDataSource(mContext);
        }
        return INSTANCE;
    }

    private UserLocalDataSource(Context mContext){
        this.mContext = mContext;
        // Must run before any getter or setter, because they read the static preferencesProvider
        // without a null check.
        getPreferencesInstance(mContext);
    }

    public String getUserToken() {
        String res = preferencesProvider.getString(encrypt(UserTokenKey), null);
        DebugHelper.i(TAG, "getUserToken encrypt");
        if(res!=null){
            res = decrypt(res);
        }
        DebugHelper.i(TAG, "getUserToken");
        return res;
    }

    public void setUserToken(String mUserToken) {
        DebugHelper.i(TAG, "setUserToken");
        // A null token is stored as null rather than encoded, so getUserToken skips decrypt and
        // returns null for it.
        preferencesProvider.putString(encrypt(UserTokenKey), mUserToken!=null?encrypt(mUserToken):mUserToken);
    }

    public long getUserTokenExpire() {
        // Stored as a plain long under an encoded key; returns 0 when nothing was saved.
        long res = preferencesProvider.getLong(encrypt(UserTokenExpierKey), 0);
        DebugHelper.i(TAG, "getUserTokenExpire:"+res);
        return res;
    }

    public void setUserTokenExpire(long UserTokenExpire) {
        DebugHelper.i(TAG, "setUserTokenExpire:"+UserTokenExpire);
        preferencesProvider.putLong(encrypt(UserTokenExpierKey), UserTokenExpire);
    }

    public String getUserRefreshToken() {
        String res = preferencesProvider.getString(encrypt(UserRefreshTokenKey), null);
        return res!=null?decrypt(res):null;
    }

    public void setUserRefreshToken(String mUserRefreshToken) {
        preferencesProvider.putString(encrypt(UserRefreshTokenKey), mUserRefreshToken!=null?encrypt(mUserRefreshToken):mUserRefreshToken);
    }

    public String getUserName() {
        String res = preferencesProvider.getString(encrypt(UserNameKey), null);
        return res!=null?decrypt(res):null;
    }

    public void setUserName(String mUserName) {
        preferencesProvider.putString(encrypt(UserNameKey), mUserName!=null?encrypt(mUserName):mUserName);
    }

    public void saveUserInfo(UserInfoResponseModel mUserInfo) {
        preferencesProvider.putObject(encrypt(UserInfoKey), mUserInfo);
    }

    public UserInfoResponseModel getUserInfo() {
        // Any exception from reading or converting the stored object is logged, and the method
        // then returns null.
        try{
            return preferencesProvider.getObject(encrypt(UserInfoKey), UserInfoResponseModel.class);
        }catch (Exception ex){
            DebugHelper.e(TAG, ex);
        }
        return null;
    }

    @Override
    public void clearLogin() {
        // Calls clearAll on the shared provider rather than removing the login keys one by one.
        preferencesProvider.clearAll();
    }

    @Override
    public void setHasValidOtp(UserCheckHasValidOtpModel model) {
        DebugHelper.i(TAG, "setHasValidOtp");
        preferencesProvider.putObject(encrypt( OTP_PREFIX_KEY), model);
    }

    @Override
    public UserCheckHasValidOtpModel getHasValidOtp() {
        DebugHelper.i(TAG, "getHasValidOtp");
        UserCheckHasValidOtpModel model = preferencesProvider.getObject(encrypt(OTP_PREFIX_KEY), UserCheckHasValidOtpModel.class);
        DebugHelper.i(TAG, "getHasValidOtp:"+ model);
        return model;
    }

    @Override
    public boolean removeValidOtp() {
        // Removal works by storing null under the encoded OTP key; the boolean is whatever
        // putObject returns.
        return preferencesProvider.putObject(encrypt( OTP_PREFIX_KEY), null);
    }

    /**
     * Encodes the platform-default bytes of input as Base64 with NO_WRAP, so the result has no
     * line breaks; decrypt reverses it with the same flag. A null input throws here, which is why
     * the setters check values before calling it.
     */
    public static String encrypt(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    public static String decrypt(String input) {
        return  new String(Base64.decode(input, Base64.NO_WRAP));
    }


}
