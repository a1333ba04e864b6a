/*
 * Offers static entry points that build a user use case through Injection and run it on a
 * caller-supplied UseCaseHandler. Login checks and logout run synchronously and return a boolean.
 * User info, registration and confirmation run through execute and report back through small
 * callback interfaces. Each callback receives either a single success value or the ResponseError's
 * code and message. Registration and confirmation form a pair: the transaction id from
 * registerUser is an input to confirmUser.
 */
package ir.zenvadex.user;

import android.content.Context;

import androidx.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.Confirm;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.Logout;
import ir.zenvadex.user.domain.usecase.Register;
import ir.zenvadex.user.utlis.AppSignatureHashHelper;

import java.util.ArrayList;

public class MiddleInjection {

    /**
     * Blocks the caller until CheckLogin finishes and returns its isLogin flag.
     */
    public static boolean checkLoginUseCase(@NonNull UseCaseHandler useCaseHandler,
                                            @NonNull Context context) {
        return useCaseHandler.executeSync(Injection.provideCheckLogin(context),
                new CheckLogin.RequestValues()).isLogin();
    }


    /**
     * Blocks until Logout finishes and returns true only when the use case reports isClear.
     */
    public static boolean logoutUseCase(@NonNull UseCaseHandler useCaseHandler,
                                        @NonNull Context context) {
        return useCaseHandler.executeSync(Injection.provideLogout(context),
                new Logout.RequestValues()).isClear();
    }

    /**
     * Sends a request with no authorization, unlike the overload below, which passes one into the
     * request.
     */
    public static void getUserInfoUseCase(@NonNull UseCaseHandler useCaseHandler,
                                          @NonNull Context context, @NonNull GetUserInfoCallBack callBack) {
        useCaseHandler.execute(Injection.provideGetUserInfo(context),
                new GetUserInfo.RequestValues(), new UseCase.UseCaseCallback<GetUserInfo.ResponseValue, GetUserInfo.ResponseError>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        // The callback receives the SonUserInfo as is, without any conversion.
                        callBack.oSuccess(response.getUserInfo());
                    }

                    @Override
                    public void onError(GetUserInfo.ResponseError responseError) {
                        // Both overloads map an error to the callback's onError with the
                        // ResponseError's code and message.
                        callBack.onError(responseError.getCode(), responseError.getMessage());
                    }
                });
    }

    /**
     * this method async; the result is delivered to the callback
     */
    public static void getUserInfoUseCase(@NonNull UseCaseHandler useCaseHandler,
                                          @NonNull Context context, @NonNull String authorization,
                                          @NonNull GetUserInfoCallBack callBack) {
        // Uses the same callback mapping as the overload above; only the request carries the given
        // authorization.
        useCaseHandler.execute(Injection.provideGetUserInfo(context),
                new GetUserInfo.RequestValues(authorization), new UseCase.UseCaseCallback<GetUserInfo.ResponseValue, GetUserInfo.ResponseError>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        callBack.oSuccess(response.getUserInfo());
                    }

                    @Override
                    public void onError(GetUserInfo.ResponseError responseError) {
                        callBack.onError(responseError.getCode(), responseError.getMessage());
                    }
                });
    }

    public static void registerUser(@NonNull UseCaseHandler useCaseHandler,
                                    @NonNull Context context, @NonNull String phoneNumber,
                                    boolean requestHash, @NonNull RegisterCallBack callBack) {
        // The hash stays null when requestHash is false or when no app signature is found.
        String hash = null;
        if (requestHash) {
            AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(context);
            ArrayList<String> hash2Sig = appSignatureHashHelper.getAppSignatures();
            // Only the first signature is used when the helper returns several.
            if (hash2Sig.size() > 0) {
                hash = hash2Sig.get(0);
            }
        }
        // Registration is started with the phone number and the optional signature hash.
        useCaseHandler.execute(Injection.provideRegister(context),
                new Register.RequestValues(phoneNumber, hash), new UseCase.UseCaseCallback<Register.ResponseValue, Register.ResponseError>() {
                    @Override
                    public void onSuccess(Register.ResponseValue response) {
                        // The transaction id is handed to the caller, which must pass it back
                        // later to confirmUser.
                        callBack.oSuccess(response.getTransactionId());
                    }

                    @Override
                    public void onError(Register.ResponseError responseError) {
                        callBack.onError(responseError.getCode(), responseError.getMessage());
                    }
                });
    }

    /**
     * Confirms a registration using the received code, the transaction id from registerUser and
     * the same phone number; on success the callback gets a token.
     */
    public static void confirmUser(@NonNull UseCaseHandler useCaseHandler,
                                   @NonNull Context context, @NonNull String code,
                                   @NonNull String transactionId,
                                   @NonNull String phoneNumber, @NonNull ConfirmCallBack callBack) {
        useCaseHandler.execute(Injection.provideVerify(context),
                new Confirm.RequestValues(code, transactionId, phoneNumber), new UseCase.UseCaseCallback<Confirm.ResponseValue, Confirm.ResponseError>() {
                    @Override
                    public void onSuccess(Confirm.ResponseValue response) {
                        callBack.oSuccess(response.getToken());
                    }

                    @Override
                    public void onError(Confirm.ResponseError responseError) {
                        callBack.onError(responseError.getCode(), responseError.getMessage());
                    }
                });
    }


    /**
     * In each of the three callback interfaces the success method is spelled oSuccess, so
     * implementers must use that exact name.
     */
    public interface RegisterCallBack {
        void oSuccess(String transactionId);

        /**
         * code and error carry the ResponseError's code and message unchanged.
         */
        void onError(int code, String error);
    }

    public interface ConfirmCallBack {
        void oSuccess(String token);

        void onError(int code, String error);
    }

    public interface GetUserInfoCallBack {
        void oSuccess(SonUserInfo sonUserModel);

        void onError(int code, String error);
    }

}
