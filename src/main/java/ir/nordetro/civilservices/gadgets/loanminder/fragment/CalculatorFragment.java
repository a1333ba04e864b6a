/*
 * Builds a placeholder screen for the loan calculator: a single centred gray TextView with fixed
 * text, drawn in a font loaded from the app assets, is created and returned as the whole view. A
 * screen view is logged to Analytics each time the view is created.
 */
package ir.nordetro.civilservices.gadgets.loanminder.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.helpers.Analytics;

public class CalculatorFragment extends Fragment {

    private View view;

    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.screen("Loan_Calculator_Screen");

        textView = new TextView(getActivity());
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setText("بزودی");
        // COMPLEX_UNIT_SP makes the 20 scale with the user's system font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
        view = textView;


        return view;
    }
}
