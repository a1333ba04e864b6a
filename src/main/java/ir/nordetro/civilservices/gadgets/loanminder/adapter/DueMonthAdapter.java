package ir.nordetro.civilservices.gadgets.loanminder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;

/**
 * Day-of-month picker for a loan's installment: one row per day 1 to 30. Tapping a day selects
 * it and hands the day itself to the listener.
 */
public class DueMonthAdapter extends RecyclerView.Adapter<DueMonthAdapter.ViewHolder> {

    public interface Listener {
        void onItemSelected(int position);
    }

    private static final int DAYS = 30;

    private Context context;
    private Listener listener;
    /** The selected day, 0 while none is chosen. */
    public int selected;

    public DueMonthAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        textView.setGravity(Gravity.CENTER);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int day = position + 1;
        holder.text.setText(String.valueOf(day));
        if (day == selected) {
            holder.text.setTextColor(Color.WHITE);
            holder.text.setBackgroundResource(R.drawable.bg_priority_button_selected);
        } else {
            holder.text.setTextColor(Color.parseColor("#FF9FA1A8"));
            holder.text.setBackgroundResource(R.drawable.bg_priority_button);
        }
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = day;
                notifyDataSetChanged();
                if (listener != null)
                    listener.onItemSelected(day);
            }
        });
    }

    @Override
    public int getItemCount() {
        return DAYS;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
}
