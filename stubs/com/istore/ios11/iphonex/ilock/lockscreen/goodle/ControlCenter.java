// Stand-in for an ad SDK hook: it shows no ads and only logs its calls.
package com.istore.ios11.iphonex.ilock.lockscreen.goodle;

import android.content.Context;
import android.util.Log;

public class ControlCenter {
    public static void startSDK(Context context) {
        Log.d("ControlCenter", "startSDK");
    }

    public static void LoadAndShow(Context context, String placement) {
        Log.d("ControlCenter", "LoadAndShow " + placement);
    }
}
