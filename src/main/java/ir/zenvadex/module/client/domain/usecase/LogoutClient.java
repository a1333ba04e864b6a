/*
 * Clears the stored login through the client repository and reports success; only the synchronous
 * path does any work. The nested request, response and error types have the same shape as the
 * other client use cases.
 */
package ir.zenvadex.module.client.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.data.source.ClientRepository;
import ir.zenvadex.helper.PreconditionsHelper;

public class LogoutClient extends UseCase<LogoutClient.RequestValues, LogoutClient.ResponseValue, LogoutClient.ResponseError> {
    private static final String TAG = LogoutClient.class.getSimpleName();
    private final ClientRepository mClientRepository;

    public LogoutClient(@NonNull ClientRepository clientRepository) {
        mClientRepository = PreconditionsHelper.checkNotNull(clientRepository, "clientRepository cannot be null!");
    }

    /**
     * Empty, so asynchronous execution never calls back; callers must use the synchronous path.
     */
    @Override
    protected void executeUseCase(final RequestValues requestValues) {
    }

    /**
     * The result is always success with no error. An exception from clearLogin is not caught here
     * and passes to the caller.
     */
    @Override
    protected ResponseValue executeUseCaseSync(final RequestValues requestValues) {
        mClientRepository.clearLogin();
        return new ResponseValue(true, null);
    }

    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        private final Boolean mSuccess;
        private final LogoutClient.ResponseError mError;

        public ResponseValue(@NonNull Boolean success, LogoutClient.ResponseError error) {
            mSuccess = PreconditionsHelper.checkNotNull(success, "success cannot be null!");
            mError = error;
        }

        public Boolean isSuccess() {
            return mSuccess;
        }

        public LogoutClient.ResponseError getError() {
            return mError;
        }
    }

    public static class ResponseError implements UseCase.ResponseError {
        int code;
        String message;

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
}
