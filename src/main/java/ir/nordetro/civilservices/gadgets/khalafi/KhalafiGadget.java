/*
 * Looks up outstanding fines for a barcode through a two-step captcha form exchange with a remote
 * web service, and keeps a history of barcodes the user has checked. The user either types a
 * barcode of at least eight characters or taps a saved plaque. Either path opens MyDialog, which
 * loads a captcha image tagged with a random stsp id. Typing the fifth captcha character triggers
 * verifyCaptcha, then getData, whose reply is matched against fixed marker texts to show a result
 * or a toast. The static plaque list is loaded lazily from Cache, shared by all instances and
 * written back on every change.
 */
package ir.nordetro.civilservices.gadgets.khalafi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.android.utildroid.Cache;
import com.eldedex.android.utildroid.lazylist.ImageLoader;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.Gadget;
import ir.nordetro.civilservices.gadgets.bill.BillGadget;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gadget screen whose instance comes from getInstance. That method keeps one static instance, so
 * its view fields belong to whichever view was created last.
 */
@Gadget(status = 1)
public class KhalafiGadget extends BaseGadget {


    protected static final int DEFAULT_TIMEOUT_MS = 20000;
    protected static final int DEFAULT_MAX_RETRIES = 1;
    protected static final float DEFAULT_BACKOFF_MULT = 1.8f;

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static KhalafiGadget mBillGadget = null;
    /**
     * Cache key under which the plaque history is stored as one JSON array string.
     */
    private static String KEY_PLAQUES = "KEY_GADGET_KHALAFI_PLAQUES";
    /**
     * In-memory plaque history, most recent first; null until getCachedPlaques first loads it.
     * cachePlaque mutates it in place and then rewrites the cached JSON.
     */
    private static List<Plaque> plaques;
    private ImageView back, btnHelp;

    private AutoCompleteTextView barcodeField;
    private Button done;
    private ListView listView;
    private Snackbar snackbar;
    /**
     * Current captcha dialog. It is cleared to null when the user cancels, so every helper that
     * touches it checks for null first.
     */
    private MyDialog dialog;
    /**
     * Root view kept so onResume has an anchor for the Snackbar.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // parseLayout must run before initLayout, because initLayout sets adapters and listeners
        // on the fields parseLayout fills.
        view = inflater.inflate(R.layout.gadget_khalafi, container, false);
        parseLayout(view);
        initLayout();
        return view;
    }

    private void parseLayout(View view) {
        barcodeField = (AutoCompleteTextView) view.findViewById(R.id.barcode_field);
        done = (Button) view.findViewById(R.id.done_button);
        listView = (ListView) view.findViewById(R.id.listView);
        back = (ImageView) view.findViewById(R.id.img_back);
        btnHelp = (ImageView) view.findViewById(R.id.btn_help);
    }

    /**
     * Each call increments BillGadget.gadgetSetCount after logging it, so the counter grows once
     * per call rather than once per creation.
     */
    public static KhalafiGadget getInstance() {
        if (mBillGadget == null) {
            mBillGadget = new KhalafiGadget();
        }
        Log.d("33442fs", (mBillGadget != null ? BillGadget.gadgetSetCount + " " + mBillGadget.getStatus() : "x") + "<<");
        BillGadget.gadgetSetCount++;
        return mBillGadget;
    }

    @Override
    protected int getIcon() {
        return R.drawable.khalafi;
    }

    /**
     * The autocomplete gets the barcode of every cached plaque, but the list shows only plaques
     * that ListAdapter keeps because they have a plate number. A barcode cached with empty parts
     * is therefore offered as a suggestion but never listed.
     */
    private void initLayout() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Both adapters are built once from the cache as it is now. Plaques cached later appear
        // only after the view is created again.
        String[] barcodes = new String[getCachedPlaques().size()];
        for (int i = 0; i < getCachedPlaques().size(); i++) {
            barcodes[i] = getCachedPlaques().get(i).getBarcode();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, barcodes);
        barcodeField.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setAdapter(new ListAdapter(getCachedPlaques()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads ListAdapter's filtered copy, so the position maps to the rows on
                // screen rather than to the full cache.
                String barcode = ((ListAdapter) parent.getAdapter()).getItem(position).getBarcode();
                Analytics.event("Gadget: Khalafi", "Check by Plaque", barcode);
                showCaptchaDialog(barcode);
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = barcodeField.getText().toString();
                // Empty text and text shorter than eight characters get different errors. For
                // example, "1234567" (7 characters) gets the short-text error, while any 8 or more
                // characters open the captcha dialog. There is no upper length or character check.
                if (text.length() == 0) {
                    barcodeField.setError(getString(R.string.gadget_khalafi_empty_barcode_field));
                    return;
                }
                if (text.length() < 8) {
                    barcodeField.setError(getString(R.string.gadget_khalafi_less_character));
                    return;
                }
                Analytics.event("Gadget: Khalafi", "Check by button", text);
                showCaptchaDialog(text);
            }
        });
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Gadget: Khalafi", "help");
                // Shows the help picture in a titleless dialog; tapping the picture closes it.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.gadget_khalafi_help);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(imageView);
                dialog.show();
            }
        });
        Utility.setFont(1, new View[]{barcodeField, done});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. The indefinite Snackbar stays until the user taps its action or
        // onDestroy dismisses it.
        if (Utility.isVPNConnected()) {
            snackbar = Snackbar.make(view, R.string.turn_off_vpn, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    snackbar = null;
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the Snackbar is not left showing over a destroyed view.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Second step, reached from verifyCaptcha after the captcha is accepted or after that request
     * fails. part1 carries the typed captcha text and part2 the stsp id, as verifyCaptcha passes
     * them. The callbacks run off the main thread, so the UI work in onResponse is posted with
     * runOnUiThread.
     */
    private void getData(final String barcode, String part1, String part2) {
        // Passing empty parts moves this barcode to the front of the history, while cachePlaque
        // keeps any plate parts it already had.
        cachePlaque(new Plaque(barcode, "", ""));
        Utility.hideKeyboard(getActivity());
        // Start time for the elapsed-time Analytics event sent by either callback.
        final long startRequestTime = System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mediaType, "BAR_KD=" + barcode + "&capcha=" + part1 + "&cptchid=" + part2);
        String apiUrl = "http://estelam.rahvar120.ir/index.jsp?siteid=1,1&fkeyid=&pageid=2542";
        Request request = new Request.Builder()
                .url(apiUrl)
                .post(body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Cache-Control", "no-cache")
                .build();
        // enqueue returns at once; onFailure or onResponse runs later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Analytics.timing("Request",
                        "http://estelam.rahvar120.ir/index.jsp?siteid=1,1&fkeyid=&pageid=2542",
                        System.currentTimeMillis() - startRequestTime,
                        "Error");
                // The fragment may have been detached while the request ran, so the toast is
                // guarded, but the dialog is closed either way.
                if (KhalafiGadget.this.isAdded())
                    Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
                hideCaptchaDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Analytics.timing("Request",
                        "http://estelam.rahvar120.ir/index.jsp?siteid=1,1&fkeyid=&pageid=2542",
                        System.currentTimeMillis() - startRequestTime,
                        "Success");
                // The body is read in full on the worker thread, and only the resulting string is
                // handed to the UI thread.
                final String responseBody = response.body().string();
                if (KhalafiGadget.this.isAdded())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideCaptchaDialog();
                            // Checks run in a fixed order. An empty body or one of the error-page
                            // markers gives the unavailable toast. Next, the not-found marker
                            // gives the no-fines toast. Then the result marker opens
                            // KhalafiResult, and anything else gives the unavailable toast. The
                            // dialog is closed before any of these.
                            if (responseBody == null || responseBody.length() == 0 || responseBody.contains("You don't have permission") || responseBody.contains("Forbidden") || responseBody.contains("حجم بالایی درخواستها")) {
                                if (KhalafiGadget.this.isAdded())
                                    Toast.makeText(getActivity(), Html.fromHtml(getContext().getString(R.string.gadget_khalafi_unavailable_service_error)), Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (responseBody.contains("120 یافت نگردید")) {
                                if (KhalafiGadget.this.isAdded())
                                    Toast.makeText(getActivity(), R.string.gadget_khalafi_no_khalafi, Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Only a body containing this fixed digit string is treated as a
                            // result page. The full HTML and the barcode are handed to
                            // KhalafiResult.
                            if (responseBody.contains("78025368997")) {
                                KhalafiResult result = new KhalafiResult();
                                result.setCardNumber(barcode);
                                result.setHTMLData(responseBody);
                                result.show();
                            } else
                                Toast.makeText(getActivity(), Html.fromHtml(getContext().getString(R.string.gadget_khalafi_unavailable_service_error)), Toast.LENGTH_LONG).show();
                        }
                    });
            }
        });
    }

    /**
     * First step, called by MyDialog once five captcha characters are typed. It sends the barcode,
     * captcha text and stsp together with random rc and duration fields. A reply with the
     * wrong-captcha marker keeps the dialog open with a fresh captcha. Any other reply, or a
     * network failure, moves on to getData with the same values.
     */
    private void verifyCaptcha(final String barcode, final String captcha, final String stsp) {
        cachePlaque(new Plaque(barcode, "", ""));
        Utility.hideKeyboard(getActivity());
        // rc is the first 16 characters of the MD5 of a random double's string form, upper-cased.
        // For example, 32 hex characters become 16 upper-case ones.
        String rc = Utility.md5("" + Math.random()).substring(0, 16).toUpperCase();
        // Math.random()*50 rounds to 0..50, and adding 3 gives a duration of 3..53.
        int duration = (int) (Math.round(Math.random() * 50) + 3);
        final long startRequestTime = System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mediaType, "aform=add&rc=" + rc + "&duration=" + duration + "&hashtraghami=" + barcode + "&capcha=" + captcha + "&cptchid=" + stsp + "&submit=submit");
        String apiURL = "http://estelam.rahvar120.ir/?sideid=1&fkeyid=&siteid=1&fkeyid=&siteid=1&pageid=2371666";
        Request request = new Request.Builder()
                .url(apiURL)
                .post(body)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Cache-Control", "no-cache")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Analytics.timing("Request",
                        "http://estelam.rahvar120.ir/?sideid=1&fkeyid=&siteid=1&fkeyid=&siteid=1&pageid=2371666",
                        System.currentTimeMillis() - startRequestTime,
                        "Error");
                if (KhalafiGadget.this.isAdded())
                    Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
                // Even after a connection failure the lookup is still attempted, with the same
                // captcha and stsp.
                getData(barcode, captcha, stsp);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Analytics.timing("Request",
                        "http://estelam.rahvar120.ir/?sideid=1&fkeyid=&siteid=1&fkeyid=&siteid=1&pageid=2371666",
                        System.currentTimeMillis() - startRequestTime,
                        "Success");
                final String responseBody = response.body().string();
                if (KhalafiGadget.this.isAdded())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the wrong-captcha marker, hideLoading(true) shows the error and
                            // loads a new captcha, and getData is not called.
                            if (responseBody.contains("متن درون تصویر اشتباه وارد شده است")) {
                                if (KhalafiGadget.this.isAdded())
                                    hideLoading(true);
                                return;
                            }
                            // Every other reply, including an empty one, proceeds to the lookup
                            // request.
                            getData(barcode, captcha, stsp);
                        }
                    });
            }
        });

    }

    /**
     * Moves a plaque to the front of the history, removing any entry with the same barcode, then
     * persists the whole list. If the new plaque lacks a plate number and the old one had it, the
     * old parts are copied over. For example, [A, B(p1,p2)] plus cachePlaque(B with empty parts)
     * gives [B(p1,p2), A]. A null argument is ignored.
     */
    public static void cachePlaque(Plaque plaque) {
        if (plaque == null)
            return;
        Plaque toRemove = null;
        for (Plaque plaque2 : getCachedPlaques()) {
            if (plaque2.getBarcode().equals(plaque.getBarcode())) {
                toRemove = plaque2;
                break;
            }
        }
        if (toRemove != null) {
            if (!plaque.hasPlaqueNumber() && toRemove.hasPlaqueNumber()) {
                plaque.setPart1(toRemove.getPart1());
                plaque.setPart2(toRemove.getPart2());
            }
            getCachedPlaques().remove(toRemove);
        }
        getCachedPlaques().add(0, plaque);
        updateCachedPlaques();
    }

    /**
     * Returns the same list object on every call after the first, so callers that mutate it change
     * the shared history. If the stored JSON cannot be parsed, the list stays empty for the life
     * of the process. Any entry missing bc, p1 or p2 is skipped by itself.
     */
    public static List<Plaque> getCachedPlaques() {
        if (plaques != null)
            return plaques;
        plaques = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(Cache.get(KEY_PLAQUES, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null)
            return plaques;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Plaque plaque = new Plaque();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                plaque.setBarcode(jsonObject.getString("bc"));
                plaque.setPart1(jsonObject.getString("p1"));
                plaque.setPart2(jsonObject.getString("p2"));
                plaques.add(plaque);
            } catch (Exception e) {
                continue;
            }
        }
        return plaques;
    }

    /**
     * Matches on barcode alone, the same rule cachePlaque uses to find duplicates.
     */
    private static boolean isPlaqueCachedExist(Plaque plaque) {
        for (Plaque plaque2 : getCachedPlaques()) {
            if (plaque2.getBarcode().equals(plaque.getBarcode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites the stored value from the whole in-memory list in its current order, so the most
     * recent plaque stays first when reloaded.
     */
    private static void updateCachedPlaques() {
        JSONArray jsonArray = new JSONArray();
        for (Plaque plaque : getCachedPlaques()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bc", plaque.getBarcode());
                jsonObject.put("p1", plaque.getPart1());
                jsonObject.put("p2", plaque.getPart2());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Cache.put(KEY_PLAQUES, jsonArray.toString());
    }

    /**
     * These helpers forward to the dialog only while one exists, because cancelling it sets the
     * field to null.
     */
    private void showLoading() {
        if (dialog != null)
            dialog.showLoading();
    }

    private void hideLoading(boolean err) {
        if (dialog != null)
            dialog.hideLoading(err);
    }

    /**
     * dismiss does not run the dialog's cancel listener, so the field keeps the dismissed dialog
     * until showCaptchaDialog replaces it.
     */
    private void hideCaptchaDialog() {
        if (dialog != null)
            dialog.dismiss();
        if (isAdded())
            Utility.hideKeyboard(getActivity());
    }

    /**
     * A new dialog is built each time and replaces the field. The barcode is set before show,
     * because the captcha input listener sends it to verifyCaptcha.
     */
    private void showCaptchaDialog(String barcode) {
        dialog = new MyDialog(getContext(), R.style.Large_Dialog);
        dialog.setBarcode(barcode);
        dialog.show();
    }

    /**
     * Holds its own copy of the plaques that have a plate number, in history order, so later cache
     * changes do not alter the rows.
     */
    private class ListAdapter extends BaseAdapter {
        private List<Plaque> plaques = new ArrayList<>();

        public ListAdapter(List<Plaque> plaques) {
            for (int i = 0; i < plaques.size(); i++) {
                if (plaques.get(i).hasPlaqueNumber()) {
                    this.plaques.add(plaques.get(i));
                }

            }
        }

        @Override
        public int getCount() {
            return plaques.size();
        }

        @Override
        public Plaque getItem(int position) {
            return plaques.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Plaque plaque = plaques.get(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.gadget_khalafi_plaques_list_item, parent, false);
            TextView plaque1 = (TextView) view.findViewById(R.id.plaque1_textView);
            TextView plaque2 = (TextView) view.findViewById(R.id.plaque2_textView);
            Utility.setFont(3, new View[]{plaque1, plaque2});
            // Both plate parts are shown in Persian digits with font style 3.
            plaque1.setText(Utility.toPersianNumeracy(plaque.getPart1()));
            plaque2.setText(Utility.toPersianNumeracy(plaque.getPart2()));
            return view;
        }
    }

    /**
     * Captcha dialog for one barcode. Its view fields are looked up in show, so show must run
     * before captchaLoader, showLoading or hideLoading. Every captcha load makes a new stsp, which
     * travels with the typed text to verifyCaptcha.
     */
    class MyDialog extends Dialog {

        private String barcode;
        private EditText captchaInput;
        private View loading;
        private ImageView captchaImage;
        private String stsp;

        public MyDialog(@NonNull Context context) {
            super(context);
        }

        public MyDialog(Context context, int themeResId) {
            super(context, themeResId);
            // The layout is set here, but its views are looked up in show.
            setContentView(LayoutInflater.from(context).inflate(R.layout.gadget_khalafi_captcha_dialog, null, false));
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        @Override
        public void show() {
            super.show();
            // Views are resolved after super.show on every show, replacing earlier references.
            captchaImage = (ImageView) findViewById(R.id.captcha_image);
            captchaInput = (EditText) findViewById(R.id.captcha);
            loading = findViewById(R.id.loading);
            final View refresh = findViewById(R.id.btn_refresh);
            Utility.setFont(1, new View[]{(TextView) findViewById(R.id.loading_text), captchaInput});
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    captchaInput.requestFocus();
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null)
                        manager.showSoftInput(captchaInput, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            // A cancel by back press or outside touch clears the gadget's reference to this
            // dialog. Later responses then skip the loading helpers.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loading = null;
                    KhalafiGadget.this.dialog = null;
                }
            });
            // The first captcha loads as soon as the dialog shows. Refresh loads a new image with
            // a new stsp, so an earlier image's text no longer matches.
            captchaLoader.run();
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.event("Gadget: Khalafi", "Refresh captcha");
                    captchaLoader.run();
                }
            });
            captchaInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A complete captcha has five characters
                    if (s.length() == 5) {
                        // Fires only when the length becomes exactly five. showLoading disables
                        // the input during the request, so the same captcha is not sent twice
                        // while typing.
                        showLoading();
                        // stsp is read now, so it matches the image currently on screen.
                        verifyCaptcha(barcode, s.toString(), stsp);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        private void showLoading() {
            loading.setVisibility(View.VISIBLE);
            captchaInput.setEnabled(false);
        }

        private void hideLoading() {
            hideLoading(false);
        }

        /**
         * Whatever the outcome, a fresh captcha is loaded, the input is cleared and re-enabled,
         * and the keyboard is requested again. err only adds the analytics event and the error
         * message.
         */
        private void hideLoading(boolean err) {
            loading.setVisibility(View.GONE);
            if (err) {
                Analytics.event("Gadget: Khalafi", "Invalid captcha");
                captchaInput.setError(getString(R.string.gadget_khalafi_incorrect_captcha));
            }
            captchaLoader.run();
            captchaInput.setEnabled(true);
            captchaInput.requestFocus();
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null)
                manager.showSoftInput(captchaInput, InputMethodManager.SHOW_IMPLICIT);
        }

        /**
         * Clears the current image and builds a new stsp from the MD5 of a random number, ".a" and
         * the current time. It then requests the captcha image with that stsp plus random key and
         * rand values, so each URL differs. The same stsp is later sent as cptchid, pairing the
         * typed text with this image.
         */
        private Runnable captchaLoader = new Runnable() {
            @Override
            public void run() {
                // Resource 0 blanks the old captcha while the new one loads.
                captchaImage.setImageResource(0);
                stsp = Utility.md5(String.valueOf(Math.random())) + ".a" + System.currentTimeMillis();
                String url = "http://estelam.rahvar120.ir/includes/captcha.jpg?stsp=" +
                        stsp + "&key=" +
                        Utility.md5(String.valueOf(Math.random())) + Utility.md5(String.valueOf(Math.random())) +
                        "&rand=" + String.valueOf(Math.random());
                Log.d("BRDFF", "run: urL: " + url);
                ImageLoader loader = new ImageLoader(getContext());
                loader.setAnimationEnable(true);
                loader.displayImage(url, captchaImage);
                // Clearing the text also fires the input's TextWatcher with length 0, which does
                // nothing.
                captchaInput.setText("");
            }
        };


    }

}
