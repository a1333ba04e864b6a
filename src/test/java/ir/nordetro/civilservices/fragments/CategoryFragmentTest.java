/*
 * Walks the category browser from the FAQ tab by visible text, with AppHost starting the app and
 * settling after each step. A category tile opens CategoryFragment, a menu opens ListMenuFragment
 * listing its items, and a served item's page opens its video in VideoFragment. Tab and menu icons
 * arrive later than the views, so the test waits with AppHost.waitFor until each has a drawable.
 */
package ir.nordetro.civilservices.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.category.CategoryFragment;
import ir.nordetro.civilservices.fragments.component.ComponentFragment;
import ir.nordetro.civilservices.fragments.faq.FaqFragment;
import ir.nordetro.civilservices.fragments.listMenu.ListMenuFragment;
import ir.nordetro.civilservices.fragments.video.VideoFragment;
import ir.nordetro.civilservices.services.ItemService;

/**
 * The category browser as the FAQ opens it: a bundled category's tile shows its menus, and a menu
 * lists its items, an item its page.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void faqCategoryShowsItsMenusAndAMenuItsItems() throws Exception {
        MainActivity activity = AppHost.mainView();
        activity.findViewById(R.id.navigation_faq).performClick();
        AppHost.settle(activity);
        // The FAQ bottom-navigation button must show FaqFragment before any category text is
        // looked up.
        assertTrue(Fragments.getFragment() instanceof FaqFragment);

        Screens.tapText(activity, "تلفن همراه");
        assertTrue(Fragments.getFragment() instanceof CategoryFragment);
        // the tabs show only the categories' icons; the menus show theirs
        TabLayout tabs = ((CategoryFragment) Fragments.getFragment()).tabLayout;
        // The label's parent is the menu row, which holds the R.id.icon view checked while
        // waiting.
        View menu = (View) Screens.find(activity.findViewById(R.id.fragment_container), "سیم کارت").getParent();
        // The condition is false while any tab's R.id.tab image or the menu's icon still has no
        // drawable.
        AppHost.waitFor(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++)
                if (((ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab)).getDrawable() == null) return false;
            return ((ImageView) menu.findViewById(R.id.icon)).getDrawable() != null;
        });

        Screens.tapText(activity, "سیم کارت");
        assertTrue(Fragments.getFragment() instanceof ListMenuFragment);
        // The opened list must show this item's title inside the fragment container.
        assertNotNull(Screens.find(activity.findViewById(R.id.fragment_container), "استعلام سیم کارت‌های به نام شما"));
    }

    @Test
    public void aServedItemsCoverOpensItsVideoInThePlayer() throws Exception {
        MainActivity activity = AppHost.mainView();
        AppHost.waitFor(() -> ItemService.get("i6") != null);   // the app server's item, after the bundled data
        activity.findViewById(R.id.navigation_faq).performClick();
        AppHost.settle(activity);
        // Three taps go from the category to its menu to the item, which opens as a
        // ComponentFragment.
        Screens.tapText(activity, "خودرو و رانندگی");
        Screens.tapText(activity, "گواهینامه");
        Screens.tapText(activity, "تمدید گواهینامه رانندگی");
        assertTrue(Fragments.getFragment() instanceof ComponentFragment);

        View cover = Fragments.getFragment().getView().findViewById(R.id.icon);   // the play icon on the cover
        while (!cover.hasOnClickListeners()) cover = (View) cover.getParent();
        cover.performClick();
        AppHost.settle(activity);
        assertTrue(Fragments.getFragment() instanceof VideoFragment);
        // path is private and read by reflection. A non-null AppHost.get for it shows the player
        // got a path the app server serves.
        Field path = VideoFragment.class.getDeclaredField("path");
        path.setAccessible(true);
        assertNotNull(AppHost.get((String) path.get(Fragments.getFragment())));   // served by the app server
    }
}
