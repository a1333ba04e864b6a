/*
 * Turns server JSON responses into values: a price under data.price scaled by
 * CurrencyUtil.RUPEE_COST, model names from data.models, make names from the name field of each
 * object in data.makes, and a top-level rupee integer. Each method catches any Throwable and falls
 * back instead of throwing: null for the price, 0 for rupee, and for the lists whatever entries
 * were added before the failure.
 */
package ir.nordetro.civilservices.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {

    public static String parseMobilePrice(String response) {
        try {
            // For example, price 250 with RUPEE_COST 3 returns "750"; while RUPEE_COST is still 0,
            // every price comes back as "0".
            return String.valueOf(new JSONObject(response).getJSONObject("data").getInt("price") * CurrencyUtil.RUPEE_COST);
        } catch (Throwable e) {
            return null;
        }
    }

    public static ArrayList<String> parseModels(String response) {
        ArrayList<String> modelList = new ArrayList<String>();
        try {
            JSONArray models = new JSONObject(response).getJSONObject("data").getJSONArray("models");
            for (int i = 0; i < models.length(); i++) {
                modelList.add(models.getString(i));
            }
        } catch (Throwable e) {

        }
        return modelList;
    }

    public static int parseRupee(String response) {
        try {
            return new JSONObject(response).getInt("rupee");
        } catch (Throwable e) {
            return 0;
        }
    }

    public static ArrayList<String> parseMakes(String response) {
        ArrayList<String> makeList = new ArrayList<String>();
        try {
            JSONArray makes = new JSONObject(response).getJSONObject("data").getJSONArray("makes");
            for (int i = 0; i < makes.length(); i++) {
                makeList.add(makes.getJSONObject(i).getString("name"));
            }
        } catch (Throwable e) {

        }
        return makeList;
    }
}
