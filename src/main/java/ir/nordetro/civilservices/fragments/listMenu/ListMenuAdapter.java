/*
 * Binds a list of menu items to RecyclerView rows, each showing a title, an optional icon, a "new"
 * marker and a thumbnail. A tap opens the item if the subscription check passes and otherwise
 * shows the purchase dialog. The adapter keeps its own copy of the items, filled by the
 * constructor and replaced by setItems, so later changes to the caller's list have no effect until
 * setItems is called again.
 */
package ir.nordetro.civilservices.fragments.listMenu;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldedex.android.utildroid.lazylist.ImageLoader;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.Dialogs;
import ir.nordetro.civilservices.helpers.Stylish;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.Item;

import java.util.ArrayList;
import java.util.List;

public class ListMenuAdapter
        extends RecyclerView.Adapter<ListMenuAdapter.ViewHolder> {

    /**
     * The adapter owns this list and it is never null, so getItemCount works even when the
     * constructor received null.
     */
    private List<Item> menuItems = new ArrayList<>();

    public ListMenuAdapter(List<Item> menuItems) {
        // A null argument leaves the adapter empty rather than failing.
        if (menuItems != null) this.menuItems.addAll(menuItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_menu_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Item item = menuItems.get(position);
        holder.title.setText(item.getTitle());

        // Stylish.iconItemType returns a drawable resource id, and 0 is treated as "no icon".
        int iconType = Stylish.iconItemType(item);
        if (iconType != 0) {
            holder.icon.setImageResource(iconType);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // The icon is hidden outright rather than left alone, so a recycled row does not keep
            // the previous item's icon.
            holder.icon.setVisibility(View.GONE);
        }

        // Both branches set visibility because holders are recycled, and a reused row would
        // otherwise keep the last item's marker.
        if (item.isNew())
            holder.isNew.setVisibility(View.VISIBLE);
        else
            holder.isNew.setVisibility(View.GONE);

        if (item.getThumbnail() != null && !item.getThumbnail().isEmpty()) {
            // A new ImageLoader is created on every bind, using the thumbnail view's context and
            // given the placeholder drawable.
            final ImageLoader imageLoader = new ImageLoader(holder.thumbnail.getContext());
            imageLoader.setPlaceholder(R.drawable.thumbnail_placeholder);
            imageLoader.displayImage(item.getThumbnail(), holder.thumbnail);
        } else {
            // A null or empty thumbnail string falls back to the placeholder, which also replaces
            // any image left from a recycled row.
            holder.thumbnail.setImageResource(R.drawable.thumbnail_placeholder);
        }

        // The listener is replaced on each bind and captures this position's item. The
        // subscription is checked when the row is tapped, not when it is bound.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Purchase.getInstance().isSubscribed(item)) {
                    Fragments.showComponent(item);
                } else {
                    Dialogs.buy();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * A null argument keeps the current rows. Otherwise the contents are replaced and the whole
     * list is redrawn.
     */
    public void setItems(List<Item> items) {
        if (items == null) return;
        menuItems.clear();
        menuItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final View isNew;
        private final TextView isNewText;
        private final ImageView thumbnail;
        private final AppCompatImageView icon;
        private final View parent;

        ViewHolder(View v) {
            super(v);
            parent = v;
            title = (TextView) v.findViewById(R.id.title);
            isNew = v.findViewById(R.id.is_new);
            isNewText = (TextView) v.findViewById(R.id.is_new_text);
            icon = ((AppCompatImageView) v.findViewById(R.id.icon));
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            // The font is applied at creation only, so rebinding a recycled row does not repeat
            // it.
            Utility.setFont(1, new View[]{title, isNewText});
        }

    }

}
