/*
 * Static navigation helper. Each show method either builds one screen fragment, sets it up through
 * setters and calls its show, or runs a single drawer action. The string-keyed show entry point
 * dispatches to these methods by name through reflection. Every method reaches the running
 * activity through MainActivity.instance or MainActivity.getActivity(), so they work only while
 * that activity exists. getFragment and showSearchList read the fragment currently in
 * R.id.fragment_container, and clearAll empties the activity's back stack.
 */
package ir.nordetro.civilservices.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.asanPardakht.EnterNumFragment;
import ir.nordetro.civilservices.fragments.category.CategoryFragment;
import ir.nordetro.civilservices.fragments.component.ComponentFragment;
import ir.nordetro.civilservices.fragments.contactUs.ContactUsFragment;
import ir.nordetro.civilservices.fragments.faq.FaqFragment;
import ir.nordetro.civilservices.fragments.favoriteList.FavoriteListFragment;
import ir.nordetro.civilservices.fragments.filteredList.FilteredListFragment;
import ir.nordetro.civilservices.fragments.home.HomeFragment;
import ir.nordetro.civilservices.fragments.intro.IntroFragment;
import ir.nordetro.civilservices.fragments.listMenu.ListMenuFragment;
import ir.nordetro.civilservices.fragments.searchList.SearchListFragment;
import ir.nordetro.civilservices.fragments.splash.SplashFragment;
import ir.nordetro.civilservices.fragments.updater.UpdaterFragment;
import ir.nordetro.civilservices.fragments.video.VideoFragment;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Dialogs;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.model.Menu;
import ir.nordetro.civilservices.model.Notification;
import ir.nordetro.civilservices.services.MenuService;

import java.lang.reflect.InvocationTargetException;

public class Fragments {

    /**
     * Returns the fragment now in the main container, or null when nothing has been placed there
     * yet.
     */
    public static Fragment getFragment () {
        return MainActivity.instance
                .getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    // invokes the static "show<method>" of this class by reflection
    public static void show (String method) {
        // The class is found by its fully qualified name built from this package, and getMethod
        // looks up a public method with no parameters. So "Faq" reaches showFaq, while "Home" or
        // "ListMenu" fail with NoSuchMethodException because those methods take arguments.
        // invoke(null) works because the show methods are static.
        try {
            Class.forName(Fragments.class.getPackage().getName() + ".Fragments")
                    .newInstance()
                    .getClass().getMethod("show"+method).invoke(null);
        } catch (InstantiationException e) {
            // Each lookup failure is logged under the WG tag with its own code (error1 to error4)
            // and then swallowed, so a bad name never reaches the caller. An exception thrown
            // inside the invoked method arrives wrapped in InvocationTargetException and is only
            // printed.
            Log.v("WG", "error1");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.v("WG", "error2");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.v("WG", "error3");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.v("WG", "error4");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void showListMenu (String menu_id) {
        // MenuService.get may return null for an unknown id; the list fragment is then given null
        // as its items rather than an empty list.
        Menu menu = MenuService.get(menu_id);

        ListMenuFragment fragment = new ListMenuFragment();
        fragment.setItems(menu == null ? null : menu.getItems());
        fragment.show();
    }

    public static void showFavoriteList () {
        FavoriteListFragment fragment = new FavoriteListFragment();
        fragment.setItems(DataLoader.getInstance().getFavoriteItems());
        fragment.show();
    }

    public static void showFilteredList (int filter_type) {
        FilteredListFragment f = new FilteredListFragment();
        f.setFilterType(filter_type);
        f.show();
    }

    public static void showShareApp () {
        Analytics.event("Share", "From Drawer");
        Utility.shareApp(MainActivity.getActivity());
    }

    public static void showSearchList (String query) {
        // The search UI is closed first. If a search list already fills the container, its results
        // are refreshed in place instead of stacking a second search screen on top.
        MainActivity.instance.closeSearch(true);

        // there is already an search fragment
        Fragment fragment = MainActivity.instance
                .getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (fragment instanceof SearchListFragment)
            ((SearchListFragment)fragment).search(query);
        else
            new SearchListFragment().setQuery(query).show();
    }

    public static void showComponent (Item item) {
        // A null item is ignored. Otherwise the item is marked visited only after its fragment has
        // been shown.
        if (item == null) return;
        ComponentFragment fragment = new ComponentFragment();
        fragment.setItem(item);
        fragment.show();
        item.visited();
    }

    /**
     * render_type goes to the constructor, while setRenderType afterwards receives the fixed value
     * 1. Home is shown with the action bar visible and with false passed to addToBackStack.
     */
    public static void showHome (int render_type) {
        HomeFragment fragment = new HomeFragment(render_type);
        fragment.addToBackStack(false);
        fragment.setActionBarVisible(true);
        fragment.setRenderType(1);
        fragment.show();
    }

    public static void showVideo(String url) {
        VideoFragment fragment = new VideoFragment();
        fragment.setPath(url);
        fragment.show();
    }

    public static void showOtherApps() {

    }

    public static void showContactUsDialog() {
        Dialogs.contactUs("From Drawer");
    }

    public static void showContactUs() {
        new ContactUsFragment().show();
    }

    /**
     * Three outcomes, checked in order: when Purchase.isPayment(4) holds, the shop fragment opens;
     * otherwise an active subscription gets the check-subscription dialog, and anything else gets
     * the purchase dialog.
     */
    public static void showCheckSubscribe() {
        Analytics.event("Check Subscription", "From Drawer");
        if( Purchase.isPayment(4) ) {
            AssanPardakhtIgpShop asanPardakhtIgpShop = new AssanPardakhtIgpShop();
            asanPardakhtIgpShop.addToBackStack(false);
            asanPardakhtIgpShop.setRenderType(1);
            asanPardakhtIgpShop.show();
        } else if (Purchase.getInstance().isSubscribed())
            Dialogs.checkSubscription();
        else
            Dialogs.buy();

    }

    public static void showSplash(Runnable callback) {
        SplashFragment f = new SplashFragment(callback);
        f.addToBackStack(false);
        f.setRenderType(1);
        f.show();
    }

    public static void showUpdater (Notification notification, Runnable callback) {
        // Defaults backstack to false. The three-argument form logs the current back stack count
        // under WG before showing the fragment.
        showUpdater(notification, callback, false);
    }

    public static void showUpdater (Notification notification, Runnable callback, boolean backstack) {
        UpdaterFragment fragment = new UpdaterFragment();
        fragment.setNotification(notification);
        fragment.setCallback(callback);
        Log.d("WG", "showUpdater: frags count: " +MainActivity.instance.getSupportFragmentManager().getBackStackEntryCount());
        fragment.addToBackStack(backstack);
        fragment.setRenderType(1);
        fragment.show();
    }

    public static void showCategory(Category category) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setData(category);
        fragment.show();
    }

    public static void showIntro() {
        IntroFragment fragment = new IntroFragment();
        fragment.addToBackStack(false);
        fragment.setRenderType(1);
        fragment.setActionBarVisible(false);
        fragment.show();
    }

    public static void showAsanPardakhtIntro() {
        // The fully qualified name is needed because this package's own IntroFragment is already
        // imported under the same simple name.
        ir.nordetro.civilservices.asanPardakht.IntroFragment introFragment = new ir.nordetro.civilservices.asanPardakht.IntroFragment();
        introFragment.addToBackStack(false);
        introFragment.setRenderType(1);
        introFragment.setActionBarVisible(false);
        introFragment.show();
    }

    public static void showAsanPardakhtEnterNum() {

        EnterNumFragment enterNumFragment = new EnterNumFragment();
        enterNumFragment.addToBackStack(false);
        enterNumFragment.setRenderType(1);
        enterNumFragment.setActionBarVisible(false);
        enterNumFragment.show();
    }

    public static void showFaq () {
        FaqFragment fragment = new FaqFragment();
        fragment.addToBackStack(false);
        fragment.show();
    }

    public static void clearAll() {
        // Walks the back stack from the newest entry down to index 0 and pops each one by id with
        // POP_BACK_STACK_INCLUSIVE, so the entry itself is removed too. An empty stack skips the
        // loop. popBackStack only queues each pop, and System.gc is just a hint to the runtime.
        FragmentManager fragmentManager = MainActivity.getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
            fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        System.gc();
    }

}
