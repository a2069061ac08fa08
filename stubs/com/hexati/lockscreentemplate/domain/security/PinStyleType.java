// Stand-in for the lock screen template library's keypad styles.
package com.hexati.lockscreentemplate.domain.security;

public enum PinStyleType {
    LOLLIPOP_STYLE, IOS_STYLE
}
