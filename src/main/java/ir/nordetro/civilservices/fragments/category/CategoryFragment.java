/*
 * Shows the published categories as swipeable pages, one grid menu page per category, with an icon
 * tab strip above them. onCreateView reads the saved layout type, fills the pager, links the tabs
 * to it, gives each tab a two-icon custom view and opens the category passed to setData, so
 * setData must be called first. Selecting a tab opens its icon and recolours and retitles the
 * action bar, and unselecting a tab closes its icon. The activity's toggle button flips the layout
 * type, saves it and passes it to the adapter.
 */
package ir.nordetro.civilservices.fragments.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.cache.Downloader;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.services.CategoryService;
import ir.nordetro.civilservices.views.GridMenu.GridMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    public final static String TAG = "CATEGORY";
    private final static String KEY_VIEW_TYPE = "KEY_VIEW_TYPE";
    /**
     * Category to open first. It must equal one entry of categories, because its index there
     * selects the opening page and tab.
     */
    Category selectedCategory;
    /**
     * Published categories in sort order. The list is built on the first setupViewPager call and
     * kept after that, and page and tab positions index straight into it.
     */
    List<Category> categories;
    public TabLayout tabLayout;
    CategoryAdapter adapter = null;
    ViewPager viewPager = null;
    /**
     * Layout type of the grid pages: 1 for linear and 2 for grid, as toggleListView logs them.
     * onCreateView overwrites it from preferences, with the current value as the default.
     */
    int viewType = 1;
    /**
     * Root view from the first onCreateView. Later calls return it, so pages, tabs and listeners
     * are not built a second time.
     */
    private View savedView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the view built on the first call
        if (savedView != null) {
            return savedView;
        }

        viewType = DataLoader.getPreferences(KEY_VIEW_TYPE, viewType);

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setPageMargin(Utility.dp(2));

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorHeight(2);

        // Pages must exist before setupWithViewPager so that it creates one tab per page, and
        // setTabs needs those tabs before it can attach custom views.
        setupViewPager(viewType);
        tabLayout.setupWithViewPager(viewPager);
        setTabs(tabLayout);

        // setSelectedTabProperties is called directly to cover position 0, where the pager is
        // already on that page and the tab listener sees no change.
        int position = this.categories.indexOf(this.selectedCategory);
        viewPager.setCurrentItem(position);
        setSelectedTabProperties(categories.get(position), tabLayout.getTabAt(position));

        initActionBar();

        this.savedView = rootView;

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity's layout toggle is shown on every resume and hidden again in onCover and
        // onDestroyView.
        MainActivity.instance.showToggleButton();

        // The FAQ icon is looked up in the activity's layout and may be absent, hence the null
        // check.
        AppCompatImageView faqIcon = (AppCompatImageView) getActivity().findViewById(R.id.navigation_faq);
        if (faqIcon != null) {
            faqIcon.setImageResource(R.drawable.ic_question_white);
        }
    }

    @Override
    public void onDiscover() {
        super.onDiscover();
        MainActivity.instance.showToggleButton();
    }

    @Override
    public void onCover() {
        super.onCover();
        MainActivity.instance.hideToggleButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.instance.hideToggleButton();
    }

    public void setData(Category category) {
        this.selectedCategory = category;
    }

    /**
     * Builds one grid page per published category, sorted
     */
    private void setupViewPager(final int type) {
        adapter = new CategoryAdapter(getChildFragmentManager());

        // The list is filtered and sorted only when it does not yet exist. For example, A
        // (published), B (unpublished) and C (published) give a list of A and C, in the order
        // Category.compare sets.
        if (this.categories == null) {
            this.categories = new ArrayList<>();
            for (Category category : CategoryService.getAll()) {
                if (!category.isPublished()) continue;
                this.categories.add(category);
            }

            Collections.sort(this.categories, new Comparator<Category>() {
                @Override
                public int compare(Category o1, Category o2) {
                    return o1.compare(o2);
                }
            });
        } else {
            adapter.removeAll();
        }


        // Each page is a new GridMenuView given the current layout type and its category, so page
        // i shows categories.get(i).
        for (Category category : this.categories) {
            GridMenuView fragment;
            fragment = new GridMenuView();
            fragment.setViewType(type);
            adapter.addFragment(fragment.addData(category));
        }

        viewPager.setAdapter(adapter);
    }

    private void setTabs(final TabLayout tabLayout) {
        tabLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.filterBar_background, null));

        // The tab count is read from the children of the layout's first child. Tab i matches
        // categories.get(i) because the tabs were made from pages built from the same list.
        final int tabCount = ((ViewGroup) tabLayout.getChildAt(0)).getChildCount();
        for (int i = 0; i < tabCount; i++) {
            Category category = categories.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(this.tabView(category));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("TAB", String.valueOf(tab.getPosition()));
                // The tab position is used directly as an index into categories.
                setSelectedTabProperties(categories.get(tab.getPosition()), tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the icon swap is undone here; the newly selected tab restyles the action
                // bar.
                toggleTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Opens the tab's icon and applies the category's title and colour to the action bar and the
     * screen name. It is called for the starting tab and for each later selection.
     */
    private void setSelectedTabProperties(Category category, TabLayout.Tab currentTab) {
        toggleTabView(currentTab, true);

        setActionBarTitle(category.getTitle());
        MainActivity.instance.setActionBarBackgroundColor(category.getColor());
        this.setActionBarColor(category.getColor());
        setScreenName(category.getTitle());
    }

    private void toggleTabView(TabLayout.Tab tab, boolean open) {
        // A missing tab, or a tab without a custom view, is left unchanged.
        if (tab == null) return;

        View view = tab.getCustomView();
        if (view == null) return;

        View tabClosed = view.findViewById(R.id.tab);
        View tabOpened = view.findViewById(R.id.tabSelected);

        // Exactly one of the two stacked icons is visible: the closed one when not open, the
        // selected one when open.
        tabClosed.setVisibility(open ? View.GONE : View.VISIBLE);
        tabOpened.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a tab's custom view from two 24dp icons of the same category stacked in a
     * FrameLayout. The closed icon is tinted with the filter bar item colour and shown, the opened
     * icon is tinted with the category colour and hidden, and toggleTabView finds them by these
     * ids.
     */
    private View tabView(Category category) {
        View closedTab = this.tabView(category, ResourcesCompat.getColor(getResources(), R.color.filterBar_itemBackground, null));
        closedTab.setId(R.id.tab);
        closedTab.setVisibility(View.VISIBLE);

        View openedTab = this.tabView(category, category.getColor());
        openedTab.setId(R.id.tabSelected);
        openedTab.setVisibility(View.GONE);

        FrameLayout tabView = new FrameLayout(getContext());
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(Utility.dp(24), Utility.dp(24));
        tabView.addView(closedTab, param);
        tabView.addView(openedTab, param);

        return tabView;
    }

    /**
     * Returns the icon view at once and fills it when the download completes. An empty icon path
     * skips the download, and a download error leaves the view blank.
     */
    private View tabView(Category category, final int color) {
        final AppCompatImageView tabView = new AppCompatImageView(getContext());
        tabView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (!category.getIcon().isEmpty()) {
            Downloader.get(category.getIcon(), new Downloader.Listener() {
                @Override
                public void taskCompleted(File file, Object compactIconUrl) {
                    Utility.setImageSVG(tabView, file, color);
                }

                @Override
                public void onError() {
                }

                @Override
                public void onProgressUpdate(int percent) {

                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.dp(25), Utility.dp(25));
        tabView.setLayoutParams(params);
        return tabView;
    }

    /**
     * Syncs the activity's toggle button with the current type, then makes each press flip the
     * type and update the button to match.
     */
    private void initActionBar() {
        MainActivity.instance.toggleButtonView(this.viewType);
        MainActivity.instance.setToggleAction(new Runnable() {
            @Override
            public void run() {
                toggleListView();
                MainActivity.instance.toggleButtonView(viewType);
            }
        });
    }

    private void toggleListView() {
        // Flips between the two types; for example, 1 becomes 2 and logs Grid Layout. The new type
        // is then saved so the next onCreateView starts with it, and it is handed to the adapter.
        this.viewType = this.viewType == 1 ? 2 : 1;
        Analytics.event("Change List Layout", this.viewType == 2 ? "Grid Layout" : "Linear Layout");
        DataLoader.setPreferences(KEY_VIEW_TYPE, this.viewType);
        adapter.setViewType(this.viewType);
    }
}
