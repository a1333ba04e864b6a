/*
 * Renders a cover picture. When the data carries a non-empty "video", it hands rendering to a
 * VideoModule and passes the cover image as that module's placeholder. Otherwise it inflates the
 * cover layout, gives the placeholder and image views the same height from a ratio helper, and
 * loads the image URL into the image view.
 */
package ir.nordetro.civilservices.modules;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldedex.android.utildroid.lazylist.ImageLoader;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

import org.json.JSONObject;

public class CoverModule extends BaseModule {

  private String image;
  private String video;

  @Override
  public View render(Context context, LayoutInflater inflater, ViewGroup main, JSONObject data) {
    // parseData must run first; optString returns an empty string for a missing key, so image and
    // video are empty rather than null when the data lacks them.
    parseData(data);

    // A non-empty video returns here with the VideoModule's view, built from the same data object,
    // and the cover layout below is never inflated.
    if (! this.video.isEmpty()) {
      VideoModule videoModule = new VideoModule();
      videoModule.setPlaceholderImage(this.image);
      return videoModule.render(context, inflater, main, data);
    }

    View view = inflater.inflate(R.layout.module_cover, main, false);
    ImageView placeholder = (ImageView) view.findViewById(R.id.placeholder);
    ImageView image = (ImageView) view.findViewById(R.id.image);

    // Both views get the same height from getHeightByRatioInPixel(2), so the placeholder and the
    // loaded image fill the same box.
    placeholder.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(2);
    image.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(2);

    // Shows the cover_placeholder drawable in the image view until the picture at this.image has
    // loaded.
    new ImageLoader(context)
            .setPlaceholder(R.drawable.cover_placeholder)
            .displayImage(this.image, image);

    if (this.video != null && ! this.video.isEmpty()) {
      AppCompatImageView icon = (AppCompatImageView) view.findViewById(R.id.icon);
      icon.setVisibility(View.VISIBLE);
    }

    return view;
  }

  private void parseData(JSONObject data) {
    image = data.optString("image");
    video = data.optString("video");
  }

}
