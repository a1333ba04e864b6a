/*
 * Feeds a RecyclerView with rows built from a list of AvarezPelakModel entries, each showing a
 * registration date, an amount in rials and a tick icon. The constructor stores the passed list
 * itself, so getItemCount follows that list's current size. onCreateViewHolder inflates
 * reskhalafi_item into a viewHolder, and onBindViewHolder fills it from the entry at the given
 * position, passing digits through Utility.decimalToArabic.
 */
package ir.nordetro.civilservices.gadgets.avarez_khodro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

import java.util.ArrayList;

public class pelakKhalafiAdapter extends RecyclerView.Adapter<pelakKhalafiAdapter.viewHolder> {
    private Context context;
    /**
     * This empty list is always replaced by the constructor's argument.
     */
    private ArrayList<AvarezPelakModel> avarezPelaks = new ArrayList<>();
    /**
     * Holds the holder passed to the latest onBindViewHolder call, and the click listeners read it
     * through the outer instance.
     */
    private viewHolder mviewHolder;
    private LayoutInflater mInflater;

    public pelakKhalafiAdapter(ArrayList<AvarezPelakModel> avarezPelaks, Context context) {
        this.avarezPelaks = avarezPelaks;
        this.mInflater = LayoutInflater.from(context);
        this.context=context;

    }

    @NonNull
    @Override
    public pelakKhalafiAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.reskhalafi_item , parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull pelakKhalafiAdapter.viewHolder mviewHolder, int position) {
        AvarezPelakModel avarezPelakModel = avarezPelaks.get(position);
        mviewHolder.dater.setText("تاریخ ثبت  " + Utility.decimalToArabic(avarezPelakModel.date));
        // The amount is turned into text with + "" before its digits are converted. For example,
        // an amount of 15000 becomes "15000", which is converted and then followed by the rial
        // label.
        mviewHolder.pricer.setText(Utility.decimalToArabic(avarezPelakModel.amount + "") + "  ریال");
        this.mviewHolder = mviewHolder;

        // The icon is set on every bind, not only when true, because recycled holders would
        // otherwise keep the previous row's tick.
        if(avarezPelakModel.isDone){
            mviewHolder.selecter.setImageDrawable(context.getResources().getDrawable(R.drawable.icn_tick));
        }else{
            mviewHolder.selecter.setImageDrawable(context.getResources().getDrawable(R.drawable.icn_tick_empty));
        }

        mviewHolder.selecter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates the most recently bound holder
                if (avarezPelakModel.isDone){
                    pelakKhalafiAdapter.this.mviewHolder.selecter.setImageDrawable(context.getResources().getDrawable(R.drawable.icn_tick));
                }else{
                    pelakKhalafiAdapter.this.mviewHolder.selecter.setImageDrawable(context.getResources().getDrawable(R.drawable.icn_tick_empty));
                }

            }
        });


    }

    @Override
    public int getItemCount() { return avarezPelaks.size(); }


    /**
     * Looks the three views up once per inflated row, so binding does not search the view tree
     * again.
     */
    class viewHolder extends RecyclerView.ViewHolder {
        public TextView pricer;
        public TextView dater;
        public ImageView selecter;

        public viewHolder(@NonNull View view) {
            super(view);
            pricer = view.findViewById(R.id.pricer);
            dater = view.findViewById(R.id.dater);
            selecter = view.findViewById(R.id.selcter);
        }


    }


}
