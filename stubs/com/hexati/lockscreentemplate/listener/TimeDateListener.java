// Stand-in for the lock screen template library's clock view callbacks.
package com.hexati.lockscreentemplate.listener;

public interface TimeDateListener {
    void onTimeUpdate();

    void onDateUpdate();
}
