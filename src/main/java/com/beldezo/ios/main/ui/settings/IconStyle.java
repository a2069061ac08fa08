package com.beldezo.ios.main.ui.settings;

/**
 * The notification icon styles, in the order of the icon style list; the first three are free.
 */
public enum IconStyle {
    DEFAULT, IOS_10, IOS_10_DARK, MARSHMALLOW, MARSHMALLOW_DARK, CONDENSED, CONDENSED_DARK
}
