/*
 * Parses cards from JSON, fetches the card list from the server and remembers which cards the user
 * closed. getAll with a listener sends the request and at once returns whatever getAll without
 * arguments reads from Cache. When the response arrives, the listener gets the fresh list and the
 * raw response is stored under the same key, so the next call returns it. Closed card IDs persist
 * as one comma-separated Cache string, loaded into closedItems on first use and extended by
 * closeCard.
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
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.Card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardService extends BaseService {
    /**
     * Null until getClosedCards or closeCard first runs; after that it mirrors the persisted
     * comma-separated string.
     */
    private static List<Integer> closedItems;

    /**
     * Unlike the other services, this keeps no registry: each call builds a new Card. A null
     * object returns null, and so does a missing or zero id, since optInt yields 0 for both. When
     * "ordering" is absent, the Card's own default ordering is kept.
     */
    public static Card updateOrCreate(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        int id = jsonObject.optInt("id");
        if(id == 0) return null;

        Card card = new Card();
        card.setId(id);
        card.setTitle(jsonObject.optString("title"));
        card.setSubtitle(jsonObject.optString("subtitle"));
        card.setClosable(jsonObject.optBoolean("closable"));
        card.setContent(jsonObject.optJSONObject("content"));
        card.setLeftButton(jsonObject.optJSONObject("left_button"));
        card.setRightButton(jsonObject.optJSONObject("right_button"));
        card.setOrdering(jsonObject.optInt("ordering", card.getOrdering()));

        return card;
    }

    /**
     * The returned list comes from the previous cached response, because the request runs
     * asynchronously. The error callback is empty, so on failure the listener is never called.
     */
    public static List<Card> getAll(final Response.Listener<List<Card>> listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            // These fields travel as the request body, and "paid" reflects the current
            // subscription state.
            jsonObject.put("payment", 3);
            jsonObject.put("appVersion", 200192);
            jsonObject.put("androidVersion", Build.VERSION.SDK_INT);
            jsonObject.put("paid", Purchase.getInstance().isSubscribed());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                API_CARDS,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            List<Card> list = updateOrCreateList(response.optJSONArray("cards"), Card.class, CardService.class);
                            // The listener receives the list before the response is cached, so an
                            // exception thrown by the listener skips the caching step.
                            listener.onResponse(list);
                            Cache.put(getCacheName(Card.class, "LIST"), response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );

        setDefaultPolicy(request);

        Volley.newRequestQueue(MainActivity.instance).add(request);

        // Returns the previously cached list, not this request's result.
        return getAll();
    }

    public static List<Card> getAll() {
        // The "{}" default has no "cards" array, so on first run optJSONArray passes null to the
        // inherited helper.
        String json = Cache.get(getCacheName(Card.class, "LIST"), "{}");
        try {
            return updateOrCreateList(new JSONObject(json).optJSONArray("cards"), Card.class, CardService.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loads lazily: a stored "12,7" becomes [12, 7]. An empty string is skipped, because
     * "".split(",") yields one empty element and Integer.valueOf would throw on it.
     */
    private static List<Integer> getClosedCards() {
        if(closedItems == null) {
            String list = Cache.get(getCacheName(CardService.class, "CLOSED_ITEMS"), "");
            closedItems = new ArrayList<>();
            if(!list.isEmpty()) {
                for(String s : list.split(",")) {
                    closedItems.add(Integer.valueOf(s));
                }
            }
        }

        return closedItems;
    }

    public static void closeCard(int id) {
        // isClosed loads the persisted IDs first, so the rewritten string keeps earlier closures.
        // An ID that is already closed returns here, which keeps duplicates out.
        if(isClosed(id)) return;

        if(closedItems == null) {
            closedItems = new ArrayList<>();
        }

        closedItems.add(id);

        // Joins with commas and no trailing one: [12, 7, 3] becomes "12,7,3", the format
        // getClosedCards splits.
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < closedItems.size(); i++) {
            stringBuilder.append(closedItems.get(i));
            if(i != closedItems.size() - 1) stringBuilder.append(",");
        }

        Cache.put(getCacheName(CardService.class, "CLOSED_ITEMS"), stringBuilder.toString());
    }

    public static boolean isClosed(int id) {
        return getClosedCards().contains(id);
    }
}
