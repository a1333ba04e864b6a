/*
 * Builds the home screen: a two-column grid of gadget tiles, plus a header panel chosen by the
 * category number given to the constructor. Categories 0 to 4 select the home, finance, services,
 * mobile-bill and car-fine headers, and each is inflated into HeadFrame with its own flow. The
 * home header shows Persian and Gregorian dates, cached weather and a shortcut picker; finance
 * fetches gold, currency and oil prices into the three data lists; services loads loans from the
 * app database on a worker thread. The bill and fine headers post forms to remote services and
 * show the results. Barcode scans come back through the static SimpleScannerActivity.barcodData,
 * and onResume routes each one by resumecode.
 */
package ir.nordetro.civilservices.fragments.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.android.utildroid.Cache;
import com.eldedex.android.utildroid.PermissionRequest;
import com.eldedex.android.utildroid.lazylist.ImageLoader;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dessusdi.myfirstapp.AirQualityMainActivity;

import cz.norlatix.forecastie.activities.MainWeatherActivity;
import cz.norlatix.forecastie.models.Weather;
import cz.norlatix.forecastie.tasks.GenericRequestTask;
import cz.norlatix.forecastie.tasks.ParseResult;
import cz.norlatix.forecastie.tasks.TaskOutput;
import cz.norlatix.forecastie.utils.UnitConvertor;
import cz.norlatix.forecastie.widgets.AbstractWidgetProvider;
import cz.norlatix.forecastie.widgets.DashClockWeatherExtension;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.SimpleScannerActivity;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.WebBrowseFragment;
import ir.nordetro.civilservices.gadgets.currency.CurrencyAdapter;
import ir.nordetro.civilservices.gadgets.currency.CurrencyGadget;
import ir.nordetro.civilservices.gadgets.currency.CurrencyModel;
import ir.nordetro.civilservices.gadgets.khalafi.KhalafiResult;
import ir.nordetro.civilservices.gadgets.khalafi.Plaque;
import ir.nordetro.civilservices.gadgets.loanminder.adapter.LoanAdapter;
import ir.nordetro.civilservices.gadgets.loanminder.fragment.NewLoanFragment;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.CardHelper;
import ir.nordetro.civilservices.helpers.RtlGridLayoutManager;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Gadget;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.services.GadgetService;
import ir.nordetro.civilservices.views.ListSettingAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class HomeFragment extends BaseFragment {
    public static final String TAG = "HOME";
    /**
     * Static, so the choice outlives fragment instances. preparehomeHead rebuilds it from the
     * saved preference string, and the picker's save button writes it back in its toString form
     * (for example "[A, B]"), which the same parser later turns back into a list.
     */
    public static List<String> selectedList = new ArrayList<>();
    /**
     * When set, onResume shows one interstitial ad to users who are not subscribed and then clears
     * the flag, so each setting yields at most one ad.
     */
    public static boolean flg = false;
    private static final int TAB_GOLD = 0;
    private static final int TAB_CURRENCY = 1;
    private static final int TAB_OIL = 2;
    /**
     * Lazily built, process-wide list of plaque records; it stays null until the first
     * getCachedPlaques call and is then shared by every instance and by the static helpers.
     */
    private static List<Plaque> plaques;
    /**
     * Cache key for the plaque list, stored as a JSON array of objects with keys bc (barcode), p1
     * and p2.
     */
    private static String KEY_PLAQUES = "KEY_GADGET_KHALAFI_PLAQUES";
    /**
     * Accepts an optional 98, +98 or 0098 prefix or a leading 0, then 9 plus two digits, then
     * seven digits. For example "09121234567" matches as 0, 912, 1234567, and so does
     * "+989121234567"; anything else is sent as an email.
     */
    private static final String REGEX_PHONE_NUMBER = "^(?:(98|\\+98|0098)|0)?(9\\d{2})(\\d{7})$";
    /**
     * Picks the header in initGadgetsList and filters the tiles: 0 builds the home picker, and a
     * positive value keeps only gadgets of that category.
     */
    private int catNumber = 0;
    private AlertDialog settingDialog = null;
    private HomeGadgetsAdapter gadgetsAdapter;
    private RecyclerView gadgetsList;
    private FrameLayout HeadFrame;
    private AppBarLayout homeHeadBar;
    private TextView bill_id;
    private TextView payment_id;
    private ProgressDialog progressDialog;
    private final String webserviceId = "YOUR_WEBSERVICE_ID";
    private TextView daama;
    private TextView weathertxt;
    private TextView windspeed;
    private Timer timer;
    private ImageView weatherIcon;
    /**
     * Filled field by field in parseTodayJson and read by updateTodayWeatherUI; both run on this
     * one instance, which onCreateView creates before any weather task starts.
     */
    private Weather todayWeather;
    private EditText barcodeTxt;
    /**
     * Shared by the finance header: the tab listener and the requestData callback both push a
     * price list into it, so the latest call decides what the strip shows.
     */
    private CurrencyAdapter adapter = new CurrencyAdapter();
    /**
     * Loan list of the services header; the reload paths in showEditDialog and onActivityResult
     * reattach adapters to this same view.
     */
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ListView listview;
    /**
     * Records which scan button launched the scanner most recently: 1001 for the car barcode
     * field, 1002 for the bill id and 1003 for the payment id. onResume uses it to choose the
     * field that receives the scan.
     */
    private int resumecode = 0;
    /**
     * Cache key for the last raw price response that parsed successfully; the finance header falls
     * back to it when a fresh fetch yields nothing.
     */
    private static final String KEY_DATA = CurrencyGadget.class.getSimpleName() + "_DATA";
    /**
     * Three price lists indexed as parseResponse fills them: 0 from the gold keys, 1 from the
     * currency keys and 2 from the oil keys.
     */
    private List<CurrencyModel>[] data;
    private LoanAdapter loanAdapter;
    /**
     * Set to true only after a fresh response parses successfully; the finance callback checks it
     * to decide between the fresh lists and the cached response.
     */
    private boolean dataUpdated;


    /**
     * Creates the three empty price lists up front, so parseResponse and the tab listener can
     * index data[0] to data[2] without null checks; catNumber stays 0, which selects the home
     * header.
     */
    public HomeFragment() {
        data = new List[]{
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>()
        };
    }

    /**
     * Same three empty price lists as the default constructor, plus the category that
     * initGadgetsList uses to choose the header and filter the tiles.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(int cat) {
        this.data = new List[]{
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>()
        };
        catNumber = cat;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: HeadFrame, homeHeadBar, progressDialog and todayWeather must
        // all exist before initGadgetsList, because the header builders add views to the frames
        // and the home header hands progressDialog to the weather task.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        setAppbarSahdowEnable(false);
        HeadFrame = view.findViewById(R.id.headframe);
        homeHeadBar = view.findViewById(R.id.homeheadbar);
        progressDialog = new ProgressDialog(getContext());
        todayWeather = new Weather();
        // Must run before initGadgetsList, which configures the gadgetsList view found here.
        parseLayout(view);
        initGadgetsList();
        setActionBarTitle(getString(R.string.app_name));
        setScreenName("Home");

        updateViewData();
        setBottomNavigationEnable(true);
        Utility.setFont(1);
        return view;
    }

    private void parseLayout(View view) {
        gadgetsList = view.findViewById(R.id.gadgets_list);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for storage write permission every time the view is created, through the
        // PermissionRequest helper.
        new PermissionRequest(this, Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppCompatImageView faqButton = getActivity().findViewById(R.id.navigation_faq);

    }


    /**
     * Changes nested scrolling only when the requested state differs from the current one, so
     * repeated calls leave the view untouched.
     */
    private void setExpandAndCollapseEnabled(boolean enable) {
        if (gadgetsList.isNestedScrollingEnabled() != enable) {
            gadgetsList.setNestedScrollingEnabled(enable);
        }
    }


    /**
     * Creates the tile adapter and grid, sorts every gadget with Gadget.compare, and builds the
     * header for catNumber. For a positive category it then appends the matching gadgets in sorted
     * order. In category 0 the loop below adds nothing, and preparehomeHead fills the adapter from
     * the saved shortcut list instead.
     */
    private void initGadgetsList() {
        gadgetsAdapter = new HomeGadgetsAdapter();

        // Two columns, laid out right-to-left by the helper layout manager.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        gadgetsList.setLayoutManager(layoutManager);
        gadgetsList.setHasFixedSize(true);
        gadgetsList.setAdapter(gadgetsAdapter);
        setExpandAndCollapseEnabled(true);


        // Gives every tile a 5 dp gap on each side and 16 dp below it; no top offset is added.
        gadgetsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = Utility.dp(5);
                outRect.left = Utility.dp(5);
                outRect.bottom = Utility.dp(16);
            }
        });

        final List<Gadget> gadgets = GadgetService.getAll();
        Collections.sort(gadgets, new Comparator<Gadget>() {
            @Override
            public int compare(Gadget gadget, Gadget t1) {
                return gadget.compare(t1);
            }
        });

        // Titles follow the sorted gadget order, so the home picker lists them in the same order
        // as the tiles.
        List<String> gadgetTitles = new ArrayList<>();
        for (int i = 0; i < gadgets.size(); i++) {
            gadgetTitles.add(gadgets.get(i).getTitle());
        }
        // A category outside 0 to 4 gets no header, and the loop below then shows only the gadgets
        // of that category.
        switch (catNumber) {
            case 0:
                preparehomeHead(gadgetTitles);
                break;
            case 1:
                preparefinanceHead();
                break;
            case 2:
                prepareservicesHead();
                break;
            case 3:
                preparemobileHead();
                break;
            case 4:
                preparecarHead();
                break;
        }


        for (int i = 0; i < gadgets.size(); i++) {


            if (catNumber > 0) {

                if (gadgets.get(i).getCategory() == catNumber) {
                    gadgetsAdapter.appendItem(gadgets.get(i));
                }
            }
        }

    }

    /**
     * Builds the traffic-fine header: a barcode field, a help image, a scan button and a check
     * button that starts the captcha flow. barcodeTxt is stored in a field so that onResume can
     * write a scanned value into it.
     */
    private void preparecarHead() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View vsalert = inflater.inflate(R.layout.car_head, null);
        barcodeTxt = vsalert.findViewById(R.id.barcodeEdittext);
        ImageView khalafiHelpBtn = vsalert.findViewById(R.id.khalafihelpBtn);
        ImageView barcodeBtn = vsalert.findViewById(R.id.barcodereaderBtn);
        TextView estelamBtn = vsalert.findViewById(R.id.estelamkhalafiBtn);
        // Shows the help picture in a borderless dialog; tapping the picture closes it.
        khalafiHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("Head: Khalafi", "help");
                final Dialog nagDialog = new Dialog(getContext());
                nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.gadget_khalafi_help);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nagDialog.dismiss();
                    }
                });
                nagDialog.setContentView(imageView);
                nagDialog.show();
            }
        });
        // Checks in order: an empty field gives one toast, fewer than 8 characters gives another,
        // and anything else opens the captcha dialog. For example "1234567" has 7 characters and
        // gets the too-short toast, while "12345678" proceeds.
        estelamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String barcode = barcodeTxt.getText().toString();
                if (barcode.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.gadget_khalafi_empty_barcode_field), Toast.LENGTH_SHORT).show();
                } else if (barcode.length() < 8) {
                    Toast.makeText(getContext(), getString(R.string.gadget_khalafi_less_character), Toast.LENGTH_SHORT).show();
                } else {
                    Analytics.event("Gadget: Khalafi", "Check by button", barcode);
                    showCaptchaDialog(barcode);
                }
            }
        });
        // resumecode is set before the scanner starts, because the scanned text comes back through
        // the static SimpleScannerActivity.barcodData, and onResume reads resumecode to pick the
        // target field.
        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumecode = 1001;
                getActivity().startActivityForResult(new Intent(view.getContext(), SimpleScannerActivity.class), 1001);
            }
        });
        HeadFrame.addView(vsalert);
    }

    /**
     * Builds the bill-payment header with bill id, payment id and a contact field, each id with
     * its own scan button. bill_id, payment_id and barcodeTxt go into fields so that onResume can
     * fill them from scans.
     */
    private void preparemobileHead() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View vsalert = inflater.inflate(R.layout.mobile_head, null);
        barcodeTxt = vsalert.findViewById(R.id.barcodeEdittext);
        ImageView bill_help = vsalert.findViewById(R.id.bill_q);
        ImageView bill_barcode = vsalert.findViewById(R.id.bill_barcode);
        ImageView payment_idbarreader = vsalert.findViewById(R.id.payment_idbarreader);
        bill_id = vsalert.findViewById(R.id.bill_id);
        payment_id = vsalert.findViewById(R.id.payment_id);
        final EditText emailorphone = vsalert.findViewById(R.id.mobile_or_email);
        TextView estelamBtn = vsalert.findViewById(R.id.estelamkhalafiBtn);

        bill_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("Head: Khalafi", "help");
                final Dialog nagDialog = new Dialog(getContext());
                nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.gadget_khalafi_help);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nagDialog.dismiss();
                    }
                });
                nagDialog.setContentView(imageView);
                nagDialog.show();
            }
        });
        // Validates the fields in order and stops at the first empty one, putting the error on
        // that field. A contact value is treated as a mobile number when it matches the phone
        // pattern and as an email otherwise, so exactly one of the two reaches submit.
        estelamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String billId = bill_id.getText().toString();
                String paymentId = payment_id.getText().toString();
                // Digits are normalized before matching because \d in a Java pattern without
                // UNICODE_CHARACTER_CLASS matches only ASCII digits.
                String mobileOrEmail = Utility.toEnglishNumeracy(emailorphone.getText().toString());
                if (billId.isEmpty()) {
                    bill_id.setError(getString(R.string.invalid_input));
                } else if (paymentId.isEmpty()) {
                    payment_id.setError(getString(R.string.invalid_input));
                } else if (mobileOrEmail.isEmpty()) {
                    emailorphone.setError(getString(R.string.invalid_input));
                } else {
                    Pattern r = Pattern.compile(REGEX_PHONE_NUMBER, Pattern.UNICODE_CASE);
                    Matcher m = r.matcher(mobileOrEmail);
                    String email = null;
                    String mobile = null;
                    // The pattern is anchored at both ends, so find() succeeds only when the whole
                    // value is a phone number.
                    if (m.find()) {
                        mobile = mobileOrEmail;
                    } else {
                        email = mobileOrEmail;
                    }
                    submit(billId, paymentId, mobile, email);
                }
            }
        });
        bill_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumecode = 1002;
                getActivity().startActivityForResult(new Intent(view.getContext(), SimpleScannerActivity.class), 1002);
            }
        });
        payment_idbarreader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumecode = 1003;
                getActivity().startActivityForResult(new Intent(view.getContext(), SimpleScannerActivity.class), 1003);
            }
        });
        HeadFrame.addView(vsalert);
    }

    /**
     * Posts the bill as a form through Volley and keeps the progress dialog up until one of the
     * two listeners runs. Success needs status equal to "success", ignoring case; otherwise the
     * server's errorMessage is toasted. On success the payment URL from paymentInfo.url opens in
     * the in-app browser.
     */
    private void submit(String bill_id, String payment_id, final String mobile, final String email) {
        Analytics.event("Gadget: Bill", "pay", mobile != null ? mobile : email);
        progressDialog.show();
        final long startRequestTime = System.currentTimeMillis();
        final String url = "https://chr724.ir/services/v3/EasyCharge/bill";
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Analytics.timing("Request", url, System.currentTimeMillis() - startRequestTime, "Success");
                progressDialog.hide();
                Log.d(TAG, "onResponse: " + s);
                String targetUrl;
                try {
                    JSONObject response = new JSONObject(s);
                    if (!response.getString("status").equalsIgnoreCase("success")) {
                        String errorMessage = response.getString("errorMessage");
                        // Each toast is guarded by isAdded because the response can arrive after
                        // the fragment has been detached, when getContext would return null.
                        if (isAdded()) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    JSONObject paymentInfo = response.getJSONObject("paymentInfo");
                    targetUrl = paymentInfo.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
                    }
                    return;
                }

                goToUrl(targetUrl);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Analytics.timing("Request", url, System.currentTimeMillis() - startRequestTime, "Error");
                progressDialog.hide();
                Log.d(TAG, "onErrorResponse: " + volleyError.getMessage());
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            // Only one of cellphone or email is non-null, because the caller sets exactly one, so
            // only that key is posted.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("billId", bill_id);
                params.put("paymentId", payment_id);
                params.put("webserviceId", webserviceId);
                params.put("redirectUrl", "http://payments.example/payment/bill?ttl=15");
                params.put("issuer", "Saman");
                params.put("redirectToPage", "false");
                params.put("scriptVersion", "Android");
                params.put("firstOutputType", "json");
                params.put("secondOutputType", "get");
                if (mobile != null) {
                    params.put("cellphone", mobile);
                }
                if (email != null) {
                    params.put("email", email);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Initial timeout 2500 ms with one retry; Volley grows the timeout by the multiplier, so
        // the retry waits 5000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1));
        // Each call builds a new request queue rather than sharing one.
        Volley.newRequestQueue(getContext()).add(request);
    }

    /**
     * Dismisses the captcha dialog if one exists. The keyboard is hidden only while the fragment
     * is attached, since getActivity is null otherwise.
     */
    private void hideCaptchaDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }
        if (isAdded()) {
            Utility.hideKeyboard(getActivity());
        }
    }

    /**
     * Stored in the dialog field so that the asynchronous verifyCaptcha callbacks can reach it.
     * The barcode must be set before show, because the dialog's text watcher passes it on when
     * five characters are typed.
     */
    private void showCaptchaDialog(String barcode) {
        dialog = new MyDialog(getContext(), R.style.Large_Dialog);
        dialog.setBarcode(barcode);
        dialog.show();
    }

    /**
     * Builds the home header and app bar: Persian and Gregorian dates, the time, quick buttons for
     * air quality, calendar, weather and the shortcut picker, and the weather from the last saved
     * response. It also parses the saved shortcut titles into selectedList and fills the tile grid
     * with the gadgets whose titles are in it.
     */
    private void preparehomeHead(List<String> gadgetlist) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View vsalert = inflater.inflate(R.layout.home_head, null);
        View appbar = inflater.inflate(R.layout.home_head_appbar, null);
        TextView dayname = vsalert.findViewById(R.id.dayname);
        TextView datefa = vsalert.findViewById(R.id.datefa);
        TextView cityname = vsalert.findViewById(R.id.cityname);
        TextView headtime = vsalert.findViewById(R.id.headtime);
        TextView datemil = vsalert.findViewById(R.id.dateeng);

        ImageView alooodehbtn = appbar.findViewById(R.id.aloodegibtn);
        ImageView calenderbtn = appbar.findViewById(R.id.calenderbtn);
        ImageView abohavabtn = appbar.findViewById(R.id.abohavabtn);
        ImageView homegadgetsetterbtn = appbar.findViewById(R.id.homegadgetsetterbtn);
        daama = vsalert.findViewById(R.id.daama);
        weathertxt = vsalert.findViewById(R.id.weathertxt);
        windspeed = vsalert.findViewById(R.id.windspeed);
        weatherIcon = vsalert.findViewById(R.id.weathericon);


        // Shortcut picker dialog; it is created once here and reopened by the settings button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("انتخاب ابزارهای میان\u200cبر");
        LayoutInflater inflaterCom = inflater;
        View mcustomview = inflaterCom.inflate(R.layout.settingdialogheadview, null);
        TextView tv = mcustomview.findViewById(R.id.dheadtxt);
        Utility.setFont(1, tv);

        builder.setCustomTitle(mcustomview);

        // Both arrays are sized from the sorted title list, so picker rows line up with tile
        // order.
        final String[] items = new String[gadgetlist.size()];
        final boolean[] itemsCheck = new boolean[gadgetlist.size()];

        gadgetlist.toArray(items);
        // Row clicks do nothing at this level; the save button rebuilds the tiles from
        // selectedList.
        builder.setAdapter(new ListSettingAdapter(getActivity(), items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // On save: persists selectedList in its toString form, empties the adapter and re-adds, in
        // sorted order, every gadget whose title is in the list. For example, with gadgets A, B, C
        // and a selection [C, A], the tiles become A then C.
        builder.setPositiveButton("ذخیره", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final List<Gadget> gadgets = GadgetService.getAll();
                Collections.sort(gadgets, new Comparator<Gadget>() {
                    @Override
                    public int compare(Gadget gadget, Gadget t1) {
                        return gadget.compare(t1);
                    }
                });

                DataLoader.setPreferences("selectedlist", "" + selectedList);
                gadgetsAdapter.setItems(new ArrayList<Gadget>());

                for (int i1 = 0; i1 < gadgets.size(); i1++) {


                    if (catNumber <= 0) {
                        if (HomeFragment.selectedList.indexOf((gadgets.get(i1).getTitle())) >= 0) {
                            gadgetsAdapter.appendItem(gadgets.get(i1));
                        }
                    }
                }

                gadgetsList.setAdapter(gadgetsAdapter);
                gadgetsList.getAdapter().notifyDataSetChanged();


            }
        });

        // Creates the dialog and styles its list and save button; any exception here is swallowed
        // so that a styling failure cannot stop the header from being built.
        try {

            settingDialog = builder.create();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            params.gravity = Gravity.RIGHT;

            // Style the save button once the dialog is shown
            settingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positive_btn = null;

                    try {
                        positive_btn = settingDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positive_btn
                                .getLayoutParams();
                        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.leftMargin = (int) (42 * Utility.getDisplayRatio());
                        layoutParams.rightMargin = (int) (42 * Utility.getDisplayRatio());
                        layoutParams.gravity = Gravity.CENTER;


                        positive_btn.setLayoutParams(layoutParams);
                        positive_btn.setTextColor(Color.WHITE);
                        positive_btn.setBackground(getResources().getDrawable(R.drawable.settingdialogbtnbkg));
                        positive_btn.setTextSize(17f);
                        setTypeFace((ViewGroup) positive_btn.getRootView());
                    } catch (Exception ex) {

                    }
                }
            });
            settingDialog.getListView().setLayoutParams(params);
        } catch (Exception ex) {

        }
        // The first run has no saved value, so a default set of shortcut titles is used.
        String selectedlist = DataLoader.getPreferences("selectedlist", "");
        if (selectedlist.equals("")) {
            selectedlist = "[نرخ طلا و ارز,استعلام بیمه,خلافی خودرو,محاسبه حقوق بازنشستگی,]";

        }
        // Reverses the toString form. For example "[A, B]" becomes "[A,B]", then "A,B" after the
        // brackets are stripped, then {"A","B"} after the split. The default string's trailing
        // comma produces no entry, because split drops trailing empty strings.
        selectedlist = selectedlist.replace(", ", ",");
        String list = selectedlist.replace("[", "").replace("]", "");
        String[] arrayList = list.split(",");


        // Copied into an ArrayList because the array-backed list from Arrays.asList cannot grow or
        // shrink.
        selectedList = new ArrayList<>(Arrays.asList(arrayList));


        final List<Gadget> gadgets = GadgetService.getAll();
        Collections.sort(gadgets, new Comparator<Gadget>() {
            @Override
            public int compare(Gadget gadget, Gadget t1) {
                return gadget.compare(t1);
            }
        });

        // Starts from an empty adapter, so only titles found in selectedList become tiles; titles
        // with no matching gadget are ignored.
        gadgetsAdapter.setItems(new ArrayList<Gadget>());

        for (int i = 0; i < gadgets.size(); i++) {


            if (catNumber <= 0) {

                if (selectedList.indexOf((gadgets.get(i).getTitle())) >= 0) {
                    gadgetsAdapter.appendItem(gadgets.get(i));
                }
            }
        }

        gadgetsList.setAdapter(gadgetsAdapter);
        gadgetsList.getAdapter().notifyDataSetChanged();


        alooodehbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.event("aloodagi", "Click");
                view.getContext().startActivity(new Intent(view.getContext(), AirQualityMainActivity.class));
            }
        });
        // Opens a calendar page in the in-app browser. Errors are reported through Analytics under
        // the CardHelper class name, not this one.
        calenderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    goToUrl("https://www.bahesab.ir/time/calendar/");
                } catch (Exception ex) {
                    Analytics.exception(CardHelper.class.getSimpleName() + ".goToUrl, Error: " + ex.getMessage());
                }
            }
        });
        homegadgetsetterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingDialog.show();
            }
        });
        abohavabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("Weather", "Click");
                view.getContext().startActivity(new Intent(view.getContext(), MainWeatherActivity.class));
            }
        });


        // The same instant feeds both calendars: the Persian formats fill the day-name, date and
        // time views with Persian digits, and the Gregorian "dd MMM yyyy" form fills the other
        // date view.
        Calendar calendar = Calendar.getInstance();

        PersianDate pdate = new PersianDate(calendar.getTime());

        PersianDateFormat pdformater1 = new PersianDateFormat("l");
        String date2 = pdformater1.format(pdate);
        dayname.setText(Utility.toPersianNumeracy(date2));

        PersianDateFormat pdformater = new PersianDateFormat("j F Y");
        String date = pdformater.format(pdate);
        datefa.setText(Utility.toPersianNumeracy(date));

        PersianDateFormat pdformatime = new PersianDateFormat("H:i");
        String time = pdformatime.format(pdate);
        headtime.setText(Utility.toPersianNumeracy(time));

        CharSequence date1 = DateFormat.format("dd MMM yyyy", calendar.getTime());

        datemil.setText(date1);

        // Weather is drawn only when an earlier parse saved a response under "lastToday". The task
        // gets the "cachedResponse" argument and that JSON; with nothing saved, the weather views
        // keep their layout contents.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String currentWeatherResponseString = prefs.getString("lastToday", "");
        if (!currentWeatherResponseString.isEmpty()) {
            TodayWeatherTask todayWeatherTask = new TodayWeatherTask(getContext(), getActivity(), progressDialog);
            todayWeatherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "cachedResponse", currentWeatherResponseString);
        }


        HeadFrame.addView(vsalert);
        homeHeadBar.addView(appbar);


    }

    /**
     * Builds the price strip with three tabs over a horizontal two-row grid. It starts a price
     * fetch whose callback loads the currency list, or the cached response when the fetch gave no
     * currency entries, and then selects the middle tab.
     */
    public void preparefinanceHead() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View vsalert = inflater.inflate(R.layout.finacial_head, null);
        TabLayout tabHead = vsalert.findViewById(R.id.finance_head_tab);

        final RecyclerView recyclerView = vsalert.findViewById(R.id.finance_head_tabview);


        // Tab positions map to the data lists in reverse: position 0 shows data[2], 1 shows
        // data[1] and 2 shows data[0]. Before each switch the adapter is read back from the view,
        // so the shared field follows whatever the view holds.
        tabHead.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter = (CurrencyAdapter) recyclerView.getAdapter();
                Log.d("dedwed", tab.getPosition() + "eee" + tab.getText());
                switch (tab.getPosition()) {
                    case 0:
                        adapter.setData(data[2]);
                        break;
                    case 1:
                        adapter.setData(data[1]);
                        break;
                    case 2:
                        adapter.setData(data[0]);
                        break;
                }
                recyclerView.setAdapter(adapter);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        // The callback runs after either a response or an error. If isSet(dataUpdated, false)
        // passes, it shows the fresh currency list; otherwise, if that list is still empty and a
        // cached response exists, it parses the cache first.
        requestData(new Runnable() {
            @Override
            public void run() {
                if (isSet(dataUpdated, false)) {
                    adapter.setData(data[1]);
                } else if (data[1].isEmpty() && Cache.has(KEY_DATA)) {
                    parseResponse(Cache.get(KEY_DATA, ""));
                    adapter.setData(data[1]);
                }
            }
        });

        // The adapter is attached before any data arrives, so the strip starts empty until the
        // callback fills it.
        recyclerView.setAdapter(adapter);
        recyclerView.getAdapter().notifyDataSetChanged();
        tabHead.getTabAt(1).select();
        HeadFrame.addView(vsalert);


    }

    /**
     * Builds the loan header. Loans are read on a new thread because the database query must stay
     * off the main thread, and they are shown in reversed DAO order. The empty-state image appears
     * when there are no loans; otherwise it is hidden and the list is made visible.
     */
    public void prepareservicesHead() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View vsalert = inflater.inflate(R.layout.services_head, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        recyclerView = vsalert.findViewById(R.id.service_head_rec);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ImageView addloanbtn = vsalert.findViewById(R.id.addloanbtn);
        emptyView = vsalert.findViewById(R.id.service_head_hintimage);
        addloanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        final AppDatabase db = DataLoader.getInstance().getDB();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Loan> loans = db.loanDao().findAll();
                Collections.reverse(loans);
                // getActivity is read on the worker thread, so the fragment must still be attached
                // when the query finishes.
                loanAdapter = new LoanAdapter(loans, getActivity());

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(loanAdapter);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (loanAdapter == null || loanAdapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }


                    }
                });
            }
        }).start();

        HeadFrame.addView(vsalert);

    }


    /**
     * Holds the list loaded by the most recent reload in showEditDialog or onActivityResult.
     */
    private List<Loan> loanList = null;

    /**
     * Opens the new-loan dialog in two ways at once: RELOAD is given as a callback, and this
     * fragment is set as the target with request code 10000, so either path can refresh the list.
     * RELOAD queries the database on whichever thread the dialog calls it from and then posts the
     * view update to the UI thread.
     */
    private void showEditDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        Runnable RELOAD = new Runnable() {
            @Override
            public void run() {

                AppDatabase db = DataLoader.getInstance().getDB();
                loanList = db.loanDao().findAll();
                Collections.reverse(loanList);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loanAdapter = new LoanAdapter(loanList, getActivity());
                        recyclerView.setAdapter(loanAdapter);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (loanAdapter == null || loanAdapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                    }
                });


            }
        };

        loanAdapter = new LoanAdapter(loanList, getActivity());

        NewLoanFragment newLoanFragment = new NewLoanFragment();
        newLoanFragment.setCallBack(RELOAD);
        newLoanFragment.setTargetFragment(HomeFragment.this, 10000);
        newLoanFragment.show(fm, "New Loan Fragment");


    }

    /**
     * Walks the view tree recursively and applies the font to every TextView, which includes
     * buttons and edit fields; other views are skipped. The font is loaded from assets on each
     * call.
     */
    @Override
    public void setTypeFace(ViewGroup vg) {
        Typeface iranSansFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf");
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(iranSansFont);
            } else if (child instanceof ViewGroup)
                setTypeFace((ViewGroup) child);
        }
    }

    /**
     * Code 10000 matches the target request code set in showEditDialog; the loan list is reloaded
     * on a worker thread and redrawn on the UI thread, in the same way as RELOAD.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppDatabase db = DataLoader.getInstance().getDB();
                    loanList = db.loanDao().findAll();
                    Collections.reverse(loanList);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loanAdapter = new LoanAdapter(loanList, getActivity());
                            recyclerView.setAdapter(loanAdapter);
                            recyclerView.getAdapter().notifyDataSetChanged();
                            if (loanAdapter == null || loanAdapter.getItemCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                        }
                    });


                }
            }).start();


        }
    }

    /**
     * Linear search that compares barcodes only; the plate parts are ignored.
     */
    private static boolean isPlaqueCachedExist(Plaque plaque) {
        for (Plaque p : getCachedPlaques()) {
            if (p.getBarcode().equals(plaque.getBarcode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the shared list on first use and returns the same live instance afterwards, so
     * changes made through cachePlaque appear to every caller. Unparseable JSON yields an empty
     * list, and any entry missing bc, p1 or p2 is skipped on its own.
     */
    public static List<Plaque> getCachedPlaques() {
        if (plaques != null) {
            return plaques;
        }

        plaques = new ArrayList<>();
        JSONArray array = null;
        try {
            array = new JSONArray(Cache.get(KEY_PLAQUES, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            return plaques;
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                Plaque item = new Plaque();
                JSONObject obj = array.getJSONObject(i);
                item.setBarcode(obj.getString("bc"));
                item.setPart1(obj.getString("p1"));
                item.setPart2(obj.getString("p2"));
                plaques.add(item);
            } catch (Exception e) {
            }
        }


        return plaques;
    }

    /**
     * Keeps one entry per barcode, with the newest first. If an entry with the same barcode exists
     * and the new one has no plate number, the old parts are copied over before the old entry is
     * removed. For example, cached (bc 1, parts 12 and 34) plus new (bc 1, empty parts) leaves one
     * entry (bc 1, 12, 34) at index 0. The break right after remove stops the for-each loop before
     * it can throw ConcurrentModificationException.
     */
    public static void cachePlaque(Plaque new_plaque) {
        if (new_plaque == null) {
            return;
        }
        for (Plaque item : getCachedPlaques()) {
            if (item.getBarcode().equals(new_plaque.getBarcode())) {
                if (!new_plaque.hasPlaqueNumber() && item.hasPlaqueNumber()) {
                    new_plaque.setPart1(item.getPart1());
                    new_plaque.setPart2(item.getPart2());
                }
                getCachedPlaques().remove(item);
                break;
            }
        }
        getCachedPlaques().add(0, new_plaque);
        updateCachedPlaques();
    }

    /**
     * Rewrites the whole list under KEY_PLAQUES each time; an entry that fails to serialize is
     * left out.
     */
    private static void updateCachedPlaques() {
        JSONArray array = new JSONArray();
        for (Plaque item : getCachedPlaques()) {
            JSONObject o = new JSONObject();
            try {
                o.put("bc", item.getBarcode());
                o.put("p1", item.getPart1());
                o.put("p2", item.getPart2());
                array.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Cache.put(KEY_PLAQUES, array.toString());
    }

    /**
     * Lists only the plaques that have a plate number, copied at construction time, so later cache
     * changes do not reach an existing adapter. Each row is inflated fresh, and every id is 0.
     */
    private class ListAdapter extends BaseAdapter {
        private List<Plaque> plaques = new ArrayList<>();

        public ListAdapter(List<Plaque> list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).hasPlaqueNumber())
                    plaques.add(list.get(i));
            }
        }

        @Override
        public int getCount() {
            return plaques.size();
        }

        @Override
        public Plaque getItem(int i) {
            return plaques.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Plaque item = plaques.get(i);
            view = LayoutInflater.from(getContext()).inflate(R.layout.gadget_khalafi_plaques_list_item, viewGroup, false);
            TextView p1 = view.findViewById(R.id.plaque1_textView);
            TextView p2 = view.findViewById(R.id.plaque2_textView);
            Utility.setFont(3, p1, p2);

            p1.setText(Utility.toPersianNumeracy(item.getPart1()));
            p2.setText(Utility.toPersianNumeracy(item.getPart2()));
            return view;
        }
    }

    /**
     * Current captcha dialog; the dialog's cancel listener sets it back to null.
     */
    private MyDialog dialog = null;

    /**
     * First step of the fine lookup. It caches the barcode (cachePlaque keeps any known plate
     * parts), then posts the captcha answer with a random rc and duration. A fixed phrase in the
     * reply page makes the dialog reload the captcha and mark the answer as wrong; any other reply
     * moves on to getData. A network failure toasts and still calls getData.
     */
    private void verifyCaptcha(final String hashtraghami,
                               final String captcha,
                               final String cptchid) {
        cachePlaque(new Plaque(hashtraghami, "", ""));
        Utility.hideKeyboard(getActivity());

        // First 16 hex characters of the MD5 of a random double, in upper case.
        String rc = Utility.md5(String.valueOf(Math.random())).substring(0, 16).toUpperCase();
        // Math.round(random * 50) gives 0 to 50, so duration ranges from 3 to 53.
        int duration = (int) (Math.round(Math.random() * 50) + 3);
        final String url = "http://estelam.rahvar120.ir/?sideid=1&fkeyid=&siteid=1&fkeyid=&siteid=1&pageid=2371666";
        final long startRequestTime = System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mediaType, "aform=add" +
                "&rc=" + rc +
                "&duration=" + duration +
                "&hashtraghami=" + hashtraghami +
                "&capcha=" + captcha +
                "&cptchid=" + cptchid +
                "&submit=submit");
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Cache-Control", "no-cache")
                .build();

        // OkHttp runs these callbacks on a background thread, so every toast and view change is
        // posted to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Analytics.timing("Request", url, System.currentTimeMillis() - startRequestTime, "Error");
                if (isAdded()) {
                    // Toasts need the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                getData(hashtraghami, captcha, cptchid);
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                Analytics.timing("Request", url, System.currentTimeMillis() - startRequestTime, "Success");
                // The body is read before the isAdded check; a detached fragment drops the result
                // without touching the UI.
                final String html = response.body().string();
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (html.contains("متن درون تصویر اشتباه وارد شده است")) {
                            if (isAdded() && dialog != null) {
                                dialog.hideLoading(true);
                            }
                        } else {
                            getData(hashtraghami, captcha, cptchid);
                        }
                    }
                });

            }
        });
    }

    /**
     * Second step: posts the barcode and captcha to the lookup page and sorts the reply. An empty
     * reply, a permission or forbidden page, or a fixed Persian phrase gives the unavailable
     * toast; another phrase gives the no-fines toast; a page containing a fixed digit string opens
     * KhalafiResult with the HTML; anything else gives the unavailable toast.
     */
    private void getData(final String hashtraghami,
                         final String captcha,
                         final String cptchid) {
        cachePlaque(new Plaque(hashtraghami, "", ""));
        Utility.hideKeyboard(getActivity());
        final String url = "http://estelam.rahvar120.ir/index.jsp?siteid=1,1&fkeyid=&pageid=2542";
        final long startRequestTime = System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mediaType, "BAR_KD=" + hashtraghami +
                "&capcha=" + captcha +
                "&cptchid=" + cptchid);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Cache-Control", "no-cache")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Analytics.timing("Request", url, System.currentTimeMillis() - startRequestTime, "Error");
                if (isAdded()) {
                    // Toasts need the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                hideCaptchaDialog();
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                Analytics.timing("Request", url, System.currentTimeMillis() - startRequestTime, "Success");
                final String html = response.body().string();

                if (!isAdded()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The captcha dialog is closed before the reply is sorted, whatever the
                        // outcome.
                        hideCaptchaDialog();
                        if (html == null || html.length() == 0 ||
                                html.contains("You don't have permission") ||
                                html.contains("Forbidden") ||
                                html.contains("حجم بالای درخواستها")) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(),
                                        Html.fromHtml(getContext().getString(R.string.gadget_khalafi_unavailable_service_error)),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else if (html.contains("120 یافت نگردیده")) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.gadget_khalafi_no_khalafi, Toast.LENGTH_LONG).show();
                            }
                        } else if (html.contains("78025368997")) {
                            // The raw page goes to KhalafiResult with the barcode; afterwards the
                            // host's FAQ button gets the white icon, which onResume switches back.
                            KhalafiResult result = new KhalafiResult();
                            result.setCardNumber(hashtraghami);
                            result.setHTMLData(html);
                            result.show();


                            AppCompatImageView faqButton = getActivity().findViewById(R.id.navigation_faq);

                            Log.d("sdsedfer", String.valueOf(Fragments.getFragment().getClass()));

                            faqButton.setImageResource(R.drawable.ic_question_white);
                        } else {
                            Toast.makeText(getActivity(),
                                    Html.fromHtml(getContext().getString(R.string.gadget_khalafi_unavailable_service_error)),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });
    }

    private void showLoading() {
    }

    private void hideLoading(boolean incorrect) {
    }

    @Override
    public void onIncompleteData() {

    }

    /**
     * Captcha dialog for the fine lookup. show looks up its views, loads a captcha image, and
     * starts verifyCaptcha as soon as the field holds exactly five characters. stsp ties the typed
     * answer to the image that was loaded.
     */
    class MyDialog extends Dialog {
        private String barcode;
        private String stsp;
        private ImageView captcha_image;
        private EditText captcha_input;
        private View loading;


        /**
         * The views come from the layout set by the themed constructor. The captcha loads right
         * away, the refresh button reloads it, and cancelling clears the fragment's dialog
         * reference.
         */
        @Override
        public void show() {
            super.show();
            captcha_image = findViewById(R.id.captcha_image);
            captcha_input = findViewById(R.id.captcha);
            loading = findViewById(R.id.loading);
            View btn_refresh = findViewById(R.id.btn_refresh);
            Utility.setFont(1,
                    (TextView) findViewById(R.id.loading_text),
                    captcha_input
            );

            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    captcha_input.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(captcha_input, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });

            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loading = null;
                    HomeFragment.this.dialog = null;
                }
            });

            captchaLoader.run();

            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.event("Gadget: Khalafi", "Refresh captcha");
                    captchaLoader.run();
                }
            });


            captcha_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires only when the length equals 5, so typing "ab3de" triggers on its fifth
                    // character, while the clear done by captchaLoader (length 0) or a
                    // six-character paste does not. Inside this class, showLoading resolves to the
                    // dialog's own method, which shows the spinner and disables the field.
                    if (charSequence.length() == 5) {
                        showLoading();
                        verifyCaptcha(barcode, charSequence.toString(), stsp);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


        }

        /**
         * Clears the image and creates a new stsp from the MD5 of a random value, ".a" and the
         * current millis. It loads the image from a URL that carries stsp and random key and rand
         * values, so every load has a distinct address, and then empties the answer field. The
         * stsp kept here is the one verifyCaptcha sends.
         */
        private Runnable captchaLoader = new Runnable() {
            @Override
            public void run() {
                captcha_image.setImageResource(0);
                stsp = (Utility.md5(String.valueOf(Math.random())) + ".a" + System.currentTimeMillis());
                String url = "http://estelam.rahvar120.ir/includes/captcha.jpg?" +
                        "stsp=" + stsp +
                        "&key=" + Utility.md5(String.valueOf(Math.random())) + Utility.md5(String.valueOf(Math.random())) +
                        "&rand=" + String.valueOf(Math.random());
                Log.d("BRDFF", "run: urL: " + url);
                ImageLoader imageLoader = new ImageLoader(getContext());
                imageLoader.setAnimationEnable(true);
                imageLoader.displayImage(url, captcha_image);
                captcha_input.setText("");
            }
        };

        /**
         * Leaves the content unset; only the themed constructor inflates the captcha layout that
         * show looks up.
         */
        public MyDialog(@NonNull Context context) {
            super(context);
        }

        /**
         * Inflates the captcha layout and lets the user cancel by back press or by tapping
         * outside, which runs the cancel listener set in show.
         */
        public MyDialog(Context context, int themeResId) {
            super(context, themeResId);
            setContentView(LayoutInflater.from(context).inflate(R.layout.gadget_khalafi_captcha_dialog, null, false));
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        /**
         * Shows the spinner and disables the field while a verification is in flight, so further
         * typing cannot start another one.
         */
        private void showLoading() {
            loading.setVisibility(View.VISIBLE);
            captcha_input.setEnabled(false);
        }

        private void hideLoading() {
            hideLoading(false);
        }

        /**
         * Always loads a new captcha and clears the field, then enables the field, focuses it and
         * asks for the soft keyboard. With incorrect set, it also logs the event and puts the
         * wrong-captcha error on the field.
         */
        private void hideLoading(boolean incorrect) {
            loading.setVisibility(View.GONE);
            if (incorrect) {
                Analytics.event("Gadget: Khalafi", "Invalid captcha");
                captcha_input.setError(getString(R.string.gadget_khalafi_incorrect_captcha));
            }
            captchaLoader.run();
            captcha_input.setEnabled(true);
            captcha_input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(captcha_input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Pager adapter over two parallel lists; addFragment keeps a fragment and its title at the
     * same index, so position n returns both.
     */
    class TabAdapter extends
            FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Converts the stored strings with the unit preferences and writes temperature, description
     * and wind into the header. Temperature uses "0.#": 21.0 shows "21", 21.46 shows "21.5", and a
     * rounded integer also shows "21". An unparsable wind value falls back to 0.
     */
    private void updateTodayWeatherUI(Context ctx) {
        String cityname = todayWeather.getCity();
        String country = todayWeather.getCountry();
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(ctx);
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        float temperature = (float) UnitConvertor.convertTemperature(Float.parseFloat(todayWeather.getTemperature()), prefs);
        if (prefs.getBoolean("temperatureInteger", false)) temperature = Math.round(temperature);

        String rainString = UnitConvertor.getRainString(Double.parseDouble(todayWeather.getRain()), prefs);

        double wind = 0;
        try {
            wind = Double.parseDouble(todayWeather.getWind());
        } catch (Exception e) {
            e.printStackTrace();
        }
        wind = UnitConvertor.convertWind(wind, prefs);

        float pressure = (float) UnitConvertor.convertPressure((float) Double.parseDouble(todayWeather.getPressure()), prefs);

        daama.setText(new DecimalFormat("0.#").format(temperature) + prefs.getString("unit", "°C"));
        // Upper-cases the first letter and appends the rain text; for example "light rain" with
        // rain "0.5" and its unit text gives "Light rain" followed by that text.
        weathertxt.setText(todayWeather.getDescription().substring(0, 1).toUpperCase() + todayWeather.getDescription().substring(1) + rainString);

        // With the "bft" setting the speed is truncated to an int for the Beaufort name; otherwise
        // it shows one decimal and a trailing space, for example 3.14 as "3.1 ".
        if (prefs.getString("speedUnit", "m/s").equals("bft")) {
            windspeed.setText(UnitConvertor.getBeaufortName((int) wind));
        } else {
            windspeed.setText(new DecimalFormat("0.0").format(wind) + " ");
        }

        weatherIcon.setImageResource(todayWeather.getIcon());

    }


    /**
     * Weather task that reuses the generic request flow: parsing goes to parseTodayJson on the
     * enclosing fragment, the UI step redraws the header, and home-screen widgets are refreshed
     * after each run.
     */
    class TodayWeatherTask extends GenericRequestTask {

        Context mContext;

        public TodayWeatherTask(Context ctx, Activity activity, ProgressDialog progressDialog) {
            super(ctx, activity, progressDialog);
            this.mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            // Resets the inherited loading field to 0 before the base pre-execute step runs.
            loading = 0;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(TaskOutput output) {
            super.onPostExecute(output);
            // Update widget
            AbstractWidgetProvider.updateWidgets(mContext);
            DashClockWeatherExtension.updateDashClock(mContext);
        }

        @Override
        protected String getAPIName() {
            return "weather";
        }

        @Override
        protected ParseResult parseResponse(String response) {
            return parseTodayJson(response, mContext);
        }

        @Override
        protected void updateMainUI() {
            updateTodayWeatherUI(mContext);
        }
    }

    /**
     * Fills todayWeather from a current-weather JSON. A "cod" of "404" returns CITY_NOT_FOUND.
     * name, coord, main, weather[0], wind and id are required, and any missing one returns
     * JSON_EXCEPTION; sys, wind direction and rain or snow are optional. On success it saves the
     * coordinates, the raw JSON as "lastToday" (read by preparehomeHead on the next start) and the
     * city id as "todayId".
     */
    private ParseResult parseTodayJson(String result, Context ctx) {
        JSONObject reader;
        try {
            reader = new JSONObject(result);
            if ("404".equals(reader.optString("cod"))) {
                return ParseResult.CITY_NOT_FOUND;
            }
            String city = reader.getString("name");
            String country = "";
            JSONObject sys = reader.optJSONObject("sys");
            if (sys != null) {
                country = sys.getString("country");
                todayWeather.setSunrise(sys.getString("sunrise"));
                todayWeather.setSunset(sys.getString("sunset"));
            }

            todayWeather.setCity(city);
            todayWeather.setCountry(country);
            JSONObject coord = reader.getJSONObject("coord");
            if (coord != null) {
                SharedPreferences pref =
                        PreferenceManager.getDefaultSharedPreferences(ctx);
                pref.edit()
                        .putFloat("latitude", (float) coord.getDouble("lat"))
                        .putFloat("longitude", (float) coord.getDouble("lon"))
                        .commit();
            }

            JSONObject main = reader.getJSONObject("main");
            todayWeather.setTemperature(main.getString("temp"));
            todayWeather.setDescription(reader.getJSONArray("weather").getJSONObject(0).getString("description"));
            JSONObject wind = reader.getJSONObject("wind");
            todayWeather.setWind(wind.getString("speed"));
            if (wind.has("deg")) {
                todayWeather.setWindDirectionDegree(wind.getDouble("deg"));
            } else {
                Log.e("parseTodayJson", "No wind direction available");
                todayWeather.setWindDirectionDegree(null);
            }
            todayWeather.setPressure(main.getString("pressure"));
            todayWeather.setHumidity(main.getString("humidity"));
            // Rain takes precedence; snow is read only when there is no rain object, and "0" is
            // used when neither exists.
            JSONObject rainObj = reader.optJSONObject("rain");
            String rain = "0";
            if (rainObj != null) {
                rain = getRainString(rainObj);
            } else {
                JSONObject snowObj = reader.optJSONObject("snow");
                if (snowObj != null) rain = getRainString(snowObj);
            }
            todayWeather.setRain(rain);
            String idString = reader.getJSONArray("weather").getJSONObject(0).getString("id");
            todayWeather.setId(idString);
            todayWeather.setIcon(setWeatherIcon(Integer.parseInt(idString), Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
            int id = reader.getInt("id");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            editor.putString("lastToday", result);
            editor.putInt("todayId", id);
            editor.commit();
        } catch (JSONException e) {
            Log.e("JSONException Data", result);
            e.printStackTrace();
            return ParseResult.JSON_EXCEPTION;
        }
        return ParseResult.OK;
    }


    /**
     * Groups the condition code by hundreds. Exactly 800 gives the sunny icon from 07:00 to 19:59
     * and the night icon otherwise. For example 502 gives group 5 (rain), 801 gives group 8
     * (clouds) and 711 gives group 7 (fog). Groups not listed, such as 4, return 0, which means no
     * drawable.
     */
    private int setWeatherIcon(int actualId, int hourOfDay) {
        int id = actualId / 100;
        int icon;
        if (actualId == 800) {
            if (hourOfDay >= 7 && hourOfDay < 20) icon = R.drawable.weather_sunny;
            else icon = R.drawable.weather_clear_night;
        } else {
            switch (id) {
                case 2:
                    icon = R.drawable.weather_thunder;
                    break;
                case 3:
                    icon = R.drawable.weather_drizzle;
                    break;
                case 5:
                    icon = R.drawable.weather_rainy;
                    break;
                case 6:
                    icon = R.drawable.weather_snowy;
                    break;
                case 7:
                    icon = R.drawable.weather_foggy;
                    break;
                case 8:
                    icon = R.drawable.weather_cloudy;
                    break;
                default:
                    icon = 0;
                    break;
            }
        }
        return icon;
    }

    /**
     * Prefers the "3h" value, then "1h", and finally "0"; "fail" serves only as the missing
     * marker. For example {"1h":0.5} gives "0.5", and a null object gives "0".
     */
    public static String getRainString(JSONObject rain) {
        String extra = "0";
        if (rain != null) {
            extra = rain.optString("3h", "fail");
            if ("fail".equals(extra))
                extra = rain.optString("1h", "0");
        }
        return extra;
    }


    /**
     * Opens the URL in a new WebBrowseFragment with the action bar shown and render type 1; the
     * last addToBackStack call made here passes true.
     */
    protected void goToUrl(String url) {


        WebBrowseFragment browseFragment = new WebBrowseFragment();
        browseFragment.addToBackStack(false);
        browseFragment.setUrl(url);
        browseFragment.setActionBarVisible(true);
        browseFragment.addToBackStack(true);
        browseFragment.setRenderType(1);
        browseFragment.show();

    }


    /**
     * A pending scan goes into the field that resumecode points to, for example 1002 puts it into
     * the bill id, and is then cleared so it is applied only once; with an unknown code the scan
     * is discarded. Only when no scan is pending can the interstitial ad show. The FAQ icon is
     * reset every time.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (SimpleScannerActivity.barcodData != null) {

            switch (resumecode) {
                case 1001:
                    barcodeTxt.setText(SimpleScannerActivity.barcodData);
                    break;
                case 1002:
                    bill_id.setText(SimpleScannerActivity.barcodData);
                    break;
                case 1003:
                    payment_id.setText(SimpleScannerActivity.barcodData);
                    break;
            }
            SimpleScannerActivity.barcodData = null;
        } else {
            if (flg && !Purchase.getInstance().isSubscribed()) {
                AdMobManager.getInstance(getContext()).showInterstitial(null);
                flg = false;
            }
        }

        AppCompatImageView faqButton = getActivity().findViewById(R.id.navigation_faq);
        if (faqButton != null) {
            faqButton.setImageResource(R.drawable.ic_question);
        }

    }

    /**
     * Returns "" when the wind is zero or unparsable, or when the format preference is neither
     * "arrow" (an eight-point arrow) nor "abbr" (a localized abbreviation).
     */
    public static String getWindDirectionString(SharedPreferences prefs, Context context, Weather weather) {
        try {
            double windDouble = Double.parseDouble(weather.getWind());
            if (windDouble != 0) {
                String windDirectionFormat = prefs.getString("windDirectionFormat", null);

                if ("arrow".equals(windDirectionFormat)) {
                    return weather.getWindDirection(8).getArrow(context);
                } else if ("abbr".equals(windDirectionFormat)) {
                    return weather.getWindDirection().getLocalizedString(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Cancels the timer and clears it before the base class runs its own teardown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


    @Override
    public void updateViewData() {
        super.updateViewData();

    }

    /**
     * Fetches prices with GET. The t query value is the current time in whole seconds, so millis
     * 12345678 gives t=12345 and successive calls use different URLs. A successful parse sets
     * dataUpdated and caches the raw text. The callback runs after both success and error, so the
     * finance header can still fall back to the cache.
     */
    private void requestData(final Runnable callback) {
        final long startRequestTime = System.currentTimeMillis();
        final String baseUrl = "http://call.tgju.org/ajax.json";
        final String url = baseUrl + "?t=" + ((int) (System.currentTimeMillis() / 1000));
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Analytics.timing("Request", baseUrl, System.currentTimeMillis() - startRequestTime, "Success");

                //fix encoding problem
                try {
                    // Volley decodes the body as ISO-8859-1 when the response has no charset, so
                    // the text is turned back into its original bytes and decoded again as UTF-8.
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d("HOME", "onResponse: " + response);
                if (parseResponse(response)) {
                    dataUpdated = true;
                    Cache.put(KEY_DATA, response);
                }
                callback.run();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Analytics.timing("Request", baseUrl, System.currentTimeMillis() - startRequestTime, "Error");
                Log.d("HOME", "onErrorResponse: " + volleyError.getMessage());
                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
                }
                volleyError.printStackTrace();
                callback.run();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1));
        Volley.newRequestQueue(getContext()).add(request);
    }

    /**
     * Rebuilds data[0] to data[2] from the "current" object, using the gold, currency and oil key
     * maps stored in the currency gadget's data object. Each key present in the response becomes
     * one model named from the map, and absent keys are skipped. Returns false on a JSON or null
     * error, and the lists cleared or filled up to that point stay as they are.
     */
    private boolean parseResponse(String responseString) {
        try {
            JSONObject response = new JSONObject(responseString).getJSONObject("current");
            JSONObject[] keysList = new JSONObject[]{
                    GadgetService.get("currency").getDataObject().getJSONObject("keys").getJSONObject("gold"),
                    GadgetService.get("currency").getDataObject().getJSONObject("keys").getJSONObject("currency"),
                    GadgetService.get("currency").getDataObject().getJSONObject("keys").getJSONObject("oil")
            };
            for (int i = 0; i < keysList.length; i++) {
                data[i].clear();
                Iterator<String> keys = keysList[i].keys();
                while (keys.hasNext()) {
                    String key_name = keys.next();
                    JSONObject d = response.optJSONObject(key_name);
                    if (d == null) {
                        continue;
                    }

                    CurrencyModel obj = new CurrencyModel();
                    obj.setName(keysList[i].getString(key_name));
                    String price = d.getString("p");
                    String low = d.getString("l");
                    String high = d.getString("h");
                    String difference = d.getString("d");

                    // Gold and currency prices have their commas removed, are divided by 10, then
                    // formatted by putComma and given Persian digits; for example "1,234,560"
                    // becomes 123456 before formatting. Oil values stay raw and are flagged as
                    // dollar prices. A value above 2147483647 or a non-number stops the conversion
                    // at that point, leaving it and the following values raw.
                    if (i != 2) {
                        try {
                            price = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(price.replace(",", "")) / 10));
                            low = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(low.replace(",", "")) / 10));
                            high = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(high.replace(",", "")) / 10));
                            difference = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(difference.replace(",", "")) / 10));
                        } catch (Exception e) {

                        }
                    } else {
                        obj.setDollar(true);
                    }

                    obj.setPrice(price);
                    obj.setHighPrice(high);
                    obj.setLowPrice(low);
                    obj.setDifference(difference);
                    obj.setDifferencePercent(Float.valueOf(d.getString("dp")));
                    obj.setDifferenceType(d.getString("dt"));
                    obj.setTime(d.getString("t"));
                    obj.setTimeEn(d.getString("t_en"));
                    // Timestamps are read in the Tehran time zone; an unparsable "ts" leaves the
                    // model's date unset and the entry is still added.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
                    try {
                        obj.setDate(format.parse(d.getString("ts")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    data[i].add(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
