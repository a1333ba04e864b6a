/*
 * Keeps an in-memory registry of menus keyed by id, one level above items. Each menu is linked to
 * its Category through CategoryService and added to it, so categories must be registered first.
 */
package ir.nordetro.civilservices.services;

import ir.nordetro.civilservices.model.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MenuService extends BaseService {
    private static Map<String, Menu> list = new HashMap<>();

    public static Menu updateOrCreate(JSONObject jsonObject) {
        // A menu whose category isn't registered is still stored, but it isn't attached to any
        // category. Status and ordering default to 0.
        if (jsonObject == null || jsonObject.optString("id", "").isEmpty()) return null;

        Menu menu;

        if (list.containsKey(jsonObject.optString("id"))) {
            menu = list.get(jsonObject.optString("id"));
        } else {
            menu = new Menu();
            menu.setId(jsonObject.optString("id"));

            list.put(menu.getId(), menu);
        }

        menu.setCategoryId(jsonObject.optString("category"));
        menu.setCategory(CategoryService.get(menu.getCategoryId()));
        menu.setTitle(jsonObject.optString("title"));
        menu.setOrdering(jsonObject.optInt("ordering"));
        menu.setStatus(jsonObject.optInt("status"));
        menu.setIcon(jsonObject.optString("icon"));

        if(menu.getCategory() != null) {
            menu.getCategory().addMenu(menu);
        }

        return menu;
    }

    /**
     * Menus without a category are skipped and not registered, so get returns null for them.
     */
    public static void fillOut(List<Menu> list) {
        for(Menu menu : list) {
            if(menu.getCategory() == null) continue;
            menu.getCategory().addMenu(menu);

            MenuService.list.put(menu.getId(), menu);
        }
    }

    public static List<Menu> getAll() {
        return new ArrayList<>(list.values());
    }

    public static Menu get(String id) {
        if(id == null) return null;
        return list.get(id);
    }
}
