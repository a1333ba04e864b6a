/*
 * Binds Menu items into a RecyclerView as list rows or fixed-height grid cells, using one view
 * type for every position as set by the owning GridMenuView. Binding sets the title, fetches the
 * icon file through Downloader and draws it as a tinted SVG when the file arrives, and makes the
 * row open that menu's list screen through Fragments. Items are only ever appended, and changing
 * the view type redraws every row.
 */
package ir.nordetro.civilservices.views.GridMenu;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.cache.Downloader;
import ir.nordetro.civilservices.model.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridMenuAdapter extends RecyclerView.Adapter<GridMenuAdapter.ViewHolder> {

    private List<Menu> menuItems = new ArrayList<>();
    /**
     * One layout type shared by all rows; only a match with GridMenuView.TYPE_GRID selects the
     * grid layout.
     */
    private int viewType;

    public GridMenuAdapter(int view) {
        this.viewType = view;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Menu menu = menuItems.get(position);
        // appendItems can store a null when the list is empty, so binding skips null entries and
        // the holder keeps whatever it showed before.
        if (menu == null) return;

        holder.title.setText(menu.getTitle());
        holder.icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (menu.getIcon() != null && !menu.getIcon().isEmpty()) {
            // The tint is chosen when the file arrives: in night mode the menu's category color,
            // otherwise the menuList_iconColor resource. The progress and error callbacks are
            // empty, so a failed download leaves the icon as it was.
            Downloader.get(menu.getIcon(), new Downloader.Listener() {
                @Override
                public void taskCompleted(final File file, Object param) {
                    int color = MainActivity.isNightMode() ? menu.getCategory().getColor() :
                            ResourcesCompat.getColor(MainActivity.instance.getResources(), R.color.menuList_iconColor, null);

                    Utility.setImageSVG(holder.icon, file, color);
                }

                @Override
                public void onProgressUpdate(int percent) {

                }

                @Override
                public void onError() {

                }
            });
        }

        if (menu.isNew()) {
            holder.is_new.setVisibility(View.GONE);
        } else {
            holder.is_new.setVisibility(View.GONE);
        }

        // A click opens the list screen for this menu's id.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragments.showListMenu(menu.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public GridMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // Any type other than TYPE_GRID, including TYPE_LIST and the default 0, inflates the list
        // row.
        if (viewType != GridMenuView.TYPE_GRID) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_list, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_grid, parent, false);
            // Each grid cell gets its height from Utility.getHeightByRatioInPixel(2.0f), so all
            // cells in the grid are the same height.
            itemView.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(2.0f);
        }

        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The same type is returned for every position, so all rows change layout together.
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // A full refresh is required because every existing holder was inflated for the old type.
        notifyDataSetChanged();
    }

    /**
     * Adds each menu and reports one insertion at a time. A null stops the loop, dropping it and
     * every later entry, once the list already holds items; a null that arrives while the list is
     * empty is added. For example, [a, null, b] adds only a, while [null, a] on an empty adapter
     * adds both.
     */
    public void appendItems(List<Menu> menus) {
        for (Menu menu : menus) {
            if (menu == null && !menuItems.isEmpty()) {
                return;
            }
            menuItems.add(menu);
            notifyItemInserted(menuItems.size() - 1);
        }
    }

    /**
     * Both item layouts need a RelativeLayout as their root, because the root is cast to one and
     * used as the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public AppCompatImageView icon;
        public View is_new;
        public RelativeLayout parent;

        public ViewHolder(View view) {
            super(view);

            is_new = view.findViewById(R.id.is_new);
            parent = (RelativeLayout) view;
            title = (TextView) view.findViewById(R.id.title);
            icon = (AppCompatImageView) view.findViewById(R.id.icon);

            Utility.setFont(1, title);
        }
    }
}
