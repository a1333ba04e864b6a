/*
 * Shows the published categories as a two-column vertical grid. onCreateView inflates the layout,
 * turns on bottom navigation, and sets the screen name and action bar title. It then calls
 * initList, which needs listView to be assigned first. initList attaches a new FaqAdapter, sorts
 * the categories from CategoryService and appends each published one in sorted order.
 */
package ir.nordetro.civilservices.fragments.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.RtlGridLayoutManager;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.services.CategoryService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaqFragment extends BaseFragment {
    public static final String TAG = "FAQ";
    private FaqAdapter adapter;
    RecyclerView listView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        this.setBottomNavigationEnable(true);
        setScreenName(TAG);
        setActionBarTitle(getString(R.string.app_name));
        listView = (RecyclerView) view.findViewById(R.id.list);
        initList();

        return view;
    }

    private void initList() {
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new FaqAdapter();

        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        List<Category> categories = CategoryService.getAll();
        // Sorts the list returned by getAll in place; calling compare on rhs with lhs as its
        // argument swaps the two roles compared with lhs.compare(rhs).
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                return rhs.compare(lhs);
            }
        });
        for (Category category : categories ){
            // Unpublished categories are skipped, and appending one at a time keeps the sorted
            // order in the grid.
            if (category.isPublished() == true) adapter.appendItem(category);
        }
    }
}
