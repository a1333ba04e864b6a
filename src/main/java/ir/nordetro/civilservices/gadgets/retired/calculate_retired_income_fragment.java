/*
 * Estimates a retirement pension from two salary bases and years of service entered in three
 * fields. onCreateView inflates the layout, applies fonts, hides unused toolbar controls and
 * attaches listeners. Watchers on the two salary fields insert digit grouping as the user types.
 * The calculate button parses all three fields and checks the year range; on success it restyles
 * the layout to show the result and locks the inputs. formatNum serves both input and output, and
 * calculateFullIncome projects the pension to a full 30 years.
 */
package ir.nordetro.civilservices.gadgets.retired;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;

import java.text.NumberFormat;
import java.util.Locale;

public class calculate_retired_income_fragment extends Fragment {
    private EditText edt1;
    private EditText edt2;
    private EditText edt3;
    private TextView warn;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView toman1;
    private TextView toman2;
    private TextView toman3;
    private TextView txt_top;
    private TextView policy;
    private TextView fullIncome;
    private TextView fullCalculated;
    private ConstraintLayout cons1;
    private ConstraintLayout cons2;
    private ConstraintLayout cons3;
    private TextView calculateBtn;
    /**
     * Becomes true only after a successful calculation; from then on, clicks on the calculate
     * button change nothing.
     */
    private boolean calculatedflg = false;
    /**
     * Length of the last string the edt1 watcher (temp1) or edt2 watcher (temp2) wrote back, so
     * each watcher can ignore its own setText.
     */
    private int temp1 = 0;
    private int temp2 = 0;
    private AppCompatImageView btnToggle;
    private View srchbrkg;
    private SearchView search_button;
    private AppCompatImageView searchButton;
    private View view;
    private AppCompatImageView faqActionBtn;
    private  AppCompatImageView btnDrawer;

    /**
     * Walks the view tree depth-first, giving every TextView descendant, EditText included, the
     * same font, and recursing into nested groups.
     */
    public void setTypeFace(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); ++i) {
            View child = v.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            } else if (child instanceof ViewGroup) {
                setTypeFace((ViewGroup) child);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calculate_retired_income_fragment, container, false);
        setTypeFace((ViewGroup) view);

        search_button =  view.findViewById(R.id.mySearchView);
        searchButton = view.findViewById(R.id.imageButton);
        btnToggle = view.findViewById(R.id.btnToggleView);
        srchbrkg = view.findViewById(R.id.srchbrkg);
        faqActionBtn = view.findViewById(R.id.navigation_faq);
        btnDrawer = view.findViewById(R.id.btnDrawer);

        warn = view.findViewById(R.id.warn);

        edt1 = view.findViewById(R.id.edt1);
        edt1.requestFocus();
        edt2 = view.findViewById(R.id.edt2);
        edt3 = view.findViewById(R.id.edt3);
        txt_top = view.findViewById(R.id.txt_top);
        policy = view.findViewById(R.id.policy);
        fullIncome = view.findViewById(R.id.income_full_text);
        fullCalculated = view.findViewById(R.id.calculated_full);

        cons1 = view.findViewById(R.id.cons1);
        cons2 = view.findViewById(R.id.cons2);
        cons3 = view.findViewById(R.id.cons3);
        toman1 = view.findViewById(R.id.toman1);
        toman2 = view.findViewById(R.id.toman2);
        toman3 = view.findViewById(R.id.toman3);

        //for calculate income
        calculateBtn = view.findViewById(R.id.calculateBtn);

        // These calls run after setTypeFace, so these fields end up with this font instead of the
        // tree-wide one.
        edt1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/b_kodak.ttf"));
        edt2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/b_kodak.ttf"));
        edt3.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/b_kodak.ttf"));
        fullCalculated.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/b_kodak.ttf"));

        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only raises a toast and nothing is marked as calculated, so the
                // user can fill it in and press again.
                if (edt1.getText().toString().isEmpty() || edt2.getText().toString().isEmpty() || edt3.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "لطفا تمامی موارد را پر کنید!", Toast.LENGTH_SHORT).show();
                } else {
                    if (!calculatedflg) {
                        // The commas the watchers insert are stripped before parsing; edt3 has no
                        // watcher and is parsed as typed. Text that is not a whole number makes
                        // valueOf throw NumberFormatException.
                        long base1 = Long.valueOf(edt1.getText().toString().replace(",", ""));
                        long base2 = Long.valueOf(edt2.getText().toString().replace(",", ""));
                        int year = Integer.valueOf(edt3.getText().toString());

                        // Only 10 to 30 years are computed; otherwise a policy message appears and
                        // calculatedflg stays false, leaving the form editable.
                        if (year < 10) {
                            policy.setText(getString(R.string.retired_policy1));
                            policy.setVisibility(View.VISIBLE);
                        } else if (year > 30) {
                            policy.setText(getString(R.string.retired_policy2));
                            policy.setVisibility(View.VISIBLE);
                        } else {
                            policy.setVisibility(View.VISIBLE);
                            warn.setVisibility(View.VISIBLE);


                            // Multiplying before dividing keeps precision in long arithmetic.
                            // Example: bases 10,000,000 and 12,000,000 average to 11,000,000; with
                            // 20 years, 11,000,000 × 20 / 30 = 7,333,333 after truncation.
                            long averageBases = (base1 + base2) / 2;
                            long finalIncome = (averageBases * year) / 30;

                            String stringCalculatedIncome = formatNum(finalIncome).concat(" تومان ");

                            // The calculate button itself becomes the result display, so its font
                            // and text are replaced.
                            calculateBtn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/b_kodak.ttf"));
                            calculateBtn.setText(stringCalculatedIncome);

                            policy.setText("مقدار حقوق بازنشستگی با " + year + "سال سابقه کار");
                            //ویو ها گردی ها پایین عدد هارو دارن از کانستریت سه تا حذفشون میکنیم
                            cons1.setBackground(null);
                            cons2.setBackground(null);
                            cons3.setBackground(null);
                            //تراز حقوق
                            edt1.setGravity(Gravity.RIGHT);
                            edt2.setGravity(Gravity.RIGHT);
                            edt3.setGravity(Gravity.RIGHT);
                            edt1.setText(formatNum(base1));
                            edt2.setText(formatNum(base2));
                            edt3.setText(formatNum(year));


                            // Each edit shrinks to its content and is pinned to the right of its
                            // row container; startToEnd is cleared (-1 is ConstraintLayout's unset
                            // value) so only the right constraint places it, and setLayoutParams
                            // applies the change.
                            ViewGroup.LayoutParams params = edt1.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ConstraintLayout.LayoutParams
                                    layoutParams = (ConstraintLayout.LayoutParams) params;
                            layoutParams.rightToRight = R.id.cons1;
                            layoutParams.startToEnd = -1;
                            edt1.setLayoutParams(layoutParams);


                            ViewGroup.LayoutParams p1 = edt2.getLayoutParams();
                            p1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ConstraintLayout.LayoutParams clp1 = (ConstraintLayout.LayoutParams) p1;
                            clp1.rightToRight = R.id.cons2;
                            clp1.startToEnd = -1;
                            edt2.setLayoutParams(clp1);


                            ViewGroup.LayoutParams p2 = edt3.getLayoutParams();
                            p2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ConstraintLayout.LayoutParams clp2 = (ConstraintLayout.LayoutParams) p2;
                            clp2.rightToRight = R.id.cons3;
                            clp2.startToEnd = -1;
                            edt3.setLayoutParams(clp2);

                            //واحد هارو درست میکنیم
                            ViewGroup.LayoutParams p3 = toman1.getLayoutParams();
                            // Each unit label is chained to the left of its edit through
                            // endToStart, with startToStart cleared, so the value and its label
                            // sit together on the right.
                            p3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ConstraintLayout.LayoutParams clp3 = (ConstraintLayout.LayoutParams) p3;
                            clp3.endToStart = R.id.edt1;
                            clp3.startToStart = -1;
                            toman1.setLayoutParams(clp3);

                            ViewGroup.LayoutParams p4 = toman2.getLayoutParams();
                            p4.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ConstraintLayout.LayoutParams clp4 = (ConstraintLayout.LayoutParams) p4;
                            clp4.endToStart = R.id.edt2;
                            clp4.startToStart = -1;
                            toman2.setLayoutParams(clp4);

                            ViewGroup.LayoutParams p5 = toman3.getLayoutParams();
                            p5.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ConstraintLayout.LayoutParams clp5 = (ConstraintLayout.LayoutParams) p5;
                            clp5.endToStart = R.id.edt3;
                            clp5.startToStart = -1;
                            toman3.setLayoutParams(clp5);


                            edt1.setTextSize(20);
                            edt2.setTextSize(20);
                            edt3.setTextSize(20);

                            edt1.setTextColor(0xFF5555FF);
                            edt2.setTextColor(0xFF5555FF);
                            edt3.setTextColor(0xFF5555FF);

                            // Disabling the three fields turns them into read-only result labels.
                            edt1.setEnabled(false);
                            edt2.setEnabled(false);
                            edt3.setEnabled(false);

                            calculateBtn.setBackgroundResource(R.drawable.btn_income_green);
                            calculateBtn.setTextSize(20);

                            // Years 10 to 29 also show a 30-year projection, which
                            // calculateFullIncome bases on base1 alone. At exactly 30, the button
                            // text set above is replaced by averageBases × 30 / 24, e.g.
                            // 11,000,000 × 30 / 24 = 13,750,000.
                            if (year != 30) {
                                fullIncome.setVisibility(View.VISIBLE);
                                fullCalculated.setVisibility(View.VISIBLE);

                                String stringFullIncome = formatNum(calculateFullIncome(base1, year))
                                        .concat(" تومان ");
                                fullCalculated.setText(stringFullIncome);

                            } else {
                                calculateBtn.setText(formatNum((averageBases * 30) / 24) + " تومان ");
                            }
                            // Set only on this path, so an empty field or an out-of-range year
                            // never locks the form.
                            calculatedflg = true;
                            view.refreshDrawableState();
                        }
                    }
                }
            }//End of Function OnClick
        });

        // The layout's search, toggle and drawer controls are unused here; INVISIBLE hides them
        // but keeps their space.
        searchButton.setVisibility(View.INVISIBLE);
        btnToggle.setVisibility(View.INVISIBLE);
        srchbrkg.setVisibility(View.INVISIBLE);
        search_button.setVisibility(View.INVISIBLE);
        btnDrawer.setVisibility(View.INVISIBLE);

        if (faqActionBtn != null) {
            faqActionBtn.setImageResource(R.drawable.ic_go_back_left_arrow);
        }

        // The FAQ slot serves as a back arrow; going through the activity's onBackPressed also
        // runs its ad logic.
        faqActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        edt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Regroups the digits and moves the cursor to the end. Because setText fires
                // onTextChanged again, the nested call sees a length equal to temp1 and stops,
                // which ends the recursion. Example: typing 1234 writes 1,234 and stores 5 in
                // temp1. Clearing the field skips the parse because of the length check.
                if (charSequence.length() > 0 && temp1 != charSequence.length()) {
                    String originalString = charSequence.toString().replace(",", "");
                    long longval = Long.valueOf(originalString);
                    String formattedString = formatNum(longval);

                    temp1 = formattedString.length();

                    edt1.setText(formattedString);
                    edt1.setSelection(formattedString.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the same grouping scheme as edt1, with temp2 guarding against the watcher's
                // own setText.
                if (charSequence.length() > 0 && temp2 != charSequence.length()) {
                    String originalString = charSequence.toString().replace(",", "");
                    long longval = Long.valueOf(originalString);
                    String formattedString = formatNum(longval);

                    temp2 = formattedString.length();

                    edt2.setText(formattedString);
                    edt2.setSelection(formattedString.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return view;
    }

    /**
     * Compounds base1 by 10% per remaining year up to 30: nums1 grows cntCheck times and nums2 one
     * time fewer. Their truncated average is then scaled by 30/24. Callers pass years 10 to 29, so
     * cntCheck runs from 1 to 20. Example: base1 10,000,000 and year 28 give nums1 12,100,000 and
     * nums2 11,000,000; the average 11,550,000 × 30 / 24 = 14,437,500.
     */
    private long calculateFullIncome(long base1, int year) {
        //تقریب مبلغ 30 سال کار به علاوه افزایش سالیانه 10درصد
        int cntCheck = 30 - year;

        double nums1 = base1;
        double nums2 = base1;
        long avg = 0;

        for (int i = 0; i < cntCheck; i++) {
            nums1 += (nums1 * .10);
        }
        for (int i = 1; i < cntCheck; i++) {
            nums2 += (nums2 * .10);
        }
        // Each double is truncated before averaging, and the multiplication that follows is done
        // in long.
        avg = ((long) nums1 + (long) nums2) / 2;
        return (avg * 30 / 24);
    }

    /**
     * Formats with the device's default locale, so the grouping symbol and digits follow that
     * locale for both typed input and shown results.
     */
    private String formatNum(long l) {
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(l);
    }
}
