/*
 * Binds a list of Loan records to cards that show the title, the monthly payment day, the
 * remaining and total amounts, and more details in a collapsible section. Each ViewHolder wires
 * its own buttons: deleting, confirming a payment and toggling the favorite flag each run database
 * work on a new thread, then return to the UI thread to refresh the whole list. Those handlers
 * mutate the data list passed in, in place. Tapping a card opens NewLoanFragment with that loan.
 */
package ir.nordetro.civilservices.gadgets.loanminder.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.fragments.home.HomeFragment;
import ir.nordetro.civilservices.gadgets.loanminder.fragment.NewLoanFragment;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.util.TextUtil;
import ir.nordetro.civilservices.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.ViewHolder> {

    /**
     * Mutated in place by the holder handlers (removal, and field updates on the contained Loan
     * objects), so the caller's list changes too.
     */
    private List<Loan> data;
    private Activity activity;
    private AppDatabase db;
    /**
     * Static, so it is shared across all adapter instances; every bind appends the holder, so a
     * holder that is bound again appears once per bind.
     */
    private static List<ViewHolder> holperstmp = new ArrayList<>();

    public LoanAdapter(List<Loan> data, Activity activity) {
        db = DataLoader.getInstance().getDB();
        this.data = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.loan_list_item, parent, false));
    }

    /**
     * Fills every visible field from the loan at this position; each bind rewrites all of them,
     * because holders are recycled between loans.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Loan loan = data.get(position);

        Log.d("dsfdfsf", position + "");

        holder.loanTitle.setText(loan.getTitle());
        // The installment rate is shown as the day of the month in Persian digits, with a
        // due-payment suffix appended when the loan is overdue.
        holder.paymentPriority.setText(TextUtil.toPersianNumber(loan.getInstallmentRate() + "") + " ام هر ماه" + (loan.isOver() ? " (سررسید پرداخت)" : ""));
        holder.leftPrice.setText("مانده " + TextUtil.getRialPrice(loan.getLeftPrice() + ""));
        holder.price.setText(TextUtil.getRialPrice(loan.getPrice() + ""));

        if (loan.isFavorite())
            holder.favorite.setImageResource(R.drawable.ic_filled_star);
        else holder.favorite.setImageResource(R.drawable.ic_star_empty);

        // Overdue loans show the price in the overdue color; all others use the normal color.
        if (loan.isOver())
            holder.price.setTextColor(Color.parseColor("#FFE86544"));
        else holder.price.setTextColor(Color.parseColor("#FF759BFA"));

        // Resets the card to the collapsed height, so a recycled holder does not keep a height
        // left by expandLayout from an earlier loan.
        holder.root.getLayoutParams().height = activity.getResources().getDimensionPixelSize(R.dimen.loan_item_height);

        holder.leftMoneyValue.setText(TextUtil.getRialPrice(loan.getLeftPrice() + ""));
        holder.installmentCountValue.setText("" + TextUtil.toPersianNumber(loan.getInstallmentCount() + ""));
        holder.priorityValue.setText(TextUtil.toPersianNumber(loan.getPriority() + "") + " ماهه");
        holperstmp.add(holder);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView loanTitle, paymentPriority, price, leftPrice, leftMoneyValue, installmentCountValue, priorityValue;
        public ImageView favorite, expand;
        public CardView root;
        public View expandableLayout;
        public Button removeLoan, verifyPayment;

        /**
         * Listeners are attached once per holder and read getAdapterPosition only when clicked, so
         * they act on whatever loan the holder currently shows.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            loanTitle = itemView.findViewById(R.id.loan_title_text);
            paymentPriority = itemView.findViewById(R.id.left_days);
            price = itemView.findViewById(R.id.price);
            expand = itemView.findViewById(R.id.expand);
            leftPrice = itemView.findViewById(R.id.left_price);
            favorite = itemView.findViewById(R.id.favorite);
            root = (CardView) itemView.findViewById(R.id.root);
            expandableLayout = (View) itemView.findViewById(R.id.expandable_layout);
            leftMoneyValue = (TextView) itemView.findViewById(R.id.left_money_value);
            installmentCountValue = (TextView) itemView.findViewById(R.id.installment_count_value);
            priorityValue = (TextView) itemView.findViewById(R.id.priority_value);
            removeLoan = (Button) itemView.findViewById(R.id.remove_loan);
            verifyPayment = (Button) itemView.findViewById(R.id.verify_payment);

            // Deletes the loan from the database, then removes it from the list, both on a worker
            // thread; the UI thread then collapses the card and redraws the whole list.
            removeLoan.setOnClickListener(view -> {
                Analytics.event("Loan", "RemovePayment");
                new Thread(() -> {
                    db.loanDao().delete(data.get(getAdapterPosition()));
                    data.remove(getAdapterPosition());
                    activity.runOnUiThread(() -> {
                        expandLayout(true);
                        notifyDataSetChanged();
                    });
                }).start();
            });

            // Confirming a payment with zero installments left only shows a toast and leaves the
            // loan unchanged.
            verifyPayment.setOnClickListener(view -> {
                Analytics.event("Loan", "VerifyPayment");
                new Thread(() -> {
                    Loan loan = data.get(getAdapterPosition());
                    if (loan.getInstallmentCount() == 0){
                        activity.runOnUiThread(() ->
                                Toast.makeText(activity, "اقساط این وام به اتمام رسید", Toast.LENGTH_LONG).show());
                        return;
                    }
                    // A confirmed payment clears the overdue flag, reduces both counters by one
                    // and persists the loan. For example, leftPrice 1000000 and an installment of
                    // 50000 give leftPrice 950000.
                    loan.setOver(false);
                    loan.setLeftPrice(loan.getLeftPrice() - loan.getAmountOfInstallment());
                    loan.setNotifCount(loan.getNotifCount() - 1);
                    loan.setInstallmentCount(loan.getInstallmentCount() - 1);
                    db.loanDao().update(loan);
                    activity.runOnUiThread(() -> {
                        notifyDataSetChanged();
                        Toast.makeText(activity, "تایید پرداخت انجام شد", Toast.LENGTH_LONG).show();
                    });
                }).start();
            });

            // The cast needs the adapter's activity to be a FragmentActivity; the dialog goes on
            // that activity's support fragment manager.
            itemView.setOnClickListener(view -> {
                FragmentManager homeManager = ((FragmentActivity) activity).getSupportFragmentManager();
                NewLoanFragment newLoanFragment = new NewLoanFragment();
                newLoanFragment.setLoan(data.get(getAdapterPosition()));
                // only the first fragment is used as target, and only if it is the home fragment
                Fragment target = null;
                Iterator<Fragment> iterator = homeManager.getFragments().iterator();
                if (iterator.hasNext()) {
                    Fragment first = iterator.next();
                    if (first instanceof HomeFragment)
                        target = first;
                }
                if(target != null) {
                    // Request code 10000 is what the target fragment receives alongside any result
                    // the dialog sends back.
                    newLoanFragment.setTargetFragment(target, 10000);
                }
                newLoanFragment.show(homeManager, "New Loan Fragment");
            });

            // Flips the favorite flag and saves it off the UI thread; the toast appears only when
            // the flag is turned off.
            favorite.setOnClickListener(view -> {
                Analytics.event("Loan", "EnableAlarm");
                new Thread(() -> {
                    Loan loan = data.get(getAdapterPosition());
                    loan.setFavorite(!loan.isFavorite());
                    db.loanDao().update(loan);
                    activity.runOnUiThread(() -> {
                        if (!loan.isFavorite())
                            Toast.makeText(activity, "این وام دیگر در اعلانات نمایش داده نمی شود", Toast.LENGTH_LONG).show();
                        notifyDataSetChanged();
                    });
                }).start();
            });

            expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.event("Loan", "Expand");
                    // Only a card exactly at the expanded height collapses; any other height,
                    // including one partway through an animation, expands.
                    if(itemView.getHeight() == activity.getResources().getDimensionPixelSize(R.dimen.expanded_loan_height))
                    {
                        expandLayout(true);
                    }
                    else{
                        expandLayout(false);
                    }
                }
            });

            TypeFaceUtil.setTypeFace(itemView, activity);
        }

        /**
         * Sets the detail section's visibility at once, then animates the card height over 500 ms
         * between the collapsed and expanded dimensions.
         */
        private void expandLayout(boolean close){
            expandableLayout.setVisibility(close ? View.GONE : View.VISIBLE);
            final int size = activity.getResources().getDimensionPixelSize(R.dimen.expanded_loan_height);
            int smallSize = activity.getResources().getDimensionPixelSize(R.dimen.loan_item_height);
            // For example, with smallSize 100 and size 300, opening animates val from 100 to 300
            // and uses it as the height; closing animates val from 0 to 200 and sets the height to
            // 300 - val, so it shrinks from 300 to 100.
            ValueAnimator anim = ValueAnimator.ofInt(close ? 0 : smallSize, size - (close ? smallSize : 0));
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    int val = (int) valueAnimator.getAnimatedValue();
                    // Both the invalidate and requestLayout calls are needed for the new height to
                    // be laid out and redrawn on each frame.
                    root.getLayoutParams().height = close ? size - val : val;
                    root.invalidate();
                    root.requestLayout();
                }
            });
            anim.setDuration(500);
            anim.start();
        }
    }
}
