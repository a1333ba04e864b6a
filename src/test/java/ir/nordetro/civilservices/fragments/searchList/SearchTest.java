/*
 * Picks the first bundled item that has a title and that Purchase reports as subscribed, and
 * submits its title in the search view. It checks that exactly one result screen is created, opens
 * the item from the results and finds its page. Then it submits a word no item contains and
 * expects the no_items text.
 */
package ir.nordetro.civilservices.fragments.searchList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.component.ComponentFragment;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.services.ItemService;

import static ir.nordetro.civilservices.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aSearchFindsABundledItemInOneResultScreenAndOpensItsPage() throws Exception {
        MainActivity activity = mainView();
        Item item = null;
        for (Item i : ItemService.getAll()) {
            // The title must be non-empty to be searched for; break keeps the first item that
            // passes both checks.
            if (i.getTitle() != null && !i.getTitle().isEmpty() && Purchase.getInstance().isSubscribed(i)) {
                item = i;
                break;
            }
        }
        assertNotNull("the bundled data has an open item", item);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must increment the count.
        final int[] resultScreens = {0};
        // Counts each SearchListFragment created, so a single submit that built two result screens
        // would fail the check for 1; false registers the callback on this manager only, not on
        // child managers.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (f instanceof SearchListFragment)
                    resultScreens[0]++;
            }
        }, false);

        ((SearchView) activity.findViewById(R.id.mySearchView)).setQuery(item.getTitle(), true);
        settle(activity);
        assertTrue(Fragments.getFragment() instanceof SearchListFragment);
        assertEquals(1, resultScreens[0]);
        RecyclerView results = Fragments.getFragment().getView().findViewById(R.id.list);
        assertTrue(screen(results).contains(item.getTitle()));

        // The position comes from the fragment's own item list, matched with equals; a missing
        // item gives -1, and the view holder lookup below then returns null.
        int position = ((SearchListFragment) Fragments.getFragment()).getItems().indexOf(item);
        // Scrolls first because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        results.scrollToPosition(position);
        settle(activity);
        results.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(activity);

        assertTrue(Fragments.getFragment() instanceof ComponentFragment);
        assertTrue(screen(Fragments.getFragment().getView()).contains(item.getTitle()));

        ((SearchView) activity.findViewById(R.id.mySearchView)).setQuery("گذرنامه", true); // no item has it
        settle(activity);
        // The second query is submitted while the item page is showing, and the screen that
        // results must show the no_items text.
        assertTrue(screen(Fragments.getFragment().getView()).contains(activity.getString(R.string.no_items)));
    }
}
