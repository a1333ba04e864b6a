/*
 * Marks an item as a favourite from its page's toolbar and checks that the favourites list goes
 * from showing the no_items text to naming the item. The order is required: the list is shown
 * first to prove the item is absent, then the item's page, then the list again.
 */
package ir.nordetro.civilservices.fragments.favoriteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.component.ComponentFragment;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.services.ItemService;

import static ir.nordetro.civilservices.AppHost.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {

    @Test
    public void anItemMadeFavouriteOnItsPageIsListedInTheFavourites() throws Exception {
        MainActivity activity = mainView();
        Item item = ItemService.get("i1"); // its page has the toolbar
        Fragments.show("FavoriteList");
        settle(activity);
        assertTrue(Fragments.getFragment() instanceof FavoriteListFragment);
        assertFalse(screen(Fragments.getFragment().getView()).contains(item.getTitle()));
        // Before anything is marked, the list shows the no_items text, so the starting data holds
        // no favourites.
        assertTrue(screen(Fragments.getFragment().getView()).contains(activity.getString(R.string.no_items)));

        Fragments.showComponent(item);
        settle(activity);
        assertTrue(Fragments.getFragment() instanceof ComponentFragment);
        // This click is the only change between the two visits to the list, so the title appearing
        // afterwards can only come from it.
        Fragments.getFragment().getView().findViewById(R.id.btn_toolbar_favorite).performClick();
        Fragments.show("FavoriteList");
        settle(activity);

        assertTrue(Fragments.getFragment() instanceof FavoriteListFragment);
        assertTrue(screen(Fragments.getFragment().getView()).contains(item.getTitle()));
    }
}
