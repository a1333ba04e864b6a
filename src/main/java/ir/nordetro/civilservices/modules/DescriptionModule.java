/*
 * Renders an HTML text block from the data's "text" field. Text containing a table tag goes to a
 * WebView built in code. There, inline widths are stripped and a stylesheet forces tables to full
 * width and applies the bundled font. Any other text is parsed into a TextView whose size comes
 * from the app font helper and whose links respond to taps.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionModule extends BaseModule {

  /**
   * Starts empty, so when "text" is missing, getData leaves it empty and render shows no text
   * instead of failing.
   */
  private String text = "";
  /**
   * Base size in sp; Utility.getFontSize converts it for the first display, and the same value
   * goes with the view to Utility.addTextViewToUpdate.
   */
  private int defaultTextSize = 14;
  private boolean isWebView = false;
  private WebView webView;
  private String html;

  public View render(Context context, LayoutInflater inflater, ViewGroup main, JSONObject data) {
    getData(data);

    // \\s*+ may match zero characters, so any text containing "<table" matches, whatever follows
    // it; the match is case-sensitive, so "<TABLE" takes the TextView path.
    Pattern searchPattern = Pattern.compile("<table(>|\\s*+)");
    final Matcher match = searchPattern.matcher(text);

    // Tables are shown in a WebView, since TextView can't lay them out
    if (match.find()) {
      this.isWebView = true;
      return getTableView(context);
    }

    // Inflated with main as root and attachToRoot left at its default of true, so the returned
    // view is main itself; findViewById then searches all of main, and render returns main.
    View view = inflater.inflate(R.layout.module_description, main);

    TextView text = (TextView) view.findViewById(R.id.text);

    // FROM_HTML_MODE_LEGACY exists from API 24 (N); older versions need the one-argument fromHtml.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      text.setText(Html.fromHtml(this.text, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
    } else {
      text.setText(Html.fromHtml(this.text), TextView.BufferType.SPANNABLE);
    }

    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utility.getFontSize(defaultTextSize));
    text.setMovementMethod(LinkMovementMethod.getInstance());
    Utility.addTextViewToUpdate(text, defaultTextSize);
    Utility.setFont(1, new View[]{text});

    return view;
  }

  private View getTableView(Context context) {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    // Adds 4dp of space above and below the WebView, converted to pixels by Utility.dp.
    layoutParams.setMargins(0, Utility.dp(4), 0, Utility.dp(4));

    webView = new WebView(context);

    webView.setLayoutParams(layoutParams);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setSupportZoom(false);
    webView.setBackgroundColor(Color.TRANSPARENT);
    String viewport = "";
    // Three cases by API level. From Lollipop, initial scale 1 and a text zoom of 100 times the
    // screen density, so density 2.0 gives 200. Below KitKat, initial scale is the density cut to
    // an int, so 1.5 gives 1, and a fixed viewport meta tag is added. On API 19 and 20, the
    // WebView keeps its defaults and the viewport stays empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webView.setInitialScale(1);
        webView.getSettings().setTextZoom((int)(100  * Utility.getScreenDensity()));
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        webView.setInitialScale((int) Utility.getScreenDensity());
        viewport = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=no\">";

    } else {
      viewport = "";
    }

    // Removes inline CSS widths, numeric width attributes and nowrap; for example <td
    // style="width:120px;" width="80"> becomes <td style="" >, leaving sizing to the stylesheet.
    String body = text.replaceAll("width:[^;]+;", "")
               .replaceAll("width=\"\\d+\"", "")
               .replaceAll("nowrap=\"nowrap\"", "");

    // Declares BYekan.ttf from the app's assets as MyFont for the body, and makes tables
    // fixed-layout at 100% width with cells that wrap long words.
    String head = "@font-face { font-family: MyFont; src: url(\"file:///android_asset/fonts/BYekan.ttf\") }" +
        "body{font-family: MyFont; " + "" + "}" +
        "table{table-layout:fixed; width: 100% !important; max-width: 100%; -webkit-box-sizing: border-box; -moz-box-sizing: border-box; box-sizing: border-box; background:#fff;}" +
        "tr,td{height:auto !important; width: auto !important;}" +
        "a{text-decoration: none;}"+
        "td{vertical-align:middle !important;}" +
        "td, p, span, a, div{word-wrap: break-word !important;}";
    this.html = "<!DOCTYPE html><html><head>" +
        viewport +
        "<style>" + head + "</style>" +
        "</head><body> " + body + "</body>" +
        "</html>"
        ;
    // Loads the assembled page as UTF-8 HTML with empty base and history URLs.
    webView.loadDataWithBaseURL("",html,"text/html","UTF-8","");
    return webView;
  }


  /**
   * When "text" is missing, the exception is printed and text keeps its previous value, which is
   * "" on the first render.
   */
  private void getData(JSONObject data) {
    try {
      this.text = data.getString("text");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
