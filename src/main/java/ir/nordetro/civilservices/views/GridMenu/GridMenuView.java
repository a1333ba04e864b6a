/*
 * A fragment that shows the published menus of one Category in a two-span RecyclerView, switchable
 * between list and grid. Callers attach the category with addData before the view is created.
 * setViewType can be called at any time: before onCreateView it only stores the type, afterwards
 * it also swaps the dividers and tells the adapter to rebind. onCreateView builds the adapter,
 * layout manager and divider decorations, then appends the filtered and sorted menus, which stay
 * cached in the menus field.
 */
package ir.nordetro.civilservices.views.GridMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.RtlGridLayoutManager;
import ir.nordetro.civilservices.model.Category;
import ir.nordetro.civilservices.model.Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GridMenuView extends Fragment {

    /**
     * GridMenuAdapter treats any value other than TYPE_GRID as a list row.
     */
    public static final int TYPE_LIST = 1;
    public static final int TYPE_GRID = 2;

    private RecyclerView gridView;
    /**
     * Starts at 0, which matches neither constant; the span lookup, the adapter and
     * initLayoutManager all handle 0 as list mode.
     */
    private int viewType;
    private Category data;
    private List<Menu> menus;

    private DividerItemDecoration verticalDivider, horizontalDividerThin, verticalDividerThin;
    private RtlGridLayoutManager layoutManager;

    private GridMenuAdapter menuAdapter = null;

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // menuAdapter is only non-null once onCreateView has built gridView and the dividers, so
        // this check keeps initLayoutManager away from null views.
        if (menuAdapter != null) {
            initLayoutManager(viewType);
            menuAdapter.setViewType(viewType);
        }
    }

    public GridMenuView addData(Category data) {
        this.data = data;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.grid_menu, container, false);

        gridView = (RecyclerView) root.findViewById(R.id.recyclerView);
        menuAdapter = new GridMenuAdapter(viewType);
        // Two spans: a grid item takes one, giving two columns, while a list item takes both and
        // fills the row.
        layoutManager = new RtlGridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The field is read at layout time, so a later setViewType takes effect without
                // replacing this lookup.
                if (viewType == TYPE_GRID) {
                    return 1;
                }
                return 2;
            }
        });

        // The thin dividers in both directions are for grid mode; the thick vertical divider is
        // for list mode.
        horizontalDividerThin = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        verticalDividerThin = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        verticalDividerThin.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_thin));
        horizontalDividerThin.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_thin));
        verticalDivider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        verticalDivider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));

        initLayoutManager(viewType);
        gridView.setHasFixedSize(true);

        gridView.setAdapter(menuAdapter);
        // Items are appended only after the adapter is attached, so each insertion notice reaches
        // the RecyclerView.
        menuAdapter.appendItems(getMenus());

        return root;
    }

    /**
     * Needs addData to have been called first, since data is read here. Keeps only published menus
     * and sorts them with Menu.compare; the result is built once, so a category attached later is
     * not shown.
     */
    private List<Menu> getMenus() {
        if (this.menus != null) {
            return this.menus;
        }

        this.menus = new ArrayList<>();
        for (Menu menu : data.getMenus()) {
            if (!menu.isPublished()) {
                continue;
            }

            this.menus.add(menu);
        }

        sortMenus(this.menus);
        return this.menus;
    }

    private void sortMenus(List<Menu> menus) {
        Collections.sort(menus, new Comparator<Menu>() {
            @Override
            public int compare(Menu menu, Menu t1) {
                return menu.compare(t1);
            }
        });

    }

    public String getTitle() {
        return data.getTitle();
    }

    /**
     * Removes the other mode's dividers before adding this mode's: list mode uses the one thick
     * vertical divider, grid mode the thin vertical and horizontal pair. requestLayout makes the
     * span lookup run again with the new type.
     */
    public void initLayoutManager(int type) {
        if (type != TYPE_GRID) {
            gridView.removeItemDecoration(verticalDividerThin);
            gridView.removeItemDecoration(horizontalDividerThin);
            gridView.invalidateItemDecorations();
            gridView.addItemDecoration(verticalDivider);
        } else {
            gridView.removeItemDecoration(verticalDivider);
            gridView.addItemDecoration(verticalDividerThin);
            gridView.invalidateItemDecorations();
            gridView.addItemDecoration(horizontalDividerThin);
        }

        gridView.setLayoutManager(layoutManager);
        gridView.requestLayout();
    }
}
