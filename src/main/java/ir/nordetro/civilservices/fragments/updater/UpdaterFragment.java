/*
 * Shows an update notice from a Notification and carries out the update it describes: a store
 * page, an external link, or an APK that is downloaded and then handed to the system installer.
 * onCreateView fills the screen from the notification, and the update button calls updateApp,
 * which picks the route from the notification's "package" and "url" data. Only when updateApp
 * returns true does onUpdateClicked run a sequence of GIF stages. A Timer then polls the
 * isDownloaded flag, which a download-complete receiver sets. onDownloadCompleted plays the final
 * stage, starts the installer and finishes the activity. setNotification must be called before the
 * view is created, and setCallback supplies what the "later" button runs.
 */
package ir.nordetro.civilservices.fragments.updater;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.android.utildroid.Color;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.model.Notification;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class UpdaterFragment extends BaseFragment {

    public static final String TAG = "UPDATER";

    private View headContainer, contentContainer;
    private GifImageView gifView;
    /**
     * isDownloading becomes true once the update animation starts and is reported by
     * isDownloading(); isDownloaded is written by the broadcast receiver and read on the Timer's
     * thread.
     */
    private boolean isDownloading, isDownloaded;
    private Runnable callback;
    private TextView updateText;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Created eagerly so onUpdateClicked can schedule on it; cancelLoading cancels and nulls it,
     * after which it is not recreated.
     */
    private Timer timer = new Timer();
    private Notification notification;
    private String destinationPath;
    private File destinationFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setScreenName(getString(R.string.update));
        // The status bar takes a 10% darker shade of the first stage's header colour so it blends
        // with the header.
        setStatusBarColor(Color.darken(ResourcesCompat.getColor(getResources(), R.color.update_part1, getContext().getTheme()), 0.1f));
        setActionBarVisible(false);

        View view = inflater.inflate(R.layout.fragment_updater, container, false);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        AppCompatButton btnUpdate = view.findViewById(R.id.btnUpdate);
        AppCompatButton btnLater = view.findViewById(R.id.btnLater);
        contentContainer = view.findViewById(R.id.contentContainer);
        headContainer = view.findViewById(R.id.headContainer);
        updateText = view.findViewById(R.id.updateText);
        gifView = view.findViewById(R.id.gif);
        ((GifDrawable) gifView.getDrawable()).setLoopCount(1);

        // Sizes the content area from the screen with a 1.7 ratio through Utility, so the header
        // animation has a known starting height to collapse from.
        contentContainer.getLayoutParams().height = (int) Utility.getWidthByRatioInPixel(1.7f);
        contentContainer.requestLayout();
        title.setText(notification.getTitle());
        // On API 24 and later the two-argument fromHtml is used with legacy mode; older releases
        // only have the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            description.setText(Html.fromHtml(notification.getDescription(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            description.setText(Html.fromHtml(notification.getDescription()), TextView.BufferType.SPANNABLE);
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Updater", "Update");
                // The header animation runs only for the APK-download route, or when the
                // notification has neither a package nor a URL; the other routes leave this screen
                // as it is.
                if (updateApp(getActivity(), notification))
                    onUpdateClicked();
            }
        });
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Updater", "Later");
                // The callback is optional, so with none set the button only logs the analytics
                // event.
                if (callback != null) {
                    callback.run();
                }
            }
        });

        // A notification whose data has "force" set to true removes the option to postpone,
        // leaving only the update button.
        if (notification.getData().optBoolean("force", false)) {
            btnLater.setVisibility(View.GONE);
        }

        Utility.setFont(3, title, updateText);
        Utility.setFont(1, description, btnUpdate, btnLater);

        return view;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    /**
     * Opens the store page, downloads the apk or opens the url given by the notification.
     * Returns true when the update animation should be started.
     */
    public boolean updateApp(Activity activity, Notification notification) {
        // optString returns an empty string for a missing key, so the emptiness checks below
        // decide the route; a package name takes precedence over any URL.
        String packageName = notification.getData().optString("package");
        String url = notification.getData().optString("url");

        if (packageName != null && !packageName.isEmpty()) {
            try {
                // The market: scheme opens an installed store app; if no activity can handle it,
                // the exception falls through to the same listing on the web store URL.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            return false;
        }

        // Only URLs ending in ".apk" (case-insensitive) are downloaded here; any other non-empty
        // URL is opened externally in the branch below.
        if (url != null && !url.isEmpty() && url.toLowerCase().endsWith(".apk")) {
            if (!Utility.isNetworkConnected(getContext())) {
                Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                return false;
            }
            // A leftover file from an earlier download is removed first, so the new download is
            // written to the same fixed path.
            if (getDestinationFile().exists()) {
                getDestinationFile().delete();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription(activity.getString(R.string.update));
            request.setTitle(getString(R.string.app_name));
            request.setDestinationUri(Uri.fromFile(getDestinationFile()));
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

            // The receiver only flips isDownloaded; the Timer started in onUpdateClicked notices
            // the flag on its next tick and continues the flow.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    isDownloaded = true;
                }
            };
            activity.registerReceiver(broadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else if (url != null && !url.isEmpty()) {
            if (!Utility.isNetworkConnected(getContext())) {
                Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                return false;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Analytics.exception("@Utility.updateApp, url: " + url + ", error: " + e.getMessage());
            }
            return false;
        }
        // Reached after the APK download is enqueued, and also when the notification has neither a
        // package nor a URL.
        return true;
    }

    /**
     * Lazily builds and caches the APK path in the public Downloads directory, named after the
     * app; it needs an attached activity on first use.
     */
    private File getDestinationFile() {
        if (destinationFile == null) {
            destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getActivity().getString(R.string.app_name) + ".apk");
        }
        return destinationFile;
    }

    private void onUpdateClicked() {
        isDownloading = true;

        // Stage two plays once while the header grows, and the 370 ms delay below switches to
        // stage three.
        gifView.setImageResource(R.drawable.update_part2);
        GifDrawable gifDrawable = ((GifDrawable) gifView.getDrawable());
        gifDrawable.setLoopCount(1);
        gifDrawable.start();

        animateHeadToFullScreen();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gifView.setImageResource(R.drawable.update_part3);
                final GifDrawable gifDrawable = ((GifDrawable) gifView.getDrawable());
                gifDrawable.setLoopCount(1);

                int color = ResourcesCompat.getColor(getResources(), R.color.update_part3, getContext().getTheme());
                headContainer.setBackgroundColor(color);
                setStatusBarColor(Color.darken(color, 0.1f));

                // The task runs on the Timer's own thread, first immediately and then every 970
                // ms. Each tick either replays stage three from frame 0 or, once isDownloaded is
                // set, hands off to onDownloadCompleted and stops the timer.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (isDownloaded) {
                            onDownloadCompleted();
                            cancelLoading();
                        } else {
                            gifDrawable.seekToFrameAndGet(0);
                            gifDrawable.start();
                        }
                    }
                }, 0, 970);

            }
        }, 370);
    }

    /**
     * Called from the Timer thread, so all view work is posted to the UI thread. After stage four
     * has played for 1500 ms it launches the installer for the downloaded file and closes the
     * activity.
     */
    private void onDownloadCompleted() {
        if (broadcastReceiver == null) // no download was started
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateText.animate().setDuration(200).alpha(0.0f).start();
                gifView.setImageResource(R.drawable.update_part4);

                int color = ResourcesCompat.getColor(getResources(), R.color.update_part4, getContext().getTheme());
                headContainer.setBackgroundColor(color);
                setStatusBarColor(Color.darken(color, 0.1f));

                final GifDrawable gifDrawable = ((GifDrawable) gifView.getDrawable());
                gifDrawable.setLoopCount(1);
                gifDrawable.start();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri uri = FileProvider.getUriForFile(getActivity(), "ir.nordetro.civilservices.provider", getDestinationFile());
                            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getActivity().startActivity(intent);
                        } else {
                            Uri uri = Uri.fromFile(getDestinationFile());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        }

                        getActivity().finish();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Cancels and discards the timer; setting it to null makes later calls, such as the one in
     * onDestroy, skip this block.
     */
    private void cancelLoading() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Fades the content out over 500 ms while shrinking its height to 0 over 1000 ms, so the
     * header fills the screen. The status text then fades in once the collapse has finished.
     */
    private void animateHeadToFullScreen() {
        contentContainer.animate().alpha(0).setDuration(500).start();

        ValueAnimator anim = ValueAnimator.ofInt(contentContainer.getLayoutParams().height, 0);
        int duration = 1000;
        anim.setDuration(duration);
        anim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // An ease-out curve: an input of 0.5 gives 1 - 0.25 = 0.75, so most of the
                // collapse happens early.
                return 1 - (1 - input) * (1 - input);
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                contentContainer.getLayoutParams().height = val;
                contentContainer.requestLayout();
            }
        });
        anim.start();

        updateText.animate().setStartDelay(duration).setDuration(300).alpha(1.0f).start();
    }


    public boolean isDownloading() {
        return isDownloading;
    }

    @Override
    public void onResume() {
        // The navigation drawer stays locked closed while this screen is shown; onDestroy unlocks
        // it.
        MainActivity.instance.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        MainActivity.instance.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Any failure while unregistering is ignored, so the timer is still cancelled and
        // super.onDestroy still runs.
        try {
            if (broadcastReceiver != null) {
                getActivity().unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
        }
        cancelLoading();
        super.onDestroy();
    }
}
