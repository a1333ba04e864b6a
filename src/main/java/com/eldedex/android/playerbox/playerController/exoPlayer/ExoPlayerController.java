package com.eldedex.android.playerbox.playerController.exoPlayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.eldedex.android.playerbox.playerController.PlayerController;

import java.io.IOException;

/**
 * Plays streams with the platform MediaPlayer.
 */
public class ExoPlayerController extends PlayerController implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    private final Context context;
    private MediaPlayer player;
    private boolean prepared = false;
    private boolean playWhenReady = false;

    public ExoPlayerController(Context context) {
        this.context = context;
    }

    private MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnVideoSizeChangedListener(this);
        }
        return player;
    }

    @Override
    public void load(String path) {
        prepared = false;
        playWhenReady = true;
        MediaPlayer mp = player();
        mp.reset();
        try {
            mp.setDataSource(context, android.net.Uri.parse(path));
            mp.prepareAsync();
            status(STATUS_BUFFERING_START);
        } catch (IOException | RuntimeException e) {
            if (stateListener != null) stateListener.onError(MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void play() {
        playWhenReady = true;
        if (prepared && !player.isPlaying()) {
            player.start();
            status(STATUS_PLAYING);
        }
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            status(STATUS_PAUSED);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (prepared) player.seekTo(position);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player().setDisplay(holder);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
            status(STATUS_STOPPED);
        }
    }

    private void status(int status) {
        if (stateListener != null) stateListener.onStatusChanged(status);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        status(STATUS_BUFFERING_END);
        if (stateListener != null) stateListener.onPrepared(mp.getDuration());
        if (playWhenReady) play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        status(STATUS_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (stateListener != null) stateListener.onError(what);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) status(STATUS_BUFFERING_START);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) status(STATUS_BUFFERING_END);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (stateListener != null) stateListener.onBuffer(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (sizeListener != null) sizeListener.onVideoSizeChanged(width, height);
    }
}
