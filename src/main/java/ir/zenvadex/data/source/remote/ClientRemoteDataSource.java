/*
 * Registers an installation under the application's package name and requests a client-credentials
 * token, sending a caller-supplied signature header. Each request has an asynchronous form that
 * reports through callbacks and a synchronous form that returns a SyncResult. The asynchronous
 * calls are kept in fields, so a repeated request cancels the one still pending. The token
 * requests hand the device UUID to createService, and the different forms use different timeouts.
 */
package ir.zenvadex.data.source.remote;

import android.content.Context;

import ir.zenvadex.Config;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.base.baseprovider.remote.WebServiceProvider;
import ir.zenvadex.data.model.InstallationRequestModel;
import ir.zenvadex.data.model.InstallationResponseModel;
import ir.zenvadex.data.model.TokenResponseModel;
import ir.zenvadex.data.source.ClientDataSource;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ClientRemoteDataSource implements ClientDataSource.Remote {

    private static ClientRemoteDataSource INSTANCE = null;
    Call<InstallationResponseModel> callInstallation;
    Call<TokenResponseModel> callToken;
    /**
     * This field is static and is overwritten by each constructor call, including direct
     * construction through the public constructor.
     */
    private static Context mContext;

    public static ClientRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ClientRemoteDataSource(context);
        }
        return INSTANCE;
    }

    public ClientRemoteDataSource(Context pContext) {
        mContext = pContext;
    }

    @Override
    public void newInstallation(final InstallationRequestModel data, final ClientDataSource.NewInstallationCallback callback) {
        // An unfinished earlier installation request is cancelled before the new one is created,
        // so only the newest request reports success.
        if (this.callInstallation != null && !this.callInstallation.isCanceled()) this.callInstallation.cancel();
        this.callInstallation = WebServiceProvider.createService(ClientRemoteDataSource.IBindApi.class,
                Config.getInstance().getHTTPTimeout(), mContext)
                .newInstallation(Config.getInstance().getApplicationPackageName(), data);
        this.callInstallation.enqueue(new WebServiceProvider.CallbackBuilder<InstallationResponseModel>()
                .setCallback(new WebServiceProvider.Callback<InstallationResponseModel>() {
                    @Override
                    public void onResponse(InstallationResponseModel pInstallationResponseModel) {
                        // Only the UUID from the response reaches the callback.
                        callback.callBack(pInstallationResponseModel.getUuid());
                    }

                    @Override
                    public void onFailure(ErrorModel pErrorModel) {
                        callback.onFailure(pErrorModel);
                    }
                }).create());
    }

    @Override
    public void getToken(final String pUUID, String pAuth, final ClientDataSource.GetTokenCallback callback) {
        if (this.callToken != null && !this.callToken.isCanceled()) this.callToken.cancel();
        // pUUID goes to createService rather than to the API method, while pAuth becomes the
        // signature header.
        this.callToken = WebServiceProvider.createService(ClientRemoteDataSource.IBindApi.class, pUUID,
                Config.getInstance().getHTTPShortTimeout(), mContext)
                .getToken(pAuth);
        this.callToken.enqueue(new WebServiceProvider.CallbackBuilder<TokenResponseModel>()
                .setCallback(new WebServiceProvider.Callback<TokenResponseModel>() {
                    @Override
                    public void onResponse(TokenResponseModel pTokenResponseModel) {
                        // The four token fields are passed as separate arguments in this order:
                        // access token, expiry, refresh token, token type.
                        callback.callback(pTokenResponseModel.getAccess_token(), pTokenResponseModel.getExpires_in(),
                                pTokenResponseModel.getRefresh_token(), pTokenResponseModel.getToken_type());
                    }

                    @Override
                    public void onFailure(ErrorModel pErrorModel) {
                        callback.onFailure(pErrorModel);
                    }
                }).create());
    }

    @Override
    public SyncResult<InstallationResponseModel> newInstallation(InstallationRequestModel data) {
        // Uses the createService overload that takes no timeout, unlike the asynchronous form,
        // which passes the regular HTTP timeout.
        Call<InstallationResponseModel> call = WebServiceProvider.createService(ClientRemoteDataSource.IBindApi.class,
                mContext).newInstallation(Config.getInstance().getApplicationPackageName(), data);
        // Runs on the calling thread. Unlike the analytic synchronous send, it catches nothing, so
        // any exception from execute reaches the caller.
        SyncResult<InstallationResponseModel> syncResult = new WebServiceProvider.SyncBuilder<InstallationResponseModel>(call).execute();
        return syncResult;
    }

    @Override
    public SyncResult<TokenResponseModel> getToken(String pUUID, String pAuth) {
        // The synchronous token request uses the long timeout, whereas the asynchronous one uses
        // the short timeout.
        Call<TokenResponseModel> call = WebServiceProvider.createService(ClientRemoteDataSource.IBindApi.class, pUUID,
                Config.getInstance().getHTTPLongTimeout(), mContext)
                .getToken(pAuth);
        SyncResult<TokenResponseModel> syncResult = new WebServiceProvider.SyncBuilder<TokenResponseModel>(call).execute();
        return syncResult;
    }

    public interface IBindApi {

        @POST("applications/{package_name}/installations")
        Call<InstallationResponseModel> newInstallation(@Path("package_name") String packageName, @Body InstallationRequestModel requestBody);

        /**
         * The grant type is fixed in the query string, so only the signature header changes from
         * call to call.
         */
        @POST("token?grant_type=client_credentials")
        Call<TokenResponseModel> getToken(@Header("signature") String signatureHeader);
    }
}
