package com.beldezo.ios.main.ui.slidingpanel;

/**
 * How a control-centre button is drawn: off, on, or pressed.
 */
public enum ButtonState {
    DISABLED, ENABLED, TOUCH
}
