/*
 * setListener is the entry point: it subscribes to session changes and reads the current sessions
 * once, and release undoes both. onActiveSessionsChanged picks one controller and attaches the
 * shared callback. That callback refills one MediaInfo object, which every listener call passes
 * on, so the listener always gets the same mutable instance. readState re-arms positionTicker on
 * each state change, and the ticker keeps reposting itself every second while playing.
 */
package com.beldezo.ios.main.media;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.beldezo.ios.remotecontroller.model.MediaInfo;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.hexati.lockscreentemplate.util.PermissionUtil;

import java.util.List;

/**
 * Follows the active media sessions (through the notification listener's access) and tells its
 * listener what the playing one, else the first, shows: title, artist, art, duration and state,
 * and its position on each change and every second while it plays. Commands are media key codes.
 */
public class MediaControllerHelper implements MediaSessionManager.OnActiveSessionsChangedListener {
    private final Context context;
    private final Handler handler = new Handler();
    /**
     * One instance is overwritten in place on every metadata or state read, never replaced.
     */
    private final MediaInfo info = new MediaInfo();
    private Listener listener;
    private MediaSessionManager sessionManager;
    /**
     * Null when no session exists; sendCommand then does nothing.
     */
    private MediaController controller;

    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            readMetadata(metadata);
            // A new track also re-reads the playback state, so the playing flag and the ticker
            // match the new track.
            readState(controller.getPlaybackState());
            listener.onPlayerInfoChanged(info);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            readState(state);
            listener.onPlayerStateChanged();
        }
    };

    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            PlaybackState state = controller.getPlaybackState();
            // Example: position 30000 ms, last update 2000 ms ago, speed 1.0, playing: reports
            // 30000 + 2000 × 1.0 = 32000 ms. When paused, the stored position is reported
            // unchanged.
            listener.onPlaybackPositionChanged(state.getPosition()
                    + (info.playing ? (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed()) : 0));
            // Once the state is no longer playing, the ticker stops reposting after this one
            // report.
            if (info.playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MediaControllerHelper(Context context) {
        this.context = context;
    }

    /** Starts following the sessions; without notification access there is no player. */
    public void setListener(Listener listener) {
        this.listener = listener;
        // Without this, sessionManager stays null and no player row ever appears.
        if (PermissionUtil.usesMusicService()) {
            sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            ComponentName component = new ComponentName(context, NotificationService.class);
            try {
                sessionManager.addOnActiveSessionsChangedListener(this, component);
                onActiveSessionsChanged(sessionManager.getActiveSessions(component));
            } catch (SecurityException e) {
                sessionManager = null;
            }
        }
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        // The old controller's callback and any pending tick are detached before a new one is
        // chosen, so events from the old session stop arriving.
        stopFollowing();
        controller = null;
        for (int i = 0; controllers != null && i < controllers.size(); i++) {
            // The first controller is taken, then replaced only by a playing one while the current
            // one is not playing. Example: [paused A, playing B, playing C] picks B, the first
            // playing session.
            if (controller == null || isPlaying(controllers.get(i).getPlaybackState()) && !isPlaying(controller.getPlaybackState())) {
                controller = controllers.get(i);
            }
        }
        if (controller == null) {
            // An empty or null list clears the player row.
            listener.onPlayerCleared();
            return;
        }
        controller.registerCallback(callback);
        readMetadata(controller.getMetadata());
        readState(controller.getPlaybackState());
        listener.onPlayerInfoChanged(info);
    }

    private static boolean isPlaying(PlaybackState state) {
        return state != null && state.getState() == PlaybackState.STATE_PLAYING;
    }

    private void readMetadata(MediaMetadata metadata) {
        // An empty MediaMetadata stands in for null, so the fields become null or 0 rather than
        // keeping the previous track's values.
        MediaMetadata m = metadata != null ? metadata : new MediaMetadata.Builder().build();
        info.title = m.getString(MediaMetadata.METADATA_KEY_TITLE);
        info.artist = m.getString(MediaMetadata.METADATA_KEY_ARTIST);
        Bitmap albumArt = m.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        // Album art is used when present, otherwise the generic art key.
        info.albumArt = albumArt != null ? albumArt : m.getBitmap(MediaMetadata.METADATA_KEY_ART);
        info.duration = m.getLong(MediaMetadata.METADATA_KEY_DURATION);
    }

    /** The position comes a second after each change, once the player row is laid out. */
    private void readState(PlaybackState state) {
        info.playing = isPlaying(state);
        // Removing before posting keeps at most one tick pending, however many state changes
        // arrive.
        handler.removeCallbacks(positionTicker);
        if (state != null) {
            handler.postDelayed(positionTicker, 1000);
        }
    }

    public void sendCommand(int code) {
        if (controller == null) {
            return;
        }
        MediaController.TransportControls controls = controller.getTransportControls();
        if (code == KeyEvent.KEYCODE_MEDIA_NEXT) {
            controls.skipToNext();
        } else if (code == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            controls.skipToPrevious();
        } else if (info.playing) {
            controls.pause();
        } else {
            controls.play();
        }
    }

    private void stopFollowing() {
        handler.removeCallbacks(positionTicker);
        if (controller != null) {
            // Unregistering stops this callback from writing into info after the controller is
            // dropped.
            controller.unregisterCallback(callback);
        }
    }

    public void release() {
        stopFollowing();
        controller = null;
        if (sessionManager != null) {
            // Only done when setListener registered successfully, so release is harmless after a
            // failed or skipped setup.
            sessionManager.removeOnActiveSessionsChangedListener(this);
        }
    }

    public interface Listener {
        void onPlayerCleared();

        void onPlayerInfoChanged(MediaInfo info);

        void onPlayerStateChanged();

        void onPlaybackPositionChanged(long positionMs);
    }
}
