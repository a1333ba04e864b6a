/*
 * Static front end to the file cache. A URL maps to a file in the cache directory named by its
 * hash code and extension. get hands an existing file straight to the listener, and otherwise
 * starts a DownloadFileFromURL that writes to that same path through getFilePath. Every started
 * task is kept in a static list so destroy can stop them all. The cache directory and an optional
 * extension override are also static and shared by all callers.
 */
package ir.nordetro.civilservices.helpers.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
    /**
     * Worked out on the first call and reused from then on, even if storage or permission changes
     * later.
     */
    private static File cacheDir;

    public static File getCacheDir(Context context) {
        if (cacheDir != null)
            return cacheDir;

        // The external folder named after the app is used only when storage is mounted and write
        // permission is granted. Otherwise the app's private cache dir is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/cache");
        } else {
            cacheDir = context.getCacheDir();
        }

        // The ".nomedia" marker is only created when the directory did not exist yet.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();

            File noMedia = new File(cacheDir, ".nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cacheDir;
    }

    public static boolean exists(String url) {
        // Returns false for null or empty without touching the file system.
        return url != null && !url.isEmpty() && getFilePath(url).exists();
    }

    public static void get(String url, Listener callBack) {
        get(url, callBack, null);
    }

    /**
     * Tasks actually started by get, walked and cleared by destroy.
     */
    private static List<DownloadFileFromURL> instances = new ArrayList<>();
    /**
     * When not null, this extension is used for every path, including the temporary ".temp" paths.
     */
    private static String extension = null;

    public static void get(String url, Listener callBack, Object returnObject) {
        if (url == null || url.isEmpty()) {
            // An empty URL fails at once through onError.
            callBack.onError();
            return;
        }

        File exists = getFilePath(url);
        if (exists.exists()) {
            Log.v("WG", "Exists: " + url);
            // A cache hit calls back synchronously on the caller's thread, before get returns.
            callBack.taskCompleted(exists, returnObject);
        } else {
            Log.v("WG", "Not Exists: " + url);
            long mil = System.currentTimeMillis();
            DownloadFileFromURL d = new DownloadFileFromURL(callBack, returnObject).run(url);
            Log.d("BRDM", "get: " + (System.currentTimeMillis() - mil));
            // run returns null when the download did not start, so only running tasks are tracked.
            if (d != null)
                instances.add(d);
            Log.v("WG", "Downloads count: " + instances.size());
        }
    }

    public static void destroy() {
        for (DownloadFileFromURL f : instances) {
            Log.v("WG", "Destroy Download");
            // Each call also clears the shared in-flight URL list.
            f.destroy();
        }
        Log.v("WG", "Destroy All");
        instances.clear();
    }

    public interface Listener {
        void taskCompleted(File file, Object returnObject);

        void onError();

        void onProgressUpdate(int progress);
    }

    public static String CreateMd5(String s) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            byte[] bytes = m.digest();
            StringBuffer s2 = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Each byte is written without a leading zero, so byte 0x0A adds just "a" and the
                // result can be shorter than 32 characters. It returns "" if MD5 is unavailable.
                s2.append(Integer.toHexString(bytes[i] & 0xFF));
            }
            return s2.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static File getFilePath(String url) {
        String extension = Downloader.extension;
        if (extension == null)
            extension = getExtension(url);
        return new File(getCacheDir(MainActivity.instance), url.hashCode() + "." + extension);
    }

    public static void setExtension(String extension) {
        Downloader.extension = extension;
    }

    private static String getExtension(String url) {
        // Takes the text after the last dot. "a.b.png" gives "png", while no dot or a dot only at
        // index 0 gives "".
        return (url.lastIndexOf(".") > 0) ? url.substring(url.lastIndexOf(".") + 1) : "";
    }
}
