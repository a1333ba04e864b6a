/*
 * Binds each resultItem to one ExpandableCardView row, passing the item's type, office name,
 * twelve-month array, title and year. The adapter keeps the list it is given, and the row count
 * follows that list's size.
 */
package ir.nordetro.civilservices.fragments.taminEstelamBime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alespero.expandablecardview.ExpandableCardView;

import ir.nordetro.civilservices.R;

import java.util.ArrayList;

public class TaminEstelamBimeResultAdapter extends RecyclerView.Adapter<TaminEstelamBimeResultAdapter.ViewHolder> {
    /**
     * Stored by reference in the constructor, so changes made to the list by its owner show up
     * here only after a notify call.
     */
    private ArrayList<resultItem> resultItems;
    private LayoutInflater mInflater;

    public TaminEstelamBimeResultAdapter(ArrayList<resultItem> resultItems, Context context) {
        this.resultItems = resultItems;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public TaminEstelamBimeResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tamin_etelam_bime_result_item, parent, false);
        return new TaminEstelamBimeResultAdapter.ViewHolder(view);
    }

    // binds the data to the card in each row
    @Override
    public void onBindViewHolder(TaminEstelamBimeResultAdapter.ViewHolder holder, int position) {
        resultItem item =resultItems.get(position);
        // Item fields are read directly rather than through getters. The empty second argument to
        // setTitle and setYear is passed through unchanged.
        holder.card.setData(item.Type, item.officeNaem, item.IntArray);
        holder.card.setTitle(item.title,"");
        holder.card.setYear(item.year,"");
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return resultItems.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        ExpandableCardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            // The card is looked up once per holder, so binding a recycled row does not search the
            // view tree again.
            card = (ExpandableCardView) itemView.findViewById(R.id.expandbleCardView);
        }

    }
}
