/*
 * A RecyclerView adapter that shows OutgoingCheck records in the same check_list_item row layout
 * as the incoming list. The owner field shows the receiver, and the row's owner label gets fixed
 * text. Amounts, check numbers and due dates are shown with Persian digits. The constructor's list
 * is used directly, so a delete changes the caller's list as well. Delete and star clicks run
 * their OutgoingCheckDao work on a new thread and then return to the UI thread through the
 * activity to update icons and rebind everything.
 */
package ir.nordetro.civilservices.gadgets.check.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.OutgoingCheck;
import ir.nordetro.civilservices.util.TextUtil;
import ir.nordetro.civilservices.util.TypeFaceUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class OutgoingAdapter extends RecyclerView.Adapter<OutgoingAdapter.ViewHolder> {


    private List<OutgoingCheck> data;
    private Activity activity;
    /**
     * Static and shared by every OutgoingAdapter instance; each bind appends the holder it filled,
     * so reused holders can appear more than once.
     */
    private static List<ViewHolder> holperstmp = new ArrayList<>();
    private AppDatabase db;

    /**
     * The database handle comes from the DataLoader singleton; the activity supplies the layout
     * inflater, font assets, the dialog context and runOnUiThread.
     */
    public OutgoingAdapter(List<OutgoingCheck> dataset, Activity mActivity) {
        db = DataLoader.getInstance().getDB();
        data = dataset;
        activity = mActivity;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.check_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        OutgoingCheck onec = data.get(position);
        Log.d("dsfdfsf", position + "");
        // The row's owner text view holds the receiver here; the label set in the ViewHolder
        // constructor describes it.
        holder.owner.setText(onec.getReceiver());
        // Grouping follows the default locale before Persian digits are substituted; under an
        // English locale 250000 becomes "250,000".
        holder.price.setText(TextUtil.toPersianNumber(formatNum(onec.getPrice())));
        holder.bank.setText(onec.getBank());
        holder.number.setText(TextUtil.toPersianNumber(onec.getNumber()));
        if (onec.isFavorite()) {
            holder.fav.setImageResource(R.drawable.ic_fav_act);
        } else {
            holder.fav.setImageResource(R.drawable.ic_fav);

        }
        // The date parts are joined with no zero padding, so year 1402, month 11 and day 3 give
        // "1402/11/3" before digit conversion.
        holder.due.setText(TextUtil.toPersianNumber(onec.getYear() + "/" + onec.getMonth() + "/" + onec.getDay()));
        holperstmp.add(holder);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A new locale-aware formatter is built on each call, so the output always follows the current
     * default locale.
     */
    private String formatNum(long price) {
        NumberFormat defaultFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        return defaultFormat.format(price);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView owner;
        public TextView price;
        public TextView bank;
        public ImageView delete;
        public TextView number;
        public TextView label;
        public ImageView fav;
        public TextView due;

        public ViewHolder(View v) {
            super(v);
            owner = v.findViewById(R.id.txt_owner);
            price = v.findViewById(R.id.txt_price);
            bank = v.findViewById(R.id.txt_bank);
            delete = v.findViewById(R.id.delete);
            number = v.findViewById(R.id.txt_num);
            label = v.findViewById(R.id.owner_label);
            fav = v.findViewById(R.id.star);
            // Overrides the layout's owner label text once per inflated row, so recycled rows keep
            // it without any work in onBindViewHolder.
            label.setText("در وجه");
            due = v.findViewById(R.id.txt_due);
            // The shared typeface is applied to the whole row before the b_kodak calls, so due,
            // price and number end up with b_kodak.
            TypeFaceUtil.setTypeFace(v, activity);
            due.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
            price.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
            number.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/b_kodak.ttf"));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed on the click thread as soon as the worker is
                    // started, independent of when the delete completes.
                    final ProgressDialog prog = new ProgressDialog(activity);
                    prog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The clicked record is deleted from the database, then removed from
                            // the in-memory list at the same adapter position to keep both
                            // aligned. The refresh is posted to the UI thread.
                            db.OutgoingCheckDao().delete(data.get(getAdapterPosition()));
                            data.remove(getAdapterPosition());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });

                        }
                    }).start();
                    prog.dismiss();
                }
            });
            fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The favorite flag is flipped on the list's own object and saved with
                            // update, so the list and the database stay in step without reloading.
                            OutgoingCheck ic = data.get(getAdapterPosition());
                            ic.setFavorite(!ic.isFavorite());
                            db.OutgoingCheckDao().update(ic);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The icon follows the new flag; only a change to not-favorite
                                    // shows the long toast, and notifyDataSetChanged then rebinds
                                    // every row from the list.
                                    if (!ic.isFavorite()) {
                                        fav.setImageResource(R.drawable.ic_fav);
                                        Toast.makeText(activity, "این چک دیگر در اعلانات نمایش داده نمی شود", Toast.LENGTH_LONG).show();
                                    } else {
                                        fav.setImageResource(R.drawable.ic_fav_act);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                }
            });

        }
    }
}
