// Stand-in for com.alespero.expandablecardview.InsuranceExpandableCardView of the app author's
// fork of alespero's ExpandableCardView (no published release has it): a header (physician and
// date) that opens and closes a body with the province, the type and one line per item.
package com.alespero.expandablecardview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class InsuranceExpandableCardView extends ExpandableCardView {

    public InsuranceExpandableCardView(Context context) {
        super(context);
    }

    public InsuranceExpandableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoctor(String value, String label) {
        title.setText(label + value);
    }

    public void setDate(String value, String label) {
        year.setText(label + value);
    }

    public void setData(String state, String type, ArrayList<InsuranceItem> items, Context context) {
        StringBuilder text = new StringBuilder(state).append('\n').append(type);
        for (InsuranceItem item : items) {
            text.append('\n').append(item);
        }
        body.setText(text);
    }
}
