// Stand-in for the lock screen template library's marker of a view that takes a password.
package com.hexati.lockscreentemplate.listener;

public interface PasswordInput {
}
