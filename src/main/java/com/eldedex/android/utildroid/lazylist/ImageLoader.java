package com.eldedex.android.utildroid.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL into an ImageView off the UI thread, showing a placeholder until it
 * arrives. Loaded images are kept in a small memory cache.
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> aMemoryCache = new LruCache<>(32);
    private static final ExecutorService aExecutor = Executors.newFixedThreadPool(3);
    private static final Handler aHandler = new Handler(Looper.getMainLooper());

    private final Context aContext;
    private int aPlaceholder;
    private boolean aAnimationEnable;

    public ImageLoader(Context context) {
        aContext = context;
    }

    public ImageLoader setPlaceholder(@DrawableRes int placeholder) {
        aPlaceholder = placeholder;
        return this;
    }

    public void setAnimationEnable(boolean enable) {
        aAnimationEnable = enable;
    }

    public void displayImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        Bitmap cached = aMemoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (aPlaceholder != 0)
            imageView.setImageResource(aPlaceholder);
        aExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null)
                    return;
                aMemoryCache.put(url, bitmap);
                aHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(imageView.getTag()))
                            return; // the view was given another image meanwhile
                        imageView.setImageBitmap(bitmap);
                        if (aAnimationEnable) {
                            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                            fadeIn.setDuration(aContext.getResources().getInteger(android.R.integer.config_shortAnimTime));
                            imageView.startAnimation(fadeIn);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            InputStream stream = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
