/*
 * Sends batches of analytic events to the "events" endpoint and asks "analytics/check" whether
 * events are enabled. Each request uses a Retrofit service built by WebServiceProvider with the
 * short HTTP timeout. A batch can go synchronously, returning a SyncResult, or asynchronously,
 * where a newer send cancels an unfinished earlier one held in callSendEvents. Asynchronous
 * outcomes reach the caller through the AnalyticDataSource callbacks.
 */
package ir.zenvadex.data.source.remote;

import android.content.Context;

import ir.zenvadex.Config;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.base.baseprovider.remote.WebServiceProvider;
import ir.zenvadex.data.model.AnalyticCheckResponseModel;
import ir.zenvadex.data.model.AnalyticEventRequestModel;
import ir.zenvadex.data.model.AnalyticEventResponseModel;
import ir.zenvadex.data.source.AnalyticDataSource;
import ir.zenvadex.helper.DebugHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class AnalyticRemoteDataSource implements AnalyticDataSource.Remote {

    static final String TAG = "AnalyticRemoteDataSource";
    private static AnalyticRemoteDataSource INSTANCE = null;
    /**
     * This field is static and every constructor call overwrites it. Because the constructor is
     * public, building an instance directly also changes the context the singleton uses.
     */
    private static Context mContext;
    /**
     * Only the asynchronous send keeps its call here. The synchronous send and the enabled check
     * create local calls that are never cancelled.
     */
    Call<List<AnalyticEventResponseModel>> callSendEvents;

    public static AnalyticRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticRemoteDataSource(context);
        }
        return INSTANCE;
    }

    public AnalyticRemoteDataSource(Context pContext) {
        mContext = pContext;
    }

    @Override
    public SyncResult<AnalyticEventResponseModel> sendEvents(List<AnalyticEventRequestModel> events) {
        Call call = WebServiceProvider.createService(IBindApi.class,
                Config.getInstance().getHTTPShortTimeout(), mContext).sendEvents(events);
        SyncResult<AnalyticEventResponseModel> syncResult = null;
        try {
            // Any exception is logged and null is returned, so callers must handle a null result
            // as well as a failed SyncResult.
            syncResult = new WebServiceProvider.SyncBuilder<>(call).execute();
        } catch (Exception ex) {
            DebugHelper.e(TAG, ex);
        }
        return syncResult;
    }

    @Override
    public void sendEvents(List<AnalyticEventRequestModel> events, final AnalyticDataSource.SendEventsCallback callback) {
        // With Retrofit, a cancelled call ends in failure rather than success. An earlier batch
        // cut off here therefore does not reach callback.callback.
        if (this.callSendEvents != null && !this.callSendEvents.isCanceled()) {
            this.callSendEvents.cancel();
        }
        this.callSendEvents = WebServiceProvider.createService(IBindApi.class,
                Config.getInstance().getHTTPShortTimeout(), mContext).sendEvents(events);
        DebugHelper.d(TAG, "sendEvents call");
        this.callSendEvents.enqueue(new WebServiceProvider.CallbackBuilder<List<AnalyticEventResponseModel>>()
                .setCallback(new WebServiceProvider.Callback<List<AnalyticEventResponseModel>>() {
                    @Override
                    public void onResponse(List<AnalyticEventResponseModel> pAnalyticEventResponseModels) {
                        DebugHelper.d(TAG, "sendEvents success");
                        // The response list is dropped, so the callback only signals that the send
                        // succeeded.
                        callback.callback();
                    }

                    @Override
                    public void onFailure(ErrorModel pErrorModel) {
                        DebugHelper.d(TAG, "sendEvents error" + pErrorModel.getDetail() + pErrorModel.getCode());
                        callback.onFailure(pErrorModel);
                    }
                }).create());
    }

    @Override
    public void isEnabledEvents(final AnalyticDataSource.IsEnabledEventsCallback callback) {
        Call<AnalyticCheckResponseModel> call = WebServiceProvider.createService(IBindApi.class,
                Config.getInstance().getHTTPShortTimeout(), mContext).checkEnabled();
        call.enqueue(new WebServiceProvider.CallbackBuilder<AnalyticCheckResponseModel>()
                .setCallback(new WebServiceProvider.Callback<AnalyticCheckResponseModel>() {
                    @Override
                    public void onResponse(AnalyticCheckResponseModel pAnalyticCheckResponseModel) {
                        // Passes on only the result field of the check response.
                        callback.callback(pAnalyticCheckResponseModel.getResult());
                    }

                    @Override
                    public void onFailure(ErrorModel pErrorModel) {
                        callback.onFailure(pErrorModel);
                    }
                }).create());
    }

    public interface IBindApi {

        @POST("events")
        Call<List<AnalyticEventResponseModel>> sendEvents(@Body List<AnalyticEventRequestModel> requestBody);

        @GET("analytics/check")
        Call<AnalyticCheckResponseModel> checkEnabled();

    }
}
