/*
 * Records an analytics event and, unless the request is offline, uploads every stored event. Both
 * paths first convert the event, tag REST error URLs with a repeat counter and save the event to
 * the repository, so the event is stored before any network step. The async path then chains
 * CheckClientAccess, then IsEnableEvent, then sendEvent, and clears the sent ids only after a
 * successful upload. The sync path sends directly without those checks, waits at most 500 ms for
 * the reply and reports success in every case.
 */
package ir.zenvadex.module.analytic.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.Config;
import ir.zenvadex.Injection;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.model.AnalyticEventRequestModel;
import ir.zenvadex.data.source.AnalyticDataSource;
import ir.zenvadex.data.source.AnalyticRepository;
import ir.zenvadex.helper.ArrayHelper;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddEvent extends UseCase<AddEvent.RequestValues, AddEvent.ResponseValue, AddEvent.ResponseError> {

    final String TAG = AddEvent.class.getSimpleName();
    final private AnalyticRepository mAnalyticRepository;
    IsEnableEvent mIsEnableEvent;
    UseCaseHandler mUseCaseHandler;
    CheckClientAccess mCheckClientAccess;


    /**
     * The handler and the access check come from Injection, which needs the context from Config to
     * be set already.
     */
    public AddEvent(@NonNull AnalyticRepository analytic, IsEnableEvent isEnableEvent) {
        mAnalyticRepository = PreconditionsHelper.checkNotNull(analytic, "analytic Repository cannot be null!");
        this.mIsEnableEvent = isEnableEvent;


        this.mUseCaseHandler = Injection.provideUseCaseHandler();
        this.mCheckClientAccess = Injection.provideCheckClientAccess(Config.getInstance().getContext());
    }


    @Override
    protected void executeUseCase(final RequestValues values) {

        // When the name is exactly "response.rest.error", the repository's counter for that URL is
        // appended. For example, url "/x" with counter 3 becomes "/x.counter:3", and a counter of
        // 0 leaves the URL as it is.
        AnalyticEventRequestModel model = values.getEvent().toModel();
        //set counter if type is error code
        if (model.getName() != null && model.getName().equals("response.rest.error")) {
            String url = model.getData().getUrl();
            long counter = mAnalyticRepository.getEventCounter(model.getData().getUrl());
            if (counter != 0)
                model.getData().setUrl(url + ".counter:" + counter);
        }

        // The event is saved before the offline check, so offline events are kept until a later
        // online call uploads them.
        mAnalyticRepository.saveEvent(model);

        if (values.isOffline()) {
            ResponseValue responseValue = new ResponseValue(true);
            getUseCaseCallback().onSuccess(responseValue);
            return;
        }
        // The access check must pass before enabling is checked. Its error is passed on to the
        // caller with the same code and message.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCase.UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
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

    /**
     * The callback fires only when the send runs. If events are disabled or the enable check
     * fails, the caller's callback is not called at all.
     */
    void execute(final RequestValues values) {

        mUseCaseHandler.execute(mIsEnableEvent, new IsEnableEvent.RequestValues(), new UseCaseCallback<IsEnableEvent.ResponseValue, IsEnableEvent.ResponseError>() {
            @Override
            public void onSuccess(IsEnableEvent.ResponseValue response) {

                if (response.isEnabled())
                    sendEvent();
            }

            @Override
            public void onError(IsEnableEvent.ResponseError error) {
            }
        });
    }

    /**
     * The events and their ids are taken before the send. Only those ids are cleared afterwards,
     * so events saved while the upload runs stay stored.
     */
    void sendEvent() {
        final HashMap events = mAnalyticRepository.getEvents();
        final List eventsID = ArrayHelper.getKeys(events);

        // An empty or null store is reported through onError with code 0, not as success.
        if (events == null || events.size() <= 0) {
            getUseCaseCallback().onError(new ResponseError(0, "noting_to_send"));
            return;
        }
        mAnalyticRepository.sendEvents(new ArrayList(events.values()), new AnalyticDataSource.SendEventsCallback() {

            @Override
            public void callback() {
                ResponseValue responseValue = new ResponseValue(true);
                // Events are cleared only on success; after a failure they stay stored for the
                // next upload.
                mAnalyticRepository.clearEvents(eventsID);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                getUseCaseCallback().onError(new ResponseError(errorModel.getCode(), errorModel.getDetail()));
            }
        });

    }


    /**
     * Same preparation and saving as executeUseCase, but without the access or enable checks.
     */
    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        AnalyticEventRequestModel model = values.getEvent().toModel();
        //set counter if type is error code
        if (model.getName() != null && model.getName().equals("response.rest.error")) {
            String url = model.getData().getUrl();
            long counter = mAnalyticRepository.getEventCounter(model.getData().getUrl());
            if (counter != 0)
                model.getData().setUrl(url + ".counter:" + counter);
        }

        mAnalyticRepository.saveEvent(model);

        if (values.isOffline()) {
            ResponseValue responseValue = new ResponseValue(true);
            return responseValue;
        }

        final HashMap events = mAnalyticRepository.getEvents();
        final List eventsID = ArrayHelper.getKeys(events);

        // Nothing stored counts as success here, unlike the async path.
        if (events == null || events.size() <= 0) {
            return new ResponseValue(true);
        }

        try {
            // A local lock lets the upload callbacks wake this thread. The wait is capped at 500
            // ms, so the method returns even if no callback arrives.
            final Object synchObj = new Object();
            mAnalyticRepository.sendEvents(new ArrayList(events.values()), new AnalyticDataSource.SendEventsCallback() {

                @Override
                public void callback() {
                    // Sent ids are cleared before the waiting thread is notified.
                    mAnalyticRepository.clearEvents(eventsID);
                    synchronized (synchObj) {
                        synchObj.notify();
                    }
                }

                @Override
                public void onFailure(ErrorModel errorModel) {
                    synchronized (synchObj) {
                        synchObj.notify();
                    }
                }
            }

            );
            synchronized (synchObj) {
                try {
                    DebugHelper.d(TAG, " wait");
                    synchObj.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception is only logged; the result below is success either way.
            DebugHelper.e(TAG, e);
        }


        return new ResponseValue(true);
    }

    /**
     * The event is required. offline is a primitive and is boxed for the null check.
     */
    public static class RequestValues implements UseCase.RequestValues {

        final EventModel mEvent;
        final boolean mOffline;

        public RequestValues(EventModel event, boolean offline) {
            mEvent = PreconditionsHelper.checkNotNull(event, "event most not null");
            mOffline = PreconditionsHelper.checkNotNull(offline, "event most not null");
        }

        public EventModel getEvent() {
            return mEvent;
        }

        public boolean isOffline() {
            return mOffline;
        }
    }


    /**
     * An inner class, so instances are tied to the AddEvent instance that creates them.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final boolean mSuccess;

        public ResponseValue(boolean data) {
            mSuccess = data;
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    public static class ResponseError implements UseCase.ResponseError {
        int code;
        String message;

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
