/*
 * Holds a registry of Gadget models keyed by name, plus a fixed map from names to BaseGadget
 * classes. The static initializer fills that map and then seeds the registry from the annotation
 * on each class, so built-in gadgets exist before any server data arrives. Server JSON goes
 * through updateOrCreate and updates the same objects in place. getInstance turns a model into the
 * mapped class, or into DefaultGadget when the name has no class.
 */
package ir.nordetro.civilservices.services;

import android.graphics.Color;
import android.support.annotation.Nullable;

import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.DefaultGadget;
import ir.nordetro.civilservices.gadgets.bill.BillGadget;
import ir.nordetro.civilservices.gadgets.charge.ChargeGadget;
import ir.nordetro.civilservices.gadgets.currency.CurrencyGadget;
import ir.nordetro.civilservices.gadgets.internet.InternetGadget;
import ir.nordetro.civilservices.gadgets.khalafi.KhalafiGadget;
import ir.nordetro.civilservices.gadgets.seismography.SeismographyGadget;
import ir.nordetro.civilservices.model.Gadget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GadgetService extends BaseService {
    // Filled by the data thread while the home screen reads it.
    private static Map<String, Gadget> list = new ConcurrentHashMap<>();
    /**
     * Keys are matched against gadget names exactly as written; both exists and getInstance depend
     * on this map.
     */
    private static Map<String, Class<? extends BaseGadget>> GADGETS_LIST = new HashMap<>();

    static {
        GADGETS_LIST.put("bill", BillGadget.class);
        GADGETS_LIST.put("wheather", ChargeGadget.class);
        GADGETS_LIST.put("currency", CurrencyGadget.class);
        GADGETS_LIST.put("internet", InternetGadget.class);
        GADGETS_LIST.put("khalafi", KhalafiGadget.class);
        GADGETS_LIST.put("seismography", SeismographyGadget.class);

        // Static initializers run in textual order, so both maps exist by now, and the puts above
        // have filled the map this call iterates.
        initGadgets();
    }

    public static Gadget updateOrCreate(JSONObject jsonObject) {
        // Absent fields fall back to grey "#999999", ordering 999 and status 1, and is_new
        // defaults to false. A known name reuses its existing object.
        if (jsonObject == null || jsonObject.optString("name", "").isEmpty()) return null;

        Gadget gadget;

        if (list.containsKey(jsonObject.optString("name"))) {
            gadget = list.get(jsonObject.optString("name"));
        } else {
            gadget = new Gadget();
            gadget.setName(jsonObject.optString("name"));

            list.put(gadget.getName(), gadget);
        }

        gadget.setTitle(jsonObject.optString("title"));
        gadget.setCategory(jsonObject.optInt("category"));
        gadget.setColor(Color.parseColor(jsonObject.optString("color", "#999999")));
        gadget.setNew(jsonObject.optBoolean("is_new", false));
        gadget.setData(jsonObject.optJSONObject("data"));
        gadget.setOrdering(jsonObject.optInt("ordering", 999));
        gadget.setStatus(jsonObject.optInt("status", 1));
        gadget.setIcon(jsonObject.optString("icon"));
        gadget.setInstant(jsonObject.optString("instant"));

        return gadget;
    }

    public static void fillOut(List<Gadget> list) {
        for (Gadget gadget : list) {
            GadgetService.list.put(gadget.getName(), gadget);
        }
    }

    public static List<Gadget> getAll() {
        return new ArrayList<>(list.values());
    }

    public static Gadget get(String name) {
        if(name == null) return null;
        return list.get(name);
    }

    private static void initGadgets() {
        // Each status-2 gadget gets the next number from here, for example 100000 and then 100001.
        // Because HashMap iteration order is unspecified, which gadget gets which number isn't
        // fixed.
        int modIndex = 100000;

        for (Map.Entry<String, Class<? extends BaseGadget>> entry : GADGETS_LIST.entrySet()) {
            if (!entry.getValue().isAnnotationPresent(ir.nordetro.civilservices.gadgets.Gadget.class)) continue;
            // The annotation is written with its full name because the imported model class is
            // also called Gadget.
            ir.nordetro.civilservices.gadgets.Gadget annotation = entry.getValue().getAnnotation(ir.nordetro.civilservices.gadgets.Gadget.class);

            // Only classes whose annotation status is neither -1 nor 1 are seeded.
            if(annotation.status() == -1 || annotation.status() == 1) continue;

            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject();
                jsonObject.put("name", entry.getKey());
                // If annotation.data() isn't a valid JSON object, JSONException skips this gadget
                // only.
                jsonObject.put("data", new JSONObject(annotation.data()));

                if(annotation.status() != 2) {
                    jsonObject.put("ordering", annotation.ordering());
                } else {
                    jsonObject.put("ordering", modIndex);
                    modIndex++;
                }

                // Going through updateOrCreate applies the same defaults as server entries, and a
                // later server entry with this name updates this object.
                updateOrCreate(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean exists(Gadget gadget) {
        // True only for names with a dedicated class, whether or not the name is in the registry.
        return GADGETS_LIST.containsKey(gadget.getName());
    }

    @Nullable
    public static BaseGadget getInstance(Gadget gadget) {
        try {
            BaseGadget instance;

            if(GADGETS_LIST.containsKey(gadget.getName())) {
                instance = GADGETS_LIST.get(gadget.getName()).newInstance();
            } else {
                instance = new DefaultGadget();
            }

            instance.setGadget(gadget);

            return instance;
        } catch (Exception e) {
            return null;
        }
    }
}
