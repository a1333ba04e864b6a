/*
 * Collects a national code, password, mobile number and year, then runs two chained form POSTs and
 * opens the result screen with both replies. A submit click checks that no field is empty, shows
 * the loader and calls loadpersonal, whose reply goes to iResponseListener. On a usable reply that
 * listener stores the body in the shared bundle and calls loadInsurenceSavabegh with the same
 * inputs plus the year. That second reply goes to iInsurenceResponseListener, which adds it to the
 * bundle and shows FragmentTaminInsuranceResult with the bundle as its arguments.
 */
package ir.nordetro.civilservices.fragments.taminInsurance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.connection.ConnectionManager;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.fragments.WebBrowseFragment;
import ir.nordetro.civilservices.fragments.taminEstelamBime.FragmentTaminEstelamBimeResult;
import ir.nordetro.civilservices.model.Header;
import ir.nordetro.civilservices.model.Request;
import ir.nordetro.civilservices.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentInsuranceEnter extends BaseFragment {


    private EditText edt_code;
    private EditText edt_pass;
    private EditText edt_phone;
    private EditText edt_year;
    private TextView txt_link;
    private Button btn_estelam;
    /**
     * Last submitted values, copied from the inputs on each click and read again by
     * iResponseListener when it starts the second request.
     */
    private String codemelli;
    private String password;
    private String phone;
    private String year;
    private ConnectionManager connectionManager = ConnectionManager.getInstance();
    /**
     * Endpoint of the second request (loadInsurenceSavabegh), whose reply becomes the prescription
     * list on the result screen.
     */
    private String PrescriptionUrl = "http://80.191.79.116:9090/MobileServer/PrescriptionServlet";
    /**
     * Endpoint of the first request (loadpersonal), whose reply is the first body stored in the
     * bundle.
     */
    private String EmployerUrl = "http://80.191.79.116:9090/MobileServer/PersonServlet";
    /**
     * Loading animation: started looping in onCreateView, hidden in onResume, shown when a search
     * is sent, and hidden again on the validation failure and on each listener's error branches.
     */
    private LottieAnimationView resultloader;
    /**
     * One bundle per fragment instance: the first reply is put into it and the second is added
     * before it becomes the result fragment's arguments, so a repeated search overwrites the same
     * keys.
     */
    private Bundle bundle = new Bundle();
    /**
     * Header list handed as-is to both requests.
     */
    private ArrayList<Header> headers = new ArrayList<Header>(Arrays.asList(
            new Header("Accep", " application/json, text/plain, */*"),
            new Header("Connection", "keep-alive"),
            new Header("Origin", "file://"),
            new Header("Accept-Language", "en-gb"),
            new Header("Cache-Control", "no-cache"),
            new Header("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; SM-G960F Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.84 Mobile Safari/537.36"),
            new Header("Accept-Encoding", "gzip,deflate")));

    private ConnectionManager.IResponseListener iResponseListener = new ConnectionManager.IResponseListener() {
        @Override
        public void onResponse(Response response) {
            // A null response, or a null or empty body, counts as a failure: the retry toast is
            // shown, the loader hidden, and no second request is made.
            if (response != null && response.getBody() != null && !response.getBody().equals("")) {
                // A body in which indexOf finds the identity word at a position above 0 is treated
                // as failed authentication and stops the chain here.
                if (response.getBody().indexOf("هویت") > 0) {
                    Toast.makeText(getContext(), "احراز هویت با موفقیت انجام نگرفت.", Toast.LENGTH_SHORT).show();
                    resultloader.setVisibility(View.GONE);
                } else {
                    // Keeps the first reply under FragmentTaminEstelamBimeResult's key, then
                    // reuses the values saved at click time to request the records for the chosen
                    // year.
                    bundle.putString(FragmentTaminEstelamBimeResult.PersonServletResult, response.getBody());
                    loadInsurenceSavabegh(iInsurenceResponseListener, phone, codemelli, password, year);
                }
            } else {
                Toast.makeText(getContext(), "خطایی اتفاق افتاد , دوباره تلاش کنید ", Toast.LENGTH_SHORT).show();

                resultloader.setVisibility(View.GONE);
            }
        }
    };


    private ConnectionManager.IResponseListener iInsurenceResponseListener = new ConnectionManager.IResponseListener() {
        @Override
        public void onResponse(Response response) {
            // Same checks as the first listener; only a usable second reply opens the result
            // screen.
            if (response != null && response.getBody() != null && !response.getBody().equals("")) {
                if (response.getBody().indexOf("هویت") > 0) {
                    Toast.makeText(getContext(), "احراز هویت با موفقیت انجام نگرفت.", Toast.LENGTH_SHORT).show();
                    resultloader.setVisibility(View.GONE);
                } else {
                    FragmentTaminInsuranceResult fragmentTaminInsuranceResult = new FragmentTaminInsuranceResult();
                    // The bundle already holds the first reply, so the result fragment receives
                    // both bodies as arguments.
                    bundle.putString(FragmentTaminInsuranceResult.PrescriptionServletResult, response.getBody());
                    fragmentTaminInsuranceResult.setArguments(bundle);

                    fragmentTaminInsuranceResult.addToBackStack(true);
                    fragmentTaminInsuranceResult.setRenderType(1);
                    fragmentTaminInsuranceResult.show();

                }

            } else {

                Toast.makeText(getContext(), "خطایی اتفاق افتاد , دوباره تلاش کنید ", Toast.LENGTH_SHORT).show();

                resultloader.setVisibility(View.GONE);

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreateView, which starts the animation, so the loader stays hidden until a
        // search is sent.
        resultloader.setVisibility(View.GONE);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Opens the given address in a WebBrowseFragment with its action bar shown; the last
     * addToBackStack call passes true.
     */
    protected void goToUrl(String url) {

        WebBrowseFragment fragment = new WebBrowseFragment();
        fragment.addToBackStack(false);
        fragment.setUrl(url);
        fragment.setActionBarVisible(true);

        fragment.addToBackStack(true);
        fragment.setRenderType(1);
        fragment.show();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_health_insurance_enter, container, false);


        edt_code = (EditText) view.findViewById(R.id.edt_code);
        edt_pass = (EditText) view.findViewById(R.id.edt_pass);
        edt_phone = (EditText) view.findViewById(R.id.edt_phone);
        edt_year = (EditText) view.findViewById(R.id.edt_year);

        btn_estelam = (Button) view.findViewById(R.id.btn_estelam);
        txt_link = (TextView) view.findViewById(R.id.txt_link);
        resultloader = (LottieAnimationView) view.findViewById(R.id.resultloader);
        resultloader.setAnimation(R.raw.karpardaz_material_loading);
        resultloader.playAnimation();
        resultloader.loop(true);


        btn_estelam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = edt_phone.getText().toString();
                codemelli = edt_code.getText().toString();
                password = edt_pass.getText().toString();
                year = edt_year.getText().toString();

                // All four fields are required because the second request also sends the year; an
                // empty one stops the search before any network call.
                if (phone.equals("") || codemelli.equals("") || password.equals("") || year.equals("")) {
                    Toast.makeText(getContext(), "همه فیلد ها باید تکمیل شود", Toast.LENGTH_SHORT).show();
                    resultloader.setVisibility(View.GONE);
                }

                else {
                    // Starts the request chain; the loader stays visible until a listener's error
                    // branch hides it.
                    loadpersonal(iResponseListener, phone, codemelli, password);
                    resultloader.setVisibility(View.VISIBLE);
                }


            }
        });

        txt_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the fixed contact-info page inside the app through goToUrl.
                goToUrl("https://me.tamin.ir/service/secure/contact-info");
            }
        });

        return view;
    }


    /**
     * Sends the second POST as a form body of nid, pass, mob and year, each URL-encoded. For code
     * 123, pass "a b", phone 555 and year 2 the body is nid=123&pass=a+b&mob=555&year=2. The reply
     * arrives through the given listener.
     */
    public void loadInsurenceSavabegh(ConnectionManager.IResponseListener iResponseListener, String phone, String code, String pass, String year) {


        Request request = new Request();
        // Both requests carry id 1 and share the same headers list.
        request.setId(1L);
        request.setMethod(Request.Method.POST);
        request.setHeaders(headers);


        request.setRequestBody(RequestBody.create
                (MediaType.parse("application/x-www-form-urlencoded"), "nid=" + encode(code)
                        + "&pass=" + encode(pass) + "&mob=" + encode(phone) + "&year=" + encode(year)));
        request.setCallback(iResponseListener);
        request.setUrl(PrescriptionUrl);

        connectionManager.sendRequest(request);
    }

    /**
     * Sends the first POST with the same three encoded fields as loadInsurenceSavabegh, but no
     * year, to EmployerUrl.
     */
    public void loadpersonal(ConnectionManager.IResponseListener iResponseListener, String phone, String code, String pass) {


        Request request = new Request();
        request.setId(1L);
        request.setMethod(Request.Method.POST);
        request.setHeaders(headers);


        request.setRequestBody(RequestBody.create
                (MediaType.parse("application/x-www-form-urlencoded"), "nid=" + encode(code)
                        + "&pass=" + encode(pass) + "&mob=" + encode(phone)));
        request.setCallback(iResponseListener);
        request.setUrl(EmployerUrl);

        connectionManager.sendRequest(request);
    }

    // Encodes a form value so characters like '&' or '=' can't break the request body
    private static String encode(String value) {
        // A null value passes through unchanged, so string concatenation would put the text null
        // into the body for it.
        if (value == null) {
            return value;
        }
        try {
            // Percent-encodes in UTF-8 with '+' for spaces: "a&b=c" becomes a%26b%3Dc. Every Java
            // platform must support UTF-8, so the catch below returning the raw value is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


}
