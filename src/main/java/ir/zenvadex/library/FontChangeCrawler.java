/*
 * Loads one typeface from assets and applies it to every TextView in a view hierarchy, including
 * subclasses such as Button and EditText.
 */
package ir.zenvadex.library;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.zenvadex.helper.DebugHelper;

/**
 * Sets one font on every TextView under a view group.
 */
public class FontChangeCrawler {
    private static final String TAG = FontChangeCrawler.class.getSimpleName();
    private Typeface typeface;

    public FontChangeCrawler(AssetManager assets, String assetsFontFileName) {
        try {
            // On failure typeface stays null, which turns every later replaceFonts call into a
            // no-op.
            typeface = Typeface.createFromAsset(assets, assetsFontFileName);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    public void replaceFonts(ViewGroup viewTree) {
        if (viewTree == null || typeface == null) {
            return;
        }
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            View child = viewTree.getChildAt(i);
            // Recurses into nested groups, so recursion depth follows the depth of the view tree.
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
