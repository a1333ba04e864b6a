/*
 * Adapts parsed prescription records to a RecyclerView. It inflates one expandable card per record
 * and fills it with province, type, item list, physician and date.
 */
package ir.nordetro.civilservices.fragments.taminInsurance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alespero.expandablecardview.InsuranceExpandableCardView;

import ir.nordetro.civilservices.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class TaminInsuranceResultAdapter extends RecyclerView.Adapter<TaminInsuranceResultAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<insuranceresultItem> insuranceresultItems;

    /**
     * Keeps the caller's list itself, not a copy, so item count and binding follow that list's
     * current contents.
     */
    public TaminInsuranceResultAdapter(ArrayList<insuranceresultItem> insuranceresultItems, Context context) {
        this.insuranceresultItems = insuranceresultItems;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;

    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.tamin_insurence_result_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each position maps to the same index in the list. state, Type, doctor and date are read
        // directly as fields, while the items come from the getter.
        insuranceresultItem insuranceresultItem = insuranceresultItems.get(position);

        holder.card.setData(insuranceresultItem.state, insuranceresultItem.Type, insuranceresultItem.getInsuranceItems(), mContext);
        holder.card.setDoctor(insuranceresultItem.doctor, "");
        holder.card.setDate(insuranceresultItem.date, "");


    }

    @Override
    public int getItemCount() {
        return insuranceresultItems.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        InsuranceExpandableCardView card;


        public ViewHolder(View itemView) {
            super(itemView);
            // The card view is looked up once per holder and reused on every later bind of that
            // holder.
            card = (InsuranceExpandableCardView) itemView.findViewById(R.id.expandbleCardView);


        }
    }
}
