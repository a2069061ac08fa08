/*
 * A builder collects the activity and callbacks. requestPermission encodes the PermissionType as
 * its ordinal in the request code, and handleResult, fed from the activity's permission-result
 * callback, decodes it back into a callback.
 */
package com.beldezo.ios.main.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions and turns the answers into callbacks.
 */
public class PermissionHelper {
    private final Activity activity;
    private final PermissionCallbacks callbacks;

    private PermissionHelper(Activity activity, PermissionCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /**
     * Returns true when the permission is already granted; otherwise asks for it, and the answer
     * comes through the callbacks.
     */
    public boolean requestPermission(String permission, PermissionType type) {
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request code is type.ordinal(), so WALLPAPER is sent as 0.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, type.ordinal());
        return false;
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request codes issued by requestPermission may be passed in; any other value falls
        // outside values().
        PermissionType type = PermissionType.values()[requestCode];
        // Only the first result is checked, since each request asks for one permission. An empty
        // result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callbacks.onPermissionGranted(permissions, type);
        } else {
            callbacks.onPermissionDenied(permissions, type);
        }
    }

    public interface PermissionCallbacks {
        void onPermissionGranted(String[] permissions, PermissionType type);

        void onPermissionDenied(String[] permissions, PermissionType type);
    }

    public static class PermissionHelperBuilder {
        private final Activity activity;
        private PermissionCallbacks callbacks;

        public PermissionHelperBuilder(Activity activity) {
            this.activity = activity;
        }

        public PermissionHelperBuilder callbacks(PermissionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(activity, callbacks);
        }
    }
}
