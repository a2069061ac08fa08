package com.beldezo.ios.main.ui.settings;

/**
 * The lock screen clock's styles, in the order of the clock style list.
 */
public enum ClockStyle {
    CLASSIC, BOLD, THIN
}
