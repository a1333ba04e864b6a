/*
 * Renders a video cover: a placeholder and an image of equal height from module_cover, with the
 * play icon made visible. The cover url comes from setPlaceholderImage, or else from the data's
 * "image", and ImageLoader shows it over a default drawable. A tap anywhere on the view opens the
 * data's "video" url through Fragments.showVideo.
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
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.Utility;

import org.json.JSONObject;

/**
 * A cover image with a play icon; a tap plays the "video" url.
 */
public class VideoModule extends BaseModule {

  private String placeholderImage = "";

  public void setPlaceholderImage(String url) {
    this.placeholderImage = url;
  }

  @Override
  public View render(Context context, LayoutInflater inflater, ViewGroup main, JSONObject data) {
    // optString gives "" when the key is absent, so a tap then still calls showVideo, with an
    // empty url.
    final String video = data.optString("video");
    // A url given through the setter wins; the data's image fills in only when none was set, and
    // the field then keeps it for later renders of this instance.
    if (placeholderImage.isEmpty()) {
      placeholderImage = data.optString("image");
    }

    View view = inflater.inflate(R.layout.module_cover, main, false);
    ImageView placeholder = (ImageView) view.findViewById(R.id.placeholder);
    ImageView image = (ImageView) view.findViewById(R.id.image);
    // Both views get the same computed height so they line up in the layout.
    placeholder.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(2);
    image.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(2);

    new ImageLoader(context)
            .setPlaceholder(R.drawable.cover_placeholder)
            .displayImage(placeholderImage, image);

    AppCompatImageView icon = (AppCompatImageView) view.findViewById(R.id.icon);
    icon.setVisibility(View.VISIBLE);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Fragments.showVideo(video);
      }
    });
    return view;
  }
}
