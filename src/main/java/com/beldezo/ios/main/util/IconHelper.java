/*
 * Maps device status values to drawable resource ids: network type codes, signal levels, and a
 * battery fraction combined with the charging state. It also looks up another package's launcher
 * icon. Each method is static and stands alone, and the mapping methods only choose an id without
 * loading any drawable.
 */
package com.beldezo.ios.main.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.hexati.lockscreentemplate.util.PermissionUtil;
import com.beldezo.ios.R;

public class IconHelper {

    public static int getNetworkTypeIcon(int networkType) {
        int icon;

        // Only codes 1, 2 and 4 have their own icon; any other value, 3 included, gives the
        // unknown-network icon.
        switch (networkType) {
            case 1:
                icon = R.drawable.ic_network_2g;
                break;
            case 2:
                icon = R.drawable.ic_network_3g;
                break;
            case 4:
                icon = R.drawable.ic_network_4g;
                break;
            default:
                icon = R.drawable.ic_network_unknown;
                break;
        }

        return icon;
    }

    public static int getSignalLevelIcon(int signalLevel) {
        // Starts at the level-2 icon, so a level outside 0 to 4, such as 5 or -1, shows that
        // middle icon.
        int icon = R.drawable.ph_wifi2_white;
        // Every call writes the received level to the log under the SIGNAL tag.
        Log.e("SIGNAL", "level: " + signalLevel);
        switch (signalLevel) {
            case 0:
                icon = R.drawable.ph_wifi0_white;
                break;
            case 1:
                icon = R.drawable.ph_wifi1_white;
                break;
            case 2:
                icon = R.drawable.ph_wifi2_white;
                break;
            case 3:
                icon = R.drawable.ph_wifi3_white;
                break;
            case 4:
                icon = R.drawable.ph_wifi4_white;
        }

        return icon;
    }

    public static int getBatteryIcon(float batteryLevel, boolean isCharging) {

        // The battery_60 default survives only when no branch matches, which happens for a
        // negative level while not charging.
        int batteryIcon = R.drawable.battery_60;
        if (isCharging) {
            // While charging, only a level above 0.99 shows the done icon; anything lower, such as
            // 0.5, shows the charging icon whatever the level.
            if (batteryLevel > .99f) {
                batteryIcon = R.drawable.done;
            }
            else {
                batteryIcon = R.drawable.charging;

            }

        }
        else {
            // Thresholds are tested from highest to lowest with strict greater-than, so a level
            // exactly on a boundary drops to the lower icon: 0.8 gives battery_80 and 0.15 gives
            // battery_0.
            if (batteryLevel > .9) {
                batteryIcon = R.drawable.battery_100;
            }
            else if (batteryLevel > .8f) {
                batteryIcon = R.drawable.battery_90;
            }
            else if (batteryLevel > .6f) {
                batteryIcon = R.drawable.battery_80;
            }
            else if (batteryLevel > .5f) {
                batteryIcon = R.drawable.battery_60;
            }
            else if (batteryLevel > .3f) {
                batteryIcon = R.drawable.battery_30;
            }
            else if (batteryLevel > .15f){
                batteryIcon = R.drawable.battery_20;
            }
            else if (batteryLevel >= 0) {
                batteryIcon = R.drawable.battery_0;
            }
        }



        return batteryIcon;
    }

    public static Drawable getAppIcon(String packageName, Context context) {

        Drawable icon;
        try {
            // Throws NameNotFoundException when no package with this name is installed, which
            // switches to this app's own launcher icon.
            icon = context.getPackageManager().getApplicationIcon(packageName);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On Lollipop and later the overload that takes a theme is called with null; on older
            // versions the one-argument form is used.
            icon = PermissionUtil.isLollipopOrHigher() ? context.getResources().getDrawable(R.drawable.ic_launcher, null) :
                    context.getResources().getDrawable(R.drawable.ic_launcher);
        }

        return icon;

    }
}
