package com.beldezo.ios.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The lock screen's host: while the lock is on, it puts the lock screen up when the screen goes
 * off.
 */
public class LockService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
