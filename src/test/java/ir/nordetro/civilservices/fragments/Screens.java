/*
 * Test steps shared by the screen tests. They find a view by its exact shown text with a
 * depth-first search, click its nearest ancestor that has a click listener, and then call
 * AppHost.settle so the resulting fragment change has run before the caller checks
 * Fragments.getFragment. tapTile also scrolls the home grid one position at a time until the tile
 * is bound.
 */
package ir.nordetro.civilservices.fragments;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import java.time.Duration;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;

/** Steps the screen tests share: taps by shown text. */
public final class Screens {
    private Screens() {
    }

    /** Taps the home tile of that title on the given bottom-navigation tab. */
    public static void tapTile(MainActivity activity, int tab, String title) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        // Settling after the tab switch lets the grid show that tab's tiles before searching.
        AppHost.settle(activity);
        RecyclerView grid = activity.findViewById(R.id.gadgets_list);
        View label = find(grid, title);
        // RecyclerView keeps only bound items as children, so a tile that is off screen is not
        // found. This scrolls one position at a time, up to the item count, idling 100 ms each
        // time so layout runs, and stops as soon as the label appears.
        for (int i = 0; label == null && i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i); // as the user scrolls down the grid
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            label = find(grid, title);
        }
        // Fails with the title if no position bound it. Otherwise the click goes to the container
        // view inside the label's parent.
        assertNotNull("no tile " + title, label);
        ((View) label.getParent()).findViewById(R.id.container).performClick();
        AppHost.settle(activity);
    }

    /** Taps the shown row or tile that carries the text. */
    public static void tapText(MainActivity activity, String text) throws Exception {
        // The search is limited to the fragment container, so the same text in the drawer is not
        // matched.
        tap(activity, R.id.fragment_container, text);
    }

    /** Taps the drawer's entry of that text. */
    public static void tapDrawer(MainActivity activity, String text) throws Exception {
        tap(activity, R.id.drawer_list, text);
    }

    private static void tap(MainActivity activity, int within, String text) throws Exception {
        View view = find(activity.findViewById(within), text);
        // The failure message includes AppHost.screen, showing what was displayed instead.
        assertNotNull("not shown: " + text + "\n" + AppHost.screen(activity), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs from the label to the first ancestor with a click listener, since
        // rows can register it on a container rather than on the text.
        view.performClick();
        AppHost.settle(activity);
    }

    /**
     * Pre-order depth-first: the view itself first, then its children in index order, returning
     * the first exact full-text match, or null if there is none.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly rather than sending key events.
     */
    public static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    public static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }
}
