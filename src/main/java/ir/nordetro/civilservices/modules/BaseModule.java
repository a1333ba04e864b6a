/*
 * Base for screen modules. A static registry maps a module name string to a module class, and
 * getModule creates a fresh instance of that class by reflection. Callers then hand in the Item
 * and Component that subclasses read while rendering. The class also offers a lookup of a named
 * entry in a JSON property array and the item's category style with a fallback.
 */
package ir.nordetro.civilservices.modules;

import ir.nordetro.civilservices.helpers.Component;
import ir.nordetro.civilservices.model.Item;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModule implements BaseModuleInterface {

  /**
   * Keys are exact, case-sensitive names; the static block below fills the map once at class load,
   * and afterwards it is only read.
   */
  private static final Map<String, Class<? extends BaseModule>> MODULES_LIST = new HashMap<>();

  static {
    MODULES_LIST.put("cover", CoverModule.class);
    MODULES_LIST.put("description", DescriptionModule.class);
    MODULES_LIST.put("gallery", GalleryModule.class);
    MODULES_LIST.put("menu", MenuModule.class);
    MODULES_LIST.put("sms", SmsModule.class);
    MODULES_LIST.put("subscription", SubscriptionModule.class);
    MODULES_LIST.put("themeToggle", ThemeToggleModule.class);
    MODULES_LIST.put("titlebar", TitlebarModule.class);
    MODULES_LIST.put("title", TitleModule.class);
    MODULES_LIST.put("toolbar", ToolbarModule.class);
    MODULES_LIST.put("ussd", UssdModule.class);
    MODULES_LIST.put("versionViewer", VersionViewerModule.class);
    MODULES_LIST.put("video", VideoModule.class);
  }

  protected Item item;

  protected Component component;

  /**
   * Scans properties from index 0 and returns the first object whose "name" equals name, or null
   * when none matches; an entry without a "name" value makes getString throw JSONException.
   */
  protected JSONObject getProperty(String name, JSONArray properties)
      throws JSONException {

    for (Integer i = 0; i < properties.length(); i++) {
      if (properties.getJSONObject(i).getString("name").equals(name)) {
        return properties.getJSONObject(i);
      }
    }
    return null;
  }

  public BaseModuleInterface setItem(Item item) {
    this.item = item;
    return this;
  }

  /**
   * Any exception along the chain, such as a null item, menu or category, gives style 0.
   */
  protected int getStyle() {
    try {
      return this.item.getMenu().getCategory().getStyle();
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  public void setComponent(Component component) {
    this.component = component;
  }

  @Override
  public void onResume() {

  }

  /**
   * Creates a new instance on each call through the no-argument constructor. An unknown name gives
   * a null class, whose NullPointerException is caught, so the result is null. The result is also
   * null when instantiation fails.
   */
  public static BaseModule getModule(String moduleName) {
    try {
      return MODULES_LIST.get(moduleName).newInstance();
    } catch (Exception e) {
      return null;
    }
  }

}
