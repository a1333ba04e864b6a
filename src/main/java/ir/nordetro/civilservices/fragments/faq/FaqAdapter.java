package ir.nordetro.civilservices.fragments.faq;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Category tiles of the FAQ grid; a tile opens its category.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {
    private List<Category> list = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = list.get(position);
        holder.title.setText(category.getTitle());
        holder.title.setBackgroundColor(category.getColor());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragments.showCategory(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void appendItem(Category category) {
        if (category == null) return;

        list.add(category);
        notifyItemInserted(list.size() - 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            Utility.setFont(1, title);
        }
    }
}
