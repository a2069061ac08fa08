package com.beldezo.ios.main.ui.settings;

import static com.beldezo.ios.main.ui.view.CenterViewNotificationTest.idle;
import static com.beldezo.ios.main.ui.view.CenterViewNotificationTest.message;
import static com.beldezo.ios.main.ui.view.CenterViewNotificationTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.view.CenterViewNotificationTest;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The notification apps screen decides which apps' notifications the lock screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationPickerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private View row(RecyclerView apps, String label) {
        for (int i = 1; i < apps.getChildCount(); i++) {
            if (label.equals(((TextView) apps.getChildAt(i).findViewById(R.id.app_pkg_label)).getText().toString())) {
                return apps.getChildAt(i);
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void tickingAppsChangesWhatTheLockScreenShows() {
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.chat";
        chat.activityInfo.name = "com.chat.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ApplicationPickerActivity picker = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        idle();
        RecyclerView apps = (RecyclerView) picker.findViewById(R.id.app_list);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        RecyclerView lock = (RecyclerView) CenterViewNotificationTest.showLock().findViewById(R.id.notification_list);

        row(apps, "Chat").performClick();
        assertTrue(((CheckBox) row(apps, "Chat").findViewById(R.id.app_pkg_checkbox)).isChecked());
        post(service, "com.chat", 1, message("Ann", "Hi"));
        assertEquals(1, lock.getAdapter().getItemCount());

        row(apps, "Chat").performClick();
        post(service, "com.chat", 2, message("Bob", "Hi"));
        assertEquals(1, lock.getAdapter().getItemCount());

        shadowOf(picker).clickMenuItem(1);
        idle();
        assertTrue(SettingsStore.getSelectedApps(app).contains("com.chat"));
        assertTrue(((CheckBox) row(apps, "Chat").findViewById(R.id.app_pkg_checkbox)).isChecked());
        shadowOf(picker).clickMenuItem(0);
        idle();
        assertFalse(SettingsStore.getSelectedApps(app).contains("com.chat"));
        assertFalse(((CheckBox) row(apps, "Chat").findViewById(R.id.app_pkg_checkbox)).isChecked());
    }
}
