/*
 * Collects a national code, a password and a phone number, then looks up social insurance records
 * with two chained HTTP POSTs. The first request goes to the person servlet, and only if its reply
 * passes the checks is the second request sent to the history servlet. Both reply bodies are
 * stored in one shared Bundle, which becomes the arguments of the result fragment shown after the
 * second reply. The loading animation is shown while the requests run and hidden on error, on
 * empty input and on resume. A link opens a contact page in the in-app browser.
 */
package ir.nordetro.civilservices.fragments.taminEstelamBime;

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
import ir.nordetro.civilservices.model.Header;
import ir.nordetro.civilservices.model.Request;
import ir.nordetro.civilservices.model.Response;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentTaminEstelamBimeEnter extends BaseFragment {

    private Button btn_estelam;

    private TextView txt_link;

    private EditText edt_code;

    private EditText edt_pass;

    private EditText edt_phone;

    /**
     * Target of the second request, sent by loadHistorySavabegh.
     */
    private String HistoryUrl = "http://80.191.79.116:9090/MobileServer/HistoryServlet";

    /**
     * Target of the first request, sent by loadSavabegh.
     */
    private String EmployerUrl = "http://80.191.79.116:9090/MobileServer/PersonServlet";

    private ConnectionManager connectionManager = ConnectionManager.getInstance();

    /**
     * Both listeners write into this one Bundle: the person body first, then the history body. A
     * later lookup overwrites the same keys.
     */
    private Bundle bundle = new Bundle();

    private LottieAnimationView resultloader;

    /**
     * Kept from the last click so the first listener can resend the same credentials in the second
     * request.
     */
    private String phone;
    private String codemelli;
    private String password;

    /**
     * The same header list is attached to both requests.
     */
    private ArrayList<Header> headers = new ArrayList<Header>(Arrays
            .asList(new Header("Accep", " application/json, text/plain, */*"),
                    new Header("Connection", "keep-alive"),
                    new Header("Origin", "file://"),
                    new Header("Accept-Language", "en-gb"),
                    new Header("Cache-Control", "no-cache"),
                    new Header("User-Agent",
                            "Mozilla/5.0 (Linux; Android 8.0.0; SM-G960F Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.84 Mobile Safari/537.36"),
                    new Header("Accept-Encoding", "gzip,deflate")));

    /**
     * Handles the person reply. A null or empty body gives a generic error. A body containing the
     * identity word after its first character gives an authentication error; indexOf > 0 ignores a
     * match at index 0. Any other body is stored, and the history request follows with the loader
     * still visible.
     */
    private ConnectionManager.IResponseListener iResponseListener = new ConnectionManager.IResponseListener() {
        @Override
        public void onResponse(Response response) {
            if ((response == null) || (response.getBody() == null) || (response.getBody().equals(""))) {
                Toast.makeText(getContext(), "خطایی اتفاق افتاد , دوباره تلاش کنید ", Toast.LENGTH_SHORT)
                        .show();
                resultloader.setVisibility(View.GONE);
            } else if (response.getBody().indexOf("هویت") > 0) {
                Toast.makeText(getContext(), "احراز هویت با موفقیت انجام نگرفت.", Toast.LENGTH_SHORT)
                        .show();
                resultloader.setVisibility(View.GONE);
            } else {
                bundle.putString(FragmentTaminEstelamBimeResult.PersonServletResult, response.getBody());
                loadHistorySavabegh(iHistoryResponseListener, phone, codemelli, password);
            }
        }
    };

    /**
     * Handles the history reply with the same checks as the first listener. On success it adds the
     * history body beside the stored person body and shows the result fragment with that Bundle.
     */
    private ConnectionManager.IResponseListener iHistoryResponseListener = new ConnectionManager.IResponseListener() {
        @Override
        public void onResponse(Response response) {
            if ((response == null) || (response.getBody() == null) || (response.getBody().equals(""))) {
                Toast.makeText(getContext(), "خطایی اتفاق افتاد , دوباره تلاش کنید ", Toast.LENGTH_SHORT)
                        .show();
                resultloader.setVisibility(View.GONE);
            } else if (response.getBody().indexOf("هویت") > 0) {
                Toast.makeText(getContext(), "احراز هویت با موفقیت انجام نگرفت.", Toast.LENGTH_SHORT)
                        .show();
                resultloader.setVisibility(View.GONE);
            } else {
                FragmentTaminEstelamBimeResult fragmentTaminEstelamBimeResult = new FragmentTaminEstelamBimeResult();
                bundle.putString(FragmentTaminEstelamBimeResult.HistoryServletResult,
                        response.getBody());
                fragmentTaminEstelamBimeResult.setArguments(bundle);
                fragmentTaminEstelamBimeResult.addToBackStack(true);
                fragmentTaminEstelamBimeResult.setRenderType(1);
                fragmentTaminEstelamBimeResult.show();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Hides the loader whenever the screen resumes, including when the user comes back from
        // the result screen.
        resultloader.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void goToUrl(String Url) {
        WebBrowseFragment fragment = new WebBrowseFragment();
        fragment.addToBackStack(false);
        fragment.setUrl(Url);
        fragment.setActionBarVisible(true);
        fragment.setRenderType(1);
        fragment.addToBackStack(true);
        fragment.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tamin_estelam_bime_enter, container, false);

        edt_code = view.findViewById(R.id.edt_code);
        edt_pass = view.findViewById(R.id.edt_pass);
        edt_phone = view.findViewById(R.id.edt_phone);
        btn_estelam = view.findViewById(R.id.btn_estelam);
        txt_link = view.findViewById(R.id.txt_link);
        resultloader = view.findViewById(R.id.resultloader);

        // The loader animation is set up and started once here; later code only toggles its
        // visibility.
        resultloader.setAnimation(R.raw.karpardaz_material_loading);
        resultloader.playAnimation();
        resultloader.loop(true);

        btn_estelam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = edt_phone.getText().toString();
                codemelli = edt_code.getText().toString();
                password = edt_pass.getText().toString();

                // All three fields must be non-empty. Only the empty string is rejected, so
                // whitespace counts as input.
                if (!phone.equals("")
                        && !codemelli.equals("")
                        && !password.equals("")
                        ) {
                    // The request goes out before the loader is made visible; each listener hides
                    // the loader itself on failure.
                    loadSavabegh(iResponseListener, phone, codemelli, password);
                    resultloader.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), "همه فیلد ها باید تکمیل شود", Toast.LENGTH_SHORT)
                            .show();
                    resultloader.setVisibility(View.GONE);
                }
            }
        });

        txt_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToUrl("https://me.tamin.ir/service/secure/contact-info");
            }
        });

        return view;
    }

    /**
     * Sends the credentials as a form body built by plain concatenation. For example code 123,
     * pass p and phone 0912 give "nid=123&pass=p&mob=0912". Request id 1 separates it from the
     * history request.
     */
    public void loadSavabegh(ConnectionManager.IResponseListener iResponseListener,
                             String phone,
                             String code,
                             String pass) {
        Request request = new Request();
        request.setId(1L);
        request.setMethod(ir.nordetro.civilservices.model.Request.Method.POST);
        request.setHeaders(headers);
        request.setRequestBody(
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        "nid=" + code + "&pass=" + pass + "&mob=" + phone));
        request.setCallback(iResponseListener);
        request.setUrl(EmployerUrl);
        connectionManager.sendRequest(request);
    }

    /**
     * Sends the same body as loadSavabegh, but with id 2 and the history URL. It is called only
     * from the first listener's success branch.
     */
    public void loadHistorySavabegh(ConnectionManager.IResponseListener iResponseListener,
                                    String phone,
                                    String code,
                                    String pass) {
        Request request = new Request();
        request.setId(2L);
        request.setMethod(ir.nordetro.civilservices.model.Request.Method.POST);
        request.setHeaders(headers);
        request.setRequestBody(
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        "nid=" + code + "&pass=" + pass + "&mob=" + phone));
        request.setCallback(iResponseListener);
        request.setUrl(HistoryUrl);
        connectionManager.sendRequest(request);
    }

}
