package ir.nordetro.civilservices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vcm.github.webkit.proview.ProWebView;

public class bimehTest extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bimehtest);

        final ProWebView mProWebView = findViewById(R.id.captchaWebview);

        mProWebView.loadUrl("https://account.tamin.ir/auth/login");
        // The "javascript:" URLs below run only with JavaScript enabled.
        mProWebView.getSettings().setJavaScriptEnabled(true);

        mProWebView.setProClient(new ProWebView.ProClient() {
            @Override
            public void onStateChanged(ProWebView view) {
                super.onStateChanged(view);

            }


        });

        final TextView nextbtn = (TextView)findViewById(R.id.nextform);
        final TextView username = (TextView)findViewById(R.id.username);
        final TextView password = (TextView)findViewById(R.id.password);

            nextbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button works as a two-step toggle keyed on its label. The first click
                    // fills the form and changes the label, so the next click submits.
                    if (nextbtn.getText().equals("بعدی"))
                    {
                        // This needs elements with ids username and password on the page. If
                        // either is missing, the script throws and nothing is filled.
                        mProWebView.loadUrl("javascript:(function(){document.getElementById('username').value='"+escapeJs(username.getText().toString())+"';" +
                                                                      "document.getElementById('password').value='"+escapeJs(password.getText().toString())+"';})();");
                        username.setVisibility(View.GONE);
                        password.setVisibility(View.GONE);
                        mProWebView.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
                        mProWebView.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
                        mProWebView.setVisibility(View.VISIBLE);
                        mProWebView.requestLayout();
                        nextbtn.setText("ورود");
                        mProWebView.loadUrl("javascript:(function(){alert(document.getElementById('password').value);})();");


                    } else
                    {
                        // This submits the first form on the page, so it relies on the login form
                        // coming first.
                        mProWebView.loadUrl("javascript:(function(){ document.getElementsByTagName('form')[0].submit();})();");
                    }
                }
            });




    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the ones added for quotes and newlines are not doubled.
        // For example, a'b becomes a\'b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
