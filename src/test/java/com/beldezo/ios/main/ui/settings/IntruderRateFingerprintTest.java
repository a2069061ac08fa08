/*
 * Exercises settings screens as real activities: IntruderSelfieSettings with its permission flow,
 * IntrudersGallery reading the intruders folder, RateActivity with its store and feedback paths,
 * and FingerprintSetup returning through SettingsActivity. Activities are built with setup, and
 * hand-offs follow the program's own intents by taking the next started intent from the shadow and
 * starting its target. Picture loading is waited for through SplashTest.awaitPicasso.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldezo.ios.R;
import com.beldezo.ios.feedback.FeedbackActivity;
import com.beldezo.ios.main.ui.view.LockScreenView;
import com.beldezo.ios.main.util.AppPrefs;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntruderRateFingerprintTest {
    /**
     * The result arrays passed to onRequestPermissionsResult follow this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs create, start and resume; the intent may be null.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void photoFlagTurnsOnOnlyWithTheCameraAndTheRowOpensTheGallery() {
        IntruderSelfieSettings activity = start(IntruderSelfieSettings.class, PinActivityTest.fromRow(R.id.intruderLayout));
        CompoundButton photoSwitch = (CompoundButton) activity.findViewById(R.id.intruder_switch);
        photoSwitch.performClick();
        // Turning the switch on asks for the camera permission first instead of storing the flag.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial of both leaves the switch off and the flag unstored.
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertFalse(photoSwitch.isChecked());
        assertFalse(SettingsStore.isIntruderPhotoEnabled(activity));

        photoSwitch.performClick();
        // Grants in the shadow application first, so any permission check the activity makes
        // agrees with the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(photoSwitch.isChecked());
        assertTrue(SettingsStore.isIntruderPhotoEnabled(activity));
        // Turning the switch off asks for nothing and clears the flag at once.
        photoSwitch.performClick();
        assertFalse(SettingsStore.isIntruderPhotoEnabled(activity));

        activity.findViewById(R.id.intruders_gallery).performClick();
        assertEquals(IntrudersGallery.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryShowsTheJpegsOfTheIntrudersFolderNewestFirst() throws Exception {
        IntrudersGallery gallery = start(IntrudersGallery.class, null);
        // With no intruders folder yet, the empty view shows.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.intruders_empty).getVisibility());

        File folder = LockScreenView.getPicturesDirectory();
        // mkdirs returns false if the folder already exists, so this also checks that nothing is
        // left from an earlier test.
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"IMG_20240101_120000.jpg", "IMG_20240102_120000.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Real 8x8 JPEGs, so the image loader can decode them.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Started again because the gallery reads the folder only when it is created.
        gallery = start(IntrudersGallery.class, null);
        GridView grid = (GridView) gallery.findViewById(R.id.intruders_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // The file with the later timestamp in its name is item 0.
        assertEquals("IMG_20240102_120000.jpg", ((File) grid.getAdapter().getItem(0)).getName());
        assertEquals(View.GONE, gallery.findViewById(R.id.intruders_empty).getVisibility());
        // Child 1 is the older picture; waits until its loaded bitmap is in place.
        SplashTest.awaitPicasso(() -> ((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void rateCloseAndFeedbackByEmail() {
        Intent rate = PinActivityTest.fromRow(R.id.rateLayout);
        RateActivity activity = start(RateActivity.class, rate);
        // Closing finishes the screen without marking the app rated.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AppPrefs.isAppRated(activity));

        activity = start(RateActivity.class, rate);
        activity.findViewById(R.id.feedback_button).performClick();
        // Feedback leaves the rate screen open behind the feedback screen.
        assertFalse(activity.isFinishing());
        FeedbackActivity feedback = start(FeedbackActivity.class, shadowOf(activity).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Nice clock");
        feedback.findViewById(R.id.send_feedback).performClick();
        // The intent started on send carries the email intent in its EXTRA_INTENT extra, which is
        // read here.
        Intent email = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@example.com", email.getData().toString());
        assertEquals("Nice clock", email.getStringExtra(Intent.EXTRA_TEXT));

        // Rating opens the store listing by the market scheme, marks the app rated and finishes.
        activity.findViewById(R.id.rate_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beldezo.ios", store.getData().toString());
        assertTrue(AppPrefs.isAppRated(activity));
        assertTrue(activity.isFinishing());

        // No store app, only a browser: the listing opens over https.
        activity = start(RateActivity.class, rate);
        // checkActivities(true) makes starting an intent that nothing resolves fail, so the market
        // intent fails here and only the https listing, given a ResolveInfo, can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.beldezo.ios"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.rate_button).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** FingerprintSetup, back from the security settings, returns to the settings screen. */
    private static void enrol(ActivityController<SettingsActivity> back, Intent intent) {
        FingerprintSetup activity = start(FingerprintSetup.class, intent);
        activity.findViewById(R.id.security_settings).performClick();
        // FingerprintSetup opens the system security settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.intent.getAction());
        // Coming back cancelled still finishes FingerprintSetup, with a result code that depends
        // on the fingerprint and keyguard state.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        // The result is delivered between pause and resume, the order in which an activity gets
        // onActivityResult when it returns to the front.
        back.pause();
        shadowOf(back.get()).receiveResult(intent, shadowOf(activity).getResultCode(), null);
        back.resume();
    }

    @Test
    public void fingerprintSetupTurnsTheFingerprintLockOnOnlyWithAFingerprintAndASecureKeyguard() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        SettingsStore.setSecurityInfo(settings, SecurityInfo.createForPin("1234", PinStyleType.IOS_STYLE));
        CompoundButton finger = settings.findViewById(R.id.fingerSwitch), pin = settings.findViewById(R.id.pinSwitch);
        finger.performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // The request code must equal the one SettingsActivity checks when the result comes back,
        // or the switches would not change.
        assertEquals(8249, started.requestCode);
        assertEquals(FingerprintSetup.class.getName(), started.intent.getComponent().getClassName());

        enrol(controller, started.intent);
        // Without an enrolled fingerprint and a secure keyguard the fingerprint switch stays off
        // and the PIN switch stays on.
        assertFalse(finger.isChecked());
        assertTrue(pin.isChecked());
        ((ShadowFingerprintManager) Shadow.extract(settings.getSystemService(Context.FINGERPRINT_SERVICE))).setHasEnrolledFingerprints(true);
        shadowOf((KeyguardManager) settings.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // With both in place the fingerprint lock turns on and the PIN switch turns off, so the
        // two are never on together in this flow.
        enrol(controller, started.intent);
        assertTrue(finger.isChecked());
        assertFalse(pin.isChecked());
    }
}
