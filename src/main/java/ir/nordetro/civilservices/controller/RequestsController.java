/*
 * Builds GET URLs for the app server's endpoints and hands each one, with the caller's listener,
 * to the shared ConnectionManager, which calls the listener on the main thread. Each public method
 * only assembles the URL, and get does the rest.
 */
package ir.nordetro.civilservices.controller;

import ir.nordetro.civilservices.connection.ConnectionManager;
import ir.nordetro.civilservices.model.Mobile;
import ir.nordetro.civilservices.model.Request;

import okhttp3.HttpUrl;

/**
 * The app server's calls for the currency and used-mobile-price gadgets.
 */
public class RequestsController {
    private static final String API_BASE = "https://civil.example/service2/";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RequestsController instance;

    public static RequestsController getInstance() {
        if (instance == null) {
            instance = new RequestsController();
        }
        return instance;
    }

    /**
     * The body is {"rupee": n}.
     */
    public void loadRupee(ConnectionManager.IResponseListener listener) {
        get(HttpUrl.parse(API_BASE + "rupee").newBuilder(), listener);
    }

    /**
     * The body is {"data": {"makes": [{"name": ...}]}}.
     */
    public void loadMakes(ConnectionManager.IResponseListener listener) {
        get(HttpUrl.parse(API_BASE + "mobile/makes").newBuilder(), listener);
    }

    /**
     * The body is {"data": {"models": [...]}}.
     */
    public void loadModels(String make, ConnectionManager.IResponseListener listener) {
        get(HttpUrl.parse(API_BASE + "mobile/models").newBuilder()
                .addQueryParameter("make", make), listener);
    }

    /**
     * The body is {"data": {"price": n}}, in rupees. faults counts the parts reported as not
     * working, condition ("good"/"fair") is the body's; fields given as "null" are left out.
     */
    public void loadMobilePrice(Mobile mobile, ConnectionManager.IResponseListener listener) {
        // Fifteen part flags, where true means the part works.
        boolean[] parts = {mobile.isFrontCamera(), mobile.isBackCamera(), mobile.isWifiGPS(),
                mobile.isSpeakers(), mobile.isBluetooth(), mobile.isBattery(), mobile.isButtons(),
                mobile.isTouch(), mobile.isTorch(), mobile.isCharging(), mobile.isVibration(),
                mobile.isTorchAcc(), mobile.isBackButton(), mobile.isHomeButton(),
                mobile.isPowerButton()};
        int faults = 0;
        // For example, a phone whose battery and torch fail while the rest work gives faults = 2.
        for (boolean working : parts) {
            if (!working) faults++;
        }
        // The base is fixed and well formed, so HttpUrl.parse does not return null here.
        HttpUrl.Builder url = HttpUrl.parse(API_BASE + "mobile/price").newBuilder();
        String[][] params = {{"make", mobile.getMake()}, {"model", mobile.getModel()},
                {"storage", mobile.getStorage()}, {"age", mobile.getAge()},
                {"condition", mobile.getCondition()}};
        for (String[] param : params) {
            // Skips both a real null and the text "null"; addQueryParameter encodes the values it
            // adds.
            if (param[1] != null && !param[1].equals("null")) {
                url.addQueryParameter(param[0], param[1]);
            }
        }
        // Always sent, even as 0, so a phone with none of the other fields set gives
        // mobile/price?faults=0.
        url.addQueryParameter("faults", String.valueOf(faults));
        get(url, listener);
    }

    /**
     * Wraps the finished URL in a GET Request with the listener and sends it. The listener is
     * called only through ConnectionManager.
     */
    private void get(HttpUrl.Builder url, ConnectionManager.IResponseListener listener) {
        Request request = new Request();
        request.setMethod(Request.Method.GET);
        request.setUrl(url.build().toString());
        request.setCallback(listener);
        ConnectionManager.getInstance().sendRequest(request);
    }
}
