// Stand-in for the lock screen template library's forgotten-password listener.
package com.hexati.lockscreentemplate.listener;

public interface OnForgottenPasswordListener {
    void onForgottenPassword();
}
