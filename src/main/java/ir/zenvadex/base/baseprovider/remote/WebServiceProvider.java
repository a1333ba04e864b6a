/*
 * Builds Retrofit service proxies on one static, lazily created OkHttp client builder and Retrofit
 * builder, and turns call results into a success or failure callback or a blocking result. Each
 * createService call first trims the oldest interceptors past 30, then adds an interceptor that
 * sets JSON, version, package and user-agent headers, an RSA signature over a fixed prefix, the
 * package name, a random per-request stan and the body, plus optional fork-id, developer-key,
 * Authorization and uuid headers, before applying the timeout and building a client.
 * distroyBuilder drops both static builders so the next call rebuilds them from the current
 * Config. CallbackBuilder and SyncBuilder map failures through ErrorHandler and record the path
 * and error code with ZenvadexAnalytic.
 */
package ir.zenvadex.base.baseprovider.remote;

import android.content.Context;

import com.google.gson.JsonObject;

import ir.zenvadex.Config;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.StethoHelper;
import ir.zenvadex.library.RSALibrary;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceProvider {
    private static final String TAG = WebServiceProvider.class.getSimpleName();
    /**
     * Cap on interceptors kept on the shared client builder, because every createService call adds
     * one more.
     */
    private static final int InterceptorStackSize = 30;
    private static OkHttpClient.Builder httpClient;
    /**
     * Numbers createService calls only for the debug log lines.
     */
    static int counter = 0;
    private static Retrofit.Builder builder;

    private static OkHttpClient.Builder getHttpClient() {

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.interceptors().clear();
            // Keeps at most 5 idle connections, each evicted after 1 idle second.
            ConnectionPool pool = new ConnectionPool(5, 1, TimeUnit.SECONDS);
            httpClient.retryOnConnectionFailure(false);
            httpClient.connectionPool(pool);
            httpClient.certificatePinner(getCertificatePinner());
            if (Config.getInstance().isDebugMode()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                // The second setLevel replaces the first, so debug builds log full bodies, which
                // include headers.
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                httpClient.addInterceptor(logging);
                if (StethoHelper.getInterceptor() != null)
                    httpClient.networkInterceptors().add(StethoHelper.getInterceptor());
            }
        }

        return httpClient;
    }

    private static Retrofit.Builder getBuilder() {
        if (builder == null) {
            // Uses the base URL from Config at first use; a later change to it takes effect only
            // after distroyBuilder.
            builder = createBuilder(Config.getInstance().getBaseUrlApi());
        }

        return builder;
    }

    public static Retrofit.Builder createBuilder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());
    }

    public static void distroyBuilder() {
        if (builder != null) {
            builder = null;
        }

        if (httpClient != null) {
            httpClient = null;
        }
    }


    /**
     * The createService overloads fill unspecified arguments with null, which means the shared
     * builder, the stored client token and the Config timeout.
     */
    public static <S> S createService(Class<S> serviceClass, Long timeout, Context context) {
        return createService(serviceClass, null, timeout, null, context);
    }

    public static <S> S createService(Class<S> serviceClass, Context context) {
        return createService(serviceClass, null, null, null, context);
    }

    public static <S> S createService(Class<S> serviceClass, String accessToken, Context context) {

        return createService(serviceClass, accessToken, null, null, context);
    }

    public static <S> S createService(Class<S> serviceClass, String accessToken, Long timeout, Context context) {

        return createService(serviceClass, accessToken, timeout, null, context);
    }

    public static <S> S createService(Class<S> serviceClass, Retrofit.Builder builder, Context context) {

        return createService(serviceClass, null, null, builder, context);
    }

    public static <S> S createService(Class<S> serviceClass, String accessToken, Long timeout, Retrofit.Builder builder, Context context) {
        // Post-increment: the first call logs 0 and leaves counter at 1.
        int current = counter++;
        DebugHelper.d(TAG, "createService:" + current);
        // An explicit builder, for example from createBuilder with another base URL, is used as
        // given; it still gets the shared client.
        if (builder == null) {
            builder = getBuilder();
        }

        try {
            // Trims before adding, so with the cap of 30 a builder holding 31 interceptors is cut
            // back to 30 and then grows to 31 again with this one.
            clearTopInterceptors(getHttpClient());
            getHttpClient().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {


                    Request request = chain.request();

                    // Holds the copy of the request that all the headers below are set on; the
                    // original request is left as it was.
                    Request.Builder builder = request.newBuilder();
                    builder.header("Content-Type", "application/json")
                            .header("Cache-Control", "no-cache")
                            .header("sdk-version", Config.getInstance().getVersionCode() + "")
                            .header("application-version", Config.getInstance().getApplicationVersion() + "")
                            .header("package-name", Config.getInstance().getApplicationPackageName())
                            .header("user-agent", "hermes/sdk")
                            .method(request.method(), request.body());

                    try {
                        String sign;
                        String stan;
                        // key prefixed to the signed request data
                        byte[] bytes = "SIGN_KEY_PLACEHOLDER".getBytes();

                        // Null when there is no body or it cannot be read, which selects the
                        // shorter signed string below.
                        String body = bodyToString(request.body());
                        // A new random stan per request makes each signed string unique even for
                        // identical bodies; the server gets it in the stan header next to the
                        // sign.
                        stan = UUID.randomUUID().toString();
                        // The body joins the signed data only when it has non-blank text; a GET
                        // with no body signs prefix, package name and stan only.
                        if (body != null && body.trim().length() > 0) {
                            sign = RSALibrary.sign(new String(bytes) + Config.getInstance().getApplicationPackageName() + stan + body, Config.getInstance().getPermissionKey());
                        } else {
                            sign = RSALibrary.sign(new String(bytes) + Config.getInstance().getApplicationPackageName() + stan, Config.getInstance().getPermissionKey());
                        }
                        builder.header("sign", sign);
                        builder.header("stan", stan);

                        DebugHelper.d(TAG, String.format("sign:" + sign));
                        DebugHelper.d(TAG, String.format("stan:" + stan));

                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugHelper.e(TAG, e);
                    }


                    try {
                        JsonObject tags = Config.getInstance().getTags();

                        String forkId = null;
                        // fork-id is sent only when Config tags carry that key; errors reading
                        // tags are logged and skipped.
                        if (tags != null && tags.has("fork-id")) {
                            forkId = tags.get("fork-id").getAsString();
                            if (forkId != null) {
                                DebugHelper.d(TAG, "fork-id:" + forkId);
                                builder.header("fork-id", forkId);
                            }
                        }
                    } catch (Exception e) {
                        DebugHelper.e(TAG, e);
                    }

                    // A null, empty or whitespace-only developer key adds no header.
                    if (Config.getInstance().getDeveloperKey() != null && Config.getInstance().getDeveloperKey().trim().length() > 0) {
                        builder.header("developer-key", Config.getInstance().getDeveloperKey());
                    }


                    DebugHelper.d(TAG, "body:" + bodyToString(request.body()));

                    DebugHelper.d(TAG, "Content-Type:" + "application/json");
                    DebugHelper.d(TAG, "sdk-version:" + Config.getInstance().getVersionCode());

                    DebugHelper.d(TAG, "application-version:" + Config.getInstance().getApplicationVersion());
                    DebugHelper.d(TAG, "package-name:" + Config.getInstance().getApplicationPackageName());
                    DebugHelper.d(TAG, "user-agent:" + "hermes/sdk");


                    // A non-blank token passed to createService wins; otherwise the client token
                    // stored in ClientLocalDataSource is used, and if that is null too no
                    // Authorization header is sent.
                    if (accessToken != null && accessToken.trim().length() > 0) {
                        builder.header("Authorization", accessToken);
                    } else {
                        String clientToken = ClientLocalDataSource.getInstance(context).getClientToken();
                        if (clientToken != null) {
                            builder.header("Authorization", clientToken);
                        }
                    }

                    // The uuid header is added only when ClientLocalDataSource holds one.
                    String uuid = ClientLocalDataSource.getInstance(context).getUUID();
                    if (uuid != null) {
                        builder.header("uuid", uuid);
                    }


                    return chain.proceed(builder.build());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugHelper.e(TAG, "add new Interceptor Exception ", e);
        }

        // A null timeout falls back to Config's HTTP timeout; the value, in seconds, is used for
        // read, write and connect alike.
        long httpTimeout;
        if (timeout == null)
            httpTimeout = Config.getInstance().getHTTPTimeout();
        else
            httpTimeout = timeout;
        // The timeouts are set on the shared builder, so they stay there until the next
        // createService call sets them again.
        OkHttpClient client = getHttpClient()
                .readTimeout(httpTimeout, TimeUnit.SECONDS)
                .writeTimeout(httpTimeout, TimeUnit.SECONDS)
                .connectTimeout(httpTimeout, TimeUnit.SECONDS)
                .build();
        DebugHelper.d(TAG, "createService Start:" + current);

        // Sets the client on the shared Retrofit builder too, so the client from the latest call
        // stays on that builder.
        Retrofit retrofit = builder.client(client).build();
        S service = retrofit.create(serviceClass);
        DebugHelper.d(TAG, "createService End:" + counter);
        return service;
    }


    /**
     * Serializes the body into an okio Buffer and reads it as UTF-8; returns null for a null body
     * or when writing fails.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return null;
            return buffer.readUtf8();
        } catch (final Exception e) {

            return null;
        }

    }


    /**
     * Built with no pins added.
     */
    private static CertificatePinner getCertificatePinner() {
        return new CertificatePinner.Builder()
                .build();
    }

    public static void clearTopInterceptors(OkHttpClient.Builder builder) {
        if (builder != null)
            DebugHelper.d(TAG, "client interceptors size:" + builder.interceptors().size());
        // Acts only when the list holds more than InterceptorStackSize entries.
        if (builder != null && !builder.interceptors().isEmpty() && builder.interceptors().size() > InterceptorStackSize) {
            // Counts the oldest entries above the cap; with 33 interceptors, diff is 3 and the
            // sublist covers the first three.
            int diff = builder.interceptors().size() - InterceptorStackSize;

            List<Interceptor> pastInterceptors =
                    builder.interceptors().subList(0, diff);

            if (pastInterceptors != null && pastInterceptors.size() > 0) {
                Iterator<Interceptor> it = pastInterceptors.iterator();
                Interceptor entry;
                while (it.hasNext()) {
                    entry = it.next();
                    builder.interceptors().remove(entry);
                }


            }

        }
    }

    /**
     * Wraps a Callback into a retrofit2.Callback; setCallback must be called before the call
     * finishes, because onCallBack is used without a null check.
     */
    public static class CallbackBuilder<T> {
        Callback<T> onCallBack;

        public CallbackBuilder() {
        }

        public CallbackBuilder<T> setCallback(Callback<T> onCallBack) {
            this.onCallBack = onCallBack;
            return this;
        }

        retrofit2.Callback<T> Call = new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                // isSuccessful covers HTTP codes 200 to 299; the body may be null, for example on
                // 204, and is passed on as is.
                if (response.isSuccessful()) {
                    DebugHelper.d(TAG, "read body");
                    T t = response.body();
                    DebugHelper.d(TAG, "read end body");
                    onCallBack.onResponse(t);
                } else {
                    // Non-2xx responses are turned into an ErrorModel from the error body and
                    // status code, then logged to analytics under the request's encoded path.
                    ErrorModel errorModel = ErrorHandler.mapError(response.errorBody(), response.code());

                    ZenvadexAnalytic.addResponseEvent(call.request().url().encodedPath(), errorModel.getCode() + "");

                    onCallBack.onFailure(errorModel);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable e) {
                ErrorModel errorModel;
                // A cancelled call gets the cancel error and no analytics event; other failures
                // such as network errors are mapped from the throwable and recorded.
                if (call.isCanceled()) {
                    errorModel = ErrorHandler.mapCancelError();
                } else {
                    errorModel = ErrorHandler.mapError(e);

                    ZenvadexAnalytic.addResponseEvent(call.request().url().encodedPath(), errorModel.getCode() + "");
                }
                onCallBack.onFailure(errorModel);
            }
        };

        /**
         * Returns the same callback object on every call, so each one routes to whichever Callback
         * was set last.
         */
        public retrofit2.Callback<T> create() {
            return Call;
        }
    }

    public interface Callback<T> {
        void onResponse(T t);

        void onFailure(ErrorModel error);
    }

    public static class SyncBuilder<T> {
        Call<T> mCall;

        public SyncBuilder(Call<T> mCall) {
            this.mCall = mCall;
        }

        /**
         * Runs the call on the current thread; it must not be used on Android's main thread, where
         * blocking network calls are not allowed.
         */
        public SyncResult<T> execute() {
            SyncResult<T> result = new SyncResult<T>();
            try {
                retrofit2.Response<T> response = mCall.execute();
                // The result holds either the body or an ErrorModel, built the same way as in
                // CallbackBuilder.
                if (response.isSuccessful()) {
                    result.setResult(response.body());
                } else {
                    ErrorModel errorModel = ErrorHandler.mapError(response.errorBody(), response.code());
                    ZenvadexAnalytic.addResponseEvent(mCall.request().url().encodedPath(), errorModel.getCode()+"");

                    result.setError(errorModel);

                }

            } catch (Exception e) {
                DebugHelper.e(TAG, e);
                ErrorModel errorModel = ErrorHandler.mapError(e);
                ZenvadexAnalytic.addResponseEvent(mCall.request().url().encodedPath(), errorModel.getCode()+"");
                result.setError(errorModel);

            }
            return result;
        }
    }
}
