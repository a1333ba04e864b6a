/*
 * Fetches notifications with a POST and returns the cached list at once. On success, the
 * response's "notifications" array is parsed, handed to the listener and cached as a bare array.
 * Notifications have no registry: each parse builds new objects.
 */
package ir.nordetro.civilservices.services;

import android.os.Build;

import com.eldedex.android.utildroid.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.Notification;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends BaseService {
    /**
     * There is no null check here, so the caller must pass a non-null object. olderThan and
     * newerThan default to 0 when absent.
     */
    public static Notification updateOrCreate(JSONObject jsonObject) {
        Notification notification = new Notification();

        notification.setType(jsonObject.optString("type"));
        notification.setTitle(jsonObject.optString("title"));
        notification.setDescription(jsonObject.optString("description"));
        notification.setData(jsonObject.optJSONObject("data"));
        notification.setOlderThan(jsonObject.optInt("olderThan", 0));
        notification.setNewerThan(jsonObject.optInt("newerThan", 0));

        return notification;
    }

    /**
     * Unlike cards, the body carries no "paid" flag. Both callbacks record timing, but only
     * success reaches the listener.
     */
    public static List<Notification> getAll(final Response.Listener<List<Notification>> listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payment", 3);
            jsonObject.put("appVersion", 200192);
            jsonObject.put("androidVersion", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final long startRequestTime = System.currentTimeMillis();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                API_NOTIFICATIONS,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Analytics.timing("Request", API_NOTIFICATIONS,System.currentTimeMillis() - startRequestTime, "Success");
                        try {
                            List<Notification> list = updateOrCreateList(response.optJSONArray("notifications"), Notification.class, NotificationService.class);
                            listener.onResponse(list);
                            // Only the array is cached, not the whole response, which matches the
                            // "[]" default parsed below with new JSONArray.
                            Cache.put(getCacheName(Notification.class, "LIST"), response.optJSONArray("notifications").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Analytics.timing("Request", API_NOTIFICATIONS,System.currentTimeMillis() - startRequestTime, "Error");
                    }
                }
        );

        setDefaultPolicy(request);

        Volley.newRequestQueue(MainActivity.instance).add(request);

        // Returns the result of the previous successful request; on first run "[]" gives the list
        // built from an empty array.
        String json = Cache.get(getCacheName(Notification.class, "LIST"), "[]");
        try {
            return updateOrCreateList(new JSONArray(json), Notification.class, NotificationService.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
