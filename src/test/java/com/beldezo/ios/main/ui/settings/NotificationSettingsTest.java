/*
 * Drives the app picker, the lock screen's notification list and the quick reply screen under
 * Robolectric to check that settings made on one screen take effect on another. The picker loads
 * its list in an AsyncTask, so the test swaps that task's executor. An inline executor makes the
 * list ready right after setup. A holding list lets a task run after the activity is destroyed.
 * The first test toggles a registered launcher app, posts notifications through a created
 * NotificationService and reads the lock screen list's item count after each post. The quick reply
 * test enables location, then grants SMS and contacts, and checks the stored flags and the
 * switches.
 */
package com.beldezo.ios.main.ui.settings;

import static com.beldezo.ios.main.ui.view.CenterViewNotificationTest.idle;
import static com.beldezo.ios.main.ui.view.CenterViewNotificationTest.message;
import static com.beldezo.ios.main.ui.view.CenterViewNotificationTest.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.view.CenterViewNotificationTest;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.rm.rmswitch.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The notification apps screen and the quick reply settings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scans the list's children from index 1, not 0, until a row's label reads Chat, then returns
     * that row's checkbox. The loop has no bound: if no row matches, getChildAt runs past the last
     * child and the call on its null result throws, so the test fails rather than hangs.
     */
    private CheckBox chat(RecyclerView apps) {
        for (int i = 1; ; i++) {
            if ("Chat".equals(((TextView) apps.getChildAt(i).findViewById(R.id.app_pkg_label)).getText().toString())) {
                return (CheckBox) apps.getChildAt(i).findViewById(R.id.app_pkg_checkbox);
            }
        }
    }

    @Test
    public void tickingAppsInThePickerChangesWhatTheLockScreenShows() {
        // Registers one launcher activity, labelled Chat in package com.chat, so the picker's
        // query for MAIN/LAUNCHER lists it.
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = "Chat";
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        // With the inline executor the picker's load runs on the calling thread during setup. idle
        // then drains what it posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ApplicationPickerActivity picker = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        idle();
        RecyclerView apps = (RecyclerView) picker.findViewById(R.id.app_list);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        RecyclerView lock = (RecyclerView) CenterViewNotificationTest.showLock().findViewById(R.id.notification_list);

        ((View) chat(apps).getParent()).performClick();
        post(service, "com.chat", 1, message("Ann", "Hi"));
        assertEquals(1, lock.getAdapter().getItemCount());
        ((View) chat(apps).getParent()).performClick();
        post(service, "com.chat", 2, message("Bob", "Hi"));
        assertEquals(1, lock.getAdapter().getItemCount());

        // Menu item 1 ticks every app and item 0 unticks every app, as the checkbox states after
        // each idle show.
        shadowOf(picker).clickMenuItem(1);
        idle();
        assertTrue(chat(apps).isChecked());
        shadowOf(picker).clickMenuItem(0);
        idle();
        assertFalse(chat(apps).isChecked());
    }

    @Test
    public void selectAllStillStoresWhenThePickerClosesBeforeTheTaskRuns() {
        List<Runnable> held = new ArrayList<>();
        // Tasks are only stored, never run, so the select-all work is still pending when the
        // activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<ApplicationPickerActivity> picker = Robolectric.buildActivity(ApplicationPickerActivity.class).setup();
        shadowOf(picker.get()).clickMenuItem(1);
        picker.pause().stop().destroy();
        // The held task runs after destroy. It must still store the selection, which includes the
        // app's own package.
        held.get(0).run();
        assertTrue(SettingsStore.getSelectedApps(app).contains(app.getPackageName()));
    }

    @Test
    public void quickReplySettingsToggleTheOverlayAndEnableRepliesOnceBothPermissionsAreGranted() {
        QuickReplySettings screen = Robolectric.buildActivity(QuickReplySettings.class).setup().get();
        View shown = screen.findViewById(R.id.quick_reply_switch);
        // Taps the switch as a raw DOWN/UP touch pair at (1,1). The assert that follows shows the
        // tap leaves it unchecked.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        idle();
        assertFalse(((RMSwitch) shown).isChecked());
        // Turning on location both stores the flag and checks quick_reply_switch.
        screen.findViewById(R.id.turn_on_location).performClick();
        assertTrue(SettingsStore.isLocationEnabled(app));
        assertTrue(((RMSwitch) screen.findViewById(R.id.quick_reply_switch)).isChecked());

        screen.findViewById(R.id.turn_on_permissions).performClick();
        // The request asks for READ_SMS then READ_CONTACTS, in that order.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, asked);
        // The shadow grants the permissions before the result is delivered, so any permission
        // check the screen makes agrees with the granted result.
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(12345, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(SettingsStore.isQuickReplyEnabled(app));
        assertTrue(((RMSwitch) screen.findViewById(R.id.permission_switch)).isChecked());
        // With both permissions granted, quick replies are stored as enabled, permission_switch is
        // checked and the quick_reply_notif notice is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.quick_reply_notif).getVisibility());
    }
}
