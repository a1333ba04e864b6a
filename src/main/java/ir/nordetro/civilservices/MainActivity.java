/*
 * Hosts the app's single main screen: it runs startup and decides whether to show an intro or the
 * home content, then manages the custom action bar, the right-hand drawer, the search box with its
 * suggestions, and the bottom tab bar. During onCreate a background thread loads data while a
 * runnable polls every 100 ms until the data and the splash animation are ready; that runnable
 * then chooses a path from the payment mode, login and usage counters. preparingView builds the
 * action bar, search, drawer and home fragment, and sets isPreparedView, which back handling
 * checks first. Search state is shared through isSearchOpen, the search view's iconified state and
 * viewBlocker, and updateActionBarIcons and setActionBarBackgroundColor read it to keep icons and
 * colors consistent.
 */
package ir.nordetro.civilservices;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldedex.android.utildroid.BaseActivity;
import com.eldedex.android.utildroid.Color;

import ir.zenvadex.user.UserManager;
import ir.nordetro.civilservices.asanPardakht.EnterNumFragment;
import ir.nordetro.civilservices.connection.ConnectionManager;
import ir.nordetro.civilservices.controller.RequestsController;
import ir.nordetro.civilservices.fragments.AssanPardakhtIgpShop;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.searchList.SearchListFragment;
import ir.nordetro.civilservices.fragments.searchList.SuggestionCursorAdapter;
import ir.nordetro.civilservices.fragments.splash.SplashFragment;
import ir.nordetro.civilservices.fragments.updater.UpdaterFragment;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Component;
import ir.nordetro.civilservices.helpers.CustomTypefaceSpan;
import ir.nordetro.civilservices.helpers.Dialogs;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.helpers.sharp.MemoryCache;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.model.Notification;
import ir.nordetro.civilservices.model.Response;
import ir.nordetro.civilservices.services.ItemService;
import ir.nordetro.civilservices.util.CurrencyUtil;
import ir.nordetro.civilservices.util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import net.jhoobin.amaroidsdk.TrackHelper;

import org.json.JSONException;

public class MainActivity extends BaseActivity {

    public static final String KEY_THEME = "KEY_THEME";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Fetched again in setupSearchView, so either assignment leaves the same system service here.
     */
    SearchManager searchManager;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private AppBarLayout appbarLayout;
    private TextView actionBarTitle;
    private AppCompatImageView btnBack, btnDrawer;
    /**
     * Set at the end of preparingView; until then onBackPressed ignores the press unless the top
     * fragment is the intro.
     */
    private boolean isPreparedView = false;
    private AppCompatImageView searchButton;
    private AppCompatImageView btnToggle;
    private BottomNavigationView bottomNavigation;
    /**
     * Static handle set in onCreate before super.onCreate, so getActivity and getContext return
     * null until the first onCreate and afterwards point at the newest instance.
     */
    public static MainActivity instance;

    /**
     * Last color requested through setActionBarBackgroundColor; it is kept even while search
     * forces white so it can be restored when search closes.
     */
    private int mCurrentActionBarColor;
    private View shadowView;
    /**
     * True from the moment a search-open click widens the search view until onClose runs; while
     * true the action bar is painted white.
     */
    private boolean isSearchOpen = false;
    /**
     * Overlay shown while search is open; a tap on it closes search without popping the search
     * result list.
     */
    private View viewBlocker;
    /**
     * Shown while search is collapsed and hidden while it is open; clicking it opens search the
     * same way the search view's own button does.
     */
    private View srchbrkg;
    private SearchView searchView;
    private AppCompatImageView faqActionBtn;


    /**
     * Requests the current rate and, when the response arrives, stores the parsed body in the
     * static CurrencyUtil.RUPEE_COST for other screens to read.
     */
    private void loadRupeeCost() {
        RequestsController.getInstance().loadRupee(new ConnectionManager.IResponseListener() {
            @Override
            public void onResponse(Response response) {
                CurrencyUtil.RUPEE_COST = JSONParser.parseRupee(response.getBody());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The rate request is started before anything else, so its response can arrive while the
        // splash is still showing.
        loadRupeeCost();
        // instance is assigned before super.onCreate so static getActivity and getContext already
        // work during base-class setup.
        instance = this;
        super.onCreate(savedInstanceState);
        Analytics.setActivity(this);

        // Session counter stored in preferences: it reads the previous value (0 on first launch)
        // and writes it back plus one, so the first launch stores 1.
        int s = DataLoader.getPreferences("SESSION", 0);
        DataLoader.setPreferences("SESSION", ++s);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        mCurrentActionBarColor = Color.PRIMARY;

        // initializeLayout looks views up in this layout, so setContentView must come first.
        setContentView(R.layout.main_root);
        initializeLayout();

        // The listener is attached before the home tab is selected so the selection below goes
        // through it.
        initBottomNavigation();
        bottomNavigation.setSelectedItemId(R.id.navigation_home);
        final Handler handler = new Handler();
        // Startup gate: until DataLoader reports prepared data and the splash animation has
        // finished, it reposts itself every 100 ms, and only then picks the first screen.
        final Runnable r = new Runnable() {
            public void run() {
                if (DataLoader.getInstance().isDataPrepared() && SplashFragment.animationCompleted) {

                    // Payment mode 4 needs a logged-in user; without one the payment intro is
                    // shown instead of the main content.
                    if (Purchase.isPayment(4)) {
                        if (UserManager.getInstance(instance).isLogin()) {
                            instance.preparingView();
                        } else {
                            Fragments.showAsanPardakhtIntro();
                        }
                    } else if (Purchase.isPayment(0) || App.getInstance().getUsageCount() > 3) {
                        instance.preparingView();
                    } else if (Purchase.isPayment(1) && App.getInstance().getUsageCount() <= 3) {

                        if (!Purchase.getInstance().isSubscribed()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Purchase.getInstance().subscribe();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);

                        }
                        instance.preparingView();

                    } else {
                        // In every other case the intro is shown only when isTimeOfIntro allows
                        // it, otherwise the main content.
                        if (isTimeOfIntro())
                            Fragments.showIntro();
                        else
                            instance.preparingView();
                        Log.v("wgf", "Data is prepared");
                    }

                } else {
                    Log.v("wgf", "Data is not prepared yet.");
                    handler.postDelayed(this, 100);
                }
            }
        };
        // Purchase is initialised with the application context and the same startup runnable that
        // the splash receives below.
        Purchase.init(getApplicationContext(), r);

        // Data loading runs on its own thread; the startup runnable waits for its result by
        // polling isDataPrepared rather than by a callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader.getInstance().init(getActivity());
            }
        }).start();

        // When the theme-toggle flag is set and data is already initialised, the splash is
        // skipped: the view is prepared at once, the drawer opens without animation and the flag
        // is cleared so later launches take the splash path.
        if (((App) App.getInstance()).isOnToggleTheme && DataLoader.getInstance().isInitialized()) {
            preparingView();
            drawerLayout.openDrawer(Gravity.RIGHT, false);
            ((App) App.getInstance()).isOnToggleTheme = false;
        } else {
            Fragments.showSplash(r);
        }

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Amaroid SDK view tracking
        TrackHelper.trackViewSubject(this, this);
    }

    /**
     * Decides whether to show the intro: false unless payment mode 3 is active and there is no
     * subscription; otherwise true unless the user is established.
     */
    public boolean isTimeOfIntro() {
        long timeNow = System.currentTimeMillis();
        // Whole days since first use, using integer division by 86,400,000 ms, so 2.9 days counts
        // as 2.
        Long firstUsageTime = (timeNow - App.getInstance().getFirstUsageTime()) / (1000 * 60 * 60 * 24);

        Log.d(TAG, "isTimeOfIntro getUsageCount: " + App.getInstance().getUsageCount());
        Log.d(TAG, "isTimeOfIntro getUsageDuration: " + App.getInstance().getUsageDuration() / 60000 + " min");
        Log.d(TAG, "isTimeOfIntro firstUsageTime: " + firstUsageTime + " days");

        if (!Purchase.isPayment(3)) {
            return false;
        } else if (Purchase.getInstance().isSubscribed()) {
            return false;
        }

        // Returns false only when all four hold: at least 5 uses, use count not a multiple of 15,
        // at least 5 minutes of total use, and first use at least 3 days ago. Example: 7 uses, 10
        // minutes, 4 days gives false (no intro); 15 uses gives true because 15 % 15 is 0; 4 uses
        // gives true.
        return !(App.getInstance().getUsageCount() >= 5 &&
                App.getInstance().getUsageCount() % 15 != 0 &&
                App.getInstance().getUsageDuration() / 60000 >= 5 &&
                firstUsageTime >= 3);

    }

    /**
     * Returns the static instance, which is null before the first onCreate.
     */
    public static MainActivity getActivity() {
        return instance;
    }

    public static Context getContext() {

        return getActivity().getApplicationContext();
    }

    /**
     * Builds the main UI once startup allows it; the work is wrapped in a runnable so the
     * notification step can run first.
     */
    public void preparingView() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Unlocks the drawer that initializeLayout locked closed, so it can only be opened
                // after the main content exists.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                showActionBar();
                setupSearchView();
                showDrawerView();
                Fragments.showHome(0);
                // Handles the intent that started the activity; later intents arrive through
                // onNewIntent.
                checkIntent(getIntent());
            }
        };
        // On a normal start the runnable is handed to Utility.OnNotification together with the
        // loaded notifications; after a theme toggle it runs straight away.
        if (!((App) App.getInstance()).isOnToggleTheme)
            Utility.OnNotification(getApplicationContext(), DataLoader.getInstance().getNotifications(), r);
        else
            r.run();

        // Set right after the call above returns, whether or not the runnable has already run.
        isPreparedView = true;
    }

    /**
     * Renders the drawer described by DataLoader's drawer data through Component and appends the
     * result to the drawer_list container.
     */
    private void showDrawerView() {
        Component component = new Component(instance);
        View view = null;
        try {
            // If the drawer data cannot be parsed, the stack trace is printed and view stays null.
            view = component.render(getLayoutInflater(), null, DataLoader.getInstance().getDrawer());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayout drawer_body = (LinearLayout) findViewById(R.id.drawer_list);
        drawer_body.addView(view);
    }

    private void initializeLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped open during the splash; preparingView
        // unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appbarLayout = findViewById(R.id.appBarLayout);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        setSupportActionBar(toolbar);
    }

    /**
     * Replaces the default title and home button with the custom actionbar layout, holding the
     * title, back and drawer buttons.
     */
    private void showActionBar() {
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar, null);
        actionBarTitle = (TextView) actionbarView.findViewById(R.id.actionBarTitle);
        btnBack = (AppCompatImageView) actionbarView.findViewById(R.id.btnBack);
        btnDrawer = actionbarView.findViewById(R.id.btnDrawer);

        Utility.setFont(1, new View[]{actionBarTitle});
        // The content insets are zeroed so the custom view spans the full toolbar width without
        // the default start gap.
        getSupportActionBar().setCustomView(actionbarView);
        ((Toolbar) actionbarView.getParent()).setContentInsetsAbsolute(0, 0);

        // Any push or pop of the fragment back stack refreshes which of back, drawer and search
        // are visible.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                updateActionBarIcons();
            }
        });

        btnDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        // The on-screen back button runs the same logic as the system back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Back handling in priority order: intro fragment, unprepared view, open search, open drawer,
     * then fragment-specific cases, and finally exit or pop; each earlier case consumes the press.
     */
    @Override
    public void onBackPressed() {
        // An interstitial is requested on every back press when there is no subscription and
        // neither the payment intro nor the shop is showing, before any of the checks below.
        if (!Purchase.getInstance().isSubscribed() && !EnterNumFragment.isOnIntro && !AssanPardakhtIgpShop.isOnShop) {
            AdMobManager.getInstance(getContext()).showInterstitial(null);
        }
        // The top fragment is taken as the last entry of the fragment manager's list.
        Fragment currentFrg = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().
                getFragments().size() - 1);

        // On the intro the default back behavior applies even before the view is prepared.
        if (currentFrg != null && ("INTRO_FRAGMENT".equals(currentFrg.getTag()))) {
            super.onBackPressed();
            return;
        }

        if (!isPreparedView)
            return;

        if (closeSearch())
            return;
        if (closeDrawer())
            return;


        // While the updater is downloading, back moves the task to the background instead of
        // leaving the screen, so the download screen stays alive.
        if (currentFrg != null && "UPDATER".equals(currentFrg.getTag()) && ((UpdaterFragment) currentFrg).isDownloading()) {
            moveTaskToBack(true);
            return;
        } else if (currentFrg != null && "FAQ".equals(currentFrg.getTag())) {
            bottomNavigation.setSelectedItemId(R.id.navigation_home);
            Fragments.showHome(0);
        } else if (currentFrg != null && "AssanPardakhtIgpShop".equals(currentFrg.getTag())) {
            AssanPardakhtIgpShop f = (AssanPardakhtIgpShop) currentFrg;
            if (f.isDialogVisible())
                f.closeDialog();
            else
                Fragments.showHome(0);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Dialogs.exit();
        } else {
            super.onBackPressed();
            // Icons are refreshed here as well as by the back-stack listener, so they match the
            // new top fragment.
            updateActionBarIcons();
        }
    }

    /**
     * Shared caches, DataLoader and purchase state are released only when the theme-toggle flag is
     * not set, which lets onCreate reuse the initialised data and skip the splash.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Analytics.onDestroy();
        if (((App) App.getInstance()).isOnToggleTheme)
            return;
        MemoryCache.getInstance().clean();
        DataLoader.onDestroy();
        Purchase.getInstance().onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // ic_drawer toggles the drawer and ic_back pops one fragment; other items go to the base
        // class.
        switch (menuItem.getItemId()) {
            case R.id.ic_drawer:
                drawerListener();
                return true;
            case R.id.ic_back:
                getSupportFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A query that is already empty is explicitly set to empty again on resume, without
        // submitting.
        if (searchView != null && searchView.getQuery().length() <= 0) {
            searchView.setQuery("", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true only when every result equals PERMISSION_GRANTED; an empty array also gives
     * true.
     */
    private boolean isGrantedRequests(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles the drawer: closes it if open, otherwise opens the right-hand one.
     */
    public void drawerListener() {
        if (!closeDrawer())
            drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Only the right-hand drawer is checked; returns true when it was open and has been closed,
     * which lets onBackPressed consume the press.
     */
    public boolean closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @SuppressLint("WrongConstant")
    private void setupSearchView() {
        this.searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView) findViewById(R.id.mySearchView);
        this.viewBlocker = findViewById(R.id.viewBlocker);
        shadowView = findViewById(R.id.shadow_prelollipop);
        EditText searchEdit = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEdit.setTextColor(android.graphics.Color.BLACK);
        searchEdit.setBackgroundColor(android.graphics.Color.WHITE);

        this.searchView.setQueryHint(getString(R.string.hint_search));
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Right-to-left text direction exists only from API 17, hence the version check.
            searchEdit.setTextDirection(EditText.TEXT_DIRECTION_RTL);
        }
        Utility.setFont(1, new View[]{searchEdit});
        ImageView btnClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // The close button first clears a non-empty query (logging it to analytics when it has 3
        // or more characters); only a second press on an empty box closes search.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchView.getQuery().length() > 0) {
                    if (searchView.getQuery().length() >= 3)
                        Analytics.event("Search", searchView.getQuery().toString());

                    searchView.setQuery("", false);
                } else {
                    closeSearch();
                }
            }
        });


        searchButton = (AppCompatImageView) findViewById(R.id.imageButton);
        btnToggle = (AppCompatImageView) findViewById(R.id.btnToggleView);
        this.srchbrkg = (View) findViewById(R.id.srchbrkg);
        this.faqActionBtn = (AppCompatImageView) findViewById(R.id.navigation_faq);

        Log.d("sdsedfer", String.valueOf(Fragments.getFragment().getClass()));
        this.viewBlocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Background mode: search closes but a visible search result list stays on screen.
                closeSearch(true);
            }
        });

        this.faqActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragments.showFaq();
            }
        });

        // Opening search widens the view to full width, shows the overlay, hides the srchbrkg
        // view, restores the query of a showing search list and forces search-style icons and a
        // white action bar; the srchbrkg click below repeats the same steps.
        this.searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchView.callOnClick();
                searchView.onActionViewExpanded();
                viewBlocker.setVisibility(View.VISIBLE);
                srchbrkg.setVisibility(View.INVISIBLE);
                isSearchOpen = true;
                searchView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                searchView.requestLayout();
                searchView.setIconifiedByDefault(true);
                Fragment curFrg = Fragments.getFragment();
                if (curFrg instanceof SearchListFragment)
                    searchView.setQuery(((SearchListFragment) curFrg).getQuery(), false);

                searchButton.setVisibility(View.VISIBLE);
                faqActionBtn.setVisibility(View.INVISIBLE);
                // SEARCH_VISIBLE is forced because the iconified state may not yet reflect the
                // expansion at this point.
                updateActionBarIcons(ActionBarStatus.SEARCH_VISIBLE);
                // isSearchOpen is already true, so this repaints the bar white.
                updateActionBarBackgroundColor();
            }
        });

        this.srchbrkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.callOnClick();
                searchView.onActionViewExpanded();
                viewBlocker.setVisibility(View.VISIBLE);
                srchbrkg.setVisibility(View.INVISIBLE);
                isSearchOpen = true;
                searchView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                searchView.requestLayout();
                searchView.setIconifiedByDefault(true);
                Fragment curFrg = Fragments.getFragment();
                if (curFrg instanceof SearchListFragment)
                    searchView.setQuery(((SearchListFragment) curFrg).getQuery(), false);

                searchButton.setVisibility(View.VISIBLE);
                faqActionBtn.setVisibility(View.INVISIBLE);
                updateActionBarIcons(ActionBarStatus.SEARCH_VISIBLE);
                updateActionBarBackgroundColor();
            }
        });

        // Reverses the open steps and restores the stored bar color; returning false leaves the
        // SearchView's own close handling in place.
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            public boolean onClose() {
                isSearchOpen = false;
                searchView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                searchView.requestLayout();
                searchView.onActionViewCollapsed();
                searchButton.setVisibility(View.GONE);
                faqActionBtn.setVisibility(View.VISIBLE);
                srchbrkg.setVisibility(View.VISIBLE);
                updateActionBarIcons(ActionBarStatus.SEARCH_INVISIBLE);
                updateActionBarBackgroundColor();
                return false;
            }
        });

        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Queries shorter than 2 characters are ignored by the search button.
                if (searchView.getQuery().length() < 2) return;

                // The query joins the search history that feeds the suggestions before the result
                // list is shown.
                DataLoader.getInstance().addSearchedQuery(searchView.getQuery().toString());
                Fragments.showSearchList(searchView.getQuery().toString());

                searchView.clearFocus();
            }
        });


        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            public boolean onSuggestionSelect(int position) {
                Log.d("pwp", "" + position);
                return false;
            }

            // Item rows carry an item id and history rows an empty one; a known item opens
            // directly and closes search, while history rows or unknown ids open the result list
            // for the row's text. Returning false keeps the SearchView's default click handling.
            public boolean onSuggestionClick(int position) {
                Cursor cm = searchView.getSuggestionsAdapter().getCursor();
                cm.moveToPosition(position);
                String text = cm.getString(cm.getColumnIndex("text"));
                String itemId = cm.getString(cm.getColumnIndex("itemId"));
                if (!itemId.isEmpty()) {
                    Item item = ItemService.get(itemId);
                    if (item != null) {
                        Fragments.showComponent(item);
                        closeSearch(true);
                    } else {
                        Fragments.showSearchList(text);
                    }

                } else {
                    Fragments.showSearchList(text);
                }

                return false;
            }
        });

        // Parallel title and id lists built once here: index i of both refers to the same item,
        // and items added after setup are not searched.
        List<Item> items = ItemService.getAll();
        final List<String> searchListV = new ArrayList<>();
        final List<String> searchListK = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            searchListK.add(items.get(i).getId());
            searchListV.add(items.get(i).getTitle());
        }

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Last submitted query for this listener; resubmitting the same text skips history,
            // analytics and recent-suggestion saving.
            public String oldQuery = "";

            // Builds a new suggestion cursor on every keystroke with columns _id, text and itemId,
            // matching case-insensitively by substring.
            public boolean onQueryTextChange(String s) {
                String[] columnNames = {BaseColumns._ID,
                        "text",
                        "itemId"};
                MatrixCursor cursor = new MatrixCursor(columnNames);
                String query = s.toLowerCase();
                Object[] temp = new Object[3];
                int id = 1;
                int suggestionCounter = 0;
                // Item titles are searched only for queries of 3 or more characters and give at
                // most 2 rows. Example: "car" with three matching titles adds 2 rows; "ca" adds
                // none.
                for (int i = 0; s.length() >= 3 && i < searchListV.size(); i++) {
                    if (searchListV.get(i).toLowerCase().contains(query)) {
                        temp[0] = id++;
                        temp[1] = searchListV.get(i);
                        temp[2] = searchListK.get(i);
                        // MatrixCursor.addRow copies the values into the cursor, so one temp array
                        // serves every row.
                        cursor.addRow(temp);

                        if (++suggestionCounter >= 2) {
                            break;
                        }
                    }
                }
                // History rows share suggestionCounter with the title rows, so the list stops at 7
                // rows in total: after 2 title rows at most 5 history rows follow. An empty query
                // is contained in every entry, so the first 7 history entries match.
                List<String> searchedQueries = DataLoader.getInstance().getSearchedQueries();
                for (int i = 0; i < searchedQueries.size(); i++) {
                    if (searchedQueries.get(i).toLowerCase().contains(query)) {
                        temp[0] = id++;
                        temp[1] = searchedQueries.get(i);
                        temp[2] = "";
                        cursor.addRow(temp);

                        if (++suggestionCounter >= 7) {
                            break;
                        }
                    }
                }

                // The adapter is created on the first change; later changes swap in the new
                // cursor, and CursorAdapter.changeCursor closes the previous one.
                if (searchView.getSuggestionsAdapter() == null) {
                    searchView.setSuggestionsAdapter(new SuggestionCursorAdapter(getBaseContext(), cursor));
                } else {
                    searchView.getSuggestionsAdapter().changeCursor(cursor);
                    searchView.setSuggestionsAdapter(searchView.getSuggestionsAdapter());
                }

                return false;
            }

            // Empty submits are ignored; the result list is still shown when the same query is
            // submitted again.
            public boolean onQueryTextSubmit(String s) {
                if (s.length() <= 0)
                    return false;
                if (!this.oldQuery.equals(s)) {
                    // Saves the query to the recent-suggestions provider with this authority; mode
                    // 1 must match the provider's configured mode.
                    SearchRecentSuggestions suggestions = new SearchRecentSuggestions(instance,
                            "ir.nordetro.civilservices.SearchProvider", 1);
                    suggestions.saveRecentQuery(s, null);
                    this.oldQuery = s;
                    DataLoader.getInstance().addSearchedQuery(s);
                    Analytics.event("Search", s);
                }
                Fragments.showSearchList(s);
                return false;
            }
        });
    }

    /**
     * AUTO lets the iconified state of the search view decide.
     */
    public void updateActionBarIcons() {
        updateActionBarIcons(ActionBarStatus.AUTO);
    }

    /**
     * SEARCH_VISIBLE always shows only the search view; SEARCH_INVISIBLE, or AUTO with search
     * collapsed, picks icons from the top fragment and back stack.
     */
    public void updateActionBarIcons(ActionBarStatus fixSearchVisibility) {
        if ((fixSearchVisibility == ActionBarStatus.SEARCH_INVISIBLE || searchView.isIconified()) && fixSearchVisibility != ActionBarStatus.SEARCH_VISIBLE) {
            Fragment currentFrg = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().
                    getFragments().size() - 1);

            // Gadget fragments get only a back button, with search hidden.
            if (currentFrg != null && currentFrg instanceof BaseGadget) {
                this.btnBack.setVisibility(View.VISIBLE);
                this.btnDrawer.setVisibility(View.GONE);
                this.searchView.setVisibility(View.GONE);
                return;
            }
            // At the root the drawer button and search show; deeper in the stack back replaces the
            // drawer button.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                this.btnBack.setVisibility(View.GONE);
                this.btnDrawer.setVisibility(View.VISIBLE);
                this.searchView.setVisibility(View.VISIBLE);

            } else {
                this.btnDrawer.setVisibility(View.GONE);
                this.btnBack.setVisibility(View.VISIBLE);
                this.searchView.setVisibility(View.VISIBLE);
            }
        } else {
            this.searchView.setVisibility(View.VISIBLE);
            this.btnBack.setVisibility(View.GONE);
            this.btnDrawer.setVisibility(View.GONE);
        }
    }

    public enum ActionBarStatus {
        AUTO, SEARCH_VISIBLE, SEARCH_INVISIBLE
    }

    public boolean closeSearch() {
        return closeSearch(false);
    }

    /**
     * Collapses search and returns true, or returns false when the views do not exist yet or
     * search is already collapsed, so callers can tell whether the press was used. The overlay is
     * hidden in every case once the views exist.
     */
    public boolean closeSearch(boolean background) {
        if (viewBlocker != null && searchView != null) {
            viewBlocker.setVisibility(View.GONE);
            if (searchView.isIconified())
                return false;
            // Only queries longer than 3 characters are logged on close.
            if (searchView.getQuery().length() > 3)
                Analytics.event("Search", searchView.getQuery().toString());
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchView.setIconified(true);
            // Unless background is set, a showing search result list is popped along with the
            // search.
            if (!background) {
                Fragment curFrg = Fragments.getFragment();
                if (curFrg instanceof SearchListFragment)
                    getSupportFragmentManager().popBackStack();
            }
            return true;
        }

        return false;
    }

    /**
     * No-op until showActionBar has created the title view.
     */
    public void setActionBarTitle(String title) {
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        }
    }

    /**
     * Every activity result goes to Purchase; supperActivityResult gives callers a route to the
     * base implementation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Purchase.onActivityResult(this, requestCode, resultCode, data);
    }

    public void supperActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier listener, so only the most recently set callback runs on a toggle
     * click.
     */
    public void setToggleAction(final Runnable callback) {
        btnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.run();
            }
        });
    }

    /**
     * State 1 shows the grid icon; any other value shows the linear icon.
     */
    public void toggleButtonView(int state) {
        if (state == 1) {
            btnToggle.setImageResource(R.drawable.ic_grid_list);
        } else {
            btnToggle.setImageResource(R.drawable.ic_linear_list);
        }
    }

    public void hideToggleButton() {
        btnToggle.setVisibility(View.INVISIBLE);
    }

    public void showToggleButton() {
        btnToggle.setVisibility(View.VISIBLE);
    }

    public void updateActionBarBackgroundColor() {
        setActionBarBackgroundColor(mCurrentActionBarColor);
    }

    /**
     * The requested color is stored even when search is open, where white is painted instead;
     * closing search then restores it through updateActionBarBackgroundColor.
     */
    public void setActionBarBackgroundColor(int color) {
        this.mCurrentActionBarColor = color;
        if (isSearchOpen) {
            color = android.graphics.Color.WHITE;
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Clearing and restoring the same query makes the text change again, so the query listener
     * rebuilds suggestions without altering what the user typed.
     */
    public void updateSearchSuggestions() {
        CharSequence text = searchView.getQuery();
        searchView.setQuery("", false);
        searchView.setQuery(text, false);

    }

    public void toggleTheme(int theme) {
    }

    public static boolean isNightMode() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    /**
     * Only the app-update action is handled: it opens the updater for the notification extra with
     * a callback that pops it off the back stack; other actions are ignored.
     */
    private void checkIntent(Intent intent) {

        switch (intent.getAction()) {
            case "ACTION_APP_UPDATE":
                Fragments.showUpdater((Notification) intent.getParcelableExtra("notification"), new Runnable() {
                    @Override
                    public void run() {
                        getSupportFragmentManager().popBackStack();
                    }
                }, true);

                break;
        }
    }

    /**
     * From Lollipop elevation draws the shadow (10 dp when enabled); older versions toggle a
     * separate shadow view, which exists only after setupSearchView.
     */
    public void setAppbarShadowEnable(boolean isEnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appbarLayout.setElevation(isEnable ? Utility.dp(10) : 0);
        } else if (shadowView != null) {
            shadowView.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Every tab first closes search, then shows home with a section index: home 0, finance 1,
     * services 2, mobile 3, car 4; returning true marks the tab as selected.
     */
    private void initBottomNavigation() {
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        closeSearch();
                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                Fragments.showHome(0);
                                break;
                            case R.id.navigation_car:
                                Fragments.showHome(4);
                                break;
                            case R.id.navigation_finance:
                                Fragments.showHome(1);
                                break;
                            case R.id.navigation_services:
                                Fragments.showHome(2);
                                break;
                            case R.id.navigation_mobile:
                                Fragments.showHome(3);
                                break;
                        }
                        return true;
                    }

                });
        // The same typeface span is applied across the full length of every tab title.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", Utility.getTypeface(1));
        for (int i = 0; i < this.bottomNavigation.getMenu().size(); i++) {
            MenuItem item = this.bottomNavigation.getMenu().getItem(i);
            SpannableStringBuilder spannableTitle = new SpannableStringBuilder(item.getTitle());
            spannableTitle.setSpan(typefaceSpan, 0, spannableTitle.length(), 0);
            item.setTitle(spannableTitle);
        }
    }

    /**
     * Returns early when the bar already has the requested state.
     */
    public void setBottomNavigationVisibility(boolean visibility) {
        int targetVis = visibility ? View.VISIBLE : View.GONE;

        if (bottomNavigation.getVisibility() == targetVis)
            return;

        bottomNavigation.setVisibility(targetVis);


    }

    /**
     * True when num starts with any of 13 four-digit prefixes beginning with 0 or the same 13
     * without the leading 0. Example: "09351234567" matches "0935" and "9351234567" matches "935",
     * while "09121234567" matches none.
     */
    private boolean isIrancell(String num) {
        return (num.startsWith("0930") || num.startsWith("0933") || num.startsWith("0935")
                || num.startsWith("0936") || num.startsWith("0937") || num.startsWith("0938")
                || num.startsWith("0939") || num.startsWith("0901") || num.startsWith("0902")
                || num.startsWith("0903") || num.startsWith("0904") || num.startsWith("0905")
                || num.startsWith("0941") || num.startsWith("930") || num.startsWith("933")
                || num.startsWith("935") || num.startsWith("936") || num.startsWith("937")
                || num.startsWith("938") || num.startsWith("939") || num.startsWith("901")
                || num.startsWith("902") || num.startsWith("903") || num.startsWith("904")
                || num.startsWith("905") || num.startsWith("941"));
    }
}
