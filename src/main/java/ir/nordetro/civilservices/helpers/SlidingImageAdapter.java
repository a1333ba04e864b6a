/*
 * Pager adapter with one page per entry of a file list. A null entry shows a spinner, and addImage
 * later fills that slot with a file. getItemPosition returns POSITION_NONE, so a data-set change
 * rebuilds every page and spinners are replaced by decoded images. All views are created from the
 * static MainActivity.instance, which must be set before the adapter is built or pages are
 * created.
 */
package ir.nordetro.civilservices.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.nordetro.civilservices.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlidingImageAdapter extends PagerAdapter {


    private List<File> images;
    private Map<Integer, Object> slides = new HashMap<>();
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, not copied. getCount follows its size, and addImage writes
     * into this same list.
     */
    public SlidingImageAdapter(List<File> list) {
        this.images = list;
        inflater = LayoutInflater.from(MainActivity.instance);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the FrameLayout that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout l = new FrameLayout(MainActivity.instance);
        l.setBackgroundColor(Color.BLACK);
        // The minimum height keeps a page from collapsing while it only holds the spinner.
        l.setMinimumHeight(Utility.dp(300));
        if (images.get(position) == null){
            // image not loaded yet: show a loading indicator
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utility.dp(60));
            ProgressBar prg = new ProgressBar(MainActivity.instance, null, android.R.attr.progressBarStyleLarge);
            prg.setIndeterminate(true);
            prg.setVisibility(View.VISIBLE);
            p.gravity = Gravity.CENTER;
            l.addView(prg, p);
        } else {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            p.gravity = Gravity.CENTER;
            ImageView image = new ImageView(MainActivity.instance);
            image.setAdjustViewBounds(true);
            image.setLayoutParams(p);
            final Bitmap bitmap = BitmapFactory.decodeFile(images.get(position).getAbsolutePath());
            image.setImageBitmap(bitmap);

            // An 800×600 bitmap gives a ratio of about 1.333.
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

            // A bitmap narrower than the screen is center-cropped, and its view height is taken
            // from the ratio through Utility. A wider one is shrunk with CENTER_INSIDE.
            if (bitmap.getWidth() < Utility.getScreenWidthInPixel()) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(ratio);
            } else
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            l.addView(image);
        }

        container.addView(l, 0);
        return l;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the view itself, so equality identifies it.
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * List.set replaces an entry without growing the list, so position must already exist. The
     * page shows the file only after the pager rebuilds its pages, for example after
     * notifyDataSetChanged.
     */
    public void addImage(int position, File path){
        images.set(position, path);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on each data-set change.
        return POSITION_NONE;
    }
}
