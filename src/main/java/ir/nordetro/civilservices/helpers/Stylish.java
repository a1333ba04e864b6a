/*
 * Maps drawer section numbers to icon drawables, and items to an icon resource id.
 */
package ir.nordetro.civilservices.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.model.Item;

public class Stylish {

    public static Drawable drawerIcon(Context c, int section){
        return drawerIcon(c, section, false);
    }

    /**
     * Sections 2 and 3 share one icon. Any other number, including 0 or a negative one, falls back
     * to the default icon.
     */
    public static Drawable drawerIcon(Context c, int section, boolean selected){
        int resId;
        switch (section){
            case 1: resId = R.drawable.drawer_gif; break;
            case 2: resId = R.drawable.ic_account; break;
            case 3: resId = R.drawable.ic_account; break;
            case 4: resId = R.drawable.ic_question_grey; break;
            case 5: resId = R.drawable.ic_favorite_list; break;
            default: resId = R.drawable.ic_telegram;
        }

        return ContextCompat.getDrawable(c, resId);
    }

    public static int iconItemType(Item item){
        return iconItemType(item, false);
    }

    /**
     * Returns the video icon only for items with video. Otherwise it returns 0, which is not a
     * valid resource id, so callers must check for it before using the result.
     */
    public static int iconItemType(Item item, boolean is_reaction){
        if (item.hasVideo()){
            return R.drawable.ic_video;
        }

        return 0;
    }
}
