// Stand-in for the lock screen template library's lock host callback: the lock screen asks its host to go away.
package com.hexati.lockscreentemplate.listener;

import android.content.Intent;

public interface LockListener {
    void onUnlock();

    void onUnlockWithIntent(Intent intent);
}
