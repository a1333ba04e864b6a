/*
 * Extends the platform color helpers with theme colors read once at class load, a table of opaque
 * brand colors, and channel arithmetic. The static initializer asks the application instance for
 * the primary, primary dark and accent attributes, so it relies on that instance being available
 * when the class first loads. darken and lighten scale the red, green and blue channels by a
 * factor and keep alpha. The luminance helpers compute a weighted gray value and rescale all three
 * channels to cap, floor or set it, returning opaque colors.
 */
package com.eldedex.android.utildroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.TypedValue;

public abstract class Color extends android.graphics.Color {

    /**
     * Filled from the theme in the static block below, and fixed for the process lifetime once the
     * class loads.
     */
    @ColorInt
    public static final int PRIMARY;
    @ColorInt
    public static final int PRIMARY_DARK;
    @ColorInt
    public static final int ACCENT;

    /**
     * Constant opaque colors (alpha ff); FLICKR and FLICKER, and LINKEDIN and SLIDESHARE, carry
     * equal values.
     */
    @ColorInt
    public static final int SOCIAL_PRODUCTHUNT = 0xffda552f;
    @ColorInt
    public static final int SOCIAL_RSS = 0xfff26522;
    @ColorInt
    public static final int SOCIAL_BLOGGER = 0xfff57d00;
    @ColorInt
    public static final int SOCIAL_DROPBOX = 0xff007ee5;
    @ColorInt
    public static final int SOCIAL_FLICKR = 0xffff0084;
    @ColorInt
    public static final int SOCIAL_MEDIUM = 0xff02b875;
    @ColorInt
    public static final int SOCIAL_REDDIT = 0xffff5700;
    @ColorInt
    public static final int SOCIAL_TUMBLR = 0xff34465d;
    @ColorInt
    public static final int SOCIAL_YOUTUBE = 0xffcd201f;
    @ColorInt
    public static final int SOCIAL_APARAT = 0xffed145b;
    @ColorInt
    public static final int SOCIAL_SOUNDCLOUD = 0xffff3300;
    @ColorInt
    public static final int SOCIAL_LINKEDIN = 0xff0077b5;
    @ColorInt
    public static final int SOCIAL_SLIDESHARE = 0xff0077b5;
    @ColorInt
    public static final int SOCIAL_GOOGLEPLUS = 0xffdd4b39;
    @ColorInt
    public static final int SOCIAL_PINTEREST = 0xffbd081c;
    @ColorInt
    public static final int SOCIAL_BEHANCE = 0xff131418;
    @ColorInt
    public static final int SOCIAL_SKYPE = 0xff00aff0;
    @ColorInt
    public static final int SOCIAL_DRIBBBLE = 0xffea4c89;
    @ColorInt
    public static final int SOCIAL_STUMBLEUPON = 0xffeb4924;
    @ColorInt
    public static final int SOCIAL_FACEBOOK = 0xff3b5999;
    @ColorInt
    public static final int SOCIAL_MESSENGER = 0xff0084ff;
    @ColorInt
    public static final int SOCIAL_YELP = 0xffaf0606;
    @ColorInt
    public static final int SOCIAL_FOURSQUARE = 0xfff94877;
    @ColorInt
    public static final int SOCIAL_WECHAT = 0xff09b83e;
    @ColorInt
    public static final int SOCIAL_WHATSAPP = 0xff25d366;
    @ColorInt
    public static final int SOCIAL_SLACK = 0xff3aaf85;
    @ColorInt
    public static final int SOCIAL_HACKERNEWS = 0xffff6600;
    @ColorInt
    public static final int SOCIAL_INSTAGRAM = 0xffe4405f;
    @ColorInt
    public static final int SOCIAL_SPOTIFY = 0xff1ed760;
    @ColorInt
    public static final int SOCIAL_WEIBO = 0xffdf2029;
    @ColorInt
    public static final int SOCIAL_QUORA = 0xffb92b27;
    @ColorInt
    public static final int SOCIAL_VINE = 0xff00b489;
    @ColorInt
    public static final int SOCIAL_GITHUB = 0xff000000;
    @ColorInt
    public static final int SOCIAL_FLICKER = 0xffFF0084;
    @ColorInt
    public static final int SOCIAL_TWITTER = 0xff55acee;
    @ColorInt
    public static final int SOCIAL_VK = 0xff4C75A3;
    @ColorInt
    public static final int SOCIAL_LINE = 0xff00c300;
    @ColorInt
    public static final int SOCIAL_TELEGRAM = 0xff179cde;
    @ColorInt
    public static final int SOCIAL_WORDPRESS = 0xff21759b;
    @ColorInt
    public static final int SOCIAL_SKYROCK = 0xff0099ff;
    @ColorInt
    public static final int SOCIAL_SNAPCHAT = 0xfffffC00;
    @ColorInt
    public static final int SOCIAL_VIMEO = 0xff1AB7EA;
    @ColorInt
    public static final int SOCIAL_YAHOO = 0xff410093;


    static {
        TypedValue typedValue = new TypedValue();
        // Each attribute is read into a one-element TypedArray that is recycled before the next
        // read; index 0 falls back to the given color when the attribute is not resolved.
        TypedArray typedArray = UtildroidApplication.getInstance().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        PRIMARY = typedArray.getColor(0, 0xff005e99);
        typedArray.recycle();
        typedArray = UtildroidApplication.getInstance().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimaryDark});
        PRIMARY_DARK = typedArray.getColor(0, 0xff00568c);
        typedArray.recycle();
        typedArray = UtildroidApplication.getInstance().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        ACCENT = typedArray.getColor(0, 0xffff8616);
        typedArray.recycle();
    }

    /**
     * The theme-aware overload exists from API 23; older releases use the single-argument one.
     */
    public static int getColor(@ColorRes int res, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return context.getResources().getColor(res, context.getTheme());
        else
            return context.getResources().getColor(res);
    }

    /**
     * Clamps amount to 0..1 and multiplies each color channel by 1 - amount; 0xff8040c0 with 0.25
     * gives red 96, green 48 and blue 144, with alpha unchanged.
     */
    public static int darken(int color, float amount) {
        if (amount > 1)
            amount = 1;
        else if (amount < 0)
            amount = 0;

        // The shift sign-extends alpha above 0x7f, so 0xff becomes -1, but argb shifts it left by
        // 24 again, which restores the same top byte.
        int a = (color & 0xff000000) >> 24;
        int r = (int) (((color & 0x00ff0000) >> 16) * (1 - amount));
        int g = (int) (((color & 0x0000ff00) >> 8) * (1 - amount));
        int b = (int) (((color & 0x000000ff)) * (1 - amount));

        return Color.argb(a, r, g, b);
    }

    /**
     * Multiplies each channel by 1 + amount after clamping amount to 0..1, so 0 leaves the color
     * as it is and 1 doubles each channel; red 100 with 0.5 becomes 150.
     */
    public static int lighten(int color, float amount) {
        if (amount > 1)
            amount = 1;
        else if (amount < 0)
            amount = 0;

        int a = (color & 0xff000000) >> 24;
        int r = (int) (((color & 0x00ff0000) >> 16) * (1 + amount));
        int g = (int) (((color & 0x0000ff00) >> 8) * (1 + amount));
        int b = (int) (((color & 0x000000ff)) * (1 + amount));

        return Color.argb(a, r, g, b);
    }

    /**
     * Alpha is dropped; only the RGB channels count.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static float luminance(int color) {
        return luminance(red(color), green(color), blue(color));
    }

    /**
     * Colors darker than max are returned unchanged; brighter ones are scaled toward black by max
     * / luminance, keeping channel ratios, so gray 200 with max 100 becomes gray 100. Scaled
     * results are fully opaque.
     */
    public static int maxLuminance(float max, int color) {
        int r = red(color);
        int g = green(color);
        int b = blue(color);

        float l = luminance(r, g, b);

        if (l < max) return color;

        float percent = max / l;

        return Color.rgb((int) (r * percent), (int) (g * percent), (int) (b * percent));
    }

    /**
     * Colors already brighter than min are returned unchanged; darker ones are scaled up by min /
     * luminance, so gray 50 with min 100 becomes an opaque gray 100.
     */
    public static int minLuminance(float min, int color) {
        int r = red(color);
        int g = green(color);
        int b = blue(color);

        float l = luminance(r, g, b);

        if (l > min) return color;

        float percent = min / l;

        return Color.rgb((int) (r * percent), (int) (g * percent), (int) (b * percent));
    }

    /**
     * Scales every channel by value / luminance after clamping value to 0..255, then caps each
     * channel at 255, so the target is reached unless a channel saturates. For example, (100, 50,
     * 0) has luminance 57.02, and a value of 114.04 gives (200, 100, 0). The result is opaque.
     */
    public static int setLuminance(float value, int color) {
        int r = red(color);
        int g = green(color);
        int b = blue(color);

        float l = luminance(r, g, b);

        if (value < 0)
            value = 0;
        else if (value > 255)
            value = 255;


        float percent = value / l;

        int percentR = (int) (r * percent);
        int percentG = (int) (g * percent);
        int percentB = (int) (b * percent);
        percentR = percentR > 255 ? 255 : percentR;
        percentG = percentG > 255 ? 255 : percentG;
        percentB = percentB > 255 ? 255 : percentB;

        return Color.rgb(percentR, percentG, percentB);
    }


    /**
     * The formula for gray value is (0.2126 * r) + (0.7152 * g) + (0.0722 * b)
     *
     * @param r Red component
     * @param g Green component
     * @param b Blue component
     * @return The luminance
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static float luminance(int r, int g, int b) {
        // The weights sum to 1, so for 8-bit channels the result stays in 0..255, the range the
        // luminance helpers above compare against.
        return (0.2126f * r) + (0.7152f * g) + (0.0722f * b);
    }

}
