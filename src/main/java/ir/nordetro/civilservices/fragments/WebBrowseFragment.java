/*
 * Shows one web page in a WebView with a progress dialog on top while it loads. setUrl must be
 * called before the view is created, because onViewCreated is the only place that starts loading,
 * and only when the stored address is not empty. The CustomDialog singleton is prepared in
 * onCreateView, shown after loadUrl and dismissed when the page finishes.
 */
package ir.nordetro.civilservices.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.CustomDialog;

public class WebBrowseFragment extends BaseFragment {

    public static String INPURL = "URL";
    private String url = "";
    public ConstraintLayout constraint_buttons;
    public WebView webview_trafficplan;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_plan_fragment, container, false);
        webview_trafficplan = (WebView) view.findViewById(R.id.webview_trafficplan);

        // The dialog is initialised with this fragment's context here so initWebView can show it
        // later.
        CustomDialog.getInstance().initArcDialog(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if( !url.equals("") )
            initWebView(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Requires onCreateView to have run, since it uses the bound WebView. JavaScript and DOM
     * storage are on, and the page opens at 80 percent scale with a wide viewport fitted to the
     * screen.
     */
    public void initWebView(String address) {
        webview_trafficplan.setVerticalScrollBarEnabled(true);
        webview_trafficplan.setScrollContainer(true);
        webview_trafficplan.getSettings().setJavaScriptEnabled(true);
        webview_trafficplan.getSettings().setAllowContentAccess(true);
        webview_trafficplan.getSettings().setAllowFileAccess(true);
        webview_trafficplan.getSettings().setDatabaseEnabled(true);
        webview_trafficplan.getSettings().setUserAgentString("Android");
        webview_trafficplan.setInitialScale(80);
        webview_trafficplan.getSettings().setLoadWithOverviewMode(true);
        webview_trafficplan.getSettings().setUseWideViewPort(true);
        webview_trafficplan.getSettings().setDomStorageEnabled(true);
        webview_trafficplan.loadUrl(address);
        CustomDialog.getInstance().show();
        webview_trafficplan.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the shared dialog when loading ends; onPageStarted is empty, so
                // nothing happens when a load begins.
                CustomDialog.getInstance().dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });

    }

}
