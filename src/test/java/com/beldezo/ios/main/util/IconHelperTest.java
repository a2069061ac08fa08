/*
 * Robolectric tests that pin the drawables IconHelper picks for a battery level and charging
 * state, for a network type code and for a signal level. They also check that an app icon lookup
 * returns something even for a package that is not installed.
 */
package com.beldezo.ios.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.beldezo.ios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconHelperTest {
    /**
     * The Robolectric application supplies the resources used to resolve entry names and the
     * package manager behind the app icon lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void batteryIconFollowsLevelAndCharging() {
        // When charging, a full level gives the done icon and a half level gives the charging
        // icon.
        assertEquals(R.drawable.done, IconHelper.getBatteryIcon(1f, true));
        assertEquals(R.drawable.charging, IconHelper.getBatteryIcon(0.5f, true));
        // The steps do not follow plain rounding to the nearest ten: 0.95 already gives
        // battery_100 while 0.9 gives battery_90.
        assertEquals(R.drawable.battery_100, IconHelper.getBatteryIcon(0.95f, false));
        assertEquals(R.drawable.battery_90, IconHelper.getBatteryIcon(0.9f, false));
        // 0.55 lands on battery_60, yet 0.15 drops to battery_0, so a level between 0.15 and 0.2
        // marks the lowest step.
        assertEquals(R.drawable.battery_60, IconHelper.getBatteryIcon(0.55f, false));
        assertEquals(R.drawable.battery_20, IconHelper.getBatteryIcon(0.2f, false));
        assertEquals(R.drawable.battery_0, IconHelper.getBatteryIcon(0.15f, false));
        // A negative level gives the mid icon battery_60, not the empty one.
        assertEquals(R.drawable.battery_60, IconHelper.getBatteryIcon(-1f, false));
    }

    @Test
    public void networkAndSignalIconsAreTheNamedDrawables() {
        // These drawables are checked by resource entry name instead of by R id. Type 4 gives 4g,
        // type 1 gives 2g, and 7 falls to the unknown icon.
        assertEquals("ic_network_4g", app.getResources().getResourceEntryName(IconHelper.getNetworkTypeIcon(4)));
        assertEquals("ic_network_2g", app.getResources().getResourceEntryName(IconHelper.getNetworkTypeIcon(1)));
        assertEquals("ic_network_unknown", app.getResources().getResourceEntryName(IconHelper.getNetworkTypeIcon(7)));
        assertEquals(R.drawable.ph_wifi4_white, IconHelper.getSignalLevelIcon(4));
        // Level 9 is above the 4 that maps to the full wifi icon, yet it gives the two-bar one.
        assertEquals(R.drawable.ph_wifi2_white, IconHelper.getSignalLevelIcon(9));
    }

    @Test
    public void appIconFallsBackToTheLauncherIcon() {
        // A package that does not exist still gives a non-null icon.
        assertNotNull(IconHelper.getAppIcon("no.such.app", app));
        assertNotNull(IconHelper.getAppIcon(app.getPackageName(), app));
    }
}
