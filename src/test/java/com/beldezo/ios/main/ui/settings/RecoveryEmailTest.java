/*
 * Checks the recovery e-mail screen opened from its settings row. It shows the stored address and
 * flips to a form on change. It rejects a mismatched or invalid pair without touching the stored
 * value, then saves and closes on a valid repeated address. The form is filled through
 * PinActivityTest's helpers, which rely on the same field ids.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.*;

import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoveryEmailTest {
    @Test
    public void changedAddressIsStoredOnlyWhenValidAndRepeated() {
        // Seeds a stored address so the screen has one to show.
        SettingsStore.setRecoveryEmail(RuntimeEnvironment.getApplication(), "old@example.org");
        RecoveryEmail activity = Robolectric.buildActivity(RecoveryEmail.class,
                PinActivityTest.fromRow(R.id.recoveryEmailLayout)).setup().get();
        assertEquals("old@example.org", ((TextView) activity.findViewById(R.id.current_email)).getText().toString());

        activity.findViewById(R.id.change_email).performClick();
        // The change button flips to child 1, the form with the two e-mail fields.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        PinActivityTest.submit(activity, "new@example.org", "new@example.com");
        assertEquals("The e-mail addresses do not match", PinActivityTest.error(activity, R.id.confirm_email));
        PinActivityTest.submit(activity, "new@", "new@");
        assertEquals("Invalid e-mail address", PinActivityTest.error(activity, R.id.email_field));
        // Neither rejected submit overwrote the stored address, and the screen stays open.
        assertEquals("old@example.org", SettingsStore.getRecoveryEmail(activity));
        assertFalse(activity.isFinishing());

        PinActivityTest.submit(activity, "new@example.org", "new@example.org");
        assertEquals("new@example.org", SettingsStore.getRecoveryEmail(activity));
        assertEquals("New recovery e-mail saved", ShadowToast.getTextOfLatestToast());
        // Only a valid, repeated address is saved, confirmed by a toast, and closes the screen.
        assertTrue(activity.isFinishing());
    }
}
