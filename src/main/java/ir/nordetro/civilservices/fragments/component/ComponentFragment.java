/*
 * Renders one item's content through a Component built on the main activity, then colours and
 * titles the action bar after the category of the item's menu. setItem must be called before the
 * view is created, and the item must reach a category through its menu.
 */
package ir.nordetro.civilservices.fragments.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.Component;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.cache.Downloader;
import ir.nordetro.civilservices.model.Item;

import org.json.JSONException;

public class ComponentFragment extends BaseFragment {
    public final static String TAG = "LISTMENU";

    protected Item item;
    private Component cc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utility.cleanTextViews();
        // cc is assigned before rendering, so onResume can forward to it even when rendering
        // throws.
        this.cc = new Component(MainActivity.instance);
        View componentView;

        try {
            componentView = this.cc.render(inflater, container, item);
        } catch (JSONException e) {
            // On malformed JSON the fragment returns no view.
            e.printStackTrace();
            return null;
        }

        componentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.windowBackground));
        this.setActionBarColor(item.getMenu().getCategory().getColor());
        this.setActionBarTitle(item.getMenu().getCategory().getTitle());

        // The screen name joins three titles with slashes; for example, category Tax, menu Forms
        // and item Renewal give Tax/Forms/Renewal.
        this.setScreenName(item.getMenu().getCategory().getTitle() + "/" + item.getMenu().getTitle() + "/" + item.getTitle());

        return componentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Downloader.destroy runs when the fragment itself is destroyed, not when only its view
        // is.
        Downloader.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.cc.onResume();
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
