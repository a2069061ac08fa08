// Stand-in for the lock screen template library's security kinds.
package com.hexati.lockscreentemplate.domain.security;

public enum SecurityType {
    UNDEFINED, PIN
}
