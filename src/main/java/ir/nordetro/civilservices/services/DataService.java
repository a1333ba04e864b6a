/*
 * Runs the incremental data sync. update reads the last sync time from Cache, requests everything
 * newer and, on success, passes the response to updateOrCreate. That method parses categories,
 * menus, items and gadgets through their services, hands them to DataLoader and saves the server's
 * time for the next sync, and only then is the listener notified.
 */
package ir.nordetro.civilservices.services;

import android.util.Log;

import com.eldedex.android.utildroid.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.BaseModel;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Gadget;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.model.Menu;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataService extends BaseService {
    private static final String KEY_LAST_UPDATE_TIME = "KEY_LAST_UPDATE_TIME";

    /**
     * Always returns null, so callers use the services' registries instead. If parsing throws
     * JSONException, the new time is not saved, and the next update asks again from the older
     * time.
     */
    public static BaseModel updateOrCreate(JSONObject jsonObject) {

        if (jsonObject == null) return null;

        try {
            // Order matters: menus look up their category through CategoryService, and items look
            // up their menu through MenuService, so each level must be registered before the next
            // one is parsed.
            List<Category> categoryList = BaseService.updateOrCreateList(jsonObject.optJSONArray("categories"), Category.class, CategoryService.class);
            List<Menu> menuList = BaseService.updateOrCreateList(jsonObject.optJSONArray("menus"), Menu.class, MenuService.class);
            List<Item> itemList = BaseService.updateOrCreateList(jsonObject.optJSONArray("items"), Item.class, ItemService.class);
            BaseService.updateOrCreateList(jsonObject.optJSONArray("gadgets"), Gadget.class, GadgetService.class);

            // insertData replaces the gadgets table, so it gets every known gadget, not only the
            // ones this (possibly partial) update changed.
            DataLoader.getInstance().insertData(categoryList, menuList, itemList, GadgetService.getAll());

            // The null fallback means the stored time is replaced only when the server sends one.
            String time = jsonObject.optString("time", null);
            if (time != null) Cache.put(KEY_LAST_UPDATE_TIME, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void update(final OnUpdateListener onUpdateListener) {
        // On first run the "19700101" default requests all data newer than that date.
        String time = Cache.get(KEY_LAST_UPDATE_TIME, "19700101");
        Log.d("BRDS", "update: " + time);
        // Shared by both callbacks, so the timing covers the whole request, retries included.
        final long startRequestTime = System.currentTimeMillis();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                String.format(API_DATA ,time),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("BRDS", "onResponse: " + response.toString());
                        // The label is the unformatted template, so every sync request is reported
                        // under one name whatever its time.
                        Analytics.timing("Request", API_DATA ,System.currentTimeMillis() - startRequestTime, "Success");

                        updateOrCreate(response);

                        // Runs after the data is stored, so the listener can read the fresh
                        // registries.
                        onUpdateListener.onUpdate();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Analytics.timing("Request", API_DATA ,System.currentTimeMillis() - startRequestTime, "Error");

                        onUpdateListener.onError(error);
                    }
                }
        );

        setDefaultPolicy(request);

        Volley.newRequestQueue(MainActivity.getContext()).add(request);
    }

    /**
     * Each request calls exactly one of these: onUpdate after a successful parse attempt, onError
     * with Volley's error otherwise.
     */
    public interface OnUpdateListener {
        void onUpdate();

        void onError(VolleyError error);
    }
}
