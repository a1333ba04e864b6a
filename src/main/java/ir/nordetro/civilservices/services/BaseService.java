/*
 * Shared base for the app's service classes: holds the server endpoint templates, one Volley retry
 * policy that the subclasses apply to their requests, and the naming scheme for their Cache keys.
 */
package ir.nordetro.civilservices.services;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

public class BaseService extends com.eldedex.android.utildroid.BaseService {
    protected static final float DEFAULT_BACKOFF_MULT = 1.5f;
    protected static final int DEFAULT_MAX_RETRIES = 5;
    protected static final int DEFAULT_TIMEOUT_MS = 2500;

    /**
     * The %s slot takes the last sync time, which DataService fills in.
     */
    protected static final String API_DATA = "https://civil.example/service2/data/%s";
    protected static final String API_CARDS = "https://civil.example/service2/cards";
    protected static final String API_NOTIFICATIONS = "https://civil.example/service2/notifications";

    protected static void setDefaultPolicy(Request r) {
        // Volley starts at 2500 ms and on each retry adds the current timeout times 1.5, so
        // attempts wait 2500, 6250, then 15625 ms, and so on, for up to 5 retries.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        r.setRetryPolicy(policy);
    }

    /**
     * Builds a Cache key, e.g. Card.class with "LIST" gives
     * "MODEL_ir.nordetro.civilservices.model.Card_LIST".
     */
    protected static String getCacheName(Class<?> modelClass, String extra) {
        return "MODEL_" + modelClass.getName() + "_" + extra;
    }
}
