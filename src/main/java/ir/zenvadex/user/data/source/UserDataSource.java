/*
 * Declares the contracts that the user module's storage and network code implement. Local holds
 * the signed-in session on the device, and Remote wraps the server calls. The callback interfaces
 * carry either a success value or an ErrorModel back to the caller. UserRepository implements both
 * Local and Remote by forwarding to one instance of each.
 */
package ir.zenvadex.user.data.source;

import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.user.data.model.UserCheckHasValidOtpModel;
import ir.zenvadex.user.data.model.UserInfoResponseModel;

public interface UserDataSource {

    interface Local{
        String getUserToken();

        void setUserToken(String mUserToken);

        long getUserTokenExpire();

        void setUserTokenExpire(long UserTokenExpire);

        String getUserRefreshToken();

        void setUserRefreshToken(String mUserRefreshToken);

        String getUserName();

        void setUserName(String mUserName);

        void saveUserInfo(UserInfoResponseModel mUserInfo);

        UserInfoResponseModel getUserInfo();

        void clearLogin();

        void setHasValidOtp(UserCheckHasValidOtpModel model);

        UserCheckHasValidOtpModel getHasValidOtp();

        /**
         * Reports the result of clearing the stored OTP state; in the local implementation this is
         * the provider's result for writing null under the OTP key.
         */
        boolean removeValidOtp();
    }

    interface Remote {
        void register(String phoneNumber, String hash, RegisterCallback callback);

        /**
         * token is the otp id that register delivers through RegisterCallback; the remote
         * implementation sends it as the request's otp_id.
         */
        void confirm(String token, String pin, String phoneNumber, VerifyCallback callback);

        void loginWithGoogle(String google_idToken, VerifyCallback callback);

        void getUserInfo(String token, GetUserInfoCallback callback);

        void updateUser(String userName, String token, UpdateUserCallback callback);

        /**
         * Same request as the callback form of getUserInfo, but the outcome is returned from the
         * call as a SyncResult.
         */
        SyncResult<UserInfoResponseModel> getUserInfo(String token);
    }

    public interface GetUserTokenCallback{
        void callback(String token, String tokenType, String refreshToken, String userName);

        void onFailure(ErrorModel errorResult);
    }

    public interface GetUserInfoCallback{
        void callBack(UserInfoResponseModel response);
        void onFailure(ErrorModel error);
    }

    /**
     * Shared by confirm and loginWithGoogle, which each deliver the token from the server's
     * response.
     */
    public interface VerifyCallback{
        void callBack(String token);
        void onFailure(ErrorModel error);
    }

    public interface RegisterCallback{
        void callBack(String otpId);
        void onFailure(ErrorModel error);
    }

    public interface UpdateUserCallback{
        void callBack();
        void onFailure(ErrorModel error);
    }
}
