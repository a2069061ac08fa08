package com.beldezo.ios.main.ui.view;

/**
 * Holds only a reference to the enclosing CenterView and has no behaviour of its own.
 */
class CenterView$1 {

    final CenterView this$0;

    CenterView$1(CenterView centerView) {
        this.this$0 = centerView;
    }
}
