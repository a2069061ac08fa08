package com.beldezo.ios.main.media;

import android.content.Context;

import com.beldezo.ios.remotecontroller.model.MediaInfo;

/**
 * Follows the active media sessions and tells its listener what plays.
 */
public class MediaControllerHelper {
    private final Context context;
    private Listener listener;

    public MediaControllerHelper(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void sendCommand(int code) {
    }

    public void release() {
    }

    public interface Listener {
        void onPlayerCleared();

        void onPlayerInfoChanged(MediaInfo info);

        void onPlayerStateChanged();

        void onPlaybackPositionChanged(long positionMs);
    }
}
