// Stand-in for the lock screen template library's password entry listener.
package com.hexati.lockscreentemplate.listener;

public interface OnPasswordListener {
    void onPasswordEntered(PasswordInput view, String password);
}
