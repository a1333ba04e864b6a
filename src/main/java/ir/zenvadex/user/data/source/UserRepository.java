/*
 * Gives the rest of the app one object for user data by forwarding session reads and writes to a
 * Local source and server calls to a Remote source. Both sources are fixed when getInstance builds
 * the single shared instance, and destroyInstance drops that instance so the next getInstance can
 * wire different sources. Local methods pass their arguments through unchanged, while the Remote
 * methods first run PreconditionsHelper.checkNotNull on some of their string arguments.
 */
package ir.zenvadex.user.data.source;

import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.user.data.model.UserCheckHasValidOtpModel;
import ir.zenvadex.user.data.model.UserInfoResponseModel;

public class UserRepository implements UserDataSource.Remote, UserDataSource.Local, UserDataSource {

    /**
     * Shared instance; getInstance creates it lazily and destroyInstance sets it back to null.
     */
    private static UserRepository INSTANCE = null;
    private final UserDataSource.Local mUserLocalDataSourceDataSource;
    private final UserDataSource.Remote mUserRemoteDataSourceDataSource;

    /**
     * Private, so instances come only from getInstance; both sources pass through checkNotNull
     * before they are stored.
     */
    private UserRepository(UserDataSource.Local userLocalDataSourceDataSource, UserDataSource.Remote userRemoteDataSourceDataSource) {
        mUserLocalDataSourceDataSource = PreconditionsHelper.checkNotNull(userLocalDataSourceDataSource);
        mUserRemoteDataSourceDataSource = PreconditionsHelper.checkNotNull(userRemoteDataSourceDataSource);
    }

    /**
     * Arguments matter only on the first call, or on the first call after destroyInstance. Later
     * calls return the existing instance and ignore whatever sources are passed. Nothing
     * synchronizes the null check.
     */
    public static UserRepository getInstance(UserDataSource.Local userLocalDataSourceDataSource, UserDataSource.Remote userRemoteDataSourceDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new UserRepository(userLocalDataSourceDataSource, userRemoteDataSourceDataSource);
        }
        return INSTANCE;
    }

    /**
     * After this call, the next getInstance builds a new repository from its arguments; references
     * already handed out keep their old sources.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    public String getUserToken() {
        return mUserLocalDataSourceDataSource.getUserToken();
    }

    public void setUserToken(String mUserToken) {
        mUserLocalDataSourceDataSource.setUserToken(mUserToken);
    }

    public long getUserTokenExpire() {
        return mUserLocalDataSourceDataSource.getUserTokenExpire();
    }

    public void setUserTokenExpire(long UserTokenExpire) {
        mUserLocalDataSourceDataSource.setUserTokenExpire(UserTokenExpire);
    }

    public String getUserRefreshToken() {
        return mUserLocalDataSourceDataSource.getUserRefreshToken();
    }

    public void setUserRefreshToken(String mUserRefreshToken) {
        mUserLocalDataSourceDataSource.setUserRefreshToken(mUserRefreshToken);
    }

    public String getUserName() {
        return mUserLocalDataSourceDataSource.getUserName();
    }

    public void setUserName(String mUserName) {
        mUserLocalDataSourceDataSource.setUserName(mUserName);
    }

    public void saveUserInfo(UserInfoResponseModel mUserInfoKey) {
        mUserLocalDataSourceDataSource.saveUserInfo(mUserInfoKey);
    }

    public UserInfoResponseModel getUserInfo() {
        return mUserLocalDataSourceDataSource.getUserInfo();
    }

    /**
     * clear user info
     */
    @Override
    public void clearLogin() {
        // The Local implementation decides what is removed; UserLocalDataSource clears its whole
        // preferences provider.
        mUserLocalDataSourceDataSource.clearLogin();
    }

    @Override
    public void register(String phoneNumber, String hash, UserDataSource.RegisterCallback callback) {
        // Only phoneNumber is checked; hash and callback reach the remote source as given.
        PreconditionsHelper.checkNotNull(phoneNumber);
        mUserRemoteDataSourceDataSource.register(phoneNumber, hash, callback);
    }

    @Override
    public void confirm(String token, String pin, String phoneNumber, UserDataSource.VerifyCallback callback) {
        // token here is the otp id returned through RegisterCallback; all three strings are
        // checked, but the callback is not.
        PreconditionsHelper.checkNotNull(token);
        PreconditionsHelper.checkNotNull(pin);
        PreconditionsHelper.checkNotNull(phoneNumber);
        mUserRemoteDataSourceDataSource.confirm(token, pin, phoneNumber, callback);
    }

    @Override
    public void loginWithGoogle(String google_idToken, UserDataSource.VerifyCallback callback) {
        PreconditionsHelper.checkNotNull(google_idToken);
        mUserRemoteDataSourceDataSource.loginWithGoogle(google_idToken, callback);
    }

    @Override
    public void getUserInfo(String token, GetUserInfoCallback callback) {
        PreconditionsHelper.checkNotNull(token);
        mUserRemoteDataSourceDataSource.getUserInfo(token, callback);
    }

    @Override
    public void updateUser(String userName, String token, UpdateUserCallback callback) {
        // userName is checked here, and the remote source sends it as the request's email field.
        PreconditionsHelper.checkNotNull(userName);
        PreconditionsHelper.checkNotNull(token);
        mUserRemoteDataSourceDataSource.updateUser(userName, token, callback);
    }

    /**
     * Synchronous counterpart of the callback getUserInfo; the remote source's SyncResult is
     * returned unchanged.
     */
    @Override
    public SyncResult<UserInfoResponseModel> getUserInfo(String token) {
        PreconditionsHelper.checkNotNull(token);
        return mUserRemoteDataSourceDataSource.getUserInfo(token);
    }

    /**
     * The OTP state methods go straight to the Local source with no null checks, so a null model
     * is passed on as is.
     */
    @Override
    public void setHasValidOtp(UserCheckHasValidOtpModel model) {
        mUserLocalDataSourceDataSource.setHasValidOtp(model);
    }

    @Override
    public UserCheckHasValidOtpModel getHasValidOtp() {
        return mUserLocalDataSourceDataSource.getHasValidOtp();
    }

    @Override
    public boolean removeValidOtp() {
        return mUserLocalDataSourceDataSource.removeValidOtp();
    }

}
