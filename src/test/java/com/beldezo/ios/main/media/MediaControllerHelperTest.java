/*
 * Shows the lock screen through CenterViewNotificationTest.showLock and reads the first row of its
 * notification list, which the test expects to be the player row. Each player call builds a
 * MediaController over a new MediaSession, gives its shadow metadata and a playback state,
 * registers it with the shadow MediaSessionManager and idles so the list rebinds. Button presses
 * are read back as the last transport action the controller's shadow recorded.
 */
package com.beldezo.ios.main.media;

import static com.beldezo.ios.main.ui.view.CenterViewNotificationTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.view.CenterViewNotificationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen's player row; Robolectric's media sessions stand in for a player app. */
@RunWith(RobolectricTestRunner.class)
public class MediaControllerHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MediaSessionManager sessions = app.getSystemService(MediaSessionManager.class);
    /**
     * Each test gets a new instance, so the lock screen is shown afresh before every test.
     */
    private final RecyclerView list = (RecyclerView) CenterViewNotificationTest.showLock().findViewById(R.id.notification_list);

    private MediaController player(String title, int state) {
        MediaController controller = new MediaController(app, new MediaSession(app, title).getSessionToken());
        // Every player has a 200000 ms duration, and its state sits at 83000 ms with speed 1 or
        // the given state.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(state, 83000, 1f).build());
        shadowOf(sessions).addController(controller);
        idle();
        return controller;
    }

    private String text(int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private long press(MediaController controller, int button) {
        list.getChildAt(0).findViewById(button).performClick();
        // Reads the action from the controller passed in, so a press is checked against the
        // session the row is bound to.
        return shadowOf(controller.getTransportControls()).getLastPerformedAction();
    }

    @Test
    public void playingSessionShowsInThePlayerRowWhichControlsItUntilItEnds() {
        MediaController paused = player("Old", PlaybackState.STATE_PAUSED);
        // 83000 ms is 83 seconds, shown as minutes and seconds, 01:23.
        assertEquals("01:23", text(R.id.player_time_elapsed));
        assertEquals(83000, ((ProgressBar) list.getChildAt(0).findViewById(R.id.player_time_seekbar)).getProgress());
        // For a paused session the play/pause button sends PLAY.
        assertEquals(PlaybackState.ACTION_PLAY, press(paused, R.id.player_play_pause));
        // A newer playing session replaces the paused one in the first row.
        MediaController playing = player("Song", PlaybackState.STATE_PLAYING);
        assertEquals("Song", text(R.id.player_title));
        assertEquals("Band", text(R.id.player_artist));
        // The playing state reads one second past its stored 83000 ms position, so the row
        // advances a playing session's position as time passes; a paused one stays put.
        assertEquals("01:24", text(R.id.player_time_elapsed));
        ProgressBar bar = (ProgressBar) list.getChildAt(0).findViewById(R.id.player_time_seekbar);
        // The bar's maximum is the metadata duration in milliseconds, its progress the elapsed
        // time.
        assertEquals(200000, bar.getMax());
        assertEquals(84000, bar.getProgress());
        assertEquals(PlaybackState.ACTION_PAUSE, press(playing, R.id.player_play_pause));
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, press(playing, R.id.player_next));
        assertEquals(PlaybackState.ACTION_SKIP_TO_PREVIOUS, press(playing, R.id.player_previous));

        // A state callback alone, paused at 5000 ms, updates the elapsed time to 00:05.
        shadowOf(playing).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 5000, 1).build());
        idle();
        assertEquals("00:05", text(R.id.player_time_elapsed));
        shadowOf(playing).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 0).build());
        // The controller's state is set to 0 ms without a callback; the metadata callback then
        // makes the row read the current state again, giving 00:00.
        shadowOf(playing).executeOnMetadataChanged(new MediaMetadata.Builder().build());
        idle();
        assertEquals("00:00", text(R.id.player_time_elapsed));
        assertEquals(PlaybackState.ACTION_PLAY, press(playing, R.id.player_play_pause));
        // With no sessions left the player row goes and the list is empty.
        shadowOf(sessions).clearControllers();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
