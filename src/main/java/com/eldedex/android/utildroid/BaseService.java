package com.eldedex.android.utildroid;

import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn JSON arrays into typed lists, with model elements built through a
 * static updateOrCreate(JSONObject) found by reflection.
 */
public abstract class BaseService {
    /**
     * Passes no factory class, so this overload only fits the non-model element types handled
     * below.
     */
    public static <T> List<T> updateOrCreateList(JSONArray jsonArray, Class<T> type) throws JSONException {
        return updateOrCreateList(jsonArray, type, null);
    }

    /**
     * A null array gives an empty list, never null. For BaseModel subtypes each element goes to
     * the public static updateOrCreate(JSONObject) on ourType; if that reflective call fails, the
     * stack trace is printed and the element is skipped, so the list can be shorter than the
     * array.
     */
    public static <T> List<T> updateOrCreateList(@Nullable JSONArray jsonArray, Class<T> type, Class ourType) throws JSONException {
        List<T> list = new ArrayList<>();

        if (jsonArray == null)
            return list;

        // Order matters: type.isAssignableFrom(X) holds when type is X or a supertype of it, so
        // Object.class lands on the Integer branch and every element is read with getInt.
        for (int i = 0; i < jsonArray.length(); i++) {
            //add Model
            if (BaseModel.class.isAssignableFrom(type)) {
                try {
                    //noinspection unchecked
                    Object tModel = ourType.getMethod("updateOrCreate", JSONObject.class).invoke(null, jsonArray.getJSONObject(i));

                    //noinspection unchecked
                    list.add((T) tModel);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            //add Int
            else if (type.isAssignableFrom(Integer.class)) {
                //noinspection unchecked
                list.add((T) Integer.valueOf(jsonArray.getInt(i)));
            }
            //add String
            else if (type.isAssignableFrom(String.class)) {
                //noinspection unchecked
                list.add((T) jsonArray.getString(i));
            }
            //add Boolean
            else if (type.isAssignableFrom(Boolean.class)) {
                //noinspection unchecked
                list.add((T) Boolean.valueOf(jsonArray.getBoolean(i)));
            }
            //add Double
            else if (type.isAssignableFrom(Double.class)) {
                //noinspection unchecked
                list.add((T) Double.valueOf(jsonArray.getDouble(i)));
            }
            //add Long
            else if (type.isAssignableFrom(Long.class)) {
                //noinspection unchecked
                list.add((T) Long.valueOf(jsonArray.getLong(i)));
            }
            //add JSONArray
            else if (type.isAssignableFrom(JSONArray.class)) {
                //noinspection unchecked
                list.add((T) jsonArray.getJSONArray(i));
            }
            //add JSONObject
            else if (type.isAssignableFrom(JSONObject.class)) {
                //noinspection unchecked
                list.add((T) jsonArray.getJSONObject(i));
            } else {
                // Every element reaches this branch for an unsupported type, so the list comes
                // back empty.
                Log.e("BaseService", "type: unknown: " + type.toString());
            }
        }

        return list;
    }

    /**
     * Override to build a model from the json object
     *
     * @param jsonObject The json object
     * @return Your model obj or null
     * @throws JSONException when the json object is invalid
     */
    public static BaseModel updateOrCreate(JSONObject jsonObject) throws JSONException {
        // Static, so subclasses hide it rather than override it. getMethod also finds inherited
        // public statics, so a model class that declares none resolves to this one, and a null
        // entry is added to the list.
        return null;
    }
}
