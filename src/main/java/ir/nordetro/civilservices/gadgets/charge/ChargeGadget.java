/*
 * Builds a fragment gadget for buying mobile top-up. The user enters a phone number, picks one of
 * three operator tabs, a price and an optional extra charge type, then submits a form POST whose
 * JSON reply supplies a payment URL. Typing the number selects an operator from its prefix, or
 * from the tab the user earlier chose for that exact number, which is remembered in Cache.
 * setSelectedOperator is where the tab tint and checkbox visibility are updated, and it runs again
 * whenever the operator or price changes. The last number, price index and checkbox state are
 * cached on submit and restored when the layout is built.
 */
package ir.nordetro.civilservices.gadgets.charge;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.android.utildroid.Cache;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.Gadget;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChargeGadget
 * شارژ سیم‌کارت
 */
@Gadget(status = 1)
public class ChargeGadget extends BaseGadget
{

    private static final String TAG = "ChargeGadget";

    /**
     * Retry settings for the top-up request. Volley grows the timeout by timeout*multiplier on
     * each retry, so the attempts wait about 2500, 7000 and 19600 ms, with up to four attempts in
     * all.
     */
    protected static final int DEFAULT_TIMEOUT_MS = 2500;
    protected static final int DEFAULT_MAX_RETRIES = 3;
    protected static final float DEFAULT_BACKOFF_MULT = 1.8f;

    /**
     * Cache keys for restoring the form. The price is stored as a spinner index, not as an amount.
     */
    private static final String CACHE_LAST_PHONE_NUMBER = "GADGET_CHARGE_LAST_PHONE_NUMBER";
    private static final String CACHE_LAST_PRICE = "GADGET_CHARGE_LAST_PRICE";
    private static final String CACHE_LAST_MAGIC = "GADGET_CHARGE_LAST_MAGIC";
    /**
     * Prefix for per-number operator overrides. The full key is this prefix plus the ten digits
     * after the leading zero, e.g. GADGET_CHARGE_OP_9121234567.
     */
    private static final String CACHE_PREFIX_OERATOR_OF_NUMBER = "GADGET_CHARGE_OP_";

    private final String webserviceId = "YOUR_WEBSERVICE_ID";

    private static final String headerImageUrl = "http://app.example/media/image/gadget_charge_header.jpg";

    /**
     * Operator codes double as indexes into tabButtons and into the analytics label array, so
     * their values must stay 0..2 in this order. OP_UNKNOWN (-1) means no tab is selected.
     */
    private static final int OP_MCI = 0;
    private static final int OP_MTN = 1;
    private static final int OP_RTL = 2;
    private static final int OP_UNKNOWN = -1;

    /**
     * Full-number pattern: optional country or zero prefix, group 2 is the three-digit 9xx code,
     * and group 3 is the seven-digit rest. Anchored at both ends, so extra digits fail.
     */
    private static final String REGEX_PHONE_NUMBER = "^(?:(98|\\+98|0098)|0)?(9\\d{2})(\\d{7})$";
    /**
     * Partial-number pattern used while typing: group 1 is the code (9 plus one or two digits,
     * greedy), and group 2 is the seven-digit rest or null. Not anchored at the end, so prefixes
     * such as 091 already match.
     */
    private static final String REGEX_PHONE_NUMBER_CODE = "^(?:98|\\+98|0098|0)?(9\\d{1,2})(\\d{7})?";

    private Button[] tabButtons = new Button[3];
    private EditText inputNumber;
    private Spinner inputPrice;
    private CheckBox inputMagic;
    private Button btnSubmit;

    private ProgressDialog progressDialog;

    /**
     * Display titles, kept in step with priceList. Both are indexed by selectedPrice, so the two
     * arrays must have the same length and order.
     */
    private String[] priceTitleList = {
            "1,000 تومان",
            "2,000 تومان",
            "5,000 تومان",
            "10,000 تومان",
            "20,000 تومان",
    };
    private int[] priceList = {1000, 2000, 5000, 10000, 20000};

    /**
     * Current tab, one of the OP_ constants. It is read by getOperatorTypeString and the tab click
     * handler.
     */
    private int selectedOperator = OP_UNKNOWN;
    /**
     * Spinner position, not an amount. Index 0 (1000) matters because it disables the RTL extra
     * option.
     */
    private int selectedPrice = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.gadget_charge, container, false);

        setActionBarColor(getContext().getResources().getColor(R.color.gadget_header_gray));
        setActionBarTitle(getTitle());

        setHeaderImage(view, headerImageUrl);

        setAppbarSahdowEnable(false);

        // parseLayout must run first, because initLayout attaches listeners to the views it looks
        // up.
        parseLayout(view);

        initLayout();

        return view;
    }

    @Override
    public View onCreateThumbnailView(LayoutInflater inflater, @Nullable ViewGroup parent,
        @Nullable Bundle savedInstanceState)
    {
        return super.onCreateThumbnailView(inflater, parent, savedInstanceState);
    }

    private void parseLayout(View root)
    {
        tabButtons[OP_RTL] = root.findViewById(R.id.btn_rightel);
        tabButtons[OP_MTN] = root.findViewById(R.id.btn_irancell);
        tabButtons[OP_MCI] = root.findViewById(R.id.btn_hamraheaval);
        inputNumber = root.findViewById(R.id.input_number);
        inputPrice = root.findViewById(R.id.input_price);
        inputMagic = root.findViewById(R.id.input_magic);
        btnSubmit = root.findViewById(R.id.btn_submit);

        // The dialog is created once per view and is shown and hidden around each request.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void initLayout()
    {
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Digits are converted to ASCII before matching, so localized digits in the field
                // still validate.
                String inputNumberValue = Utility.toEnglishNumeracy(inputNumber.getText().toString());
                Matcher matcher = Pattern.compile(REGEX_PHONE_NUMBER, Pattern.UNICODE_CASE).matcher(inputNumberValue);
                if(!matcher.find())
                {
                    inputNumber.setError(getString(R.string.invalid_input));
                    return;
                }

                // Stored in normalized form: "+989121234567" and "9121234567" are both saved as
                // "09121234567". This is cached before the operator check, so it is remembered
                // even if submission stops there.
                Cache.put(CACHE_LAST_PHONE_NUMBER, "0" + matcher.group(2) + matcher.group(3));
                Cache.put(CACHE_LAST_PRICE, selectedPrice);
                Cache.put(CACHE_LAST_MAGIC, inputMagic.isChecked());

                String cellphone = "0" + matcher.group(2) + matcher.group(3);
                String type = getOperatorTypeString();
                // Null means no tab is selected, for example when the typed prefix was not
                // recognised and no tab was tapped.
                if(type == null)
                {
                    Toast.makeText(getContext(), R.string.gadget_charge_operator_not_selected, Toast.LENGTH_LONG)
                         .show();
                    return;
                }

                int price = priceList[selectedPrice];

                requestCharge(type, cellphone, price);
            }
        });

        for(int i = 0; i < tabButtons.length; i++)
        {
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the already active tab does nothing: it sends no analytics event and
                    // writes no cache entry.
                    if(selectedOperator == index)
                    {
                        return;
                    }

                    setSelectedOperator(index);

                    Analytics.event("Gadget: Charge", "Change tab", (new String[] {
                            "همراه اول",
                            "ایرانسل",
                            "رایتل"
                    })[index]);

                    String numberString = inputNumber.getText().toString();
                    Matcher matcher = Pattern.compile(REGEX_PHONE_NUMBER, Pattern.UNICODE_CASE).matcher(numberString);
                    if(matcher.find())
                    {
                        // Records a manual choice for this exact number. getOperatorType checks
                        // this key before its prefix rules, which lets a ported number keep the
                        // user's operator. The key uses groups 2 and 3 of the full pattern, which
                        // matches groups 1 and 2 of the partial pattern in getOperatorType.
                        Cache.put(CACHE_PREFIX_OERATOR_OF_NUMBER + matcher.group(2) + matcher.group(3), selectedOperator);
                    }
                }
            });
        }

        inputNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every edit. An unrecognised prefix passes OP_UNKNOWN, which clears all
                // tab tints but leaves the checkbox visibility as it was.
                setSelectedOperator(getOperatorType(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // The watcher is registered before this restore, so setting the cached number also runs
        // operator detection for it.
        inputNumber.setText(Cache.get(CACHE_LAST_PHONE_NUMBER, ""));

        initPriceList();

        // Restored after initPriceList, so the checkbox state is applied once the price spinner
        // has been configured.
        inputMagic.setChecked(Cache.get(CACHE_LAST_MAGIC, false));

        Utility.setFont(1, new View[] {
                 inputNumber,
                 inputMagic,
        });

        Utility.setFont(2, new View[] {
                btnSubmit,
        });
    }

    /**
     * Builds the type field sent to the server. A trailing "!" requests the extra charge variant:
     * MTN adds it whenever the box is checked, while RTL also needs a price above the first entry.
     * For example, RTL at index 2 with the box checked gives "RTL!", and at index 0 gives "RTL".
     */
    private String getOperatorTypeString()
    {
        switch(selectedOperator)
        {
            case OP_MCI:
                return "MCI";
            case OP_MTN:
                return "MTN" + (inputMagic.isChecked() ? "!" : "");
            case OP_RTL:
                return "RTL" + (inputMagic.isChecked() && selectedPrice > 0 ? "!" : "");
        }

        return null;
    }

    private int getOperatorType(String numberString)
    {
        Pattern pattern = Pattern.compile(REGEX_PHONE_NUMBER_CODE, Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(numberString);
        // Fails for inputs that are too short, such as "09", because the code group needs 9
        // followed by at least one digit.
        if(!matcher.find())
        {
            return OP_UNKNOWN;
        }
        // The code group always has at least two characters, so taking the first two is within
        // bounds. For "0912" this gives "91".
        String prefixOfPrefix = matcher.group(1).substring(0, 2);

        // A per-number override is only looked up once all ten digits are present. A cached
        // OP_UNKNOWN falls through to the prefix rules.
        if(matcher.group(2) != null)
        {
            int operatorType = Cache.get(CACHE_PREFIX_OERATOR_OF_NUMBER + matcher.group(1) + matcher.group(2), OP_UNKNOWN);
            if(operatorType != OP_UNKNOWN)
            {
                return operatorType;
            }
        }

        switch(prefixOfPrefix)
        {
            case "93":                      // 93x - for MTN
            case "90":                      // 90x - for MTN
                return OP_MTN;

            case "91":                      // 91x - for MCI
                return OP_MCI;
        }

        // Checked only when the two-digit rules did not match. This is why "0921" resolves to
        // OP_RTL via the full code "921", while "0930" was already OP_MTN at "93".
        switch(matcher.group(1))
        {
            case "990":                     // 990 - for MCI
                return OP_MCI;

            case "921":                     // 921 - for Right-tel
            case "922":                     // 922 - for Right-tel
                return OP_RTL;
        }

        return OP_UNKNOWN;
    }

    private void initPriceList()
    {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, priceTitleList)
        {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
            {
                // A new TextView is built for each row, so every row gets localized digits, a 54dp
                // height, right alignment and the app font.
                TextView text = new TextView(getContext());
                text.setText(Utility.toPersianNumeracy(getItem(position)));
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        com.eldedex.android.utildroid.Utility.dp(54)));
                text.setTextColor(getResources().getColor(R.color.gadget_charge_input_text));
                text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                Utility.setFont(1, new View[] {text});

                return text;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
            {
                // Reuses the closed-spinner styling and adds 16dp side padding for the dropdown
                // list.
                TextView view = (TextView) getView(position, convertView, parent);
                view.setPadding(com.eldedex.android.utildroid.Utility.dp(16), 0,
                        com.eldedex.android.utildroid.Utility.dp(16), 0);

                return view;
            }
        };
        inputPrice.setAdapter(arrayAdapter);

        inputPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The operator is re-applied because RTL shows the checkbox only when the price
                // index is above 0.
                selectedPrice = position;
                setSelectedOperator(selectedOperator);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Restores the cached index. The spinner reports it through onItemSelected, which also
        // syncs the checkbox for the current operator.
        inputPrice.setSelection(Cache.get(CACHE_LAST_PRICE, 0));
    }

    /**
     * The parameter shadows the field, so the branches below test the new value and the field is
     * assigned afterwards. For OP_UNKNOWN, no branch runs and the checkbox is left as it was.
     */
    private void setSelectedOperator(int selectedOperator)
    {
        if(selectedOperator == OP_MCI)
        {
            inputMagic.setVisibility(View.INVISIBLE);
        }
        else if(selectedOperator == OP_MTN)
        {
            inputMagic.setVisibility(View.VISIBLE);
            inputMagic.setText("شارژ شگفت انگیز");
        }
        else if(selectedOperator == OP_RTL)
        {
            if(selectedPrice > 0)
            {
                inputMagic.setVisibility(View.VISIBLE);
                inputMagic.setText("شارژ شورانگیز");
            }
            else
            {
                inputMagic.setVisibility(View.INVISIBLE);
            }
        }

        this.selectedOperator = selectedOperator;

        for(int i = 0; i < tabButtons.length; i++)
        {
            // With a valid selection, every other tab is dimmed by the color filter and the chosen
            // one is cleared. With OP_UNKNOWN, all tabs are cleared.
            if(this.selectedOperator >= 0 && this.selectedOperator != i)
            {
                tabButtons[i].getBackground().setColorFilter(0xAAFFFFFF, PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                tabButtons[i].getBackground().clearColorFilter();
            }
        }
    }

    private void requestCharge(final String type, final String cellphone, final int price)
    {
        // Captured for the timing events reported from both callbacks.
        final long startRequestTime = System.currentTimeMillis();
        final String requestUrl = "https://chr724.ir/services/v3/EasyCharge/topup";

        Analytics.event("Gadget: Charge", "Buy", cellphone);

        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Analytics.timing("Request", requestUrl, System.currentTimeMillis() - startRequestTime, "Success");

                    // Hidden before parsing, so the dialog goes away whichever branch returns
                    // below.
                    progressDialog.hide();

                    Log.d(TAG, "onResponse: " + response);

                    JSONObject jsonObject;
                    String url;

                    try
                    {
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Any status other than "Success" shows the server's errorMessage. If that
                        // key is missing, getString throws and the generic connection error is
                        // shown instead.
                        if(!status.equals("Success"))
                        {
                            String errorMessage = jsonObject.getString("errorMessage");
                            // The callback can arrive after the fragment is detached, when
                            // getContext is null and getString would throw, so toasts are skipped
                            // then.
                            if(isAdded())
                            {
                                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG)
                                     .show();
                            }
                            return;
                        }
                        url = jsonObject.getJSONObject("paymentInfo").getString("url");
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        if(isAdded())
                        {
                            Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    // Reached only when the status is "Success" and paymentInfo.url is present.
                    goToUrl(url);
                }
            }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Analytics.timing("Request", requestUrl, System.currentTimeMillis() - startRequestTime, "Error");

                progressDialog.hide();

                Log.d(TAG, "onErrorResponse: " + error.getMessage());

                if(isAdded())
                {
                    Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley form-encodes this map as the POST body. The amount is the number from
                // priceList, not the display title.
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("amount", String.valueOf(price));
                params.put("cellphone", cellphone);
                params.put("webserviceId", webserviceId);
                params.put("redirectUrl", "http://app.example/payment/charge?ttl=15");
                params.put("issuer", "Saman");
                params.put("redirectToPage", "false");
                params.put("scriptVersion", "Android");
                params.put("firstOutputType", "json");
                params.put("secondOutputType", "get");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        // A new request queue is created on each call, using the retry policy described at the
        // timeout constants.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    @Override
    protected int getIcon()
    {
        return R.drawable.ic_gadget_charge;
    }
}
