/*
 * Collects a phone number and two toggle choices, new or used and the line type, then prices the
 * number by loading an external pricing page in a WebView. When that page finishes loading,
 * injected JavaScript fills its form and submits it. When the next page finishes, a delayed script
 * reads three result elements and calls back into JavaScriptInterface.showHTML. That callback
 * cleans the price text and pushes a ResultFragment onto the activity's back stack. The fields
 * condition, operType and phoneNumber are the state shared by the click handlers, the page-load
 * script and the callback.
 */
package ir.nordetro.civilservices.gadgets.simcardpricing.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.util.TextUtil;

public class MainFragment extends Fragment {

    private Button freshSimButton;
    private Button usedSimButton;
    private Button constSimButton;
    private Button chargableSimButton;
    private Button sendData;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Set by calculateSimcardPrice and read later by the form-filling script and by showHTML.
     */
    private String phoneNumber;
    /**
     * 1 for the new-SIM toggle and 2 for used; the value is also used directly as the option index
     * in the page's condition select.
     */
    private int condition = 1;
    /**
     * 1 or 2 for the two line-type toggles, likewise used as the option index of the page's
     * opertype select.
     */
    private int operType = 1;
    private PinView pinView;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.screen("SimcardPriceHome");
        view = inflater.inflate(R.layout.gadget_simcard_pricing_main, container, false);
        pinView = (PinView) view.findViewById(R.id.pinView);
        pinView.setInputType(InputType.TYPE_CLASS_PHONE);

        freshSimButton = (Button) view.findViewById(R.id.fresh_sim_button);
        usedSimButton = (Button) view.findViewById(R.id.used_sim_button);
        constSimButton = (Button) view.findViewById(R.id.const_sim_button);
        chargableSimButton = (Button) view.findViewById(R.id.chargable_sim_button);
        sendData = (Button) view.findViewById(R.id.send_button);

        // Shown when a lookup starts and dismissed only in the delayed result step of
        // onPageFinished.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.PleaseWaitMessage));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        setUpWebView();
        setUp();

        setTypeFace();

        return view;
    }

    private void setUp() {
        freshSimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Freshsim", "Click");

                // Each pair of toggles restyles both of its buttons, so the selected one gets
                // white text on the filled background and the other gets the outline style.
                freshSimButton.setTextColor(Color.WHITE);
                freshSimButton.setBackgroundResource(R.drawable.bg_fresh_sim);
                usedSimButton.setTextColor(Color.parseColor("#FF1EAE7F"));
                usedSimButton.setBackgroundResource(R.drawable.bg_used_sim);
                condition = 1;
            }
        });


        usedSimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Usedsim", "Click");
                usedSimButton.setTextColor(Color.WHITE);
                usedSimButton.setBackgroundResource(R.drawable.bg_fresh_sim);
                freshSimButton.setTextColor(Color.parseColor("#FF1EAE7F"));
                freshSimButton.setBackgroundResource(R.drawable.bg_used_sim);
                condition = 2;
            }
        });


        constSimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Constsim", "Click");
                constSimButton.setTextColor(Color.WHITE);
                constSimButton.setBackgroundResource(R.drawable.bg_fresh_sim);
                chargableSimButton.setTextColor(Color.parseColor("#FF1EAE7F"));
                chargableSimButton.setBackgroundResource(R.drawable.bg_used_sim);
                operType = 1;
            }
        });


        chargableSimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Chargablesim", "Click");
                chargableSimButton.setTextColor(Color.WHITE);
                chargableSimButton.setBackgroundResource(R.drawable.bg_fresh_sim);
                constSimButton.setTextColor(Color.parseColor("#FF1EAE7F"));
                constSimButton.setBackgroundResource(R.drawable.bg_used_sim);
                operType = 2;
            }
        });


        sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Sendsimdata", "Click");
                calculateSimcardPrice(condition, operType, pinView.getText().toString());
            }
        });

        // Prefills the number from preferences; an empty stored value leaves the field blank.
        String num = DataLoader.getPreferences("PhoneNumber", "");
        if (num != null && num.length() > 0) {
            pinView.setText(num);
        }
    }

    // True when every digit after the four-digit prefix is the same
    private boolean isRound(String phoneNumber) {

        // Numbers of four characters or fewer have no suffix to test.
        if (phoneNumber.length() <= 4) {
            return false;
        }

        String num = phoneNumber.substring(4);


        String temp = String.valueOf(num.charAt(0));

        // Example: 09121111111 gives the suffix 1111111, where every character matches the first,
        // so the result is true; 09121234567 fails at the second suffix character.
        for (int i = 0; i < num.length(); i++) {

            if (String.valueOf(num.charAt(i)).equals(temp)) {
                temp = (String.valueOf(num.charAt(i)));
                continue;
            } else {
                return false;
            }

        }

        return true;

    }

    private void calculateSimcardPrice(int condition, int operType, String phoneNumber) {

        // An empty field does nothing: no dialog and no page load.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }

        // Numbers with a uniform suffix are not looked up; a fixed toast message is shown instead.
        if (isRound(phoneNumber)) {
            Toast.makeText(getActivity(), "قیمت این سیمکارت مزایده ای می باشد", Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog.show();
        // Stored so that the page-load script and showHTML, which run later, see the values of
        // this request.
        this.condition = condition;
        this.operType = operType;
        this.phoneNumber = phoneNumber;
        // Finishing this load triggers onPageFinished, which fills and submits the form.
        webView.loadUrl("https://www.rondbaz.com/freesimcardpricing.aspx");
    }

    /**
     * Bridge object registered under the name HtmlViewer so that page JavaScript can call
     * showHTML.
     */
    private class JavaScriptInterface {

        private Context context;

        JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showHTML(String price, String kinds, String accuracy) {
            // Strips four fixed Persian sentence prefixes that the page may put before the figure,
            // plus the currency word, then passes what remains through TextUtil.toPersianNumber.
            price = price.replace("قیمت روز سیم کارت دائمی کارکرده با مشخصات فوق حدودا برابر است با :", "");
            price = price.replace("قیمت روز سیم کارت اعتباری کارکرده با مشخصات فوق حدودا برابر است با :", "");
            price = price.replace("قیمت روز سیم کارت دائمی صفر با مشخصات فوق حدودا برابر است با :", "");
            price = price.replace("قیمت روز سیم کارت اعتباری صفر با مشخصات فوق حدودا برابر است با :", "");
            price = price.replace("تومان", "");
            price = TextUtil.toPersianNumber(price);

            ResultFragment fragment = new ResultFragment();
            // The labels follow the stored toggles: a value of 1 for condition or operType picks
            // the first label of its pair, and anything else picks the second. A price containing
            // a fixed marker word is replaced by that word alone.
            fragment.setData(phoneNumber, condition == 1 ? "صفر" : "کارکرده", operType == 1 ? "دایمی" : "اعتباری", kinds, price.contains("خاص") ? "خاص" : price);
            // addToBackStack brings the back stack count to 1, which SimCardActivity's back arrow
            // checks to return to this form.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
        }

    }

    private void setUpWebView() {
        webView = (WebView) view.findViewById(R.id.webView);

        // Registered before any page loads, so the name HtmlViewer already exists when the result
        // script runs.
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "HtmlViewer");
        //WebView
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for both the form-filling script and the HtmlViewer callback.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //webView Client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView webView, String url) {

                String tmp = null;
                // The pricing page itself gets the form-filling script: it sets the number,
                // selects the options at positions condition and operType, and calls the page's
                // sendvariables function.
                if (url.equals("https://www.rondbaz.com/freesimcardpricing.aspx")) {
                    tmp = "document.getElementById('simnumber').setAttribute('value', '" + phoneNumber + "');" +
                            "document.getElementById('condition').options[" + condition + "].setAttribute('selected','selected');" +
                            "document.getElementById('opertype').options[" + operType + "].setAttribute('selected','selected');" +
                            "sendvariables();";
                } else {
                    // Any other finished page is taken as the result page; after 8000 ms the
                    // dialog closes and the innerText of the three result elements is passed to
                    // showHTML.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            webView.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementById('resultprice').innerText , " +
                                    "document.getElementById('rondkinds').innerText , " +
                                    "document.getElementById('pricingaccur').innerText);");
                        }
                    }, 8000);
                }

                // evaluateJavascript exists from KitKat on; older versions run the same script
                // wrapped in a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(tmp, null);
                } else {
                    webView.loadUrl("javascript:(function(){" + tmp + "})()");
                }
            }
        });
    }

    private void setTypeFace() {
        // Applies the font to TextViews at the first two levels of the layout only, so deeper
        // views keep their typeface; the root must be a RelativeLayout or the cast throws
        // ClassCastException.
        for (int j = 0; j < ((RelativeLayout) view).getChildCount(); j++) {
            View v = ((RelativeLayout) view).getChildAt(j);
            if (v instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) v;
                for (int k = 0; k < parent.getChildCount(); k++) {
                    View child = parent.getChildAt(k);
                    if (child instanceof TextView) {
                        ((TextView) child).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
                    }
                }
            }
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            }
        }
    }


}
