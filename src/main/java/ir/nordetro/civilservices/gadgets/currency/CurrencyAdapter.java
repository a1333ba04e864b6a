/*
 * Shows CurrencyModel rows in a RecyclerView and colors each one by the sign of its difference
 * type. Tapping a row opens a single reused detail dialog. setData copies incoming items into the
 * adapter's own list and refreshes. onBindViewHolder reads from that list, and the click handler
 * passes the tapped item to MyDialog.show. MyDialog builds its Dialog and finds its views once in
 * the constructor, so show only fills and displays them.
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

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.ViewHolder>{

    /**
     * Owned by the adapter. setData copies items into it rather than keeping the caller's list, so
     * later changes to that list appear only after another setData call.
     */
    private List<CurrencyModel> list = new ArrayList<>();
    /**
     * Created on the first row click and reused for every later click, so it keeps the Context of
     * the row that first created it.
     */
    MyDialog dialog;

    /**
     * Looks up the row's views once per inflated row, so binding only sets text, colors and icons.
     * Fonts are applied here for the same reason.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView price;
        private final AppCompatImageView diffIcon;
        private final TextView name;
        private final TextView date;
        private final TextView diffPrice;
        private final TextView diffPercent;
        private View sidecolorview;

        public ViewHolder(View view) {
            super(view);

            price = (TextView) view.findViewById(R.id.price);
            diffIcon = (AppCompatImageView) view.findViewById(R.id.ic_diff);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.date);
            diffPrice = (TextView) view.findViewById(R.id.diff_price);
            diffPercent = (TextView) view.findViewById(R.id.diff_percent);
            sidecolorview = view.findViewById(R.id.sidecolorview);

            Utility.setFont(1, diffPercent, name);
            Utility.setFont(2, price, diffPrice, date);
        }

    }


    @Override
    public CurrencyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gadget_currency_list_item, parent, false);
        return new CurrencyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CurrencyAdapter.ViewHolder holder, final int position) {

        // The holder may be recycled from another row, so every field that varies by item is set
        // again here.
        CurrencyModel item = list.get(position);
        holder.date.setText(item.getTime());
        holder.price.setText(item.getPrice());
        holder.name.setText(item.getName());
        holder.diffPrice.setText(item.getDifference());
        // The percent is wrapped as "(x%)" before digit conversion, so a percent of 1.5 becomes
        // "(1.5%)".
        holder.diffPercent.setText(Utility.toPersianNumeracy("("+item.getDifferencePercent()+"%)"));

        // A positive difference type gives the up icon, green text and the financeitembkgr2 side
        // background. A negative one gives the down icon, red text and financeitembkgr.
        if (item.getDifferenceType() > 0) {
            holder.diffIcon.setImageResource(R.drawable.gadget_currency_ic_up);
            holder.diffPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_green));
            holder.diffPercent.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_green));
            holder.sidecolorview.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.financeitembkgr2));
        } else if (item.getDifferenceType() < 0) {
            holder.diffIcon.setImageResource(R.drawable.gadget_currency_ic_down);
            holder.diffPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_red));
            holder.diffPercent.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text_red));
            holder.sidecolorview.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.financeitembkgr));

        } else {
            // Resource id 0 removes any arrow a recycled row still shows, and the text falls back
            // to the plain gadget color.
            holder.diffIcon.setImageResource(0);
            holder.diffPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text));
            holder.diffPercent.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text));
        }

        // The listener is set on every bind, so a recycled row opens the item at the position it
        // was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog==null)
                    dialog = new MyDialog(holder.itemView.getContext());

                dialog.show(list.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empty input and input equal to the current list are ignored. An empty list never clears rows
     * already shown, and an unchanged list skips the full refresh.
     */
    public void setData(List<CurrencyModel> data){
        if (!data.isEmpty() && !data.equals(list)) {
            list.clear();
            list.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Wraps one Dialog and its views. The constructor inflates the layout once, and show refills
     * the same views for each item it is given.
     */
    private static class MyDialog{

        Context context;
        private Dialog dialog;
        private TextView price;
        private AppCompatImageView diffIcon;
        private TextView name;
        private TextView date;
        private TextView diffPrice;
        private TextView diffPercent;
        private TextView highPrice;
        private TextView lowPrice;

        /**
         * createDialog must run here, before any show call, because show writes into the views it
         * finds.
         */
        public MyDialog(Context context) {
            this.context = context;

            createDialog();
        }

        /**
         * Logs a preview event, then fills the views. Unlike the list row, the percent has no
         * parentheses, and only the price text is recolored by the difference type.
         */
        private void show(CurrencyModel item){
            Analytics.event("Gadget: Currency", "preview");
            date.setText(item.getTime());
            price.setText(item.getPrice());
            name.setText(item.getName());
            diffPrice.setText(item.getDifference());
            diffPercent.setText(Utility.toPersianNumeracy(item.getDifferencePercent() + "%"));
            highPrice.setText(item.getHighPrice());
            lowPrice.setText(item.getLowPrice());

            if (item.getDifferenceType() > 0)
            {
                diffIcon.setImageResource(R.drawable.gadget_currency_ic_up);
                price.setTextColor(context.getResources().getColor(R.color.gadget_text_green));
            } else if (item.getDifferenceType() < 0) {
                diffIcon.setImageResource(R.drawable.gadget_currency_ic_down);
                price.setTextColor(context.getResources().getColor(R.color.gadget_text_red));
            } else {
                diffIcon.setImageResource(0);
                price.setTextColor(context.getResources().getColor(R.color.gadget_text));
            }

            dialog.show();
        }

        private void createDialog(){
            // Uses the Large_Dialog style, and both the back button and a tap outside close it.
            dialog = new Dialog(context, R.style.Large_Dialog);

            View layout = LayoutInflater.from(context).inflate(R.layout.gadget_currency_dialog, null, false);
            dialog.setContentView(layout);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // a tap hides the dialog, a drag does not
            layout.setOnTouchListener(new View.OnTouchListener() {
                // Counts ACTION_MOVE events since the last ACTION_DOWN and is shared across
                // touches of the same dialog.
                int moved = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("BRDF", "onTouch: " + event.getAction());

                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            moved = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moved++;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Fewer than 5 moves counts as a tap. After 3 move events the dialog
                            // hides and the event is consumed, while after 6 the method returns
                            // false.
                            if (moved < 5){
                                dialog.hide();
                                return true;
                            }

                            break;
                    }
                    return false;
                }
            });

            // These lookups fill the fields that show writes to. Font style 1 goes to the
            // secondary texts and style 2 to the name and price.
            price = (TextView) layout.findViewById(R.id.price);
            diffIcon = (AppCompatImageView) layout.findViewById(R.id.ic_diff);
            name = (TextView) layout.findViewById(R.id.name);
            date = (TextView) layout.findViewById(R.id.date);
            diffPrice = (TextView) layout.findViewById(R.id.diff_price);
            diffPercent = (TextView) layout.findViewById(R.id.diff_percent);
            highPrice = (TextView) layout.findViewById(R.id.high_price);
            lowPrice = (TextView) layout.findViewById(R.id.low_price);

            Utility.setFont(1, date, diffPercent, diffPrice, lowPrice, highPrice);
            Utility.setFont(2, name, price);
        }
    }
}
