/*
 * Applies one asset font across a whole view tree by walking it depth-first from the given root.
 */
package ir.nordetro.civilservices.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypeFaceUtil {

    /**
     * Sets the app font on root and every TextView under it.
     */
    public static void setTypeFace(View root, Context context) {
        // The font is loaded from assets on every call and shared by every view in that walk.
        apply(root, Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf"));
    }

    private static void apply(View view, Typeface typeface) {
        // TextView subclasses such as Button and EditText match here. A ViewGroup's children are
        // visited recursively, and any other view is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
