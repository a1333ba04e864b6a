/*
 * Shows the items from ItemService that match one of three filters (new, featured or free), chosen
 * with three buttons in a filter bar. The choice lives in mSelectedFilterType, which starts as the
 * free filter and can be set with setFilterType before the view is created. onCreateView wires the
 * views and listeners, builds the list through the inherited initializeList and styles the bar. A
 * button click goes through updateFilterType, which changes the type, refreshes the titles,
 * reloads the adapter from getItems and restyles the buttons.
 */
package ir.nordetro.civilservices.fragments.filteredList;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.listMenu.ListMenuFragment;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.services.ItemService;

import java.util.ArrayList;
import java.util.List;

public class FilteredListFragment extends ListMenuFragment
{
    /**
     * These are the values held in mSelectedFilterType. Any other value gives an empty name and
     * title, an empty item list and no button restyling.
     */
    public static final int FILTER_NEWEST_ITEMS = 1;

    public static final int FILTER_HOTTEST_ITEMS = 2;

    public static final int FILTER_FREE_ITEMS = 3;
    public static final String TAG = "FILTERED_LIST";

    private Button btnNewestItems, btnHottestItems, btnFreeItems;


    private int mSelectedFilterType;

    public FilteredListFragment() {
        // Default index for filter type
        mSelectedFilterType = FILTER_FREE_ITEMS;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filtered_list, container, false);

        // parseLayout must run first, because initFilterBar and updateFilterBarStyle dereference
        // the buttons it assigns.
        parseLayout(view);//Assign variables and set view
        initFilterBar(); // Set listeners for filter bar buttons
        initializeList(); //Set list adapter
        updateFilterBarStyle();//Set selected filter button look

        setActionBarTitle(getSelectedFilterName());
        setScreenName("Filter: " + getSelectedFilterName());
        Utility.setFont(1,btnFreeItems,btnHottestItems,btnNewestItems);
        return view;
    }

    /**
     * Assigns the three button fields along with the inherited listView, warning and warningText
     * fields.
     */
    private void parseLayout(View view) {
        btnNewestItems = (Button) view.findViewById(R.id.btnNewestItems);
        btnHottestItems = (Button) view.findViewById(R.id.btnHottestItems);
        btnFreeItems = (Button) view.findViewById(R.id.btnFreeItems);
        listView = (RecyclerView) view.findViewById(R.id.list);
        warning = view.findViewById(R.id.warning);
        warningText = (TextView) view.findViewById(R.id.warningText);
    }

    /**
     * Maps the filter type to its string resource. An unknown type yields an empty string, so the
     * action bar title is blank and the screen name is just "Filter: ".
     */
    private String getSelectedFilterName() {
        String filterName;
        switch (mSelectedFilterType) {
            case FILTER_NEWEST_ITEMS:
                filterName = getString(R.string.newest_items);
                break;

            case FILTER_HOTTEST_ITEMS:
                filterName = getString(R.string.hottest_items);
                break;

            case FILTER_FREE_ITEMS:
                filterName = getString(R.string.free_items);
                break;

            default:
                filterName = "";
        }

        return filterName;
    }

    private void initFilterBar()
    {
        btnNewestItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFilterType(FILTER_NEWEST_ITEMS);
            }
        });

        btnHottestItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFilterType(FILTER_HOTTEST_ITEMS);
            }
        });

        btnFreeItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFilterType(FILTER_FREE_ITEMS);
            }
        });
    }

    /**
     * Only stores the type, and nothing on screen changes until onCreateView next reads it. A
     * later click on that same filter is also ignored by updateFilterType.
     */
    public void setFilterType(int filterType)
    {
        this.mSelectedFilterType = filterType;
    }

    private void updateFilterType(int filterType) {
        // Clicking the filter that is already selected does nothing, so the same list is not
        // reloaded.
        if (filterType == mSelectedFilterType) return;

        setFilterType(filterType);
        setActionBarTitle(getSelectedFilterName());
        setScreenName("Filter: " + getSelectedFilterName());

        // The adapter comes from the inherited list setup; until it exists, a click changes only
        // the titles and button styles.
        if (listMenuAdapter != null) listMenuAdapter.setItems(getItems());

        updateFilterBarStyle();
    }

    /**
     * Exactly one button gets the highlight color filter and its own selected text color. The
     * other two get their filter cleared and the plain text color, which undoes the previous
     * selection's highlight.
     */
    private void updateFilterBarStyle() {
        if (mSelectedFilterType == FILTER_NEWEST_ITEMS) {
            btnNewestItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_selectedNewestTextColor));
            btnNewestItems.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.filterBar_selectedItemBackground), PorterDuff.Mode.SRC_IN);

            btnHottestItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_itemTextColor));
            btnHottestItems.getBackground().clearColorFilter();

            btnFreeItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_itemTextColor));
            btnFreeItems.getBackground().clearColorFilter();
        } else if (mSelectedFilterType == FILTER_HOTTEST_ITEMS) {
            btnNewestItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_itemTextColor));
            btnNewestItems.getBackground().clearColorFilter();

            btnHottestItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_selectedHottestTextColor));
            btnHottestItems.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.filterBar_selectedItemBackground), PorterDuff.Mode.SRC_IN);

            btnFreeItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_itemTextColor));
            btnFreeItems.getBackground().clearColorFilter();
        } else if (mSelectedFilterType == FILTER_FREE_ITEMS) {
            btnNewestItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_itemTextColor));
            btnNewestItems.getBackground().clearColorFilter();

            btnHottestItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_itemTextColor));
            btnHottestItems.getBackground().clearColorFilter();

            btnFreeItems.setTextColor(ContextCompat.getColor(getContext(),R.color.filterBar_selectedFreeTextColor));
            btnFreeItems.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.filterBar_selectedItemBackground), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected List<Item> getItems()
    {
        // Builds a new list on each call by scanning every item once and keeping only those whose
        // flag matches the selected filter. An item can pass several filters: one that is new and
        // free shows under the newest and free filters, but under hottest only if it is also
        // featured.
        final List<Item> theItems = new ArrayList<>();
        final List<Item> allItems = ItemService.getAll();
        for (int i = 0; i < allItems.size(); i++)
        {
            final Item item = allItems.get(i);
            if (mSelectedFilterType == FILTER_NEWEST_ITEMS && item.isNew()) {
                theItems.add(item);
            } else if (mSelectedFilterType == FILTER_HOTTEST_ITEMS && item.isFeatured()) {
                theItems.add(item);
            } else if (mSelectedFilterType == FILTER_FREE_ITEMS && item.isFree()) {
                theItems.add(item);
            }
        }
        return theItems;
    }

    @Override
    protected String getTitleText()
    {
        // Uses the same mapping as getSelectedFilterName, read through getContext(); an unknown
        // type gives an empty title.
        return (mSelectedFilterType == FILTER_NEWEST_ITEMS) ? getContext().getString(R.string.newest_items) :
               (mSelectedFilterType == FILTER_HOTTEST_ITEMS) ? getContext().getString(R.string.hottest_items) :
               (mSelectedFilterType == FILTER_FREE_ITEMS) ? getContext().getString(R.string.free_items) : "";
    }
}
