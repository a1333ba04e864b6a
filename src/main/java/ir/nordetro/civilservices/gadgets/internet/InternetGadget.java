/*
 * Fragment gadget that lets the user pick a mobile internet package for a phone number and start
 * paying for it. On creation it binds views and restores the last phone number. It then fills the
 * operator, category and package spinners, first from a cached JSON copy and then from a POST to
 * the initializeData endpoint, and it re-parses only when the response differs from that cache.
 * The spinners form a cascade: the operator choice filters categories, the category choice filters
 * packages, and the package choice sets selectedPackage. Submitting validates the number, caches
 * it and the package id, and posts a purchase request whose success reply yields a payment URL
 * passed to goToUrl.
 */
package ir.nordetro.civilservices.gadgets.internet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.android.utildroid.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.Gadget;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Gadget(status = 1)
public class InternetGadget extends BaseGadget {

    private static final String TAG = "InternetGadget";
    /**
     * Optional country or trunk prefix (98, +98, 0098 or 0), then 9 and two digits, then seven
     * digits, with nothing else around it. For example, 09123456789 matches as 0 / 912 / 3456789,
     * and +989123456789 also matches, while 9123456 fails because it has too few digits.
     */
    private static final String REGEX_PHONE_NUMBER = "^(?:(98|\\+98|0098)|0)?(9\\d{2})(\\d{7})$";

    /**
     * Volley retry settings shared by both requests. DefaultRetryPolicy grows the timeout by
     * timeout times the multiplier on each retry, so the four attempts (one try plus three
     * retries) wait 2500, 7000, 19600 and 54880 ms.
     */
    protected static final int DEFAULT_TIMEOUT_MS = 2500 ;
    protected static final int DEFAULT_MAX_RETRIES = 3 ;
    protected static final float DEFAULT_BACKOFF_MULT = 1.8f ;


    /**
     * Cache keys for three values: the internetPackage JSON last received, the id of the last
     * package submitted, and the last phone number that passed validation.
     */
    private static final String CACHE_INITIALIZE_DATA    = "GADGET_INTERNET_INITIALIZE_DATA" ;
    private static final String CACHE_LAST_PACKAGE       = "GADGET_INTERNET_LAST_PACKAGE" ;
    private static final String CACHE_LAST_PHONE_NUMBER  = "GADGET_INTERNET_LAST_PHONE_NUMBER" ;


    /**
     * Sent as the webserviceId form parameter with every purchase request.
     */
    private final String webserviceId = "YOUR_WEBSERVICE_ID";

    /**
     * Filled from the JSON keys in iteration order. A category name appears once per operator that
     * has it, so duplicates are possible.
     */
    private List<String> operators = new ArrayList<>() ;
    private List<String> categories = new ArrayList<>() ;
    /**
     * Flat list of every parsed package. All three spinner adapters derive their entries by
     * filtering this list against the current selections.
     */
    private List<InternetPackageModel> packages = new ArrayList<>();

    private Spinner inputOperator, inputCategory, inputPackage ;
    private EditText phoneNumber ;
    private Button btnSubmit ;
    private ImageView back ;
    private TextView price ;
    private ProgressDialog progressDialog ;


    /**
     * Set only by the package spinner's selection listener. Submit refuses to proceed while it is
     * null.
     */
    private InternetPackageModel selectedPackage ;
    /**
     * Package whose id equals the cached last package id, found during parsing. Adapters use it to
     * preselect the operator, the category and the package. It stays null when no id is cached.
     */
    private InternetPackageModel lastSelectedPackage ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before initLayout attaches listeners. initData runs last because it
        // may parse cached data at once and fill the spinners.
        View view = inflater.inflate(R.layout.gadget_internet, container, false);
        parseLayout(view);
        initLayout();
        initData();
        return view;
    }

    private void parseLayout(final View view){
        inputOperator = (Spinner) view.findViewById(R.id.input_operator);
        inputCategory = (Spinner) view.findViewById(R.id.input_category);
        inputPackage = (Spinner) view.findViewById(R.id.input_package);
        phoneNumber = (EditText) view.findViewById(R.id.phone_number);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        back = (ImageView) view.findViewById(R.id.img_back);
        price = (TextView) view.findViewById(R.id.txt_price);

        // Not cancelable, so it stays up until one of the purchase callbacks hides it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        setActionBarVisible(false);
    }

    private void initLayout(){
        // Restores the last number that validated, or empty text on first use.
        phoneNumber.setText(Cache.get(CACHE_LAST_PHONE_NUMBER, "")) ;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text goes through Utility.toEnglishNumeracy before matching. This
                // converted form is what gets cached and sent.
                String mobilenumberEn = Utility.toEnglishNumeracy(phoneNumber.getText().toString()) ;
                Pattern pattern = Pattern.compile(REGEX_PHONE_NUMBER, Pattern.UNICODE_CASE);
                if (!pattern.matcher(mobilenumberEn).find()){
                    phoneNumber.setError(getString(R.string.invalid_input));
                    return;
                }
                // The number is cached as soon as it validates, even if the package check below
                // then stops the submit.
                Cache.put(CACHE_LAST_PHONE_NUMBER, mobilenumberEn) ;

                if (selectedPackage == null) {
                    Toast.makeText(getContext(), R.string.gadget_internet_no_package_selected, Toast.LENGTH_LONG).show() ;
                    return;
                }
                // Stored so a later parseData can find this package again as lastSelectedPackage.
                Cache.put(CACHE_LAST_PACKAGE, selectedPackage.getId()) ;

                submit(mobilenumberEn, selectedPackage.getId());
            }
        });
        Utility.setFont(1, phoneNumber) ;
        Utility.setFont(2, btnSubmit) ;
    }


    private void submit(final String mobileNumber, final String packageId){

        // Captured before the request so both callbacks can report the elapsed time to Analytics.
        final long startRequestTime = System.currentTimeMillis() ;
        Analytics.event("Gadget: Internet", "Buy", mobileNumber);
        progressDialog.show();
        String url = "https://chr724.ir/services/v3/EasyCharge/internetRecharge";


        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Analytics.timing("Request", "https://chr724.ir/services/v3/EasyCharge/internetRecharge", System.currentTimeMillis() - startRequestTime, "Success") ;
                progressDialog.hide();
                Log.d(TAG, "onResponse: " + response);
                String paymentUrl  ;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any status other than success, compared case-insensitively, shows the
                    // server's errorMessage. If that key is missing, getString throws and control
                    // falls to the catch, which shows the generic connection message instead.
                    if (!status.equalsIgnoreCase("success")) {
                        String errorMessage = jsonObject.getString("errorMessage") ;
                        // The callback can arrive after the fragment is detached. isAdded prevents
                        // building a Toast with a null context.
                        if (isAdded())
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The payment address is read from the nested path paymentInfo.url. A missing
                    // level throws JSONException.
                    paymentUrl = jsonObject.getJSONObject("paymentInfo").getString("url") ;
                } catch (JSONException e) {
                    e.printStackTrace() ;
                    if (isAdded())
                        Toast.makeText(getContext(), R.string.connection_error_short, Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only when both the status check and the URL lookup succeeded, since
                // every other path returns earlier.
                goToUrl(paymentUrl);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Analytics.timing("Request", "https://chr724.ir/services/v3/EasyCharge/internetRecharge", System.currentTimeMillis() - startRequestTime, "Error") ;
                progressDialog.hide();

                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                if (isAdded())
                    Toast.makeText(getContext(), R.string.connection_error_short, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // For a POST, Volley form-encodes this map into the request body.
                Map<String, String> params = new HashMap<String, String>() ;

                params.put("packageId", packageId) ;
                params.put("cellphone",  mobileNumber);
                params.put("webserviceId", webserviceId);
                params.put("redirectUrl", "http://payments.example/payment/internet?ttl=15");
                params.put("issuer", "Saman");
                params.put("redirectToPage", "false");
                params.put("scriptVersion", "Android");
                params.put("firstOutputType", "json");
                params.put("secondOutputType", "get");

                return params ;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>() ;
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers ;
            }
        };

        // Same timeout and backoff as the initialize request.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));


        RequestQueue mRequestQueue = Volley.newRequestQueue(getContext());
        mRequestQueue.add(request);
    }



    private void initData(){
        // Cached data is parsed synchronously, so the spinners show choices before the network
        // replies. An empty default skips this step on first launch.
        final String data = Cache.get(CACHE_INITIALIZE_DATA, "") ;
        if (!data.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(data) ;
                parseData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace() ;
                // Unparsable cached data is dropped. The request below can still refill the cache.
                Cache.remove(CACHE_INITIALIZE_DATA);
            }
        }

        final long startRequestTime = System.currentTimeMillis() ;
        String url = "https://chr724.ir/services/v3/EasyCharge/initializeData";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Analytics.timing("Request", "https://chr724.ir/services/v3/EasyCharge/initializeData", System.currentTimeMillis() - startRequestTime, "Success") ;

                Log.d(TAG, "onResponse: " + response);
                JSONObject jsonObject ;
                try {
                    jsonObject = new JSONObject(response);
                    // The gadget needs only products.internetPackage. If either key is missing, a
                    // JSONException is thrown and the connection message is shown.
                    jsonObject = jsonObject.getJSONObject("products");
                    jsonObject = jsonObject.getJSONObject("internetPackage");

                    // The cache holds jsonObject.toString() from an earlier response, so an
                    // identical reply serialises the same way and is not parsed or stored again.
                    // Any difference triggers both a re-parse and a cache update.
                    if (!data.equals(jsonObject.toString())){
                        parseData(jsonObject);
                        Cache.put(CACHE_INITIALIZE_DATA, jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace() ;
                    if (isAdded())
                        Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Analytics.timing("Request", "https://chr724.ir/services/v3/EasyCharge/initializeData", System.currentTimeMillis() - startRequestTime, "Error") ;
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                if (isAdded())
                    Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));

        RequestQueue mRequestQueue = Volley.newRequestQueue(getContext());
        mRequestQueue.add(request);
    }

    private void parseData(JSONObject jsonObject){
        // Results go into local lists first so the shared fields stay untouched until the whole
        // object has been walked.
        List<String> _operators = new ArrayList<>() ;
        List<String> _categories = new ArrayList<>() ;
        List<InternetPackageModel> _packages = new ArrayList<>() ;

        Iterator<String> itOperators = jsonObject.keys() ;
        // Read once per parse. An absent value yields an empty string, which the match below never
        // accepts.
        String lastPackageId = Cache.get(CACHE_LAST_PACKAGE, "") ;
        while (itOperators.hasNext()) {
            String operator = itOperators.next();
            _operators.add(operator) ;
            JSONObject categories = jsonObject.optJSONObject(operator);

            // Expected shape: operator key, then category key, then an array of package objects.
            Iterator<String> itCategories = categories.keys() ;
            while (itCategories.hasNext()) {
                String category = itCategories.next();
                _categories.add(category) ;

                JSONArray packages = categories.optJSONArray(category);
                for (int i = 0 ; i < packages.length() ; i++) {
                    JSONObject obj = packages.optJSONObject(i);

                    InternetPackageModel pm = new InternetPackageModel() ;
                    pm.setOperator(operator);
                    pm.setCategory(category);
                    pm.setId(obj.optString("id"));
                    pm.setName(obj.optString("name"));
                    // The price must be an integer string. parseInt throws NumberFormatException
                    // for anything else.
                    pm.setPrice(Integer.parseInt(obj.optString("price")));
                    pm.setUssdCode(obj.optString("ussdCode"));

                    _packages.add(pm) ;

                    // optString returns an empty string for a missing id, so the emptiness check
                    // keeps id-less packages from being preselected when no id is cached.
                    if (pm.getId().equals(lastPackageId) && !lastPackageId.isEmpty())
                        lastSelectedPackage = pm ;
                }
            }
        }

        // A parse that finds no packages leaves the current lists and spinners as they were.
        if (!_packages.isEmpty()) {
            operators.clear();
            categories.clear();
            packages.clear();

            operators.addAll(_operators) ;
            categories.addAll(_categories) ;
            packages.addAll(_packages) ;

            // The lists are updated even when the fragment is detached, but the adapters need a
            // context, so rebuilding stops here.
            if (getContext() == null)
                return;

            // The order matters because each adapter reads the selection made by the one before
            // it: categories use the operator spinner, and packages use both.
            adaptingOperatorsList();
            adaptingCategoriesList();
            adaptingPackagesList();
        }
    }

    private void adaptingOperatorsList() {

        List<String> mOperators = new ArrayList<>() ;
        // Distinct operators in first-seen order. For example, packages with operators A, B, A
        // give the entries [A, B].
        for (InternetPackageModel pm : packages) {
            if (!mOperators.contains(pm.getOperator()))
                mOperators.add(pm.getOperator()) ;
        }

        // The spinner row is built fresh on each call and convertView is ignored. Item text is
        // passed through toPersianNumeracy and set right-aligned at 54 dp height.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, mOperators) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView textView = new TextView(getContext());
                textView.setText(Utility.toPersianNumeracy(getItem(position)));
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.eldedex.android.utildroid.Utility.dp(54)));
                textView.setTextColor(getResources().getColor(R.color.gadget_charge_input_text));
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                Utility.setFont(1, textView);
                return  textView ;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The dropdown row reuses the closed-spinner view and only adds 16 dp horizontal
                // padding.
                TextView textView = (TextView)getView(position, convertView, parent) ;
                textView.setPadding(com.eldedex.android.utildroid.Utility.dp(16), 0, com.eldedex.android.utildroid.Utility.dp(16), 0);
                return textView ;
            }
            @Nullable
            @Override
            public String getItem(int position) {
                // Null items are shown as an empty string so toPersianNumeracy always receives a
                // non-null value.
                if (super.getItem(position) != null)
                    return super.getItem(position);
                return "";
            }
        };
        // Changing the operator rebuilds the category list, and that in turn drives the package
        // list through its own listener.
        inputOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adaptingCategoriesList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        inputOperator.setAdapter(adapter);

        // The setSelection call is skipped when the remembered operator is absent from this data.
        if (lastSelectedPackage != null) {
            int select = mOperators.indexOf(lastSelectedPackage.getOperator()) ;
            if (select >= 0)
                inputOperator.setSelection(select);
        }
    }

    private void adaptingCategoriesList(){
        List<String> mCategories = new ArrayList<>() ;

        // When the operator spinner is empty, this is null, so no package matches and the category
        // list comes out empty.
        String selectedOperator = (String) inputOperator.getSelectedItem() ;
        for (InternetPackageModel m : packages) {
            if (m.getOperator().equals(selectedOperator) && !mCategories.contains(m.getCategory()))
                mCategories.add(m.getCategory()) ;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, mCategories) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView textView = new TextView(getContext());
                textView.setText(Utility.toPersianNumeracy(getItem(position)));
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.eldedex.android.utildroid.Utility.dp(54)));
                textView.setTextColor(getResources().getColor(R.color.gadget_charge_input_text));
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                Utility.setFont(1, textView);
                return  textView ;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView textView = (TextView)getView(position, convertView, parent) ;
                textView.setPadding(com.eldedex.android.utildroid.Utility.dp(16), 0, com.eldedex.android.utildroid.Utility.dp(16), 0);
                return textView ;
            }
        };
        inputCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adaptingPackagesList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        inputCategory.setAdapter(adapter);

        // Preselects the remembered category only when it exists under the current operator.
        if (lastSelectedPackage != null) {
            int select = mCategories.indexOf(lastSelectedPackage.getCategory()) ;
            if (select >= 0)
                inputCategory.setSelection(select);
        }
    }

    private void adaptingPackagesList(){
        List<InternetPackageModel> mPackages = new ArrayList<>() ;

        // A package is listed only when both its operator and its category equal the current
        // spinner selections.
        String selectedOperator = (String) inputOperator.getSelectedItem() ;
        String selectedCategory = (String) inputCategory.getSelectedItem() ;
        for (InternetPackageModel m : packages) {
            if (m.getCategory().equals(selectedCategory) && m.getOperator().equals(selectedOperator))
                mPackages.add(m) ;
        }

        ArrayAdapter<InternetPackageModel> adapter = new ArrayAdapter<InternetPackageModel>(getContext(), android.R.layout.simple_spinner_dropdown_item, mPackages) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                // The row layout is inflated on every call and convertView is not reused.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.gadget_internet_packages_item, parent, false);

                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(Utility.toPersianNumeracy(getItem(position).getName()));
                // The price is formatted with putComma and toPersianNumeracy and then given the
                // toman suffix. It is written to the fragment's price label, not to a view inside
                // the row.
                price.setText(Utility.toPersianNumeracy(Utility.putComma(String.valueOf(getItem(position).getPrice()))) + " تومان");

                Utility.setFont(1, name);
                Utility.setFont(2, price);
                return view;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = getView(position, convertView, parent);
                // The divider is made visible only in dropdown rows. The closed spinner keeps the
                // layout's default visibility.
                view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                return view;
            }
        };
        inputPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the only place selectedPackage is assigned, so the submit button depends
                // on this listener having fired.
                selectedPackage = (InternetPackageModel) parent.getItemAtPosition(position) ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        inputPackage.setAdapter(adapter);

        if (lastSelectedPackage != null) {
            // The lookup matches the instance stored in lastSelectedPackage during parsing. It
            // finds it only when that package falls under the current operator and category.
            int select = mPackages.indexOf(lastSelectedPackage) ;
            if (select >= 0)
                inputPackage.setSelection(select);
        }
    }


    @Override
    protected int getIcon() {
        return R.drawable.internet;
    }
}
