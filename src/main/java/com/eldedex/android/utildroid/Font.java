/*
 * Applies fonts and text styles to views, and draws text in a stored icon typeface into a bitmap
 * or drawable. Every view passed in is cast to TextView before it is changed. The icon typeface is
 * kept in one static field that is loaded from the current activity's assets. setIconFont must run
 * before icon(), and iconAsBitmap draws with whatever typeface that field holds at the time.
 */
package com.eldedex.android.utildroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class Font {

    /**
     * Family names for set(String, View...), which turns them into a NORMAL-style Typeface through
     * Typeface.create.
     */
    public final static String ROBOTO_CONDENSED = "sans-serif-condensed";
    public final static String ROBOTO_LIGHT = "sans-serif-light";
    public final static String ROBOTO_MEDIUM = "sans-serif-medium";
    public final static String ROBOTO_BLACK = "sans-serif-black";
    public final static String ROBOTO_THIN = "sans-serif-thin";
    public final static String ROBOTO_REGULAR = "sans-serif";

    /**
     * Shared across the whole process; it stays null until setIconFont runs, and isSetIconFont and
     * icon() both test it.
     */
    private static Typeface iconTypeface;

    /**
     * A null typeface returns early, so the views keep their current font. Each view must be a
     * TextView or a subclass, or the cast throws ClassCastException.
     */
    public static void set(Typeface typeface, View... views) {

        if (typeface == null)
            return;

        for (int i = 0; i < views.length; i++) {
            ((TextView) views[i]).setTypeface(typeface);
        }
    }

    /**
     * Loads the font through BaseActivity.getActivity(), so an activity must be current when this
     * runs.
     */
    public static void setIconFont(String fileName) {
        iconTypeface = Typeface.createFromAsset(BaseActivity.getActivity().getAssets(), fileName);
    }

    public static boolean isSetIconFont() {
        return iconTypeface != null;
    }

    public static Typeface getIconTypeface() {
        return iconTypeface;
    }

    /**
     * Throws instead of passing null to set, which would otherwise return without changing
     * anything.
     */
    public static void icon(View... views) {
        if (!isSetIconFont())
            throw new RuntimeException("Call Font.setIconFont(...) in your MainActivity.");

        Font.set(getIconTypeface(), views);
    }

    public static void set(String fontFamily, View... view) {
        Font.set(Typeface.create(fontFamily, Typeface.NORMAL), view);
    }

    public static void fromAsset(String fileName, View... view) {
        Typeface typeface = Typeface.createFromAsset(BaseActivity.getActivity().getAssets(), fileName);
        Font.set(typeface, view);
    }

    public static void fromFile(File file, View... view) {
        Typeface typeface = Typeface.createFromFile(file);
        Font.set(typeface, view);
    }

    public static void fromFile(String file, View... view) {
        Typeface typeface = Typeface.createFromFile(file);
        Font.set(typeface, view);
    }

    /**
     * A null typeface with a style makes TextView use the default family in that style, so any
     * custom font set earlier on these views is replaced.
     */
    public static void bold(View... views) {
        for (int i = 0; i < views.length; i++) {
            ((TextView) views[i]).setTypeface(null, Typeface.BOLD);
        }
    }

    public static void italic(View... views) {
        for (int i = 0; i < views.length; i++) {
            ((TextView) views[i]).setTypeface(null, Typeface.ITALIC);
        }
    }

    public static void boldItalic(View... views) {
        for (int i = 0; i < views.length; i++) {
            ((TextView) views[i]).setTypeface(null, Typeface.BOLD_ITALIC);
        }
    }

    public static void normal(View... views) {
        for (int i = 0; i < views.length; i++) {
            ((TextView) views[i]).setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * ORs the flag into the existing paint flags, so an earlier underline is kept; nothing here
     * clears the flag again.
     */
    public static void strikethrough(View... views) {
        for (int i = 0; i < views.length; i++) {
            ((TextView) views[i]).setPaintFlags(((TextView) views[i]).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public static void underline(View... views) {
        for (int i = 0; i < views.length; i++) {
            ((TextView) views[i]).setPaintFlags(((TextView) views[i]).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        }
    }

    public static Drawable iconAsDrawable(Context context, String text, float textSize, int color) {
        return new BitmapDrawable(context.getResources(), iconAsBitmap(text, textSize, color));
    }

    /**
     * textSize is in pixels, as Paint expects, and the bitmap is sized tightly to the measured
     * text.
     */
    public static Bitmap iconAsBitmap(String text, float textSize, int color) {


        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(getIconTypeface());

        // Drawing at y = baseline puts the top of the tallest glyphs at row 0.
        float baseline = -textPaint.ascent(); // ascent() is negative
        // Rounds to the nearest pixel, for example 23.4 becomes 23 and 23.6 becomes 24. Empty text
        // gives a width of 0, and Bitmap.createBitmap rejects that with an
        // IllegalArgumentException.
        int width = (int) (textPaint.measureText(text) + 0.5f); // round
        // For example, an ascent of -18.5 and a descent of 4.8 give 18.5 + 4.8 + 0.5 = 23.8, which
        // becomes 23 pixels.
        int height = (int) (baseline + textPaint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;

    }

}
