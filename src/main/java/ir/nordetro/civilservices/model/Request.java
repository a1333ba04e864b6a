/*
 * Describes one HTTP call for ConnectionManager: the method, the url, optional headers and an
 * OkHttp RequestBody, plus the listener for the result and a numeric id. It is a plain holder with
 * no checks, so nothing here requires a body for POST or a url at all.
 */
package ir.nordetro.civilservices.model;

import ir.nordetro.civilservices.connection.ConnectionManager;

import java.util.List;

import okhttp3.RequestBody;

/**
 * An HTTP call for ConnectionManager; callback gets the Response on the main thread.
 */
public class Request {

    public enum Method {
        GET, POST
    }

    private long id;
    /**
     * Defaults to GET, so a request whose method is never set is sent as GET.
     */
    private Method method = Method.GET;
    /**
     * Stays null until set; no empty list is created here.
     */
    private List<Header> headers;
    private RequestBody requestBody;
    private ConnectionManager.IResponseListener callback;
    private String url;

    public void setId(long id) {
        this.id = id;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public ConnectionManager.IResponseListener getCallback() {
        return callback;
    }

    public void setCallback(ConnectionManager.IResponseListener callback) {
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }}
