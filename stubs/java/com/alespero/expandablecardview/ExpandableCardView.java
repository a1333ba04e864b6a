// Stand-in for com.alespero.expandablecardview.ExpandableCardView of the app author's fork of
// alespero's ExpandableCardView (no published release has setData/setTitle/setYear): a header
// (title and year) that opens and closes a body with the record's type, office and the days of
// each of the twelve months.
package com.alespero.expandablecardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableCardView extends LinearLayout {
    protected final TextView title;
    protected final TextView year;
    protected final TextView body;

    public ExpandableCardView(Context context) {
        this(context, null);
    }

    public ExpandableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        year = new TextView(context);
        body = new TextView(context);
        body.setVisibility(GONE);
        addView(title);
        addView(year);
        addView(body);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                body.setVisibility(body.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public boolean isExpanded() {
        return body.getVisibility() == VISIBLE;
    }

    public void setTitle(String value, String label) {
        title.setText(label + value);
    }

    public void setYear(int value, String label) {
        year.setText(label + value);
    }

    public void setData(String type, String officeName, int[] months) {
        StringBuilder text = new StringBuilder(type).append('\n').append(officeName);
        for (int i = 0; i < months.length; i++) {
            text.append('\n').append(i + 1).append(": ").append(months[i]);
        }
        body.setText(text);
    }
}
