/*
 * Fetches the current user's profile from the server, caches the profile and the token, and runs
 * BaasLogin with the token and the profile's identifier. The asynchronous path runs
 * CheckClientAccess, resolves the token, calls the repository, saves the result and runs
 * BaasLogin, reporting errors through ResponseError. The synchronous path does the same steps with
 * blocking calls and reports failures as a code and detail inside the SonUserInfo. When offline is
 * set, it returns the cached token and profile instead. Both paths save the profile and token
 * before BaasLogin runs.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.library.AnalyticLibrary;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.user.data.model.UserInfoResponseModel;
import ir.zenvadex.user.data.source.UserDataSource;
import ir.zenvadex.user.data.source.UserRepository;
import ir.zenvadex.user.domain.ErrorHandler;
import ir.zenvadex.user.domain.model.SonSuccess;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.model.UserInfo;
import ir.zenvadex.user.domain.usecase.baas.BaasLogin;

public class GetUserInfo extends
    UseCase<ir.zenvadex.user.domain.usecase.GetUserInfo.RequestValues, ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseValue, ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseError> {
    private final UserRepository mUserRepository;
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;
    private BaasLogin mBaasLogin;

    public GetUserInfo(UserRepository userRepository, CheckClientAccess checkClientAccess, BaasLogin baasLogin) {
        mUserRepository = PreconditionsHelper.checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        mBaasLogin = baasLogin;
    }

    @Override
    protected void executeUseCase(final ir.zenvadex.user.domain.usecase.GetUserInfo.RequestValues requestValues) {
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(),
                                new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
                                    @Override
                                    public void onSuccess(CheckClientAccess.ResponseValue response) {
                                        execute(requestValues);
                                    }

                                    @Override
                                    public void onError(CheckClientAccess.ResponseError errorResponse) {
                                        getUseCaseCallback().onError(new ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
                                    }
                                });
    }

    /**
     * Token rule: with no token in the request, the repository's stored token is used as is. A
     * request token that already contains "Bearer " is kept, and any other gets the prefix, so abc
     * becomes "Bearer abc". Only a null stored token reaches the missing-token error (-1007).
     */
    void execute(GetUserInfo.RequestValues values) {
        String userToken;
        if (values.getUserToken() == null) userToken = mUserRepository.getUserToken();
        else if (values.getUserToken().contains("Bearer ")) userToken = values.getUserToken();
        else userToken = "Bearer " + values.getUserToken();
        if(userToken == null) {
            SonSuccess errorToken = ErrorHandler.mapErrorToken();
            getUseCaseCallback().onError(new ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseError(errorToken.getErrorCode(), errorToken.getErrorDetail()));
            return;
        }

        // Effectively final copy, so the callbacks below can use the resolved token.
        final String token = userToken;
        mUserRepository.getUserInfo(userToken, new UserDataSource.GetUserInfoCallback() {
            @Override
            public void callBack(UserInfoResponseModel source) {
                final SonUserInfo result = new SonUserInfo();
                final UserInfo userInfo = new UserInfo(source);
                // The profile and token are saved before BaasLogin runs, so they stay stored even
                // when BaasLogin then fails.
                mUserRepository.saveUserInfo(source);
                mUserRepository.setUserToken(token);
                result.setUserInfo(userInfo);
                result.setUserToken(token);
                // BaasLogin gets the same prefixed token plus the identifier from the fetched
                // profile. Success is reported only after BaasLogin succeeds.
                mUseCaseHandler.execute(mBaasLogin, new BaasLogin.RequestValues(token, source.getIdentifier()), new UseCaseCallback<BaasLogin.ResponseValue, BaasLogin.ResponseError>() {
                    @Override
                    public void onSuccess(BaasLogin.ResponseValue response) {
                        // Analytics receive the username, the first phone number (which may be
                        // null) and the email.
                        AnalyticLibrary.logSetUserInfo(userInfo.getUsername(),userInfo.getPhone_number(),userInfo.getEmail());
                        GetUserInfo.ResponseValue response1 = new GetUserInfo.ResponseValue(result);
                        getUseCaseCallback().onSuccess(response1);
                    }

                    @Override
                    public void onError(BaasLogin.ResponseError e) {
                        getUseCaseCallback().onError(new ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseError(e.getCode(), e.getMessage()));
                    }
                });

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                getUseCaseCallback().onError(new ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseError(errorModel.getCode(), errorModel.getDetail()));
            }
        });
    }


    /**
     * Fills the given SonUserInfo with the stored token and, if present, the cached profile, then
     * sets code 0 without any network call. It returns the passed response, which already wraps
     * this same result object, so the changes show through it.
     */
    private ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseValue offlineRequest(ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseValue values, SonUserInfo result) {
        result.setUserToken( mUserRepository.getUserToken() );
        UserInfoResponseModel userInfo = mUserRepository.getUserInfo();
        if(userInfo != null)
            result.setUserInfo(new UserInfo(userInfo));
        result.setErrorCode(0);
        return values;
    }

    /**
     * Blocking access check. The caller tests its error field instead of using a callback.
     */
    private CheckClientAccess.ResponseValue checkClientAccessRequest() {
        CheckClientAccess.ResponseValue checkClientAccess = mUseCaseHandler.executeSync(mCheckClientAccess, new CheckClientAccess.RequestValues());
        return checkClientAccess;
    }

    @Override
    protected ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseValue executeUseCaseSync(RequestValues values) {
        // Every outcome is written into this one SonUserInfo, which the response wraps from the
        // start, so each branch can simply return response.
        SonUserInfo result = new SonUserInfo();
        final ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseValue response = new ir.zenvadex.user.domain.usecase.GetUserInfo.ResponseValue(result);

        if(values.isOffline()){
            return offlineRequest(response, result);
        }

        final CheckClientAccess.ResponseValue checkClientAccess = checkClientAccessRequest();
        if (checkClientAccess.getError() != null) {
            // Any access failure is reported as code -1007 with detail "Missing token", not with
            // the access check's own code.
            SonSuccess error = ErrorHandler.mapErrorClientAccess();
            result.setErrorCode(error.getErrorCode());
            result.setErrorDetail(error.getErrorDetail());
        } else {
            String userToken = mUserRepository.getUserToken();
            // A token in the request overrides the stored one. Unlike on the asynchronous path,
            // the stored token also gets the prefix below.
            if (values.getUserToken() != null) userToken = values.getUserToken();

            if (userToken == null) {
                SonSuccess errorToken = ErrorHandler.mapErrorToken();
                result.setErrorCode(errorToken.getErrorCode());
                result.setErrorDetail(errorToken.getErrorDetail());
            } else {

                // Adds the prefix only when the text "Bearer" appears nowhere in the token, so abc
                // becomes "Bearer abc".
                if (!userToken.contains("Bearer")) userToken = "Bearer " + userToken;
                SyncResult syncResult = mUserRepository.getUserInfo(userToken);
                if (syncResult.getError() != null) {
                    // Server errors keep their code and detail, copied through
                    // ErrorHandler.mapError.
                    SonSuccess errorSon = ErrorHandler.mapError(syncResult.getError());
                    result.setErrorCode(errorSon.getErrorCode());
                    result.setErrorDetail(errorSon.getErrorDetail());
                } else {
                    mUserRepository.saveUserInfo((UserInfoResponseModel) syncResult.getResult());
                    mUserRepository.setUserToken(userToken);
                    final UserInfo userInfo = new UserInfo((UserInfoResponseModel) syncResult.getResult());
                    BaasLogin.ResponseValue baasLog = mUseCaseHandler.executeSync(mBaasLogin, new BaasLogin.RequestValues(userToken,((UserInfoResponseModel) syncResult.getResult()).getIdentifier()));
                    // On BaasLogin failure the result carries its code and message but no profile
                    // or token, while the repository has already been updated above.
                    if (baasLog.getError() != null) {
                        result.setErrorCode(baasLog.getError().getCode());
                        result.setErrorDetail(baasLog.getError().getMessage());
                        return response;
                    }

                    result.setUserInfo(userInfo);
                    result.setUserToken(userToken);
                    // Code 0 marks success, matching ErrorHandler.mapSuccess.
                    result.setErrorCode(0);
                }

            }
        }
        return response;
    }

    /**
     * Each constructor sets at most one option: a token to use instead of the stored one, or the
     * offline flag. The no-argument form uses the stored token online.
     */
    public static class RequestValues implements UseCase.RequestValues {
        private boolean offline = false;
        private String userToken = null;

        public RequestValues(){

        }

        public RequestValues(String userToken) {
            this.userToken = userToken;
        }

        public RequestValues(boolean offline) {
            this.offline = offline;
        }

        public boolean isOffline() {
            return offline;
        }

        public String getUserToken() {
            return userToken;
        }
    }

    public static class ResponseError implements UseCase.ResponseError {
        private int code;
        private String message;

        public ResponseError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * Wraps a SonUserInfo that, on the synchronous path, also carries the outcome's error code and
     * detail.
     */
    public static class ResponseValue implements UseCase.ResponseValue {
        private final SonUserInfo mUserInfo;

        public ResponseValue(SonUserInfo userInfo) {
            mUserInfo = PreconditionsHelper.checkNotNull(userInfo, "userInfo cannot be null!");
        }

        public SonUserInfo getUserInfo() {
            return mUserInfo;
        }
    }
}
