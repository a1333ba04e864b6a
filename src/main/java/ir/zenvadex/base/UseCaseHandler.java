package ir.zenvadex.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link UseCase}s one after another on a worker thread and hands their results back on the
 * main looper. One at a time, so a use case sees the state that the previous one left (the client
 * access check's in-progress flag, for one).
 */
public class UseCaseHandler {

    private static UseCaseHandler INSTANCE;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler();
        }
        return INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue, E extends UseCase.ResponseError> void execute(
            final UseCase<T, R, E> useCase, T values, UseCase.UseCaseCallback<R, E> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, mHandler));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    /**
     * Runs the use case's synchronous path on the calling thread and returns its response.
     */
    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue, E extends UseCase.ResponseError> R executeSync(
            UseCase<T, R, E> useCase, T values) {
        useCase.setRequestValues(values);
        return useCase.runSync();
    }

    private static final class UiCallbackWrapper<R, E> implements UseCase.UseCaseCallback<R, E> {
        private final UseCase.UseCaseCallback<R, E> mCallback;
        private final Handler mHandler;

        UiCallbackWrapper(UseCase.UseCaseCallback<R, E> callback, Handler handler) {
            mCallback = callback;
            mHandler = handler;
        }

        @Override
        public void onSuccess(final R response) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) mCallback.onSuccess(response);
                }
            });
        }

        @Override
        public void onError(final E error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) mCallback.onError(error);
                }
            });
        }
    }
}
