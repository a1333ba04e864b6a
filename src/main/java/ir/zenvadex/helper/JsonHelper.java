package ir.zenvadex.helper;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson gson = new Gson();

    /**
     * Parses json into the given class; null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
