/*
 * Shows the subscription shop screen: three plan buttons, a store button that starts a
 * subscription, and an overlay that holds either a login prompt or a call panel. onCreateView
 * binds the views, fills the remaining-time box when the Purchase singleton reports a
 * subscription, and wires the listeners. The plan buttons go through clickChange, which recolours
 * the buttons and stores a plan code in selectedPlan. The store button later hands that code to
 * the purchase singleton before subscribing. getskutime and returnTime feed the remaining-time box
 * by writing the plannumber, day and hour fields, which onCreateView reads right after each call.
 */
package ir.nordetro.civilservices.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.zenvadex.user.UserManager;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.asanPardakht.EnterNumFragment;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.helpers.purchase.zenvadex.ZenvadexPurchase;
import ir.nordetro.civilservices.helpers.purchase.asanpardakht.AsanpardakhtPurchase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AssanPardakhtIgpShop extends BaseFragment {

    private RelativeLayout BtnOneMonth, BtnthreeMonth, subInfo, thedialog;
    private RelativeLayout btn_lifetime;
    /**
     * thedialog is one shared overlay, and loginalert and calldialog are its two panels; each path
     * that opens the overlay makes one panel visible and hides the other.
     */
    private LinearLayout loginalert, calldialog;
    private TextView txt_9000, txt_15000, txt_30000, txt_1month, txt_3month, txt_lifetime, txt_remove1, txt_remove2, txt_remove4;
    private TextView txt_agree, callnow, getlogin, plan, daytime, hourtime;
    private ImageView ic_back, img_top;
    private Button btn_store;
    /**
     * Plan code handed to setIGPPLAN. It starts at 0, the same code clickChange(1) stores for one
     * month, so pressing the store button before choosing a plan sends 0.
     */
    private int selectedPlan = 0;
    /**
     * Label written by getskutime for the current SKU; it stays null if no SKU has matched a case
     * yet.
     */
    private String plannumber;
    /**
     * Outputs of returnTime, read by onCreateView right after it runs.
     */
    private int day, hour;
    /**
     * True between onStart and onStop; it is static, so it is shared by every instance of this
     * fragment.
     */
    public static boolean isOnShop = false;
    public static final String TAG = "AssanPardakhtIgpShop";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the overlay whichever panel it currently holds; thedialog must already be bound by
     * onCreateView.
     */
    public void closeDialog() {
        thedialog.setVisibility(View.GONE);
    }

    /**
     * Reports whether the overlay is showing; like closeDialog, it needs onCreateView to have run
     * first.
     */
    public boolean isDialogVisible() {
        return thedialog.getVisibility() == View.VISIBLE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);

        setActionBarVisible(false);


        BtnOneMonth = (RelativeLayout) view.findViewById(R.id.btn_one_month);
        BtnthreeMonth = (RelativeLayout) view.findViewById(R.id.btn_three_month);
        btn_lifetime = (RelativeLayout) view.findViewById(R.id.btn_lifetime);
        txt_agree = (TextView) view.findViewById(R.id.txt_agree);
        txt_9000 = (TextView) view.findViewById(R.id.txt_9000);
        txt_15000 = (TextView) view.findViewById(R.id.txt_15000);
        txt_30000 = (TextView) view.findViewById(R.id.txt_30000);
        txt_1month = (TextView) view.findViewById(R.id.txt_1month);
        txt_3month = (TextView) view.findViewById(R.id.txt_3month);
        txt_lifetime = (TextView) view.findViewById(R.id.txt_lifetime);
        txt_remove1 = (TextView) view.findViewById(R.id.txt_remove1);
        txt_remove2 = (TextView) view.findViewById(R.id.txt_remove2);
        txt_remove4 = (TextView) view.findViewById(R.id.txt_remove4);
        ic_back = (ImageView) view.findViewById(R.id.ic_back);
        img_top = (ImageView) view.findViewById(R.id.img_top);
        btn_store = (Button) view.findViewById(R.id.btn_store);
        thedialog = (RelativeLayout) view.findViewById(R.id.thedialog);
        getlogin = (TextView) view.findViewById(R.id.getlogin);

        subInfo = (RelativeLayout) view.findViewById(R.id.subInfo);
        plan = (TextView) view.findViewById(R.id.plan);
        loginalert = (LinearLayout) view.findViewById(R.id.loginalert);
        calldialog = (LinearLayout) view.findViewById(R.id.calldialog);
        callnow = (TextView) view.findViewById(R.id.callnow);
        daytime = (TextView) view.findViewById(R.id.daytime);
        hourtime = (TextView) view.findViewById(R.id.hourtime);

        // When a subscription exists, the SKU length and the subscription's stored time are
        // combined into the remaining-time box; otherwise the box stays hidden.
        if (Purchase.getInstance().isSubscribed()) {
            // getskutime must run before setText on the next line, because it is the call that
            // writes plannumber.
            long subTime = getskutime(Purchase.getInstance().getProductSKU());
            plan.setText(plannumber);
            subInfo.setVisibility(View.VISIBLE);
            long startTime = new Date().getTime();
            // The cast requires the Purchase singleton to be a ZenvadexPurchase. returnTime
            // subtracts the current time from the stored time plus the plan length and leaves the
            // result in day and hour.
            returnTime(((ZenvadexPurchase) Purchase.getInstance()).getSubTime() + subTime, startTime);
            // Concatenating with "" turns the int into text, so setText takes the string overload
            // instead of treating the number as a resource id.
            daytime.setText("" + day);
            hourtime.setText("" + hour);

        }else {
            subInfo.setVisibility(View.GONE);

        }

        callnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "02100000000", null));
                startActivity(myIntent);
            }
        });


        // Opens the number-entry fragment outside the back stack, with render type 1 and no action
        // bar.
        getlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterNumFragment enterNumFragment = new EnterNumFragment();
                enterNumFragment.addToBackStack(false);
                enterNumFragment.setRenderType(1);
                enterNumFragment.setActionBarVisible(false);
                enterNumFragment.show();
            }
        });

        // The argument is a clickChange case, not the plan code: 1 picks one month, 3 picks three
        // months and 0 picks lifetime.
        BtnOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChange(1);
            }
        });

        BtnthreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChange(3);

            }
        });
        btn_lifetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChange(0);

            }
        });


        //region payment_selector Listener
        btn_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the overlay opens on the login panel instead of starting a
                // purchase.
                if (!UserManager.getInstance(MainActivity.instance).isLogin()) {
                    thedialog.setVisibility(View.VISIBLE);
                    loginalert.setVisibility(View.VISIBLE);
                    calldialog.setVisibility(View.GONE);

                } else {

                    ((AsanpardakhtPurchase) Purchase.getInstance()).setIGPPLAN(selectedPlan);
                    // The setIGPPLAN call just above runs first, so the chosen plan code is
                    // already set when subscribe runs; its cast requires the singleton to be an
                    // AsanpardakhtPurchase.
                    Purchase.getInstance().subscribe(subscribCallBack);


                }

            }
        });
        //endregion

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Tapping the top image opens the overlay on the call panel and hides the login panel.
        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thedialog.setVisibility(View.VISIBLE);
                calldialog.setVisibility(View.VISIBLE);
                loginalert.setVisibility(View.GONE);

            }
        });

        return view;
    }


    /**
     * Maps a SKU to a plan length and, as a side effect, sets plannumber to that plan's label. The
     * one-month and three-month SKUs give 2592000 and 7776000, that is 30 and 90 days of 86400
     * each; the lifetime SKU gives 0. Any other SKU also gives 0 and leaves plannumber as it was.
     */
    private long getskutime(String SKU) {

        switch (SKU) {
            case "one_monthly_karp":
                plannumber = "۱ ماهه";
                return 2592000L;
            case "three_monthly_karp":
                plannumber = "۳ ماهه";
                return 7776000L;
            case "annually_karp":
                plannumber = "مادامالعمر";
                return 0L;
        }
        return 0L;

    }

    /**
     * Passed to subscribe; when it runs, it calls preparingView on the MainActivity instance.
     */
    Runnable subscribCallBack = new Runnable() {
        @Override
        public void run() {
            MainActivity.instance.preparingView();
        }
    };


    /**
     * Formats the current instant in GMT and parses the text back with the same pattern and zone.
     * The result is the same instant with its milliseconds dropped; parse is the source of the
     * ParseException.
     */
    private Date returnUTCTime() throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        return dateFormat.parse(dateFormat.format(new Date()));
    }

    /**
     * Splits the first argument minus the second into whole days and leftover whole hours,
     * dropping minutes and seconds. For example, a difference of 90000 gives 90000 / 86400 = 1 day
     * with 3600 left over, so 1 hour. Java division and remainder truncate toward zero, so -90000
     * gives -1 day and -1 hour.
     */
    private void returnTime(long startTime, long endTime) {

        long diff = startTime - endTime;

        final long seconds_in_day = 60 * 60 * 24;
        final long seconds_in_hour = 60 * 60;
        long remainingSeconds = diff;

        int dayy = (int) (remainingSeconds / seconds_in_day);
        remainingSeconds = remainingSeconds % seconds_in_day;

        int hourr = (int) (remainingSeconds / seconds_in_hour);

        day = dayy;
        hour = hourr;
    }

    /**
     * Paints the tapped plan button blue, turns the other two white, swaps the text colours to
     * match, and stores a plan code. The cases map to codes as 0 to 3, 1 to 0, 3 to 1 and 6 to 2;
     * any other value changes nothing.
     */
    private void clickChange(int a) {
        switch (a) {
            case 0:
                BtnOneMonth.setBackground(getResources().getDrawable(R.drawable.btn_white));
                BtnthreeMonth.setBackground(getResources().getDrawable(R.drawable.btn_white));
                btn_lifetime.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                txt_1month.setTextColor(getResources().getColor(R.color.blue_income));
                txt_9000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove1.setTextColor(Color.WHITE);
                txt_remove1.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                txt_3month.setTextColor(getResources().getColor(R.color.blue_income));
                txt_15000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove2.setTextColor(Color.WHITE);
                txt_remove2.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                txt_lifetime.setTextColor(Color.WHITE);
                txt_30000.setTextColor(Color.WHITE);
                // The chosen plan's remove label gets the btn_free background with blue text; the
                // other two keep btn_free_blue with white text.
                txt_remove4.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove4.setBackground(getResources().getDrawable(R.drawable.btn_free));
                selectedPlan = 3;
                break;
            case 1:
                BtnOneMonth.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                BtnthreeMonth.setBackground(getResources().getDrawable(R.drawable.btn_white));
                btn_lifetime.setBackground(getResources().getDrawable(R.drawable.btn_white));
                txt_1month.setTextColor(Color.WHITE);
                txt_9000.setTextColor(Color.WHITE);
                txt_remove1.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove1.setBackground(getResources().getDrawable(R.drawable.btn_free));
                txt_3month.setTextColor(getResources().getColor(R.color.blue_income));
                txt_15000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove2.setTextColor(Color.WHITE);
                txt_remove2.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                txt_lifetime.setTextColor(getResources().getColor(R.color.blue_income));
                txt_30000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove4.setTextColor(Color.WHITE);
                txt_remove4.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                selectedPlan = 0;
                break;
            case 3:
                BtnOneMonth.setBackground(getResources().getDrawable(R.drawable.btn_white));
                BtnthreeMonth.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                btn_lifetime.setBackground(getResources().getDrawable(R.drawable.btn_white));
                txt_1month.setTextColor(getResources().getColor(R.color.blue_income));
                txt_9000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove1.setTextColor(Color.WHITE);
                txt_remove1.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                txt_3month.setTextColor(Color.WHITE);
                txt_15000.setTextColor(Color.WHITE);
                txt_remove2.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove2.setBackground(getResources().getDrawable(R.drawable.btn_free));
                txt_lifetime.setTextColor(getResources().getColor(R.color.blue_income));
                txt_30000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove4.setTextColor(Color.WHITE);
                txt_remove4.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                selectedPlan = 1;
                break;
            // Leaves all three buttons white, as if none were chosen, while still storing plan
            // code 2.
            case 6:
                BtnOneMonth.setBackground(getResources().getDrawable(R.drawable.btn_white));
                BtnthreeMonth.setBackground(getResources().getDrawable(R.drawable.btn_white));
                btn_lifetime.setBackground(getResources().getDrawable(R.drawable.btn_white));
                txt_1month.setTextColor(getResources().getColor(R.color.blue_income));
                txt_9000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove1.setTextColor(Color.WHITE);
                txt_remove1.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                txt_3month.setTextColor(getResources().getColor(R.color.blue_income));
                txt_15000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove2.setTextColor(Color.WHITE);
                txt_remove2.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                txt_lifetime.setTextColor(getResources().getColor(R.color.blue_income));
                txt_30000.setTextColor(getResources().getColor(R.color.blue_income));
                txt_remove4.setTextColor(Color.WHITE);
                txt_remove4.setBackground(getResources().getDrawable(R.drawable.btn_free_blue));
                selectedPlan = 2;
                break;
        }
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, which also hides the keyboard.
        isOnShop = false;
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart has applied the stored action bar state.
        isOnShop = true;
    }
}
