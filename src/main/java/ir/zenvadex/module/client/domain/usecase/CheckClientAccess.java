/*
 * Makes sure the client holds an unexpired access token for the current app version and an
 * installation UUID, fetches whichever is missing, and reports the outcome through the use-case
 * callback. A static inProgress flag lets one call at a time run the network path. Calls that
 * arrive meanwhile register a BroadcastReceiver and take their result from the broadcast the
 * running call sends when it ends. The network path runs executeUseCase, then executeClientToken
 * when the token is missing, expired or from another version, then execute, which reuses or
 * requests the UUID. executeUseCaseSync wraps this asynchronous flow and blocks the caller for up
 * to six seconds.
 */
package ir.zenvadex.module.client.domain.usecase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import ir.zenvadex.Config;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.data.model.InstallationRequestModel;
import ir.zenvadex.data.source.AnalyticRepository;
import ir.zenvadex.data.source.ClientDataSource;
import ir.zenvadex.data.source.ClientRepository;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.helper.TimeHelper;

import java.util.UUID;

public class CheckClientAccess extends UseCase<CheckClientAccess.RequestValues, CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError> {
    private static final String TAG = CheckClientAccess.class.getSimpleName();

    private final ClientRepository mClientRepository;
    private final AnalyticRepository mAnalyticRepository;

    /**
     * Static, so it is shared by every instance in the process. It is true from the moment one
     * call starts the token or UUID work until that work ends in success, failure or exception;
     * while it is true, new calls wait for the broadcast instead of sending their own requests.
     */
    private static boolean inProgress = false;

    /**
     * Set to this instance in the constructor so executeUseCaseSync can hand the use case itself
     * to UseCaseHandler.
     */
    private CheckClientAccess checkClientAccess;
    /**
     * Written by the callbacks in executeUseCaseSync and returned after the wait; if no callback
     * runs before the timeout it keeps its previous value, which is null at first.
     */
    private ResponseValue result;
    /**
     * The action both the sender and the waiting receivers use; it includes the app package name.
     */
    private final String CheckClientAccessBroadcastName = Config.getInstance().getApplicationPackageName() + ".ZenvadexCheckClientAccessBroadcast";
    private static final String CheckClientAccessSuccess = "CheckClientAccessSuccess";
    private static final String CheckClientAccessErrorCode = "CheckClientAccessErrorCode";
    private static final String CheckClientAccessErrorMessage = "CheckClientAccessErrorMessage";
    private static final String CheckClientAccessToken = "CheckClientAccessToken";
    /**
     * Generated once when the class loads; every broadcast carries it, and receivers ignore
     * intents with a different value, so they act only on broadcasts sent by this same loaded
     * class.
     */
    private static final String broadcastToken = UUID.randomUUID().toString();

    public CheckClientAccess(@NonNull ClientRepository clientRepository, AnalyticRepository analyticRepository) {
        mClientRepository = PreconditionsHelper.checkNotNull(clientRepository, "clientRepository cannot be null!");
        mAnalyticRepository = PreconditionsHelper.checkNotNull(analyticRepository, "analyticRepository cannot be null!");
        this.checkClientAccess = this;
    }

    /**
     * Tells every waiting receiver that the running check succeeded; setPackage limits delivery to
     * this app's own package.
     */
    private void sendSuccess() {
        Intent intent = new Intent(CheckClientAccessBroadcastName);
        intent.putExtra(CheckClientAccessSuccess, true);
        intent.putExtra(CheckClientAccessToken, broadcastToken);
        intent.setPackage(Config.getInstance().getContext().getPackageName());
        Config.getInstance().getContext().sendBroadcast(intent);
        DebugHelper.d(TAG, "sendSuccess");

    }

    /**
     * Same broadcast with success set to false; when errorModel is null the code and message
     * extras are left out, so receivers report code -1 and a null message.
     */
    private void sendFail(ErrorModel errorModel) {
        Intent intent = new Intent(CheckClientAccessBroadcastName);
        intent.putExtra(CheckClientAccessSuccess, false);
        if (errorModel != null) {
            intent.putExtra(CheckClientAccessErrorCode, errorModel.getCode());
            intent.putExtra(CheckClientAccessErrorMessage, errorModel.getDetail());
        }
        intent.putExtra(CheckClientAccessToken, broadcastToken);
        intent.setPackage(Config.getInstance().getContext().getPackageName());
        Config.getInstance().getContext().sendBroadcast(intent);
        DebugHelper.d(TAG, "sendFail");

    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // Fast path: a token, an expiry later than now, a stored version equal to the current app
        // version and a UUID mean there is nothing to fetch, so it succeeds at once without
        // touching inProgress or broadcasting.
        if (mClientRepository.getClientToken() != null &&
                mClientRepository.getClientTokenExpire() > TimeHelper.getCurrentTimeStamp() &&
                mClientRepository.getLastVersion() == Config.getInstance().getApplicationVersion() &&
                mClientRepository.getUUID() != null) {
            DebugHelper.d(TAG, "client  have client and uuid");
            getUseCaseCallback().onSuccess(new ResponseValue(true, null));
            return;
        }
        // Another call is already fetching, so this one waits for that call's broadcast instead of
        // sending a duplicate request.
        if (inProgress) {
            DebugHelper.d(TAG, "in progress");

           BroadcastReceiver checkClientAccessSuccessBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    DebugHelper.d(TAG, "onReceive : " + intent.getAction());
                    // Intents without the matching token are dropped, and the receiver stays
                    // registered for the next one.
                    if (!broadcastToken.equals(intent.getStringExtra(CheckClientAccessToken))) {
                        return;
                    }
                    // A broadcast with no success extra counts as a failure.
                    boolean isSuccess = intent.hasExtra(CheckClientAccessSuccess)
                            && intent.getBooleanExtra(CheckClientAccessSuccess, false);

                    if (isSuccess) {
                        DebugHelper.d(TAG, "onReceive onSuccess");
                        getUseCaseCallback().onSuccess(new ResponseValue(true, null));
                    } else {
                        // -1 is the default code when the failure broadcast carried no error code.
                        int errorCode = -1;
                        if (intent.hasExtra(CheckClientAccessErrorCode)) {
                            errorCode = intent.getIntExtra(CheckClientAccessErrorCode,-1);
                        }
                        String errorMessage = null;
                        if (intent.hasExtra(CheckClientAccessErrorMessage)) {
                            errorMessage = intent.getStringExtra(CheckClientAccessErrorMessage);
                        }
                        DebugHelper.d(TAG, "onReceive onFail");
                        getUseCaseCallback().onError(new ResponseError(errorCode, errorMessage));
                    }

                    // The receiver unregisters itself after the first matching broadcast, so each
                    // waiting call is answered once.
                    Config.getInstance().getContext().unregisterReceiver(this);

                }
            };
            DebugHelper.d(TAG, "registerReceiver");
            IntentFilter intentFilter = new IntentFilter(CheckClientAccessBroadcastName);
            Config.getInstance().getContext().registerReceiver(checkClientAccessSuccessBroadcast, intentFilter);
        } else {
            DebugHelper.d(TAG, "new progress");
            // Set before any request starts so that calls arriving during the fetch take the
            // waiting branch.
            inProgress = true;
            // Same test as the fast path without the UUID: a valid token for this version leaves
            // only the UUID step.
            if (mClientRepository.getClientToken() != null &&
                    mClientRepository.getClientTokenExpire() > TimeHelper.getCurrentTimeStamp() &&
                    mClientRepository.getLastVersion() == Config.getInstance().getApplicationVersion()) {
                DebugHelper.d(TAG, "client  have client");
                execute(requestValues);
            } else {
                executeClientToken(requestValues);
            }
        }
    }

    /**
     * Builds HTTP Basic credentials from the package name as user and the API key as password,
     * base64-encoded as "user:password", then requests a token along with the stored APK hash. On
     * success it stores the token and hands off to execute for the UUID step.
     */
    protected void executeClientToken(final RequestValues requestValues) {
        String basicUser = Config.getInstance().getApplicationPackageName();
        DebugHelper.d("Basic user", basicUser);
        String basicPassword = Config.getInstance().getAPIKey();
        String authorization = "Basic " + StringHelper.base64(basicUser + ":" + basicPassword);
        String loadedHash = mClientRepository.getApkHashCode();
        // The analytics counter for the token endpoint is raised before the request, so it also
        // counts requests that fail.
        Long eventCount = mAnalyticRepository.getEventCounter("/hermes/v1/token");
        eventCount++;
        mAnalyticRepository.setEventCounter("/hermes/v1/token", eventCount);


        try {
            mClientRepository.getToken(authorization, loadedHash, new ClientDataSource.GetTokenCallback() {
                @Override
                public void callback(String accessToken, String expiresIn, String tokenType, String refreshToken) {
                    String accessCode = "Bearer " + accessToken;
                    mClientRepository.setClientToken(accessCode);
                    mClientRepository.setLastVersion(Config.getInstance().getApplicationVersion());
                    // Subtracts 30*60 = 1800 from now plus expiresIn, so the fast-path checks
                    // treat the token as expired before the server does; for example, now = 1000
                    // and expiresIn "3600" give 1000 + 3600 - 1800 = 2800. A non-numeric expiresIn
                    // makes Long.parseLong throw.
                    Long expireAt = TimeHelper.getCurrentTimeStamp() + Long.parseLong(expiresIn) - 30 * 60;
                    mClientRepository.setClientTokenExpire(expireAt);
                    DebugHelper.d(TAG, "client success new client");

                    // inProgress stays true here; only the UUID step clears it.
                    execute(requestValues);
                }

                @Override
                public void onFailure(ErrorModel errorModel) {
                    // The flag is cleared first so later calls can retry, then the broadcast
                    // answers waiting receivers, then this caller's callback runs.
                    inProgress = false;
                    sendFail(errorModel);
                    DebugHelper.d(TAG, "client fail new client");

                    getUseCaseCallback().onError(new ResponseError(errorModel.getCode(), errorModel.getDetail()));
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is mapped to ErrorHandler's generic
            // error and then handled like a failure.
            DebugHelper.d(TAG, "client exception " + e.getMessage());
            inProgress = false;
            sendFail(ErrorHandler.mapExceptionError());

            getUseCaseCallback().onError(new ResponseError(ErrorHandler.mapExceptionError().getCode(), ErrorHandler.mapExceptionError().getDetail()));
        }
    }

    /**
     * Second step: it reuses the stored UUID or registers a new installation and stores the value
     * returned. Each of the three outcomes clears inProgress, broadcasts and calls back, in that
     * order.
     */
    protected void execute(RequestValues requestValues) {
        if (mClientRepository.getUUID() != null) {
            inProgress = false;
            sendSuccess();
            DebugHelper.d(TAG, "uuid success have uuid");

            getUseCaseCallback().onSuccess(new ResponseValue(true, null));
        } else {
            InstallationRequestModel installationRequestModel = mClientRepository.getInstallationInfo();
            mClientRepository.newInstallation(installationRequestModel, new ClientDataSource.NewInstallationCallback() {
                @Override
                public void callBack(String k) {
                    mClientRepository.setUUID(k);
                    inProgress = false;
                    sendSuccess();
                    DebugHelper.d(TAG, "uuid success new uuid");

                    getUseCaseCallback().onSuccess(new ResponseValue(true, null));
                }

                @Override
                public void onFailure(ErrorModel errorModel) {
                    inProgress = false;
                    sendFail(errorModel);
                    DebugHelper.d(TAG, "uuid fail new uuid");

                    getUseCaseCallback().onError(new ResponseError(errorModel.getCode(), errorModel.getDetail()));
                }
            });
        }
    }

    @Override
    protected ResponseValue executeUseCaseSync(final RequestValues requestValues) {
        // A lock used only for this call's wait and notify.
        final Object syncObj = new Object();

        // Runs this use case through UseCaseHandler; the callbacks store the outcome in result and
        // wake the waiting thread.
        UseCaseHandler.getInstance().execute(checkClientAccess, requestValues, new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(ResponseValue response) {
                result = response;
                DebugHelper.d(TAG, "executeUseCaseSync: onSuccess:" + result);
                synchronized (syncObj) {
                    syncObj.notify();
                    DebugHelper.d(TAG, "executeUseCaseSync: onSuccess: notify");

                }
            }

            @Override
            public void onError(ResponseError errorResponse) {
                // An error is wrapped in a ResponseValue with success false, so the synchronous
                // caller reads both outcomes from the same type.
                result = new ResponseValue(false, errorResponse);
                DebugHelper.d(TAG, "executeUseCaseSync: onError: " + result);
                synchronized (syncObj) {
                    syncObj.notify();
                    DebugHelper.d(TAG, "executeUseCaseSync: onError: notify");

                }
            }
        });

        synchronized (syncObj) {
            try {
                DebugHelper.d(TAG, "TestCheckClientAccessSync wait");

                // Waits at most 6000 ms; after a timeout or an interrupt the method returns
                // whatever result holds at that point.
                syncObj.wait(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        private final Boolean mSuccess;
        private final ResponseError mError;

        /**
         * success must not be null; error is null on success.
         */
        public ResponseValue(@NonNull Boolean success, ResponseError error) {
            mSuccess = PreconditionsHelper.checkNotNull(success, "success cannot be null!");
            mError = error;
        }

        public Boolean isSuccess() {
            return mSuccess;
        }

        public ResponseError getError() {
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
