/*
 * RecyclerView adapter that shows categories as buttons and highlights at most one of them. It
 * keeps its own list, filled by setItems or appendItem, and a selected position changed by
 * selectItem. Binding colors the selected row differently, and a click on a row opens that
 * category through Fragments.showCategory.
 */
package ir.nordetro.civilservices.fragments.home;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.Category;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoriesAdapter extends RecyclerView.Adapter<HomeCategoriesAdapter.ViewHolder> {
    private List<Category> list = new ArrayList<>();
    /**
     * Index of the highlighted row in list, or -1 when no row is selected.
     */
    private int selectedPosition = -1;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both branches set the colors because holders are recycled; without the else branch, a
        // reused row could keep an old highlight.
        if (selectedPosition == position) {
            holder.title.getBackground().setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.categories_list_selected_item_bg), PorterDuff.Mode.SRC_IN);
            holder.title.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.categories_list_selected_item_text));
        } else {
            holder.title.getBackground().clearColorFilter();
            holder.title.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.categories_list_item_text));
        }

        holder.title.setText(list.get(position).getTitle());
        // The listener looks up the position captured at bind time in list when the button is
        // clicked.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragments.showCategory(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        Button title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (Button) itemView.findViewById(R.id.title);
            // The font is applied once per created holder, not on each bind.
            Utility.setFont(1, title);

        }
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the contents are copied into
     * the internal list and every row is redrawn, while selectedPosition is left unchanged.
     */
    public void setItems(List<Category> list) {
        if (list == null) return;

        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void appendItem(Category category) {
        if (category == null) return;

        list.add(category);
        notifyItemInserted(list.size() - 1);
    }

    /**
     * indexOf matches by equals, so a category not in the list gives -1 and clears the highlight.
     * Both the old and new rows are rebound; for example, moving from row 2 to row 5 redraws rows
     * 2 and 5.
     */
    public void selectItem(Category category) {
        final int lastSelectedPosition = selectedPosition;
        selectedPosition = list.indexOf(category);
        if (lastSelectedPosition >= 0) notifyItemChanged(lastSelectedPosition);
        if (selectedPosition >= 0) notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
