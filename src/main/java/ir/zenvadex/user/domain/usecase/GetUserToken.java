/*
 * Returns, on the synchronous path, the token currently stored in the repository, wrapped in a
 * ResponseValue.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.user.data.source.UserRepository;

public class GetUserToken extends
        UseCase<ir.zenvadex.user.domain.usecase.GetUserToken.RequestValues, ir.zenvadex.user.domain.usecase.GetUserToken.ResponseValue, GetUserToken.ResponseError> {
    private final UserRepository mUserRepository;

    public GetUserToken(UserRepository userRepository) {
        mUserRepository = PreconditionsHelper.checkNotNull(userRepository, "userRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final ir.zenvadex.user.domain.usecase.GetUserToken.RequestValues requestValues) {

    }



    @Override
    protected ir.zenvadex.user.domain.usecase.GetUserToken.ResponseValue executeUseCaseSync(RequestValues values) {
        // The stored token is passed through unchanged, with whatever prefix it was saved with
        // (Confirm and GetUserInfo store it as "Bearer …"). It may be null when no token is
        // stored.
        ir.zenvadex.user.domain.usecase.GetUserToken.ResponseValue response1 = new ir.zenvadex.user.domain.usecase.GetUserToken.ResponseValue(mUserRepository.getUserToken());
        return response1;
    }

    /**
     * Carries no data; the token always comes from the repository.
     */
    public static class RequestValues implements UseCase.RequestValues {

        public RequestValues() {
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
     * Unlike Confirm's ResponseValue, this one does not check the token for null, so a caller must
     * handle a missing token itself.
     */
    public static class ResponseValue implements UseCase.ResponseValue {
        private final String mUserToken;


        public ResponseValue(String userToken) {
            mUserToken = userToken;
        }

        public String getUserToken() {
            return mUserToken;
        }
    }
}
