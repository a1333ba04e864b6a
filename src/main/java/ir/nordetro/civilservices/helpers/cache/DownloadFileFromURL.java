/*
 * Downloads one URL into the cache directory on a background thread. The bytes go to a temporary
 * file, which is renamed to the final cache path only when the download ends without error,
 * cancellation or destroy. A static list of in-flight URLs, shared by every instance, makes run
 * reject a URL that is already downloading. Percent progress and the finished file are passed to
 * the Downloader.Listener on the main thread through AsyncTask's onProgressUpdate and
 * onPostExecute.
 */
package ir.nordetro.civilservices.helpers.cache;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import ir.nordetro.civilservices.helpers.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadFileFromURL extends AsyncTask<String, String, File> {
    /**
     * Only used to size the pool in run: 2 * 30 gives 60 core threads.
     */
    public static final int NUMBER_OF_CORES = 2;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private Downloader.Listener callBack;
    /**
     * Shared by all instances. run adds the URL before starting, and a finished, failed or
     * cancelled download takes it out again, so the same URL can be requested later.
     */
    private static List<String> queue = new ArrayList<>();
    /**
     * Opaque value handed back unchanged to the listener with the finished file.
     */
    private Object returnObject = null;
    /**
     * Highest percentage sent so far, so the listener only sees rising values.
     */
    private int lastProgress = 0;
    /**
     * Set when an exception occurs or the result is discarded. It stops onPostExecute from calling
     * taskCompleted.
     */
    private boolean error = false;
    /**
     * Checked on every loop pass, so destroy stops the copy after the current chunk.
     */
    private boolean destroy = false;

    public DownloadFileFromURL(Downloader.Listener callBack) {
        this(callBack, null);
    }

    public DownloadFileFromURL(Downloader.Listener callBack, Object returnObject) {
        this.callBack = callBack;
        this.returnObject = returnObject;
    }

    @Override
    protected File doInBackground(String... f_url) {
        // Kept so onCancelled knows which URL to drop from the shared list.
        thisUrl = f_url[0];
        File it = Downloader.getFilePath(f_url[0]);
        // The temporary path hashes "url.temp", so it gets its own name with the extension "temp"
        // (unless Downloader.setExtension overrides it). A leftover from an earlier run is deleted
        // so the copy starts empty.
        File tmp = Downloader.getFilePath(f_url[0] + ".temp");
        if (tmp.exists())
            tmp.delete();
        try {
            URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            // The connection only supplies the content length. The bytes themselves are read
            // through url.openStream(), which opens a second request.
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            OutputStream output = new FileOutputStream(tmp);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1 && !destroy) {
                // Example: after 512 of 2048 bytes, 512*100/2048 gives 25, sent as the String "25"
                // because String is the task's progress type.
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / fileLength));
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            error = true;
        }
        // Only a complete download reaches the final path, so Downloader treats an existing final
        // file as a cache hit.
        if (!isCancelled() && !destroy && !error) {
            Log.v("WG", "Download Moved " + f_url[0]);
            tmp.renameTo(it);
            queue.remove(f_url[0]);
            return it;
        } else {
            // A partial copy is deleted and null is returned, and error stays true so the listener
            // gets no taskCompleted.
            error = true;
            Log.v("WG", "Download incomplete " + f_url[0]);
            if (tmp.exists())
                tmp.delete();
            if (queue.contains(f_url[0]))
                queue.remove(f_url[0]);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        int progress_int = Integer.parseInt(progress[0]);
        // Example: progress values 10, 10, 11 reach the listener as 10 and 11 only.
        if (progress_int > lastProgress) {
            lastProgress = progress_int;
            callBack.onProgressUpdate(progress_int);
        }
    }

    @Override
    protected void onPostExecute(File file_url) {
        // AsyncTask skips onPostExecute after cancel, and the error flag also blocks a failed
        // download here.
        if (!error)
            callBack.taskCompleted(file_url, returnObject);
    }

    public void destroy() {
        // cancel(true) may interrupt the read, and the destroy flag ends the loop either way.
        cancel(true);
        destroy = true;
        // This clears the list shared by every instance, not just this task's URL.
        queue.clear();
    }

    public DownloadFileFromURL run(String url) {
        // Returns null without starting when the URL is empty, already in flight, or there is no
        // internet. Downloader.get only keeps non-null tasks.
        if (url == null || url.isEmpty())
            return null;
        if (queue.contains(url))
            return null;

        if (!Utility.isInternetAvailable())
            return null;

        // Added before execution, so a second run for the same URL while this one is still pending
        // is rejected.
        queue.add(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            BlockingQueue<Runnable> poolWorkQueue =
                    new LinkedBlockingQueue<>(80);
            // A new pool is built on each call, with 60 core threads, at most 80, a 10-second
            // keep-alive and room for 80 queued tasks. This keeps the task off AsyncTask's default
            // serial executor.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                    NUMBER_OF_CORES * 30, 80, 10, TimeUnit.SECONDS, poolWorkQueue);
            executeOnExecutor(threadPoolExecutor, url);
        } else
            execute(url);
        return this;
    }

    String thisUrl = "";

    @Override
    protected void onCancelled() {
        Log.v("WG", "download onCancelled");
        // Frees the URL so a later get can download it again.
        if (queue.contains(thisUrl))
            queue.remove(thisUrl);
        thisUrl = "";
        super.onCancelled();
    }
}
