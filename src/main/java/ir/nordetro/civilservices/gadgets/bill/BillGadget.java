/*
 * Shows a bill payment form, sends the bill id, payment id and a contact to a remote bill
 * endpoint, and passes the payment URL it returns to goToUrl. onCreateView sets up the app bar and
 * header, then runs parseLayout, which finds the views and builds the progress dialog, before
 * initLayout, which fills and wires them; that order is required. Values given to setData are
 * shown only if it is called before the view is created. On submit, the contact is sent as a
 * mobile number when it matches REGEX_PHONE_NUMBER and as an email otherwise, and it is cached for
 * the next visit.
 */
package ir.nordetro.civilservices.gadgets.bill;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldedex.android.utildroid.Cache;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
 * Bill Gadget
 */
@Gadget(status = 1)
public class BillGadget extends BaseGadget {

    private final static String TAG = "BillGadget";
    /**
     * Used with Volley's DefaultRetryPolicy, each retry grows the timeout by itself times 1.8. So
     * the three retries wait 7000, 19600 and 54880 ms after the first 2500 ms attempt.
     */
    protected static final float DEFAULT_BACKOFF_MULT = 1.8f;
    protected static final int DEFAULT_MAX_RETRIES = 3;
    protected static final int DEFAULT_TIMEOUT_MS = 2500;
    /**
     * The pattern is anchored at both ends. It allows an optional 98, +98, 0098 or 0 prefix, then
     * 9 and two digits, then seven digits. For example, "09121234567" splits into "0", "912" and
     * "1234567".
     */
    private static final String REGEX_PHONE_NUMBER = "^(?:(98|\\+98|0098)|0)?(9\\d{2})(\\d{7})$";

    private final static String headerImageUrl = "http://app.example/media/image/gadget_bill_header.jpg";
    /**
     * This is the Cache key under which the last submitted contact is stored and then restored in
     * initLayout.
     */
    private static final String CACHE_LAST_MOBILE_OR_EMAIL = "GADGET_BILL_LAST_MOBILE_OR_EMAIL";
    private final String webserviceId = "YOUR_WEBSERVICE_ID";


    private ProgressDialog progressDialog;
    private Button btnSubmit;
    private EditText inputBillId;
    private EditText inputPaymentId;
    private EditText inputMobileOrEmail;

    /**
     * These fields are used only to prefill the inputs in initLayout. The click handler reads the
     * inputs instead, through locals of the same names.
     */
    private String billId;
    private String paymentId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gadget_bill, container, false);
        setActionBarColor(getContext().getResources().getColor(R.color.gadget_header_gray));
        setActionBarTitle(getTitle());
        setAppbarSahdowEnable(false);
        setHeaderImage(view, headerImageUrl);
        parseLayout(view);
        initLayout();
        Log.d("sfdsfdsd", this.gadgetSetCount + "<<<");
        return view;
    }

    private void parseLayout(View view) {
        inputBillId = view.findViewById(R.id.bill_id);
        inputPaymentId = view.findViewById(R.id.payment_id);
        inputMobileOrEmail = view.findViewById(R.id.mobile_or_email);
        btnSubmit = view.findViewById(R.id.btn_submit);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void setData(String billId, String paymentId) {
        this.billId = billId;
        this.paymentId = paymentId;
    }

    private void initLayout() {
        // The "" default leaves the field empty when nothing has been cached yet.
        inputMobileOrEmail.setText(Cache.get(CACHE_LAST_MOBILE_OR_EMAIL, ""));
        // Prefill happens only when both values are set; one value alone is ignored.
        if(billId!=null && paymentId!=null){
            inputBillId.setText(String.valueOf(billId));
            inputPaymentId.setText(String.valueOf(paymentId));
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String billId = inputBillId.getText().toString();
                String paymentId = inputPaymentId.getText().toString();
                // Only the contact is converted to English digits. Java's \d matches ASCII digits
                // only, so other digits would make the phone pattern fail; the converted form is
                // also what gets cached and sent.
                String mobileOrEmail = Utility.toEnglishNumeracy(inputMobileOrEmail.getText().toString());

                // Only emptiness is checked, and the first empty field gets the error and stops
                // the submit.
                if (billId.isEmpty()) {
                    inputBillId.setError(getString(R.string.invalid_input));
                    return;
                }

                if (paymentId.isEmpty()) {
                    inputPaymentId.setError(getString(R.string.invalid_input));
                    return;
                }

                if (mobileOrEmail.isEmpty()) {
                    inputMobileOrEmail.setError(getString(R.string.invalid_input));
                    return;
                }

                Cache.put(CACHE_LAST_MOBILE_OR_EMAIL, mobileOrEmail);
                String mobile = null;
                String email = null;
                // Because the pattern is anchored, find succeeds only when the whole text matches.
                // Exactly one of mobile and email ends up non-null.
                Matcher matcher = Pattern.compile(REGEX_PHONE_NUMBER, Pattern.UNICODE_CASE).matcher(mobileOrEmail);
                if (matcher.find())
                    mobile = mobileOrEmail;
                else
                    email = mobileOrEmail;

                submit(billId, paymentId, mobile, email);
            }
        });


        Utility.setFont(1, new View[]{inputBillId, inputPaymentId, inputMobileOrEmail});
        Utility.setFont(2, new View[]{btnSubmit});

    }

    private void submit(final String billId, final String paymentId, final String mobile, final String email) {
        Analytics.event("Gadget: Bill", "pay", (mobile != null) ? mobile : email);
        progressDialog.show();
        // The start time is captured once so both listeners can report the elapsed request time.
        final long startRequestTime = System.currentTimeMillis();
        String url = "https://chr724.ir/services/v3/EasyCharge/bill";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Analytics.timing("Request", "https://chr724.ir/services/v3/EasyCharge/bill", (System.currentTimeMillis() - startRequestTime), "Success");
                // The dialog is hidden before parsing so that it is dismissed on every path below.
                progressDialog.hide();
                Log.d(TAG, "onResponse: " + response);
                String url = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any status other than "success", compared ignoring case, shows the server's
                    // errorMessage. The isAdded check skips the Toast when the fragment is no
                    // longer attached.
                    if (!status.equalsIgnoreCase("success")) {
                        String message = jsonObject.getString("errorMessage");
                        if (isAdded())
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    url = jsonObject
                            .getJSONObject("paymentInfo")
                            .getString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded())
                        Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
                    return;
                }
                // This line is reached only on success after url has been read.
                goToUrl(url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Analytics.timing("Request", "https://chr724.ir/services/v3/EasyCharge/bill", (System.currentTimeMillis() - startRequestTime), "Error");
                progressDialog.hide();
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                if (isAdded())
                    Toast.makeText(getContext(), getString(R.string.connection_error_short), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("billId", billId);
                params.put("paymentId", paymentId);
                params.put("webserviceId", webserviceId);
                params.put("redirectUrl", "http://app.example/payment/bill?ttl=15");
                params.put("issuer", "Saman");
                params.put("redirectToPage", "false");
                params.put("scriptVersion", "Android");
                params.put("firstOutputType", "json");
                params.put("secondOutputType", "get");
                if (mobile != null)
                    params.put("cellphone", mobile);
                if (email != null)
                    params.put("email", email);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        int socketTimeout = DEFAULT_TIMEOUT_MS;
        // The first attempt waits 2500 ms. Up to three retries follow, with timeouts growing by
        // the 1.8 multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // A new request queue is created for each submission.
        Volley.newRequestQueue(getContext()).add(request);
    }

    @Override
    protected int getIcon() {
        return R.drawable.ghabz;
    }
}
