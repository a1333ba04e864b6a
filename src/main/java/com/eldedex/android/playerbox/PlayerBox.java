package com.eldedex.android.playerbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldedex.android.playerbox.interfaces.OnPlayerStateListener;
import com.eldedex.android.playerbox.models.PlaylistModel;
import com.eldedex.android.playerbox.playerController.PlayerController;

import java.util.Locale;

/**
 * Plays a playlist through a PlayerController and keeps the bound views (play button, seek bar,
 * time labels, video surface) in step with it.
 */
public class PlayerBox<T extends PlayerController> {
    /** addPlaybackView action: a tap toggles play and pause. */
    public static final int ACTION_PLAY_PAUSE = 1;

    private final T controller;
    private final ViewManager viewManager = new ViewManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaylistModel playlist;
    private int index = 0;
    private boolean loaded = false;
    private OnPlayerStateListener listener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!controller.isPrepared()) return;
            int position = controller.getPosition();
            viewManager.showProgress(position, controller.getDuration());
            if (listener != null) listener.onProgress(position);
            if (controller.isPlaying()) handler.postDelayed(this, 500);
        }
    };

    public PlayerBox(Context context, T controller) {
        this.controller = controller;
        controller.setOnPlayerStateListener(new OnPlayerStateListener() {
            @Override
            public void onProgress(int position) {
                if (listener != null) listener.onProgress(position);
            }

            @Override
            public void onPrepared(int duration) {
                viewManager.showProgress(0, duration);
                if (listener != null) listener.onPrepared(duration);
            }

            @Override
            public void onStatusChanged(int status) {
                if (status == PlayerController.STATUS_PLAYING) {
                    handler.removeCallbacks(progress);
                    handler.post(progress);
                }
                if (status == PlayerController.STATUS_COMPLETED && playlist != null && index + 1 < playlist.size()) {
                    index++;
                    PlayerBox.this.controller.load(playlist.getPath(index));
                    return;
                }
                if (listener != null) listener.onStatusChanged(status);
            }

            @Override
            public void onError(int errorCode) {
                if (listener != null) listener.onError(errorCode);
            }

            @Override
            public void onBuffer(int percent) {
                viewManager.showBuffer(percent);
                if (listener != null) listener.onBuffer(percent);
            }
        });
    }

    public void setPlayList(PlaylistModel playlist) {
        this.playlist = playlist;
        this.index = 0;
        this.loaded = false;
    }

    public void play() {
        if (!loaded) {
            if (playlist == null || playlist.size() == 0) return;
            loaded = true;
            controller.load(playlist.getPath(index));
        } else {
            controller.play();
        }
    }

    public void pause() {
        controller.pause();
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    public void destroy() {
        handler.removeCallbacks(progress);
        controller.release();
        loaded = false;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    private static String time(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public class ViewManager {
        private SeekBar seekBar;
        private TextView runningTime;
        private TextView totalTime;

        public ViewManager addPlaybackView(View view, int action) {
            if (action == ACTION_PLAY_PAUSE) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPlaying()) pause();
                        else play();
                    }
                });
            }
            return this;
        }

        public ViewManager addSeekBar(SeekBar bar) {
            seekBar = bar;
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                    if (fromUser) controller.seekTo(position);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            return this;
        }

        public ViewManager addRunningTimeView(TextView view) {
            runningTime = view;
            return this;
        }

        public ViewManager addTotalTimeView(TextView view) {
            totalTime = view;
            return this;
        }

        public ViewManager setVideoSurfaceView(SurfaceView view) {
            view.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    controller.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    controller.setDisplay(null);
                }
            });
            return this;
        }

        public ViewManager setOnVideoSizeChangedListener(PlayerController.OnVideoSizeChangedListener sizeListener) {
            controller.setOnVideoSizeChangedListener(sizeListener);
            return this;
        }

        public ViewManager setOnPlayerStateListener(OnPlayerStateListener stateListener) {
            listener = stateListener;
            return this;
        }

        private void showProgress(int position, int duration) {
            if (seekBar != null) {
                seekBar.setMax(duration);
                seekBar.setProgress(position);
            }
            if (runningTime != null) runningTime.setText(time(position));
            if (totalTime != null) totalTime.setText(time(duration));
        }

        private void showBuffer(int percent) {
            if (seekBar != null) seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        }
    }
}
