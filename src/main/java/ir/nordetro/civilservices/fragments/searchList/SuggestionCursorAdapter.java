/*
 * Renders search suggestion rows from a cursor that has "text" and "itemId" columns. Rows with an
 * empty itemId get the recent icon and a delete button. Delete removes that query through
 * DataLoader, hides the row and asks MainActivity to refresh the suggestions. Rows with an item id
 * hide both icons. newView inflates the row and sets its font once, while bindView looks the views
 * up again on every call.
 */
package ir.nordetro.civilservices.fragments.searchList;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.DataLoader;

public class SuggestionCursorAdapter extends CursorAdapter {

    /**
     * These fields are overwritten by each newView and bindView, so they refer only to the most
     * recently handled row and hold no per-row state.
     */
    private AppCompatImageView recent;
    private TextView text;
    private AppCompatImageView delete;

    public SuggestionCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        // recycled views are bound without a fresh newView call
        this.text = (TextView) view.findViewById(R.id.name);
        delete = (AppCompatImageView) view.findViewById(R.id.btnDelete);
        recent = (AppCompatImageView) view.findViewById(R.id.icRecent);

        final String text = cursor.getString(cursor.getColumnIndex("text"));
        final String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
        this.text.setText(text);
        // Reset on every bind because a delete click hides the view, and the same view may then be
        // reused for another suggestion.
        view.setVisibility(View.VISIBLE);

        // itemId must be non-null here, or isEmpty throws.
        if (itemId.isEmpty()) {
            delete.setVisibility(View.VISIBLE);
            recent.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the text captured at this bind, so the query removed is the one this
                    // row shows.
                    DataLoader.getInstance().removeSearchedQuery(text);
                    view.setVisibility(View.GONE);
                    MainActivity.instance.updateSearchSuggestions();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps both icons' space reserved in the row.
            delete.setVisibility(View.INVISIBLE);
            recent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.searchview_item, parent, false);

        text = (TextView) v.findViewById(R.id.name);
        delete = (AppCompatImageView) v.findViewById(R.id.btnDelete);
        recent = (AppCompatImageView) v.findViewById(R.id.icRecent);

        // The font is set only when a row is inflated; bindView does not set it again.
        Utility.setFont(1, new View[]{text});

        return v;
    }
}
