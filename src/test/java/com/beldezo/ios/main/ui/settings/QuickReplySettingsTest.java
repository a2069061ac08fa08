package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.rm.rmswitch.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick reply settings: the overlay flag and the SMS and contacts permissions. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplySettingsTest {
    @Test
    public void togglesTheOverlayAndEnablesQuickReplyOnceBothPermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        QuickReplySettings screen = Robolectric.buildActivity(QuickReplySettings.class).setup().get();
        View hint = screen.findViewById(R.id.quick_reply_notif);
        assertEquals(View.VISIBLE, hint.getVisibility());

        screen.findViewById(R.id.turn_on_location).performClick();
        assertTrue(SettingsStore.isLocationEnabled(app));
        assertTrue(((RMSwitch) screen.findViewById(R.id.quick_reply_switch)).isChecked());
        screen.findViewById(R.id.turn_on_location).performClick();
        assertFalse(SettingsStore.isLocationEnabled(app));

        screen.findViewById(R.id.turn_on_permissions).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, asked);
        assertFalse(SettingsStore.isQuickReplyEnabled(app));
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(12345, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(SettingsStore.isQuickReplyEnabled(app));
        assertTrue(((RMSwitch) screen.findViewById(R.id.permission_switch)).isChecked());
        assertEquals(View.GONE, hint.getVisibility());
    }
}
