/*
 * Shows currency rows in a RecyclerView and opens a detail dialog when a row is tapped. setData
 * copies incoming models into the adapter's own list. onBindViewHolder fills each row and picks
 * the icon and colors from the sign of getDifferenceType. The click handler builds one MyDialog
 * the first time and reuses it after that. The dialog inflates its view once, in its constructor,
 * so each show only rebinds text and colors before displaying it.
 */
package ir.nordetro.civilservices.gadgets.currency;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

import java.util.ArrayList;
import java.util.List;

public class CurrencymAdapter extends RecyclerView.Adapter<CurrencymAdapter.ViewHolder> {

    /**
     * The adapter owns this list: setData copies into it rather than keeping the caller's list, so
     * later edits to the caller's list have no effect until setData is called again.
     */
    private List<CurrencyModel> list = new ArrayList<>();
    /**
     * Created on the first row click with that row's context and kept for every later click, so
     * the dialog layout is inflated once per adapter.
     */
    MyDialog dialog;


    @Override
    public CurrencymAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gadget_mcurrency_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CurrencyModel model = list.get(position);
        holder.date.setText(model.getTime());
        holder.price.setText(model.getPrice());
        holder.name.setText(model.getName());
        holder.diffPrice.setText(model.getDifference());
        // The percent is wrapped in parentheses before it passes through
        // Utility.toPersianNumeracy; for example, a percent of 2 gives "(2%)".
        holder.diffPercent.setText(Utility.toPersianNumeracy("(" + model.getDifferencePercent() + "%)"));

        // A positive type gives the up icon, green text and the second side background. A negative
        // type gives the down icon, red text and the first background. Zero clears the icon and
        // uses the plain text color.
        if (model.getDifferenceType() > 0) {
            holder.diffIcon.setImageResource(R.drawable.gadget_currency_ic_up);
            holder.diffPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_green));
            holder.diffPercent.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_green));
            holder.sidecolorview.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.financeitembkgr2));
        } else if (model.getDifferenceType() < 0) {
            holder.diffIcon.setImageResource(R.drawable.gadget_currency_ic_down);
            holder.diffPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_red));
            holder.diffPercent.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_red));
            holder.sidecolorview.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.financeitembkgr));
        } else {
            // Resource id 0 clears the image, so a reused row shows no arrow for an unchanged
            // price.
            holder.diffIcon.setImageResource(0);
            holder.diffPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text));
            holder.diffPercent.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog == null){
                    dialog = new MyDialog(holder.itemView.getContext());
                }
                // The model is looked up at click time by the position captured when the row was
                // bound, so the dialog shows whatever the list holds at that index then.
                dialog.show(list.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An empty list is ignored, so the rows already on screen stay. A list equal to the current
     * one by List.equals also skips the copy and the full refresh. Only a non-empty, different
     * list replaces the contents and redraws every row.
     */
    public void setData(List<CurrencyModel> list) {
        if (!list.isEmpty() && !list.equals(this.list)) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Finds each row's views once per inflated row and applies the two font settings here, so
     * binding only has to set text and colors.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView price;
        private final AppCompatImageView diffIcon;
        private final TextView name;
        private final TextView date;
        private final TextView diffPrice;
        private final TextView diffPercent;
        private  View sidecolorview;

        public ViewHolder(View view) {
            super(view);
            price = (TextView) view.findViewById(R.id.price);
            diffIcon = (AppCompatImageView) view.findViewById(R.id.ic_diff);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.date);
            diffPrice = (TextView) view.findViewById(R.id.diff_price);
            diffPercent = (TextView) view.findViewById(R.id.diff_percent);
            sidecolorview = (View) view.findViewById(R.id.sidecolorview);
            Utility.setFont(1, new View[]{diffPercent, name});
            Utility.setFont(2, new View[]{price, diffPrice, date});
        }
    }


    /**
     * Wraps a single Dialog whose child views are found in createDialog. The constructor calls
     * createDialog, so these fields are set before show can use them.
     */
    private static class MyDialog {
        private Dialog dialog;
        Context context;
        private  TextView price , diff_price, diff_percent , name , date ;
        private AppCompatImageView  diffIcon ;
        private TextView highPrice;
        private TextView lowPrice;

        public MyDialog(Context c ) {
            this.context = c;
            createDialog();
        }

        /**
         * Logs one analytics event per preview, then fills the views from the model. Unlike a list
         * row, this colors only the price by the difference sign, and the percent has no
         * parentheses.
         */
        private void show(CurrencyModel currencyModel) {

            Analytics.event("Gadget: Currency", "preview");

            date.setText(currencyModel.getTime());
            price.setText(currencyModel.getPrice());
            name.setText(currencyModel.getName());
            diff_price.setText(currencyModel.getDifference());
            diff_percent.setText(Utility.toPersianNumeracy(currencyModel.getDifferencePercent() + "%"));
            highPrice.setText(currencyModel.getHighPrice());
            lowPrice.setText(currencyModel.getLowPrice());

            if (currencyModel.getDifferenceType() > 0) {
                diffIcon.setImageResource(R.drawable.gadget_currency_ic_up);
                price.setTextColor(context.getResources().getColor(R.color.gadget_text_green));
            } else if (currencyModel.getDifferenceType() < 0) {
                diffIcon.setImageResource(R.drawable.gadget_currency_ic_down);
                price.setTextColor(context.getResources().getColor(R.color.gadget_text_red));
            } else {
                diffIcon.setImageResource(0);
                price.setTextColor(context.getResources().getColor(R.color.gadget_text));
            }
            dialog.show();

        }

        private void createDialog() {
            dialog = new Dialog(context, R.style.Large_Dialog);
            // Inflated with no parent because setContentView attaches the view to the dialog's own
            // window.
            View root = LayoutInflater.from(context).inflate(R.layout.gadget_currency_dialog, null, false);
            dialog.setContentView(root);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // A tap (touch with little movement) closes the dialog
            root.setOnTouchListener(new View.OnTouchListener() {
                // Counts ACTION_MOVE events since the last ACTION_DOWN. An ACTION_UP after fewer
                // than 5 moves hides the dialog and consumes the event. For example, down, 3
                // moves, up hides it, while down, 7 moves, up returns false and leaves it open.
                int moved = 0;
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d("BRDF", "onTouch: " + motionEvent.getAction());
                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            moved = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:moved++;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (moved < 5){
                                // hide keeps the Dialog object and its views, so the adapter's
                                // next show call reuses them without inflating again.
                                dialog.hide();
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });
            // These lookups fill the fields that show writes to, so they must stay in
            // createDialog, which the constructor runs before any show call.
            price = (TextView) root.findViewById(R.id.price);
            diffIcon = (AppCompatImageView) root.findViewById(R.id.ic_diff);
            name = (TextView) root.findViewById(R.id.name);
            date = (TextView) root.findViewById(R.id.date);
            diff_price = (TextView) root.findViewById(R.id.diff_price);
            diff_percent = (TextView) root.findViewById(R.id.diff_percent);
            highPrice = (TextView) root.findViewById(R.id.high_price);
            lowPrice = (TextView) root.findViewById(R.id.low_price);
            Utility.setFont(1 , new View[]{date,diff_percent,diff_price,lowPrice,highPrice});
            Utility.setFont(2 , new View[]{name,price});

        }

    }
}
