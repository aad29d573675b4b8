/*
 * Replacement for the video SDK's video view (the SDK is not served): a SurfaceView that plays its
 * path with BDCloudMediaPlayer (android.media.MediaPlayer) and reports the player's states.
 */
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

public class BDCloudVideoView extends SurfaceView implements SurfaceHolder.Callback {

    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState nowState);
    }

    private BDCloudMediaPlayer player;
    private SurfaceHolder surface;
    private String path;
    private boolean looping;
    private boolean startWhenPrepared;
    private PlayerState state = PlayerState.STATE_IDLE;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnInfoListener onInfo;
    private IMediaPlayer.OnBufferingUpdateListener onBuffering;
    private OnPlayerStateListener onState;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener l) {
        onState = l;
    }

    /** The surface always fills the view: MediaPlayer has no other mode to hand on. */
    public void setVideoScalingMode(int mode) {
    }

    /** The SDK's own logging, probing and connection limits have no MediaPlayer counterpart. */
    public void setLogEnabled(boolean enabled) {
    }

    public void setMaxProbeTime(int ms) {
    }

    public void setTimeoutInUs(int us) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVideoPath(String path) {
        this.path = path;
        createPlayer();
    }

    /** A new player that prepares the path; the earlier one is released. */
    public void createPlayer() {
        release();
        final BDCloudMediaPlayer mp = new BDCloudMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            if (mp == player) {
                setState(PlayerState.STATE_PREPARED);
                onPrepared.onPrepared(mp);
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mp.setOnCompletionListener(p -> {
            if (mp == player) {
                setState(PlayerState.STATE_PLAYBACK_COMPLETED);
                onCompletion.onCompletion(mp);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> mp != player || fail(what, extra));
        mp.setOnInfoListener((p, what, extra) -> mp == player && onInfo.onInfo(mp, what, extra));
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (mp == player) {
                onBuffering.onBufferingUpdate(mp, percent);
            }
        });
        try {
            mp.setDataSource(path);
            mp.setLooping(looping);
            if (surface != null) {
                mp.setDisplay(surface);
            }
            mp.prepareAsync();
            setState(PlayerState.STATE_PREPARING);
        } catch (Exception e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean fail(int what, int extra) {
        startWhenPrepared = false;
        setState(PlayerState.STATE_ERROR);
        onError.onError(player, what, extra);
        return true;
    }

    private boolean isPrepared() {
        return player != null && state != PlayerState.STATE_IDLE && state != PlayerState.STATE_ERROR
                && state != PlayerState.STATE_PREPARING;
    }

    /** Plays now, or once the player is prepared. */
    public void start() {
        startWhenPrepared = !isPrepared();
        if (isPrepared()) {
            player.start();
            setState(PlayerState.STATE_PLAYING);
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
            setState(PlayerState.STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return isPrepared() && player.isPlaying();
    }

    public int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int ms) {
        if (isPrepared()) {
            player.seekTo(ms);
        }
    }

    public void stopPlayback() {
        if (isPrepared()) {
            player.stop();
        }
        release();
    }

    public void release() {
        startWhenPrepared = false;
        if (player != null) {
            player.release();
            player = null;
            setState(PlayerState.STATE_IDLE);
        }
    }

    public PlayerState getCurrentPlayerState() {
        return state;
    }

    private void setState(PlayerState s) {
        state = s;
        if (onState != null) {
            onState.onPlayerStateChanged(s);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
