/*
 * Builds analytics events and hands each one to an AddEvent use case run by a shared
 * UseCaseHandler, both created lazily on first use. Static helpers share one app-wide session id
 * and the developer tag, while each instance carries its own session id, which it stamps on view,
 * action, download, main-action and switching events. Every path except exception reporting goes
 * through the three-argument addEvent: it drops the event when analytics is inactive, attaches
 * tags and runs the use case asynchronously. addInitEvent is meant to be called at start-up: it
 * sends the open event once and installs the uncaught-exception handler, which later reports
 * crashes through addException.
 */
package ir.zenvadex.module.analytic;

import ir.zenvadex.Config;
import ir.zenvadex.Injection;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.module.analytic.domain.model.ExceptionModel;
import ir.zenvadex.module.analytic.domain.usecase.AddEvent;

import java.util.UUID;

public class ZenvadexAnalytic {

    /**
     * App-wide session id shared by every event from every instance; getAppSession creates it on
     * first use and then keeps returning it.
     */
    static String app_session = null;
    private static final String TAG = "ZenvadexAnalytic";
    /**
     * Set after the first open event so that repeated addInitEvent calls send that event only
     * once.
     */
    private static boolean isInit = false;
    static UseCaseHandler mHandler;
    static AddEvent mAddEventUseCaseHandler;
    /**
     * Per-instance id, so that events from one ZenvadexAnalytic object can be grouped apart from
     * the app-wide session.
     */
    String session = null;
    static String developerTAG;

    /**
     * Called once the add-event use case finishes, whether it succeeded or failed.
     */
    public interface AnalyticListener {
        void onFinished();
    }

    public ZenvadexAnalytic() {
        this.session = UUID.randomUUID().toString();
    }

    private static UseCaseHandler getHandler() {
        if (mHandler == null) {
            mHandler = Injection.provideUseCaseHandler();
        }
        return mHandler;
    }

    /**
     * Sets a tag supplied by the developer that is attached to every event.
     */
    public static void setTAG(String developerTAG) {
        ZenvadexAnalytic.developerTAG = developerTAG;
    }

    private static AddEvent getAddEvent() {
        if (mAddEventUseCaseHandler == null) {
            mAddEventUseCaseHandler = Injection.provideAddEvent(Config.getInstance().getContext());
        }
        return mAddEventUseCaseHandler;
    }

    private static String getAppSession() {
        if (app_session == null) {
            app_session = UUID.randomUUID().toString();
        }
        return app_session;
    }

    /**
     * url must be non-null because contains is called on it; the message is stored as the error
     * code, and the event is sent with immediately set to true.
     */
    public static void addResponseEvent(String url, String message) {
        // Don't create event from organization's analytic errors
        if (url.contains("/hermes/v1/events")) {
            return;
        }
        EventModel event = new EventModel(EventModel.TypeEnum.response, "rest", EventModel.ActionEnum.error);
        event.setAppSession(getAppSession());
        event.setUrl(url);
        event.setErrorCode(message);

        addEvent(event, true);
    }

    private static void addEvent(EventModel event, boolean immediately) {
        addEvent(event, immediately, null);
    }

    /**
     * When analytics is inactive, this returns before any use case is created or scheduled. Tags
     * and the developer tag are set here, so callers do not set them themselves. An exception
     * thrown while scheduling is logged and swallowed, and in that case the callback is never
     * invoked.
     */
    private static void addEvent(final EventModel event, boolean immediately, final AnalyticListener callback) {
        if (!Config.getInstance().isActiveAnalytic()) return;
        try {
            event.setTags(Config.getInstance().getTags());
            event.setDeveloperTAG(developerTAG);
            // The immediately flag is only passed through in RequestValues, and AddEvent decides
            // what it means; both outcomes end in the same callback.
            getHandler().execute(getAddEvent(), new AddEvent.RequestValues(event, immediately), new UseCase.UseCaseCallback<AddEvent.ResponseValue, AddEvent.ResponseError>() {
                @Override
                public void onSuccess(AddEvent.ResponseValue response) {
                    if (callback != null)
                        callback.onFinished();
                }

                @Override
                public void onError(AddEvent.ResponseError errorResponse) {
                    if (callback != null)
                        callback.onFinished();
                }
            });
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    private static void addEvent(EventModel event) {
        addEvent(event, false);
    }

    /**
     * The handler is installed even when analytics is inactive or init already ran. Repeat calls
     * install the same singleton again, and it does not wrap itself because it captured the
     * previous handler only when it was first built.
     */
    public static void addInitEvent() {
        if (Config.getInstance().isActiveAnalytic() && !isInit) {
            EventModel init = new EventModel(EventModel.TypeEnum.init, "zenvadex", EventModel.ActionEnum.open);
            init.setAppSession(getAppSession());
            addEvent(init, false);

            isInit = true;
        }
        Thread.setDefaultUncaughtExceptionHandler(ZenvadexUncaughtExHandler.getInstance());
    }

    /**
     * This is not guarded by isInit, so every call sends one more close event.
     */
    public static void addDistroyEvent() {
        if (!Config.getInstance().isActiveAnalytic()) return;
        EventModel init = new EventModel(EventModel.TypeEnum.init, "zenvadex", EventModel.ActionEnum.close);
        init.setAppSession(getAppSession());
        addEvent(init, false);
    }

    /**
     * Sets tags and the developer tag itself because it bypasses addEvent; it runs through
     * executeSync and has no isActiveAnalytic check of its own.
     */
    public static void addException(Thread thread, Throwable ex) {
        EventModel exception = new EventModel(EventModel.TypeEnum.error, "zenvadex", EventModel.ActionEnum.exception);
        exception.setAppSession(getAppSession());
        exception.setException(new ExceptionModel(thread, ex));
        exception.setTags(Config.getInstance().getTags());
        exception.setDeveloperTAG(developerTAG);

        getHandler().executeSync(getAddEvent(), new AddEvent.RequestValues(exception, false));
    }

    public void addViewEvent(String name, EventModel.ActionEnum action) {
        EventModel view = new EventModel(EventModel.TypeEnum.view, name, action);
        view.setSession(session);
        view.setAppSession(getAppSession());

        addEvent(view, false);
    }

    /**
     * Without the flag, the event is sent with immediately set to true.
     */
    public void addActionEvent(String name, EventModel.ActionEnum action) {
        EventModel actionEvent = new EventModel(EventModel.TypeEnum.action, name, action);
        actionEvent.setSession(session);
        actionEvent.setAppSession(getAppSession());

        addEvent(actionEvent, true);
    }

    public void addActionEvent(String name, EventModel.ActionEnum action, boolean immediately) {
        EventModel actionEvent = new EventModel(EventModel.TypeEnum.action, name, action);
        actionEvent.setSession(session);
        actionEvent.setAppSession(getAppSession());

        addEvent(actionEvent, immediately);
    }

    /**
     * entityId is stored as the event label.
     */
    public void addActionEvent(String name, EventModel.ActionEnum action, String entityId) {
        EventModel actionEvent = new EventModel(EventModel.TypeEnum.action, name, action);
        actionEvent.setSession(session);
        actionEvent.setLabel(entityId);
        actionEvent.setAppSession(getAppSession());

        addEvent(actionEvent, true);
    }

    public void addActionEvent(String name, EventModel.ActionEnum action, String entityId, boolean immediately) {
        EventModel actionEvent = new EventModel(EventModel.TypeEnum.action, name, action);
        actionEvent.setSession(session);
        actionEvent.setLabel(entityId);
        actionEvent.setAppSession(getAppSession());

        addEvent(actionEvent, immediately);
    }

    /**
     * The action string becomes the event name and type becomes its action enum; packageName is
     * attached as an extra field.
     */
    public void addDownloadEvent(String packageName, String action, EventModel.ActionEnum type) {
        EventModel updateEvent = new EventModel(EventModel.TypeEnum.action, action, type);
        updateEvent.setSession(session);
        updateEvent.setPackageName(packageName);
        updateEvent.setAppSession(getAppSession());

        addEvent(updateEvent, true);
    }

    public void addMainActionEvent(String name) {
        EventModel mainAction = new EventModel(EventModel.TypeEnum.mainAction, name, EventModel.ActionEnum.action);
        mainAction.setSession(session);
        mainAction.setAppSession(getAppSession());

        addEvent(mainAction, true);
    }

    /**
     * Switching events are always sent with immediately set to false.
     */
    public void addSwitchingEvent(String name, EventModel.ActionEnum switching) {
        EventModel actionEvent = new EventModel(EventModel.TypeEnum.switching, name, switching);
        actionEvent.setSession(session);
        actionEvent.setAppSession(getAppSession());

        addEvent(actionEvent, false);
    }
}
