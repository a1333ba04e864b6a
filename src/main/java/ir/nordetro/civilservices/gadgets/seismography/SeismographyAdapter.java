/*
 * Shows a list of earthquake records as rows and opens one shared detail dialog when a row is
 * tapped. setData copies the given models into the adapter's own list and triggers a full rebind.
 * onBindViewHolder fills each row from its model and attaches a click listener that builds the
 * single MyDialog on first use and calls its show with that row's model. MyDialog inflates its
 * layout and looks up its views once in createDialog, then show refills them on every call, so the
 * same Dialog is reused across taps. Both the rows and the dialog colour magnitudes of 4.0 and
 * above with a danger colour.
 */
package ir.nordetro.civilservices.gadgets.seismography;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import saman.zamani.persiandate.PersianDateFormat;

public class SeismographyAdapter extends RecyclerView.Adapter<SeismographyAdapter.ViewHolder> {
    /**
     * Owned by the adapter: setData copies the elements into it, so later changes to the caller's
     * list do not show until setData is called again.
     */
    private List<SeismographyModel> list = new ArrayList<>();
    /**
     * Built on the first row tap with that row's context, then reused for every later tap.
     */
    MyDialog dialog;

    @Override
    public SeismographyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gadget_seismography_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position indexes the adapter's own list, which setData keeps in step by calling
        // notifyDataSetChanged.
        final SeismographyModel model = list.get(position);

        holder.magnitude.setText(Utility.toPersianNumeracy(String.valueOf(model.getMagnitude())));
        holder.depth.setText(Utility.toPersianNumeracy(String.valueOf(model.getDepth())));
        // Date and time are two formattings of the same PersianDate, with the Persian-calendar
        // patterns Y/m/d and H:i:s.
        holder.date.setText(Utility.toPersianNumeracy(new PersianDateFormat("Y/m/d")
                .format(model.getPersianDate())));
        holder.time.setText(Utility.toPersianNumeracy(new PersianDateFormat("H:i:s")
                .format(model.getPersianDate())));
        // Only the first region is shown in the row, so a model with no regions throws here.
        holder.region.setText(model.getRegions().get(0));

        // The threshold is inclusive: 4.0 takes the danger colour and 3.9 does not. The else
        // branch is needed because holders are recycled, so a row that last showed a strong event
        // would otherwise keep the danger colour.
        if (model.getMagnitude() >= 4.0) {
            holder.magnitude.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_seismography_item_text_danger));
            holder.magnitudeTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_seismography_item_text_danger));
        } else {
            holder.magnitude.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text));
            holder.magnitudeTitle.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gadget_text));
        }

        // The listener captures this bind's position, and each rebind replaces it with a new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog == null)
                    dialog = new MyDialog(holder.itemView.getContext());

                dialog.show(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<SeismographyModel> list) {
        // An empty list is ignored, so a response with no items leaves the old rows on screen.
        // equals compares element by element, and SeismographyModel keeps Object's identity
        // equality, so a freshly parsed list always counts as different and causes a rebind, while
        // passing back the same instances skips it.
        if(list.isEmpty() || list.equals(this.list)) return;

        // Because the elements are copied here, the gadget clearing its own list before a reparse
        // does not empty the displayed rows.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Wraps one Dialog whose views are found once in createDialog and refilled by show. The
     * constructor runs createDialog first because show writes to those view fields.
     */
    private static class MyDialog {
        Context context;
        private Dialog dialog;
        private TextView date, timezone, utcDate, magTitle, magValue, locTitle, locValue, depTitle
                , depValue, zoneTitle, zoneValue, regionsTitle, sourceTitle, sourceValue;
        private LinearLayout regionsValue;
        private View btnLocation;

        public MyDialog(Context context) {
            this.context = context;
            createDialog();
        }

        private void show(final SeismographyModel model) {
            Analytics.event("Gadget: Seismography", "preview");

            date.setText(
                    Utility.toPersianNumeracy(
                            new PersianDateFormat("l, j F Y در H:i:s")
                                                .format(model.getPersianDate())
                    )
            );
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Shifts the event time back by the raw offset of the named zone, which is its
            // standard offset without daylight saving, then formats the result with the UTC
            // formatter and appends the label.
            utcDate.setText(format.format(model.getPersianDate().toDate().getTime() - TimeZone.getTimeZone("Asia/tehran").getRawOffset()) + " (UTC)");
            magValue.setText(Utility.toPersianNumeracy(String.valueOf(model.getMagnitude())));
            depValue.setText(Utility.toPersianNumeracy(String.valueOf(model.getDepth())) + " کیلومتری");
            locValue.setText(model.getLocationString());
            zoneValue.setText(model.getZone());

            // The dialog is reused, so the rows from the previously shown event must be removed
            // before this event's rows are added.
            regionsValue.removeAllViews();
            // Pairs distances and regions by index, so row i shows distance i and then region i.
            // The model needs at least as many distances as regions, or get(i) throws.
            for (int i = 0; i < model.getRegions().size(); i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView textView = new TextView(context);
                // For distance 12 and region R the text is "12 کیلومتری R", and the whole string
                // is then passed through toPersianNumeracy.
                textView.setText(Utility.toPersianNumeracy(String.valueOf(
                        model.getDistances().get(i)) + " کیلومتری " + model.getRegions().get(i))
                );
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                textView.setTextColor(context.getResources().getColor(R.color.gadget_dialog_text));
                textView.setGravity(Gravity.RIGHT);

                regionsValue.addView(textView, layoutParams);

                Utility.setFont(1, textView);
            }

            // Uses the same inclusive 4.0 threshold as the rows. The reset branch is needed
            // because magValue keeps its colour between shows of the reused dialog.
            if (model.getMagnitude() >= 4.0) {
                magValue.setTextColor(context.getResources().getColor(R.color.gadget_seismography_item_text_danger));
            } else {
                magValue.setTextColor(context.getResources().getColor(R.color.gadget_dialog_text));
            }

            // Replaced on each show, so the button opens the link of the event currently
            // displayed. When the coordinates are too short, getLocationLink yields "#", and that
            // is what gets parsed into the intent.
            btnLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.event("Gadget: Seismography", "Go to location");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLocationLink()));
                    btnLocation.getContext().startActivity(i);
                }
            });

            dialog.show();
        }

        private void createDialog() {
            dialog = new Dialog(context, R.style.Large_Dialog);

            View view = LayoutInflater.from(context).inflate(R.layout.gadget_seismography_dialog, null, false);
            dialog.setContentView(view);

            // Back and taps outside the content cancel the dialog, and taps inside are handled by
            // the touch listener below.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // A tap (with little movement) on the content closes the dialog
            view.setOnTouchListener(new View.OnTouchListener() {
                // Counts ACTION_MOVE events since the last ACTION_DOWN. It lives in the listener,
                // so it persists across gestures and is reset on each down.
                int moved = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("BRDF", "onTouch: " + event.getAction());
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            moved = 0;
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            moved++;
                            return false;
                        case MotionEvent.ACTION_UP:
                            // Fewer than 5 moves counts as a tap: down, 3 moves, up hides the
                            // dialog and consumes the event, while 5 or more moves falls through
                            // to return false and leaves it open. hide keeps the Dialog instance,
                            // so later show calls can display it again.
                            if (moved < 5) {
                                dialog.hide();
                                return true;
                            }
                    }
                    return false;
                }
            });


            // timezone, the title views and sourceValue are never written by show. They are looked
            // up here only so setFont can style them.
            date = view.findViewById(R.id.date);
            timezone = view.findViewById(R.id.timezone);
            utcDate = view.findViewById(R.id.utc_date);
            magTitle = view.findViewById(R.id.mag_title);
            magValue = view.findViewById(R.id.mag_value);
            locTitle = view.findViewById(R.id.loc_title);
            locValue = view.findViewById(R.id.loc_value);
            depTitle = view.findViewById(R.id.dep_title);
            depValue = view.findViewById(R.id.dep_value);
            zoneTitle = view.findViewById(R.id.zone_title);
            zoneValue = view.findViewById(R.id.zone_value);
            regionsTitle = view.findViewById(R.id.regions_title);
            regionsValue = view.findViewById(R.id.regions_value);
            sourceTitle = view.findViewById(R.id.source_title);
            sourceValue = view.findViewById(R.id.source_value);
            btnLocation = view.findViewById(R.id.btn_location);

            Utility.setFont(1, date, timezone, utcDate, magTitle, magValue, locTitle, locValue,
                    depTitle, depValue, zoneTitle, zoneValue, regionsTitle, sourceTitle, sourceValue);
            // Runs after the batch call, so magValue ends up with style 3 rather than 1.
            Utility.setFont(3, magValue);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView magnitudeTitle;
        private final TextView magnitude;
        private final TextView depth;
        private final TextView date;
        private final TextView time;
        private final TextView region;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding never changes the depth title, so it is kept only as a local for its font to
            // be set.
            TextView depTitle = itemView.findViewById(R.id.dep_title);
            magnitudeTitle = itemView.findViewById(R.id.mag_title);
            magnitude = itemView.findViewById(R.id.mag_value);
            depth = itemView.findViewById(R.id.dep_value);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            region = itemView.findViewById(R.id.region);

            Utility.setFont(1, magnitudeTitle, depTitle, date, region);
            Utility.setFont(2, magnitude, depth, time);
        }
    }
}
