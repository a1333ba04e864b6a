/*
 * Launches the whole app through AppHost and checks the start path and the main screen. A first
 * launch of a non-subscriber ends the splash, prepares data, records one session and shows the
 * intro. From the home screen, the drawer entries, the share entry, each bottom-navigation tab and
 * the back key each reach the expected fragment, intent or finish. Fragments.getFragment reports
 * what is shown after each step, and Screens taps views by their visible text. Static state
 * survives between tests in one JVM, so a test that depends on it resets it first.
 */
package ir.nordetro.civilservices;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.Screens;
import ir.nordetro.civilservices.fragments.home.HomeFragment;
import ir.nordetro.civilservices.fragments.intro.IntroFragment;
import ir.nordetro.civilservices.fragments.splash.SplashFragment;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchOfNonSubscriberGoesFromSplashToIntro() throws Exception {
        SplashFragment.animationCompleted = false; // as in a new process; other tests in this JVM end the splash
        MainActivity activity = (MainActivity) AppHost.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        assertTrue(SplashFragment.animationCompleted);
        assertTrue(DataLoader.getInstance().isDataPrepared());
        assertFalse(Purchase.getInstance().isSubscribed());
        // The SESSION preference counts launches, so it reads 1 on the first.
        assertEquals(1, (int) DataLoader.getPreferences("SESSION", 0));
        assertTrue(Fragments.getFragment() instanceof IntroFragment);
        assertTrue(activity.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void drawerEntriesOpenThisBuildsScreensAndAreListedOnce() throws Exception {
        // The row count is taken before any tap, so the check at the end can show that tapping
        // entries added no rows.
        MainActivity activity = mainView();
        ViewGroup drawer = activity.findViewById(R.id.drawer_list);
        int rows = drawer.getChildCount();

        // Keys are on_click values and values are fragment simple names. Entries whose on_click is
        // not a key are still tapped, but only checked against the negative rule below.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("Faq", "FaqFragment");
        screens.put("FavoriteList", "FavoriteListFragment");
        screens.put("ContactUs", "ContactUsFragment");

        JSONArray entries = DataLoader.getInstance().getDrawer();
        int opened = 0;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Only entries named "menu" are rows to tap; any other entry is skipped.
            if (!entry.getString("name").equals("menu")) continue;
            // An entry keeps its fields either under "data" or at its top level, and both forms
            // are read the same way.
            JSONObject data = entry.has("data") ? entry.getJSONObject("data") : entry;
            String text = data.getString("text");
            Screens.tapDrawer(activity, text);

            Fragment shown = Fragments.getFragment();
            // optString gives an empty string when on_click is absent, which is no key, so such
            // entries get only the negative check.
            String screen = screens.get(data.optString("on_click"));
            if (screen != null) {
                opened++;
                assertEquals(screen, shown.getClass().getSimpleName());
            }
            // neither the first-launch intro again nor the screens of another payment mode
            assertFalse(text, shown instanceof IntroFragment || shown.getClass().getName().contains(".asanPardakht."));
        }
        // Fails if no key matched any entry, since otherwise the loop could pass without checking
        // a single screen.
        assertTrue("no drawer entry opens a screen", opened > 0);
        // Tapping must not have appended entries, so the drawer ends with as many rows as it
        // began.
        assertEquals(rows, drawer.getChildCount());
    }

    @Test
    public void drawersShareEntrySendsTheAppsNameAndLink() throws Exception {
        MainActivity activity = mainView();
        Screens.tapDrawer(activity, "معرفی به دوستان");
        // Robolectric records the chooser; the share intent itself sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(activity.getString(R.string.app_name)) && text.contains("http://shortlink.example/civil"));
    }

    @Test
    public void bottomNavigationShowsEachTab() throws Exception {
        MainActivity activity = mainView();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        // tab, its HomeFragment category, a view of that category's head
        int[][] tabs = {
                {R.id.navigation_finance, 1, R.id.finance_head_tab}, {R.id.navigation_services, 2, R.id.addloanbtn},
                {R.id.navigation_mobile, 3, R.id.bill_id}, {R.id.navigation_car, 4, R.id.barcodereaderBtn},
                {R.id.navigation_home, 0, R.id.datefa}};
        // catNumber is private and read by reflection, so renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field category = HomeFragment.class.getDeclaredField("catNumber");
        category.setAccessible(true);
        Set<Object> icons = new HashSet<>();
        for (int[] tab : tabs) {
            // ConstantState is shared by drawables from the same resource, so five distinct states
            // in the set mean five distinct icons, as checked after the loop.
            icons.add(navigation.getMenu().findItem(tab[0]).getIcon().getConstantState()); // each tab its own
            navigation.setSelectedItemId(tab[0]);
            // Settling lets the fragment transaction started by the tab switch run before the
            // shown fragment is read.
            AppHost.settle(activity);
            Fragment shown = Fragments.getFragment();
            assertTrue(shown instanceof HomeFragment);
            assertEquals(tab[1], category.getInt(shown));
            assertTrue(shown.getView().findViewById(tab[2]).isShown());
        }
        assertEquals(tabs.length, icons.size());
    }

    @Test
    public void backLeavesTheFaqForHomeThenEndsTheApp() throws Exception {
        MainActivity activity = mainView();
        activity.findViewById(R.id.navigation_faq).performClick();
        AppHost.settle(activity);
        assertEquals("FaqFragment", Fragments.getFragment().getClass().getSimpleName());

        // The first back pops the FAQ off the stack and returns to home without finishing the
        // activity.
        activity.onBackPressed();
        AppHost.settle(activity);
        assertTrue(Fragments.getFragment() instanceof HomeFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed(); // at the root, on a first launch: no rating dialog, the app ends
        assertTrue(activity.isFinishing());
    }

    /**
     * Every test except the first-launch one starts here, with the home fragment checked before
     * any step.
     */
    private static MainActivity mainView() throws Exception {
        MainActivity activity = AppHost.mainView();
        assertTrue(Fragments.getFragment() instanceof HomeFragment);
        return activity;
    }
}
