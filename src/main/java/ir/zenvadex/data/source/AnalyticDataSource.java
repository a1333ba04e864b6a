/*
 * Declares the contracts for analytic events. Database queues events and hands them back keyed by
 * a Long row id, Local keeps long counters under string keys, and Remote sends a batch either
 * asynchronously or as a blocking call returning SyncResult. Asynchronous results come back
 * through the two callback interfaces.
 */
package ir.zenvadex.data.source;

import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.data.model.AnalyticEventRequestModel;
import ir.zenvadex.data.model.AnalyticEventResponseModel;

import java.util.HashMap;
import java.util.List;

/**
 * Entry point for accessing analytic data.
 */
public interface AnalyticDataSource {

    interface Database {
        /**
         * The Long returned here has the same type as the keys of getEvents and the ids
         * clearEvents(List) takes.
         */
        Long saveEvent(AnalyticEventRequestModel event);

        HashMap<Long, AnalyticEventRequestModel> getEvents();

        void clearEvents();

        /**
         * Takes row ids like those keying getEvents, so a chosen set of events can be removed.
         */
        void clearEvents(List<Long> rowIds);
    }

    interface Local {
        long getEventCounter(String key);

        void setEventCounter(String key, long value);
    }

    interface Remote {
        void sendEvents(List<AnalyticEventRequestModel> events, SendEventsCallback callback);

        SyncResult<AnalyticEventResponseModel> sendEvents(List<AnalyticEventRequestModel> events);

        void isEnabledEvents(IsEnabledEventsCallback callback);
    }

    interface SendEventsCallback {
        void callback();

        void onFailure(ErrorModel errorModel);
    }

    interface IsEnabledEventsCallback {
        void callback(boolean isEnabled);

        void onFailure(ErrorModel errorModel);
    }
}
