/*
 * A screen that takes a mobile number and a four-part vehicle plate, checks that each is filled
 * in, and then asks a remote service for the debts on that plate in two chained requests. GetToken
 * posts the API key, iTokenListener reads access_token from the reply and passes it to
 * GetDebtAmount, and iDebtAmounteListener turns the returned items into AvarezPelakModel rows in
 * the RecyclerView, along with a count. The click handler writes mobile and plack, and they are
 * read later when the second request body is built, so they must be set before the chain starts. A
 * loading GIF is shown when the chain starts and hidden on empty, authentication-failure or
 * successful replies. requestShahrdaripelakAvarezi runs the same two calls directly with OkHttp on
 * its own thread and shows a single debt amount.
 */
package ir.nordetro.civilservices.gadgets.avarez_khodro;

import android.app.SearchManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.connection.ConnectionManager;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.Response;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Avarez_KhodroGadget extends Fragment {
    SearchManager searchManager;
    private SearchView searchView;
    private ConnectionManager.IResponseListener callBack = null;
    private EditText phoneEdittext ;
    private EditText plaque1_text1 ,plaque1_text3 ,plaque2_text;
    private EditText plaque1_text2;
    private TextView estelamavarezBtn,resulterBtn;
    private RecyclerView recyclerView;
    private GifImageView loadinggif;
    private LinearLayout resultplace;
    private TextView numberofkhalafi;

    /**
     * Taken from the "totalCount" field of a debt or pay reply rather than from the list size, so
     * it can differ from the number of rows shown.
     */
    private int totalCount;

    /**
     * The click handler fills mobile and plack, and GetDebtAmount and requestShahrdaripelakAvarezi
     * read them to build the debt request body.
     */
    private String mobile="";
    private String plack = "";
    /**
     * Shared row list: iDebtAmounteListener clears and refills it and hands it to a new adapter,
     * while iPayListener appends to it.
     */
    private ArrayList<AvarezPelakModel> avarezPelakModels = new ArrayList<AvarezPelakModel>();
    private ConnectionManager connectionManager = ConnectionManager.getInstance();
    /**
     * getTokenUrl is used by GetToken and GetTokenr, and getDebtAmoutUrl by GetDebtAmount.
     */
    private String getTokenUrl = "https://func.backend.example/function/get-token";
    private String getDebtAmoutUrl = "https://func.backend.example/function/get-debt-amount";
    private String getPayUrl = "https://func.backend.example/function/pay";
    private String getPayLogUrl = "https://func.backend.example/function/pay-log";

    private SearchView search_button;
    private AppCompatImageView searchButton,
            btnToggle, faqActionBtn, btnDrawer;
    private View srchbrkg;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    public Avarez_KhodroGadget() {
    }

    /**
     * The two strings are stored in the arguments Bundle, which Android keeps when the fragment is
     * recreated, instead of in fields.
     */
    public static Avarez_KhodroGadget newInstance(String param1, String param2) {
        Avarez_KhodroGadget fragment = new Avarez_KhodroGadget();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is built with the no-argument constructor, as
        // avarezkhodro does, and then mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_avarez_khodro, container, false);
        phoneEdittext = view.findViewById(R.id.phoneEdittext);
        plaque1_text1 = view.findViewById(R.id.plaque1_text1);
        plaque1_text2 = view.findViewById(R.id.plaque1_text2);
        plaque1_text3 = view.findViewById(R.id.plaque1_text3);
        plaque2_text = view.findViewById(R.id.plaque2_text);
        estelamavarezBtn = view.findViewById(R.id.estelamavarezBtn);
        recyclerView = view.findViewById(R.id.reskhalafi);
        resulterBtn = view.findViewById(R.id.resulter);
        search_button = view.findViewById(R.id.mySearchView);
        searchButton = view.findViewById(R.id.imageButton);
        btnToggle = view.findViewById(R.id.btnToggleView);
        srchbrkg = view.findViewById(R.id.srchbrkg);
        faqActionBtn = view.findViewById(R.id.navigation_faq);
        btnDrawer = view.findViewById(R.id.btnDrawer);
        loadinggif = view.findViewById(R.id.loadinggif);
        numberofkhalafi = view.findViewById(R.id.numberofkhalafi);
        resultplace = view.findViewById(R.id.resultplace);

        // The results panel stays hidden until a debt query succeeds, and the search, toggle and
        // search-background views are hidden on this screen.
        resultplace.setVisibility(View.GONE);
        searchButton.setVisibility(View.INVISIBLE);
        btnToggle.setVisibility(View.INVISIBLE);
        srchbrkg.setVisibility(View.INVISIBLE);
        search_button.setVisibility(View.INVISIBLE);
        loadinggif.setImageResource(R.drawable.loadingdata);
        // The cast expects GifImageView to have decoded the resource into a GifDrawable, and the
        // animation is then set to repeat 100 times.
        GifDrawable gift = (GifDrawable) loadinggif.getDrawable();
        gift.setLoopCount(100);

        if (faqActionBtn != null)
            faqActionBtn.setImageResource(R.drawable.ic_go_back_left_arrow);
        faqActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow hands off to the activity's back handling, which in avarezkhodro
                // pops the back stack and may show an interstitial ad.
                getActivity().onBackPressed();

            }
        });
        btnDrawer.setVisibility(View.INVISIBLE);
        estelamavarezBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any earlier result is hidden first, so a failed new query does not leave old
                // figures on screen.
                resulterBtn.setVisibility(View.GONE);
                resultplace.setVisibility(View.GONE);
                mobile = phoneEdittext.getText().toString();
                // Only the mobile is changed to ASCII digits, for example "۰۹۱۲" becomes "0912".
                // The plate fields are used as typed.
                mobile = convertToEnglishDigits(mobile);
                // The plate is the four fields joined in on-screen order, with the middle letter
                // field replaced by whatever Utility.changeFaCharToInt returns for it. For
                // example, "12", a letter, "345" and "67" give "12" + converted letter + "34567".
                plack = plaque1_text1.getText().toString() + Utility.changeFaCharToInt(plaque1_text2.getText().toString()) + plaque1_text3.getText().toString()
                        + plaque2_text.getText().toString();
                // Checks run in order, and only the first empty field produces a toast. The raw
                // text is compared with "", so a field holding only spaces counts as filled.
                if (mobile.equals("")) {
                    Toast.makeText(getContext(), "شماره موبایل الزامی است", Toast.LENGTH_SHORT).show();
                } else if (plaque1_text1.getText().toString().equals("")) {
                    Toast.makeText(getContext(), " شماره پلاک  کامل نیست", Toast.LENGTH_SHORT).show();
                } else if (plaque1_text2.getText().toString().equals("")) {
                    Toast.makeText(getContext(), " شماره پلاک کامل نیست", Toast.LENGTH_SHORT).show();
                } else if (plaque1_text3.getText().toString().equals("")) {
                    Toast.makeText(getContext(), " شماره پلاک کامل نیست", Toast.LENGTH_SHORT).show();
                } else if (plaque2_text.getText().toString().equals("")) {
                    Toast.makeText(getContext(), " شماره پلاک کامل نیست", Toast.LENGTH_SHORT).show();
                } else {
                    // The GIF must be visible before the request goes out, because the listeners
                    // are the ones that hide it again.
                    loadinggif.setVisibility(View.VISIBLE);
                    // Starts the chain, and the next step happens in iTokenListener once
                    // ConnectionManager delivers the reply.
                    GetToken(iTokenListener);
                }

            }
        });
        return view;
    }

    /**
     * First link of the chain. A null or empty body ends the chain with a toast. Otherwise the
     * body must be JSON with an "access_token" string, and a JSONException here is only printed.
     */
    private ConnectionManager.IResponseListener iTokenListener = new ConnectionManager.IResponseListener() {
        @Override
        public void onResponse(Response response) {
            if (response == null || response.getBody() == null || response.getBody().equals("")) {
                Toast.makeText(getContext(), "خطایی اتفاق افتاد , دوباره تلاش کنید ", Toast.LENGTH_SHORT).show();
                loadinggif.setVisibility(View.GONE);


            } else {

                // The server reports an authentication failure with a message containing this word
                if (response.getBody().indexOf("هویت")>0) {
                    Toast.makeText(getContext() ,
                            "احراز هویت با موفقیت انجام نگرفت." , Toast.LENGTH_SHORT).show();
                    loadinggif.setVisibility(View.GONE);

                } else {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.getBody());
                        // The token goes straight into the debt request, and the reply comes back
                        // to iDebtAmounteListener.
                        GetDebtAmount(iDebtAmounteListener, jsonObject.getString("access_token"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }

    };
    /**
     * Final link: it expects a JSON object with an "items" array, where each item has amount, id,
     * plate, date and isDone, plus an integer "totalCount".
     */
    private ConnectionManager.IResponseListener iDebtAmounteListener = new ConnectionManager.IResponseListener() {
        @Override
        public void onResponse(Response response) {
            if (response == null || response.getBody() == null || response.getBody().equals("")) {
                Toast.makeText(getContext(), "خطایی اتفاق افتاد , دوباره تلاش کنید ", Toast.LENGTH_SHORT).show();
                loadinggif.setVisibility(View.GONE);


            } else {
                if (response.getBody().indexOf("هویت")>0) {
                    Toast.makeText(getContext() , "احراز هویت با موفقیت انجام نگرفت." , Toast.LENGTH_SHORT).show();
                    loadinggif.setVisibility(View.GONE);

                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.getBody());

                        JSONArray dataArray = jsonObject.getJSONArray("items");
                        // The list is cleared before refilling, so repeated queries do not pile up
                        // rows from earlier plates.
                        avarezPelakModels.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject json_user = (JSONObject) dataArray.get(i);
                            // Each date must contain a "T". Otherwise indexOf returns -1, and
                            // substring(0, -1) throws StringIndexOutOfBoundsException, which the
                            // JSONException catch does not cover. For example,
                            // "1402-05-17T10:30:00" becomes "1402/05/17".
                            AvarezPelakModel avarezPelakModel = new AvarezPelakModel(json_user.getInt("amount"),
                                    json_user.getInt("id"),
                                    json_user.getInt("plate"),
                                    json_user.getString("date").substring(0, json_user.getString("date").indexOf("T")).replace("-", "/"),
                                    json_user.getBoolean("isDone"));
                            avarezPelakModels.add(avarezPelakModel);
                        }
                        totalCount = jsonObject.getInt("totalCount");
                        // A new adapter is built over the same shared list on every successful
                        // reply, and the layout manager is set each time as well.
                        pelakKhalafiAdapter adapter = new pelakKhalafiAdapter(avarezPelakModels , getContext());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // For example, totalCount 12 becomes "12", which decimalToArabic converts
                        // digit by digit before the suffix is added.
                        numberofkhalafi.setText(decimalToArabic(totalCount + "") + " مورد");
                        loadinggif.setVisibility(View.GONE);
                        resultplace.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    };
    /**
     * Parses the same item shape as the debt listener, but it appends to the shared list without
     * clearing it and keeps each date string as received. It only updates totalCount and does not
     * refresh any view.
     */
    private ConnectionManager.IResponseListener iPayListener = new ConnectionManager.IResponseListener() {
        @Override
        public void onResponse(Response response) {
            if (response == null || response.getBody() == null || response.getBody().equals("")) {
                Toast.makeText(getContext(), "خطایی اتفاق افتاد , دوباره تلاش کنید ", Toast.LENGTH_SHORT).show();
                loadinggif.setVisibility(View.GONE);

            } else {
                if (response.getBody().indexOf("هویت")>0) {
                    Toast.makeText(getContext() , "احراز هویت با موفقیت انجام نگرفت." , Toast.LENGTH_SHORT).show();
                    loadinggif.setVisibility(View.GONE);

                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.getBody());
                        JSONArray dataArray = jsonObject.getJSONArray("items");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject json_user = (JSONObject) dataArray.get(i);
                            avarezPelakModels.add(new AvarezPelakModel(json_user.getInt("amount"),
                                    json_user.getInt("id"),
                                    json_user.getInt("plate"),
                                    json_user.getString("date"),
                                    json_user.getBoolean("isDone")));
                        }
                        totalCount = jsonObject.getInt("totalCount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }
    };


    /**
     * Both Arabic-Indic digits and Extended Arabic-Indic (Persian) digits are replaced with ASCII,
     * and every other character is left as it is. For example, "۰۹١٢ab" becomes "09 12ab" without
     * the space, that is "0912ab".
     */
    public static String convertToEnglishDigits(String value) {
        String newValue = (((((((((((((((((((value
                .replace("١", "1")).replace("٢", "2"))
                .replace("٣", "3")).replace("٤", "4"))
                .replace("٥", "5")).replace("٦", "6"))
                .replace("٧", "7")).replace("٨", "8"))
                .replace("٩", "9")).replace("٠", "0"))
                .replace("۱", "1")).replace("۲", "2"))
                .replace("۳", "3")).replace("۴", "4"))
                .replace("۵", "5")).replace("۶", "6"))
                .replace("۷", "7")).replace("۸", "8"))
                .replace("۹", "9")).replace("۰", "0");
        return newValue;
    }

    /**
     * Each character for which Character.isDigit is true is replaced by the table entry at index
     * (char - '0'). For example, "120" gives the entries at 1, 2 and 0. Digits must be ASCII: a
     * non-ASCII digit also passes isDigit, but its offset falls outside the ten-entry table and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String decimalToArabic(String n) {
        char[] arabicChars = {'٠', '١', '٢', '٣', '۴', '۵', '۶', '٧', '٨', '٩'};
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n.length(); i++) {
            if (Character.isDigit(n.charAt(i)))
                result.append(arabicChars[(n.charAt(i) - '0')]);
            else
                result.append(n.charAt(i));
        }
        return result.toString();
    }

    // Fetches a token and then the debt amount synchronously on a background thread
    private void requestShahrdaripelakAvarezi() {
        // Both calls use OkHttp's blocking execute(), which Android does not allow on the main
        // thread, so the whole sequence runs on a new Thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                        "{\"apiKey\":\"YOUR_API_KEY\"}");
                Request request = new Request.Builder()
                        .url("https://func.backend.example/function/get-token")
                        .post(body)
                        .build();
                try {
                    okhttp3.Response response = client.newCall(request).execute();
                    try {
                        String responseBody = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        OkHttpClient client2 = new OkHttpClient();
                        // The body is built by string concatenation. mobile and plack are escaped
                        // through JSONObject.quote, while the token is inserted between quotes as
                        // it is.
                        RequestBody body2 = RequestBody.create(MediaType.parse("application/json"), "{  \"apiKey\": \"YOUR_API_KEY\",\n" +
                                "                                \"token\": \"" + jsonObject.getString("access_token") + "\",\n" +
                                "                                \"mobile\": " + JSONObject.quote(mobile) + ",\n" +
                                "                                \"plate\": " + JSONObject.quote(plack) + "}");
                        Request request2 = new Request.Builder()
                                .url("https://func.backend.example/function/get-debt-amount")
                                .post(body2)
                                .build();
                        try {
                            okhttp3.Response response2 = client2.newCall(request2).execute();
                            String responseBody2 = response2.body().string();
                            // Anything after the last closing brace is cut off before parsing, for
                            // example '{"debtAmount":"5000"}\n' becomes '{"debtAmount":"5000"}'.
                            // With no brace at all, lastIndexOf gives -1, the result is "", and
                            // the parse fails into showError.
                            responseBody2 = responseBody2.substring(0, responseBody2.lastIndexOf("}") + 1);
                            JSONObject jsonObject2 = new JSONObject(responseBody2);
                            // getString throws JSONException when "debtAmount" is missing, which
                            // sends control to the catch below. So only an empty value reaches the
                            // else branch.
                            if (jsonObject2.getString("debtAmount") != null && !jsonObject2.getString("debtAmount").equals("")) {

                                resulterBtn.setText(decimalToArabic(jsonObject2.getString("debtAmount")) + " تومان ");
                                resulterBtn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));

                                // The visibility and label changes are posted to the UI thread,
                                // because this code runs on the worker thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadinggif.setVisibility(View.GONE);
                                        resulterBtn.setVisibility(View.VISIBLE);
                                        estelamavarezBtn.setText("استعلام جدید بدهی پلاک خودرو");
                                    }
                                });


                            } else {
                                showError();

                            }
                        } catch (JSONException e) {
                            showError();

                        }
                    } catch (IOException | JSONException e) {
                        showError();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();


    }

    /**
     * Builds a POST carrying only the API key as JSON, with id 1 and the given listener as
     * callback, and hands it to the shared ConnectionManager, which delivers the reply to that
     * listener.
     */
    public void GetToken(ConnectionManager.IResponseListener listener) {
        ir.nordetro.civilservices.model.Request request = new ir.nordetro.civilservices.model.Request();
        request.setId(1l);
        request.setMethod(ir.nordetro.civilservices.model.Request.Method.POST);
        request.setRequestBody(RequestBody.create(MediaType.parse("application/json"), "{\"apiKey\":\"YOUR_API_KEY\"}"));
        request.setCallback(listener);
        request.setUrl(getTokenUrl);
        connectionManager.sendRequest(request);
    }

    /**
     * mobile and plack must already be set by the click handler. They are escaped with
     * JSONObject.quote, for example plate 12X34567 becomes "12X34567" with quotes, while
     * access_token is placed inside quotes without escaping.
     */
    public void GetDebtAmount(ConnectionManager.IResponseListener listener, String access_token) {
        ir.nordetro.civilservices.model.Request request = new ir.nordetro.civilservices.model.Request();
        request.setId(1l);
        request.setMethod(ir.nordetro.civilservices.model.Request.Method.POST);
        request.setRequestBody(RequestBody.create(MediaType.parse("application/json"),
                "{\"apiKey\": \"YOUR_API_KEY\",\n" +
                        "                                \"token\": \"" + access_token + "\",\n" +
                        "                                \"mobile\": " + JSONObject.quote(mobile) + ",\n" +
                        "                                \"plate\": " + JSONObject.quote(plack) + "}"));
        request.setCallback(listener);
        request.setUrl(getDebtAmoutUrl);
        connectionManager.sendRequest(request);
    }


    /**
     * Sends the same API-key body as GetToken to the same URL, but labels it form-urlencoded. The
     * id, Mom and BirthDate parameters are not used.
     */
    public void GetTokenr(ConnectionManager.IResponseListener listener, String id, String Mom, String BirthDate) {
        ir.nordetro.civilservices.model.Request request = new ir.nordetro.civilservices.model.Request();
        request.setId(1l);
        request.setMethod(ir.nordetro.civilservices.model.Request.Method.POST);
        request.setRequestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "{\"apiKey\":\"YOUR_API_KEY\"}"));
        request.setCallback(listener);
        request.setUrl(getTokenUrl);
        connectionManager.sendRequest(request);
    }

    /**
     * Posts the toast and hides the GIF through runOnUiThread, so it can be called from the worker
     * thread in requestShahrdaripelakAvarezi.
     */
    private void showError() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "خطایی رخ داد لطفا بعدا تلاش کنید", Toast.LENGTH_SHORT).show();
                loadinggif.setVisibility(View.GONE);
            }
        });

    }

}
