/*
 * Contract for every module: render builds a View from a JSON data object, setItem and
 * setComponent supply context objects, and onResume is a lifecycle hook.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.nordetro.civilservices.helpers.Component;
import ir.nordetro.civilservices.model.Item;

import org.json.JSONObject;

public interface BaseModuleInterface {

  View render(Context context, LayoutInflater inflater, ViewGroup main, JSONObject data);

  /**
   * Returns the module as its interface type so a call such as setItem(item).render(...) can be
   * chained.
   */
  BaseModuleInterface setItem(Item item);

  void setComponent(Component component);

  void onResume();

}
