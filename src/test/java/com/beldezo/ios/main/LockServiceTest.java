/*
 * Drives LockService under Robolectric by broadcasting screen-off and reading the window it adds
 * through the shadowed window manager, then presses the real keypad buttons and checks what the
 * views show and which activities start. setUp enables the PIN lock and creates a new service per
 * test; tests that need a PIN call setPin before screenOff. The intruder-photo tests poll in real
 * time for a file the lock writes off the main thread, and the recovery tests run AsyncTasks
 * inline and read sent mail from the app's files directory.
 */
package com.beldezo.ios.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.IntrudersGallery;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.beldezo.ios.main.ui.slidingpanel.SlidingPanel;
import com.beldezo.ios.main.ui.view.CameraPreview;
import com.beldezo.ios.main.ui.view.LockScreenView;
import com.beldezo.ios.main.ui.view.RecoveryEmailView;
import com.beldezo.ios.main.util.AppPrefs;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The lock side as the program joins it: LockService, its window and the real views in it. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    /**
     * Indexed by digit in enter, so the order must stay zero to nine: '7' minus '0' is 7, which is
     * sevenbutton.
     */
    private static final int[] KEYS = {R.id.zerobutton, R.id.onebutton, R.id.twobutton, R.id.threebutton,
            R.id.fourbutton, R.id.fivebutton, R.id.sixbutton, R.id.sevenbutton, R.id.eightbutton, R.id.ninebutton};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only created, not started; screen-off broadcasts reach it without a start command.
     */
    private LockService service;

    @Before
    public void setUp() {
        SettingsStore.setPinEnabled(app, true);
        service = Robolectric.buildService(LockService.class).create().get();
    }

    private void setPin() {
        SettingsStore.setSecurityInfo(app, SecurityInfo.createForPin("1234", PinStyleType.IOS_STYLE));
    }

    /**
     * Returns null when the service added no window, which lockOffShowsNothing relies on.
     */
    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        return window();
    }

    /**
     * After an unlock the window is removed, so null here means the lock is gone.
     */
    private View window() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.isEmpty() ? null : views.get(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Types the PIN once an earlier shake is over, then lets it be checked, 300 ms later. */
    private void enter(String pin) {
        idle(1000);
        for (char c : pin.toCharArray()) {
            // Only digit characters work; any other character gives an index outside KEYS and
            // throws.
            window().findViewById(KEYS[c - '0']).performClick();
        }
        idle(300);
    }

    private String text(int id) {
        return ((TextView) window().findViewById(id)).getText().toString();
    }

    @Test
    public void screenOffShowsTimeDateAndKeypadKeptCurrentByTicks() {
        setPin();
        View lock = screenOff();
        TextView time = lock.findViewById(R.id.tvTime);
        // Allows a one- or two-digit hour, so "9:05" and "21:05" both match.
        assertTrue(time.getText().toString().matches("\\d{1,2}:\\d\\d"));
        // No saved size: the layout's 72sp, shrunk by the subtitle's 10%.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 72, app.getResources().getDisplayMetrics());
        // E.g. at a scale of 1, 72 sp is 72 px and 0.9 of it is 64.8 px, allowed within half a
        // pixel.
        assertEquals(sp * 0.9f, time.getTextSize(), 0.5f);
        assertFalse(text(R.id.tvDate).isEmpty());
        assertTrue(lock.findViewById(R.id.fivebutton).isShown());

        // Clearing both texts first shows that the tick broadcast rewrites them rather than
        // leaving the old values.
        time.setText("");
        ((TextView) lock.findViewById(R.id.tvDate)).setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        assertFalse(text(R.id.tvTime).isEmpty());
        assertFalse(text(R.id.tvDate).isEmpty());
    }

    @Test
    public void keypadKeysClickOnlyWhileSoundIsOn() {
        setPin();
        // Sound is checked on both a digit key and the back key; after the unlock, the next
        // screenOff builds a new window that reads the changed setting.
        SettingsManager.getInstance().setSoundEnabled(false);
        assertFalse(screenOff().findViewById(R.id.fivebutton).isSoundEffectsEnabled());
        assertFalse(window().findViewById(R.id.backbutton).isSoundEffectsEnabled());
        enter("1234");
        SettingsManager.getInstance().setSoundEnabled(true);
        assertTrue(screenOff().findViewById(R.id.fivebutton).isSoundEffectsEnabled());
    }

    @Test
    public void lockScreenShowsTheCustomTextElseTheDefault() {
        screenOff();
        assertEquals(app.getString(R.string.text_default), text(R.id.custom_text));
        // Removes the window, so the second screenOff builds a new one that reads the stored
        // custom text.
        service.onUnlock();
        SettingsManager.getInstance().setCustomText("Hi");
        screenOff();
        assertEquals("Hi", text(R.id.custom_text));
    }

    @Test
    public void lockOffShowsNothing() {
        SettingsStore.setPinEnabled(app, false);
        assertNull(screenOff());
    }

    @Test
    public void rightPinUnlocksWrongPinShakesAndShowsError() {
        setPin();
        View lock = screenOff();
        // A wrong PIN leaves the window up and shows the error text.
        enter("1111");
        assertNotNull(window());
        assertTrue(lock.findViewById(R.id.wrong_pin).isShown());
        // Only the end of the shake unlocks the keypad for the next entry.
        enter("1234");
        assertNull(window());
    }

    @Test
    public void withoutPinATapOpensTheLock() {
        View lock = screenOff();
        // Without a PIN the pin area holds no keypad.
        assertNull(lock.findViewById(R.id.pin_root).findViewById(R.id.fivebutton));
        ((View) lock.findViewById(R.id.time_date_view).getParent()).performClick();
        assertNull(window());
    }

    @Test
    public void intentHandedToTheLockRunsOnlyAfterThePin() {
        setPin();
        View panel = screenOff().findViewById(R.id.slidingPanelView);
        // The first showPanel checks that a click on the panel hides it; the second checks that
        // startIntent hides it too.
        service.showPanel(SlidingPanel.newInstance());
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        service.showPanel(SlidingPanel.newInstance());
        service.startIntent(new Intent(app, IntrudersGallery.class));
        // The control centre gives way to the keypad.
        assertEquals(View.GONE, panel.getVisibility());
        // With a PIN set, the handed intent is held back until the right PIN is entered.
        assertNull(shadowOf(app).getNextStartedActivity());
        enter("1234");
        assertEquals(IntrudersGallery.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A wrong PIN with intruder photos on, then the right one; returns the photos taken. */
    private File[] wrongPinWithPhoto() throws InterruptedException {
        setPin();
        SettingsStore.setIntruderPhotoEnabled(app, true);
        // Registers a front-facing camera with id 0 so the lock finds a camera to photograph with.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        screenOff();
        enter("1111");
        assertTrue(((ViewGroup) window().findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);
        // The picture is taken and saved on a timer thread after 600 ms.
        File folder = LockScreenView.getPicturesDirectory();
        File[] files;
        // Polls up to 200 times at 100 ms, about 20 seconds, until the folder's first file exists
        // and is not empty.
        for (int i = 0; i < 200 && ((files = folder.listFiles()) == null || files.length == 0 || files[0].length() == 0); i++) {
            Thread.sleep(100);
        }
        // Extra real time before the right PIN, after the photo file first shows up.
        Thread.sleep(200);
        enter("1234");
        return folder.listFiles();
    }

    @Test
    public void wrongPinTakesIntruderPhotoThenGalleryOpens() throws Exception {
        File[] photos = wrongPinWithPhoto();
        // One wrong entry gives exactly one photo, named IMG_ then eight digits, an underscore,
        // six digits and .jpg.
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(photos[0].length() > 0);
        // The counter goes from zero to one for the single photo.
        assertEquals(1, AppPrefs.getIntruderCounter(app));
        assertEquals(IntrudersGallery.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoReachingTheFreeLimitOpensPremiumWhileUnpaid() throws Exception {
        // Starts one below the free limit so this photo reaches it.
        AppPrefs.setIntruderCounter(app, LockScreenView.intruderPhotoLimit - 1);
        wrongPinWithPhoto();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InAppBilling.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.NoIntroFeature), next.getStringExtra("extra"));
    }

    @Test
    public void intruderPhotosOffTakesNoPhoto() {
        setPin();
        screenOff();
        enter("1111");
        // With photos off no camera preview is added, and after the right PIN no gallery opens.
        assertEquals(0, ((ViewGroup) window().findViewById(R.id.camera_preview)).getChildCount());
        enter("1234");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the forgotten-PIN view from the error text, waits out the countdown and sends. */
    private RecoveryEmailView sendForgottenPin() {
        // Runs AsyncTask work on the calling thread, so the send finishes before the test reads
        // its status.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setPin();
        screenOff();
        enter("1111");
        window().findViewById(R.id.wrong_pin).performClick();
        window().findViewById(R.id.txt_recovery_resend).performClick();
        assertFalse(window().findViewById(R.id.btn_recovery_send).isEnabled());
        // 21 seconds of looper time outlast the countdown that keeps the send button disabled.
        idle(21000);
        window().findViewById(R.id.btn_recovery_send).performClick();
        idle(0);
        // The flipper's parent is the recovery view, returned so a test can check it is detached
        // later.
        return (RecoveryEmailView) window().findViewById(R.id.view_recovery_flipper).getParent();
    }

    private File[] mail() {
        // listFiles returns null when the mail folder does not exist, which the refusal and
        // failure tests expect.
        return new File(app.getFilesDir(), "mail").listFiles();
    }

    @Test
    public void forgottenPinIsMailedToTheRecoveryAddress() throws Exception {
        SettingsStore.setRecoveryEmail(app, "owner@example.com");
        RecoveryEmailView recovery = sendForgottenPin();
        // The shown address keeps the first two characters of the local part and masks the rest
        // with three asterisks.
        assertEquals("ow***@example.com", text(R.id.txt_recovery_email));
        assertEquals("Pin code successfully send", text(R.id.txt_recovery_status));
        String message = new String(Files.readAllBytes(mail()[0].toPath()), "UTF-8");
        assertTrue(message.contains("To: owner@example.com"));
        assertTrue(message.contains("1234"));
        window().findViewById(R.id.txt_recovery_backButton).performClick();
        // The back button detaches the recovery view from its parent.
        assertNull(recovery.getParent());
    }

    @Test
    public void secondSendWithinFiveMinutesIsRefused() {
        SettingsStore.setRecoveryEmail(app, "owner@example.com");
        // Four minutes ago is inside the five-minute window, so the send is refused and no mail is
        // written.
        SettingsStore.setLastEmailSentTime(app, System.currentTimeMillis() - 4 * 60 * 1000);
        sendForgottenPin();
        assertTrue(text(R.id.txt_recovery_status).startsWith("Pin code was successfully send a minute ago"));
        assertNull(mail());
    }

    @Test
    public void failedSendIsReportedAsFailure() {
        // No recovery address is stored, so the send fails and writes no mail.
        sendForgottenPin();
        assertTrue(text(R.id.txt_recovery_status).startsWith("Can't send pin code"));
        assertNull(mail());
    }
}
