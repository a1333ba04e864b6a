/*
 * Decides whether analytics events may be sent, after CheckClientAccess succeeds. The first check
 * asks the repository. The answer is saved in the static lastState and in Config, and stored
 * events are cleared when sending is disabled. The static flag isCheckEnableEvent is shared by
 * every instance; once set, later calls answer from lastState without asking the repository again.
 * A failed request resets the flag so that the next call asks again. Only the async path gives an
 * answer.
 */
package ir.zenvadex.module.analytic.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.Config;
import ir.zenvadex.Injection;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.source.AnalyticDataSource;
import ir.zenvadex.data.source.AnalyticRepository;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;

public class IsEnableEvent extends UseCase<IsEnableEvent.RequestValues, IsEnableEvent.ResponseValue, IsEnableEvent.ResponseError> {

    private final AnalyticRepository mAnalyticRepository;
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;

    /**
     * Shared across instances; it stays false until the repository's first answer arrives.
     */
    private static boolean lastState;
    /**
     * Set when a request starts and reset only on failure, so the repository is asked at most once
     * per successful answer.
     */
    private static boolean isCheckEnableEvent = false;

    public IsEnableEvent(@NonNull AnalyticRepository analytic) {
        mAnalyticRepository = PreconditionsHelper.checkNotNull(analytic, "analytic Repository cannot be null!");
        this.mUseCaseHandler = Injection.provideUseCaseHandler();
        this.mCheckClientAccess = Injection.provideCheckClientAccess(Config.getInstance().getContext());
    }


    @Override
    protected void executeUseCase(final RequestValues values) {

        // Access errors are passed through to the caller with the same code and message.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                execute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError error) {
                getUseCaseCallback().onError(new ResponseError(error.getCode(), error.getMessage()));
            }
        });
    }

    void execute(RequestValues values) {
        // Cached path: calls made while the first request is still pending also land here and get
        // lastState, which is still false.
        if (isCheckEnableEvent) {
            getUseCaseCallback().onSuccess(new IsEnableEvent.ResponseValue(lastState));
            return;
        }

        // Set before the asynchronous request so that concurrent calls do not start a second
        // request.
        isCheckEnableEvent = true;
        mAnalyticRepository.isEnabledEvents(new AnalyticDataSource.IsEnabledEventsCallback() {
            @Override
            public void callback(boolean isEnabled) {
                isCheckEnableEvent = true;
                Config.getInstance().setActiveAnalytic(isEnabled);
                lastState = isEnabled;
                // Disabling drops every queued event, including those AddEvent stored while
                // offline.
                if (!isEnabled)
                    mAnalyticRepository.clearEvents();

                getUseCaseCallback().onSuccess(new IsEnableEvent.ResponseValue(isEnabled));
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Clearing the flag makes the next call query the repository again, not reuse
                // lastState.
                isCheckEnableEvent = false;
                getUseCaseCallback().onError(new IsEnableEvent.ResponseError(errorModel.getCode(), errorModel.getDetail()));
            }
        });
    }


    /**
     * Gives no synchronous answer and always returns null.
     */
    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {

        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {

    }


    /**
     * An inner class, so it is created through an IsEnableEvent instance, as in the callbacks
     * above.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final boolean mEnabled;

        public ResponseValue(boolean data) {
            mEnabled = data;
        }

        public boolean isEnabled() {
            return mEnabled;
        }
    }

    public static class ResponseError implements UseCase.ResponseError {
        private int code;
        private String message;

        public ResponseError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "ResponseError{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
