/*
 * Keeps an in-memory registry of categories keyed by string id. Entries are either updated in
 * place from server JSON or filled from already built lists. MenuService looks categories up here
 * to link each menu to the shared Category object.
 */
package ir.nordetro.civilservices.services;

import ir.nordetro.civilservices.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CategoryService extends BaseService {
    /**
     * Written by updateOrCreate and fillOut; getAll hands out a copy of the values, so callers
     * can't change the registry through it.
     */
    private static Map<String, Category> list = new HashMap<>();

    public static Category updateOrCreate(JSONObject jsonObject) {
        // Reusing the existing object for a known id lets menus that already reference it see the
        // new values. Absent fields become "" or 0.
        if (jsonObject == null || jsonObject.optString("id", "").isEmpty()) return null;

        Category category;

        if (list.containsKey(jsonObject.optString("id"))) {
            category = list.get(jsonObject.optString("id"));
        } else {
            category = new Category();
            category.setId(jsonObject.optString("id"));

            list.put(category.getId(), category);
        }

        category.setTitle(jsonObject.optString("title"));
        category.setStyle(jsonObject.optInt("style"));
        category.setOrdering(jsonObject.optInt("ordering"));
        category.setStatus(jsonObject.optInt("status"));
        category.setColor(jsonObject.optString("color"));
        category.setIcon(jsonObject.optString("icon"));

        return category;
    }

    /**
     * Overwrites entries by id, so a listed object replaces any object already registered under
     * that id.
     */
    public static void fillOut(List<Category> list) {
        for (Category category : list) {
            CategoryService.list.put(category.getId(), category);
        }
    }

    public static List<Category> getAll() {
        return new ArrayList<>(list.values());
    }

    public static Category get(String id) {
        if(id == null) return null;
        return list.get(id);
    }
}
