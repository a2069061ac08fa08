// Stand-in for the lock screen template library's time tick callbacks of the lock screen.
package com.hexati.lockscreentemplate.listener;

public interface TimeUpdateListener {
    void updateTime();

    void updateDate();
}
