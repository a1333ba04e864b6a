/*
 * Plays a single stream path full-screen through a PlayerBox backed by ExoPlayer. The view manager
 * is wired to the fragment's play button, seek bar, time labels and surface. setPath must be
 * called before the view is created, or nothing is queued. Tapping the view toggles the controls
 * and action bar together. onResume puts the window into full-screen, sensor rotation and a locked
 * drawer, and onDestroy reverses each of these. onPause and onResume track whether playback should
 * resume.
 */
package ir.nordetro.civilservices.fragments.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.android.playerbox.PlayerBox;
import com.eldedex.android.playerbox.interfaces.OnPlayerStateListener;
import com.eldedex.android.playerbox.models.MediaType;
import com.eldedex.android.playerbox.models.PlaylistModel;
import com.eldedex.android.playerbox.playerController.PlayerController;
import com.eldedex.android.playerbox.playerController.exoPlayer.ExoPlayerController;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

public class VideoFragment extends BaseFragment {

    public static final String TAG = "VIDEO";
    private SurfaceView surfaceView;
    private PlayerBox<ExoPlayerController> playerBox;
    /**
     * Records that the video was playing when the fragment paused, so onResume restarts it only in
     * that case and leaves a user pause in place.
     */
    private boolean isPaused = false;
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarVisible(false);
        View view = inflater.inflate(R.layout.video_fragment, container, false);

        playerBox = new PlayerBox<>(getContext(), new ExoPlayerController(getContext()));
        initActionBar(view);
        initPlayerView(view);

        PlaylistModel playlist = new PlaylistModel();
        // With no path the playlist is never given to the player, so the screen opens with nothing
        // playing.
        if (path != null) {
            playlist.add(MediaType.STREAM, path);
            playerBox.setPlayList(playlist);
            playerBox.play();
        }

        final View actionBar = view.findViewById(R.id.actionBar);
        final View playerController = view.findViewById(R.id.playerController);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerController.getVisibility() == View.VISIBLE) {
                    playerController.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                } else {
                    playerController.setVisibility(View.VISIBLE);
                    actionBar.setVisibility(View.VISIBLE);
                }

            }
        });
        setHasOptionsMenu(true);
        return view;
    }

    private void initActionBar(View view) {
        View btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void initPlayerView(View view) {
        final AppCompatImageView playback = view.findViewById(R.id.btnPlay);
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        TextView runningTimeView = view.findViewById(R.id.runningTime);
        TextView totalTimeView = view.findViewById(R.id.totalTime);
        final View buffering = view.findViewById(R.id.buffering);
        surfaceView = view.findViewById(R.id.videoSurface);

        // Starts the surface at a 16:9 guess until the player reports the real video size.
        surfaceView.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(1.7778f); // 16:9
        surfaceView.requestLayout();

        playerBox
                .getViewManager()
                .addPlaybackView(playback, 1)
                .addSeekBar(seekBar)
                .addRunningTimeView(runningTimeView)
                .addTotalTimeView(totalTimeView)
                .setVideoSurfaceView(surfaceView)
                .setOnVideoSizeChangedListener(new PlayerController.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height) {
                        if (width != 0 && height != 0) { // ignore unknown video sizes
                            // Uses the reported aspect ratio, e.g. 1280x720 gives 1.7778, the same
                            // value as the initial guess.
                            surfaceView.getLayoutParams().height = (int) Utility.getHeightByRatioInPixel(width / (float) height);
                            surfaceView.requestLayout();
                        }
                    }
                })
                .setOnPlayerStateListener(new OnPlayerStateListener() {

                    // Remembers which icon is shown, so repeated callbacks with the same status do
                    // not reset the image. Status 1 switches to the pause icon only when the flag
                    // is set, and statuses 2 and 3 switch to the play icon only when it is clear.
                    public boolean isPlaybackPlay = false;

                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onPrepared(int i) {

                    }

                    @Override
                    public void onStatusChanged(int i) {
                        switch (i) {
                            case 1:
                                if (!isPlaybackPlay)
                                    return;
                                isPlaybackPlay = false;
                                playback.setImageResource(R.drawable.ic_pause);
                                break;

                            case 2:
                            case 3:
                                if (isPlaybackPlay)
                                    return;
                                isPlaybackPlay = true;
                                playback.setImageResource(R.drawable.ic_play);
                                break;

                            case 4:
                                buffering.setVisibility(View.VISIBLE);
                                break;

                            case 8:
                                buffering.setVisibility(View.GONE);
                                break;

                            case 9:
                                // Status 9 closes the player screen the same way the back button
                                // does.
                                getActivity().getSupportFragmentManager().popBackStack();
                                break;
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        Analytics.exception("@VideoFragment.onError: errorCode:" + errorCode, false);
                        Toast.makeText(getContext(), R.string.loading_video_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onBuffer(int i) {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerBox.isPlaying()) {
            isPaused = true;
        }
        // Pauses in every case; the check above only decides whether onResume should restart
        // playback.
        playerBox.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full-screen, free rotation and a locked drawer are applied on every resume, because
        // onDestroy restores portrait, a normal window and an unlocked drawer when this screen
        // goes away.
        MainActivity.instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        MainActivity.instance.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (isPaused) {
            playerBox.play();
        }
        isPaused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playerBox.destroy();
        MainActivity.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MainActivity.instance.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the surface's current aspect ratio and scales it to the largest size that fits the
        // screen. For example, a 1080x608 surface (ratio about 1.776) on a 1920x1080 screen (ratio
        // about 1.778) is fitted to the height: 1080 high and about 1918 wide.
        float surfaceRatio = surfaceView.getWidth() / (float) surfaceView.getHeight();
        int width, height;
        if (surfaceRatio < (Utility.getScreenWidthInPixel() / (float) Utility.getScreenHeightInPixel())) {  // fit to screen height
            width = (int) (Utility.getScreenHeightInPixel() * surfaceRatio);
            height = Utility.getScreenHeightInPixel();
        } else { // fit to screen width
            width = Utility.getScreenWidthInPixel();
            height = (int) (Utility.getScreenWidthInPixel() / surfaceRatio);
        }

        surfaceView.getLayoutParams().width = width;
        surfaceView.getLayoutParams().height = height;
        surfaceView.requestLayout();
    }

}
