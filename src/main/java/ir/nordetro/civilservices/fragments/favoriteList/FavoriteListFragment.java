/*
 * Reuses the inherited list menu to show the favorite items, hiding the title bar and using the
 * favorites string as both the action bar title and the screen name.
 */
package ir.nordetro.civilservices.fragments.favoriteList;

import android.view.View;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.listMenu.ListMenuFragment;
import ir.nordetro.civilservices.model.DataLoader;

public class FavoriteListFragment extends ListMenuFragment {
    public static final String TAG = "FAVORITE";
    @Override
    protected void initializeTitleBar() {
        this.titleBar.setVisibility(View.GONE);
        setActionBarTitle(getString(R.string.favorites_list));
        setScreenName(getString(R.string.favorites_list));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.favorites_list);
    }

    @Override
    public void onResume() {
        // Reloads the favorites on each resume so the list reflects the current favorite items;
        // the reload is skipped until the inherited adapter exists.
        if (listMenuAdapter != null) {
            setItems(DataLoader.getInstance().getFavoriteItems());
        }
        super.onResume();
    }
}
