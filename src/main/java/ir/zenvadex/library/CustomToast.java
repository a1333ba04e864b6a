/*
 * Builds a toast whose content is a centered TextView in the font Config names.
 */
package ir.zenvadex.library;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import ir.zenvadex.Config;

/**
 * A toast in the SDK's font.
 */
public class CustomToast {
    private final Toast mToast;

    public CustomToast(Context context, String message, int duration) {
        // makeText supplies the toast and its duration; its default view is replaced below.
        mToast = Toast.makeText(context, message, duration);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        try {
            // If the font asset cannot be loaded, the toast keeps the default typeface instead of
            // failing.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), Config.getInstance().getFont()));
        } catch (Exception ignored) {
        }
        mToast.setView(textView);
    }

    public void show() {
        mToast.show();
    }
}
