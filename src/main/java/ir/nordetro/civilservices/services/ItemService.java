/*
 * Keeps an in-memory registry of items keyed by id. Each item is linked to its Menu through
 * MenuService and added to that menu, so menus must be registered before items are parsed.
 * getRandom picks one registered item at random.
 */
package ir.nordetro.civilservices.services;

import ir.nordetro.civilservices.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ItemService extends BaseService {
    private static Map<String, Item> list = new HashMap<>();

    public static Item updateOrCreate(JSONObject jsonObject) {
        // A missing "menu" field gives an empty menu id, and then only a menu registered under ""
        // would be attached. Status defaults to 1, and the flags default to false.
        if (jsonObject == null || jsonObject.optString("id", "").isEmpty()) return null;

        Item item;

        if (list.containsKey(jsonObject.optString("id"))) {
            item = list.get(jsonObject.optString("id"));
        } else {
            item = new Item();
            item.setId(jsonObject.optString("id"));

            list.put(item.getId(), item);
        }

        item.setMenuId(jsonObject.optString("menu"));
        item.setMenu(MenuService.get(item.getMenuId()));
        item.setTitle(jsonObject.optString("title"));
        item.setNew(jsonObject.optBoolean("is_new", false));
        item.setType(jsonObject.optInt("type"));
        item.setView(jsonObject.optJSONArray("view"));
        item.setStatus(jsonObject.optInt("status", 1));
        item.setOrdering(jsonObject.optInt("ordering"));
        item.setCover(jsonObject.optString("cover"));
        item.setThumbnail(jsonObject.optString("thumbnail"));
        item.setFree(jsonObject.optBoolean("is_free", false));
        item.setFeatured(jsonObject.optBoolean("featured", false));

        if(item.getMenu() != null) {
            item.getMenu().addItem(item);
        }

        return item;
    }

    /**
     * Items without a menu are skipped entirely, so get can't find them afterwards.
     */
    public static void fillOut(List<Item> list) {
        for (Item item : list) {
            if(item.getMenu() == null) continue;
            item.getMenu().addItem(item);

            ItemService.list.put(item.getId(), item);
        }
    }

    public static List<Item> getAll() {
        return new ArrayList<>(list.values());
    }

    public static Item get(String id) {
        if(id == null) return null;
        return list.get(id);
    }

    public static Item getRandom() {
        // Each value has equal chance, and an empty registry returns null.
        Random random = new Random();
        Object[] values = list.values().toArray();

        int max = values.length;
        if(max <= 0) return null;

        return (Item) values[random.nextInt(max)];
    }
}
