/*
 * Wraps one shared OkHttpClient. sendRequest turns a model Request into an OkHttp call and runs it
 * asynchronously. deliver then moves the outcome to the main thread through a Handler before
 * calling the listener.
 */
package ir.nordetro.civilservices.connection;

import android.os.Handler;
import android.os.Looper;

import ir.nordetro.civilservices.model.Header;
import ir.nordetro.civilservices.model.Request;
import ir.nordetro.civilservices.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Sends Requests with OkHttp and hands each Response to the request's callback on the main
 * thread. A failed call gives a Response whose body is null.
 */
public class ConnectionManager {

    /**
     * Created on the first call to getInstance and reused afterwards, so all requests share one
     * client.
     */
    private static ConnectionManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void sendRequest(final Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        if (request.getHeaders() != null) {
            for (Header header : request.getHeaders()) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        // Other methods set nothing here, so OkHttp sends a GET.
        if (request.getMethod() == Request.Method.POST) {
            builder.post(request.getRequestBody());
        }

        // enqueue returns at once; both callbacks run on OkHttp's worker threads, not on the main
        // thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The HTTP status is not examined: an error response's body is passed on like any
                // other, and only a missing body gives null.
                deliver(request, response.body() == null ? null : response.body().string());
            }
        });
    }

    private void deliver(final Request request, final String body) {
        // Without a listener, nothing is posted.
        if (request.getCallback() == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.getCallback().onResponse(new Response(body));
            }
        });
    }

    public interface IResponseListener {
        void onResponse(Response response);
    }
}
