/*
 * Reuses the list menu screen for search results. getItems is overridden to compute, on demand,
 * every item whose title contains the query ignoring case, and it reuses the result until the
 * query changes. setQuery stores a query before the view exists, while search changes it
 * afterwards and refreshes the adapter, title and warning. The title bar uses fixed search styling
 * and colours instead of the first item's category.
 */
package ir.nordetro.civilservices.fragments.searchList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.listMenu.ListMenuFragment;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.services.ItemService;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends ListMenuFragment {

    public static final String TAG = "SEARCHLIST";

    private String query = null;
    /**
     * The query whose results are currently in items; getItems compares it with query to decide
     * whether to search again.
     */
    private String searchedQuery = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    protected void initializeTitleBar() {

        setScreenName("Search: " + query);

        setActionBarTitle(getString(R.string.search));
        icon.setImageResource(R.drawable.ic_search_dark);
        setActionBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        titleBarText.setTextColor(ContextCompat.getColor(getContext(), R.color.search_titleTextColor));
    }

    public SearchListFragment setQuery(String query) {
        this.query = query;
        return this;
    }

    public void search(String query) {
        this.query = query;
        // Before the view is created the adapter is null, so only the query is stored, and
        // onCreateView later picks it up through getItems.
        if (listMenuAdapter != null) {
            listMenuAdapter.setItems(getItems());
            setTitle();
            checkWarnings();
        }
    }

    @Override
    protected List<Item> getItems() {
        // A changed query triggers a new scan; for example, "ta" followed by "tax" rescans, while
        // repeating "tax" reuses items. A null query yields an empty list and leaves searchedQuery
        // null, so it is recomputed on every call.
        if (searchedQuery == null || !searchedQuery.equals(query)) {
            searchedQuery = query;
            items = getResult(searchedQuery);
        }

        return items;
    }

    @Override
    protected String getTitleText() {
        return query;
    }

    public String getQuery() {
        return query;
    }


    public List<Item> getResult(String query) {
        if (query == null) {
            return new ArrayList<>();
        }
        // The query is lowercased once and each title per comparison, so "Pass" matches "Passport
        // renewal".
        return resultFromJson(ItemService.getAll(), query.toLowerCase());
    }

    private List<Item> resultFromJson(List<Item> jsonItems, String query) {

        List<Item> searchItems = new ArrayList<>();
        Item item;

        for (int i = 0; i < jsonItems.size(); i++) {
            item = jsonItems.get(i);
            // Each item must have a non-null title, or this comparison throws.
            if (item.getTitle().toLowerCase().contains(query))
                searchItems.add(item);
        }

        return searchItems;
    }

}
