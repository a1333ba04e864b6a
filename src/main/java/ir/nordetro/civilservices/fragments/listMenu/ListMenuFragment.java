/*
 * Shows one menu's items as a vertical list under a title bar, with a warning view that appears
 * when there are no items. onCreateView finds the views first, then sets the title text, builds
 * the list and adapter, and finally styles the title bar. Every step after parseLayout relies on
 * the fields it fills. Items arrive through setItems, which keeps only published ones. The title,
 * colour, icon and screen name are all taken from the first item's menu and category. Subclasses
 * change the data and styling by overriding getItems, getTitleText and initializeTitleBar.
 */
package ir.nordetro.civilservices.fragments.listMenu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.cache.Downloader;
import ir.nordetro.civilservices.model.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListMenuFragment extends BaseFragment {

    public static final String TAG = "LISTMENU";

    protected View titleBar;
    protected TextView titleBarText;
    protected AppCompatImageView icon;
    protected RecyclerView listView;
    protected View warning;
    protected TextView warningText;

    /**
     * Holds only published items and starts empty, so setItems may be called before onCreateView.
     * The stored items are used when the adapter is built.
     */
    protected List<Item> items = new ArrayList<>();
    /**
     * Stays null until initializeList runs; setItems checks it before pushing updates.
     */
    protected ListMenuAdapter listMenuAdapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_menu, container, false);
        // Must run first, because setTitle, initializeList and initializeTitleBar all dereference
        // the views it assigns.
        parseLayout(view);
        setTitle();
        initializeList();
        initializeTitleBar();
        Utility.setFont(1, new View[]{titleBarText, warningText});
        return view;
    }

    protected void initializeTitleBar() {
        final int categoryColor;

        // With no items the title bar keeps its layout defaults. Otherwise the first item's
        // category supplies the title, colour and icon for the whole screen.
        if (!getItems().isEmpty()) {

            setActionBarTitle(getItems().get(0).getMenu().getCategory().getTitle());
            categoryColor = getItems().get(0).getMenu().getCategory().getColor();

            setActionBarColor(categoryColor);
            titleBarText.setTextColor(categoryColor);

            // The category icon is fetched asynchronously, and on completion the SVG is drawn
            // tinted with the category colour. The progress and error callbacks do nothing.
            Downloader.get(
                    getItems().get(0).getMenu().getCategory().getIcon(),
                    new Downloader.Listener() {
                        @Override
                        public void onProgressUpdate(int progress) {

                        }

                        @Override
                        public void taskCompleted(File file, Object object) {
                            Utility.setImageSVG(icon, file, categoryColor);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            // For example, category "Tax" and menu "Forms" give the screen name "Tax/Forms".
            setScreenName(getItems().get(0).getMenu().getCategory().getTitle() +
                    "/" + getItems().get(0).getMenu().getTitle());
        }
    }

    protected void initializeList() {
        // The warning is set from the current items before the adapter exists, so an empty list
        // shows it at once.
        checkWarnings();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter copies the list here. Later changes reach it only through its own setItems.
        listMenuAdapter = new ListMenuAdapter(getItems());
        final DividerItemDecoration mDividerItemDecoration =
                new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        // Replaces the decoration's default divider with the app's drawable.
        mDividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(
                        getContext(),
                        R.drawable.divider
                )
        );

        listView.addItemDecoration(mDividerItemDecoration);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listMenuAdapter);
    }

    protected void checkWarnings() {
        // The null check matters for subclasses whose getItems computes its list.
        if (getItems() == null || getItems().isEmpty()) {
            warning.setVisibility(View.VISIBLE);
        } else {
            warning.setVisibility(View.GONE);
        }
    }

    private void parseLayout(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        titleBarText = (TextView) view.findViewById(R.id.textView);
        icon = (AppCompatImageView) view.findViewById(R.id.icon);
        listView = (RecyclerView) view.findViewById(R.id.list);
        warning = view.findViewById(R.id.warning);
        warningText = (TextView) view.findViewById(R.id.warningText);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initializeLayout(View view) {
        titleBarText = (TextView) view.findViewById(R.id.textView);
        icon = (AppCompatImageView) view.findViewById(R.id.icon);
        listView = (RecyclerView) view.findViewById(R.id.list);
    }

    /**
     * Clears the stored items first, so a null argument empties them and returns before the
     * adapter or warning is touched. For example, three items with one unpublished leave two
     * stored.
     */
    public void setItems(List<Item> allItems) {
        items.clear();
        if (allItems == null) return;
        for (Item item : allItems) {
            if (item.isPublished())
                items.add(item);
        }
        // The adapter and warning exist only after onCreateView. Before that, the filtered items
        // are just kept for initializeList.
        if (listMenuAdapter != null) {
            listMenuAdapter.setItems(getItems());
            listMenuAdapter.notifyDataSetChanged();
        }

        if (warning != null) {
            if (getItems() == null || getItems().isEmpty()) {
                warning.setVisibility(View.VISIBLE);
            } else {
                warning.setVisibility(View.GONE);
            }
        }
    }

    protected void setTitle() {
        titleBarText.setText(getTitleText());
    }

    protected List<Item> getItems() {
        return items;
    }

    /**
     * With no items the title is an empty string rather than null.
     */
    protected String getTitleText() {
        return getItems() != null && !getItems().isEmpty() ?
                getItems().get(0).getMenu().getTitle() : "";
    }

}
