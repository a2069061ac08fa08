/*
 * Tests the PIN setup screen as reached from its settings row. It covers first-time entry and
 * repeat, a change after entering the current PIN, a mismatched repeat, and the recovery e-mail
 * prompt shown on opening. Helpers click the settings row to get the real intent, skip or fill the
 * e-mail prompt, and press keypad buttons while advancing the main looper so titles and shakes
 * settle. A wrong PIN is detected by its 500 ms vibration. fromRow, submit and error are shared
 * with RecoveryEmailTest.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.view.KeypadStyleActivity;
import com.beldezo.ios.main.ui.view.PinView;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.domain.security.SecurityType;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {
    /**
     * Indexed by digit value: for '3', c - '0' is 3, which is threebutton.
     */
    private static final int[] KEYS = {R.id.zerobutton, R.id.onebutton, R.id.twobutton, R.id.threebutton,
            R.id.fourbutton, R.id.fivebutton, R.id.sixbutton, R.id.sevenbutton, R.id.eightbutton, R.id.ninebutton};

    /** Clicks a row of the settings screen and returns what it starts. */
    public static Intent fromRow(int rowId) {
        // Builds a fresh SettingsActivity on each call. Clearing first drops anything started
        // during setup, so only the row's own start is returned, or null if the row starts
        // nothing.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings).clearNextStartedActivities();
        settings.findViewById(rowId).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static PinActivity open() {
        // Opens PinActivity with the intent the PIN row really sends, so it gets the same extras
        // as in the app.
        return Robolectric.buildActivity(PinActivity.class, fromRow(R.id.pinSetupLayout)).setup().get();
    }

    /** Skips the e-mail prompt, then checks each title and types its PIN (once a shake ends). */
    private static void enter(Activity a, String... pinsAndTitles) {
        // The negative button dismisses the e-mail prompt, which must reveal the keypad container.
        a.findViewById(R.id.negative_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.container).getVisibility());
        // Arguments come in pairs (PIN, expected title). For ("1234", "Enter a new PIN") at i = 0,
        // the title is checked at index 1 before 1234 is typed. An odd count makes pinsAndTitles[i
        // + 1] throw.
        for (int i = 0; i < pinsAndTitles.length; i += 2) {
            assertEquals(pinsAndTitles[i + 1], ((TextView) a.findViewById(R.id.title_text)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (char c : pinsAndTitles[i].toCharArray()) {
                a.findViewById(KEYS[c - '0']).performClick();
            }
            // Advances 300 ms of looper time so delayed work queued by the last key press runs
            // before the next title is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The wrong-PIN error (PinView.showWrongPin) is the only 500 ms vibration. */
    private static boolean errorShown(Activity a) {
        // Reads the duration of the last vibration only, so a later vibration of another length
        // would hide an earlier error.
        return shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 500;
    }

    @Test
    public void pinSetTwiceIsStoredAndAskedForNextTime() {
        // Chooses the lollipop keypad first, so the stored PIN style must be LOLLIPOP_STYLE.
        Robolectric.buildActivity(KeypadStyleActivity.class, fromRow(R.id.keypadLayout)).setup().get()
                .findViewById(R.id.lollipop_style).performClick();
        PinActivity activity = open();
        enter(activity, "1234", "Enter a new PIN", "1234", "Repeat the new PIN");
        SecurityInfo info = SettingsStore.getSecurityInfo(activity);
        assertEquals("1234", info.getPin());
        assertEquals(SecurityType.PIN, info.getSecurityType());
        assertEquals(PinStyleType.LOLLIPOP_STYLE, info.getPinStyleType());
        assertEquals("PIN updated", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Skipping the prompt leaves the recovery e-mail stored as an empty string.
        assertEquals("", SettingsStore.getRecoveryEmail(activity));

        activity = open();
        // With a PIN stored, the first title asks for the current PIN. The wrong 4321 must give
        // the error vibration before the correct flow goes on to a new PIN.
        enter(activity, "4321", "Enter your current PIN");
        assertTrue(errorShown(activity));
        enter(activity, "1234", "Enter your current PIN", "5678", "Enter a new PIN", "5678", "Repeat the new PIN");
        assertEquals("5678", SettingsStore.getSecurityInfo(activity).getPin());
    }

    @Test
    public void mismatchedRepeatStartsTheNewPinAgain() {
        PinActivity activity = open();
        enter(activity, "1111", "Enter a new PIN", "2222", "Repeat the new PIN");
        assertTrue(errorShown(activity));
        // After the mismatch nothing is stored and the title returns to "Enter a new PIN".
        assertNull(SettingsStore.getSecurityInfo(activity).getPin());
        enter(activity, "3333", "Enter a new PIN", "3333", "Repeat the new PIN");
        assertEquals("3333", SettingsStore.getSecurityInfo(activity).getPin());
    }

    @Test
    public void keypadStillAnswersOnceTheLockScreenBuiltItsOwn() {
        PinActivity activity = open();
        // Builds a second keypad for the same activity, as the lock screen would. The empty second
        // PIN types nothing, so the test only checks that the first entry still moves the title
        // on.
        new PinView(activity, PinStyleType.IOS_STYLE, false);
        enter(activity, "1234", "Enter a new PIN", "", "Repeat the new PIN");
    }

    /** Fills the two e-mail fields (same ids on PinActivity and RecoveryEmail) and saves. */
    static void submit(Activity a, String email, String confirm) {
        ((EditText) a.findViewById(R.id.email_field)).setText(email);
        ((EditText) a.findViewById(R.id.confirm_email)).setText(confirm);
        a.findViewById(R.id.positive_button).performClick();
    }

    /**
     * getError is null when no error is set, so toString would throw. Call this only after a
     * rejected submit.
     */
    static String error(Activity a, int field) { // the field's error text
        return ((EditText) a.findViewById(field)).getError().toString();
    }

    @Test
    public void recoveryEmailPromptStoresOnlyMatchingValidAddresses() {
        PinActivity activity = open();
        submit(activity, "me@example.org", "you@example.org");
        // Two valid but different addresses are rejected on the confirm field. Matching invalid
        // text is rejected on the first field.
        assertEquals("The e-mail addresses do not match", error(activity, R.id.confirm_email));
        submit(activity, "not an address", "not an address");
        assertEquals("Invalid e-mail address", error(activity, R.id.email_field));
        assertEquals("", SettingsStore.getRecoveryEmail(activity));
        // While no address is saved, the prompt stays up and the keypad container stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());

        submit(activity, "me@example.org", "me@example.org");
        assertEquals("me@example.org", SettingsStore.getRecoveryEmail(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        // A fresh PinActivity skips the e-mail dialog once an address is stored.
        assertEquals(View.GONE, open().findViewById(R.id.email_dialog).getVisibility());
    }
}
