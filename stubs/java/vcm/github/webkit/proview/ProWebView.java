// Stand-in for vcm.github.webkit.proview.ProWebView (the "ProWebView" library, not served): a
// WebView that tells its ProClient when a page starts and finishes loading.
package vcm.github.webkit.proview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProWebView extends WebView {
    private ProClient proClient;

    public ProWebView(Context context) {
        this(context, null);
    }

    public ProWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (proClient != null) proClient.onStateChanged(ProWebView.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (proClient != null) proClient.onStateChanged(ProWebView.this);
            }
        });
    }

    public void setProClient(ProClient client) {
        proClient = client;
    }

    public static class ProClient {
        public void onStateChanged(ProWebView view) {
        }
    }
}
