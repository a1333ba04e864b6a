/*
 * Renders a slider of images from the data's "images" URL array. The ViewPager starts with one
 * empty slot per URL and a height from a 1.77 ratio. Each URL is then fetched through Downloader.
 * As each file arrives, its aspect ratio can raise the slider height, and the file goes into its
 * own slot in the adapter. A circle indicator in the category colour is set up only when there are
 * at least two images.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.CirclePageIndicator;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.SlidingImageAdapter;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.cache.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryModule extends BaseModule {

  private ViewPager slider;
  private SlidingImageAdapter adapter;
  /**
   * Tallest slide height in pixels so far; it starts from the 1.77 ratio height and only ever
   * grows as downloads complete.
   */
  int minHeight = 0;

  @Override
  public View render(Context context, LayoutInflater inflater, ViewGroup main, JSONObject data) {
    // Inflated into main with the default attach, so view is main itself and findViewById searches
    // all of main.
    View view = inflater.inflate(R.layout.module_gallery, main);
    slider = (ViewPager) view.findViewById(R.id.slider);
    slider.setPageMargin(6);

    minHeight = (int) Utility.getHeightByRatioInPixel(1.77F);
    slider.getLayoutParams().height = minHeight;

    List<String> addressList;
    try {
      addressList = getImages(data);
    } catch (JSONException e) {
      Log.e("WG", "Error on getting images.");
      // A missing "images" array or a non-string entry makes render return null instead of a view.
      return null;
    }

    // Null entries fix the adapter's size to the URL count up front, so downloads can finish in
    // any order and each fills its own index.
    List<File> files = new ArrayList<>();
    for (int i = 0; i < addressList.size(); i++) {
      files.add(null);
    }

    this.adapter = new SlidingImageAdapter(files);
    slider.setAdapter(adapter);

    if (addressList.size() > 1) {
      CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
      indicator.setViewPager(slider);
      indicator.setRadius(Utility.dp(4));
      // Reads the colour through item, so setItem must have been called before render whenever
      // there are two or more images.
      indicator.setStrokeColor(item.getMenu().getCategory().getColor());
      indicator.setFillColor(Color.WHITE);
      indicator.setPageColor(this.item.getMenu().getCategory().getColor());
      indicator.setStrokeWidth(Utility.dp(3));
    }

    for (int i = 0; i < addressList.size(); i++) {
      // Copies i into a final local so each callback fills the slot that matches its own URL.
      final int finalI = i;
      Downloader.get(addressList.get(i), new Downloader.Listener() {
        @Override
        public void onProgressUpdate(int progress) {

        }

        @Override
        public void taskCompleted(File path, Object object) {

          // Only files that exist on disk are used. Progress and error callbacks do nothing, so a
          // failed download leaves its slot null. Any exception while sizing or adding the image
          // is swallowed.
          if (path.exists()) {
            try {
              int imageHeight = getImageHeight(path);
              // The slider grows when an image needs a taller box and never shrinks, so after all
              // downloads it matches the tallest image's height.
              if (imageHeight > minHeight) {
                minHeight = imageHeight;
                slider.getLayoutParams().height = minHeight;
                Log.v("WG", "max height: " + minHeight);
              }
              adapter.addImage(finalI, path);
              adapter.notifyDataSetChanged();
            } catch (Exception ignore) {
            }
          }
        }

        @Override
        public void onError() {

        }
      });
    }

    return view;
  }

  /**
   * Wraps the decoded file in a FrameLayout holding an ImageView of the given height, and uses
   * MainActivity.instance as the context for both views.
   */
  private View getSlide(File file, int height) {
    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        height
    );
    FrameLayout container = new FrameLayout(MainActivity.instance);
    container.setLayoutParams(layout);

    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        height
    );

    imgParams.gravity = Gravity.CENTER;

    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
    ImageView imageView = new ImageView(MainActivity.instance);
    imageView.setAdjustViewBounds(true);
    imageView.setLayoutParams(imgParams);
    imageView.setImageBitmap(bitmap);

    container.addView(imageView);

    return container;
  }

  private List<String> getImages(JSONObject data) throws JSONException {
    JSONArray array = data.getJSONArray("images");
    List<String> fileAddress = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      fileAddress.add(array.getString(i));
    }
    return fileAddress;
  }

  /**
   * Returns whichever key the map's iterator yields first; HashMap order is not insertion order,
   * and an empty map throws NoSuchElementException.
   */
  private String getFirstKey(HashMap<String, String> stringStringHashMap) {
    return (stringStringHashMap.entrySet().iterator().next()).getKey();
  }

  /**
   * Decodes the whole bitmap just to read its size and passes width over height to the ratio
   * helper; for example, 1200x800 gives 1.5. A file that cannot be decoded gives a null bitmap,
   * and the caller's catch absorbs the exception.
   */
  private int getImageHeight(File path) {
    final Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
    float ratio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
    return (int) Utility.getHeightByRatioInPixel(ratio);
  }
}
