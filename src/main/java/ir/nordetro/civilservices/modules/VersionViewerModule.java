/*
 * Renders one text line with the installed app's versionName, read from PackageManager for the
 * context's own package and prefixed by the data's "text" when present.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

import org.json.JSONObject;

/**
 * Shows the installed app version, after the optional "text".
 */
public class VersionViewerModule extends BaseModule {

  @Override
  public View render(Context context, LayoutInflater inflater, ViewGroup main, JSONObject data) {
    String version;
    try {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // If the package info cannot be found, no view is produced.
      return null;
    }

    View view = inflater.inflate(R.layout.module_title, main, false);
    TextView textView = view.findViewById(R.id.text);
    String text = data.optString("text");
    // With text "Version" and versionName "2.1" this shows "Version 2.1"; with no text it shows
    // just "2.1".
    textView.setText(text.isEmpty() ? version : text + " " + version);
    Utility.setFont(1, textView);
    return view;
  }
}
