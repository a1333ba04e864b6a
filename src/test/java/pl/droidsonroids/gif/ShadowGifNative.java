package pl.droidsonroids.gif;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the GIF library's native decoder, which is built for Android's
 * processors only: the library loads nothing, and every GIF reads as one frame of one pixel. The
 * other native calls of the (instrumented) library do nothing.
 */
public class ShadowGifNative {

    @Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
    public static class ShadowLibraryLoader {
        @Implementation
        protected static void loadLibrary() {
        }
    }

    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifInfoHandle {
        @Implementation
        protected static int getWidth(long gifFileInPtr) {
            return 1;
        }

        @Implementation
        protected static int getHeight(long gifFileInPtr) {
            return 1;
        }

        @Implementation
        protected static int getNumberOfFrames(long gifFileInPtr) {
            return 1;
        }
    }
}
