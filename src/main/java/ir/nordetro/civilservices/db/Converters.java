/*
 * Converts a JSONArray to its JSON text and back for a text column; null maps to null both ways.
 */
package ir.nordetro.civilservices.db;

import android.arch.persistence.room.TypeConverter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores Item.view, a JSONArray, as its JSON text.
 */
public class Converters {

    @TypeConverter
    public static String fromJSONArray(JSONArray array) {
        return array == null ? null : array.toString();
    }

    @TypeConverter
    public static JSONArray toJSONArray(String text) {
        if (text == null) return null;
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            // Malformed stored text reads back as null instead of throwing.
            return null;
        }
    }
}
