/*
 * A Robolectric test of the keypad style screen. It checks that the screen shows one preview of
 * each keypad layout, that the iOS choice starts checked and that the previews ignore key presses.
 * It then picks the Lollipop style and checks two things: the style is written into the stored
 * security info without losing the PIN, and any PinView built afterwards inflates the stored
 * style.
 */
package com.beldezo.ios.main.ui.view;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.PinActivityTest;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadStyleActivityTest {
    /** pin_view has its back key by the dots, pin_view_ios by the 0. */
    private static boolean isLollipop(PinView pinView) {
        // The iOS layout puts the back key and the zero key in the same parent group, and the
        // Lollipop layout does not, so different parents mean Lollipop.
        return pinView.findViewById(R.id.backbutton).getParent() != pinView.findViewById(R.id.zerobutton).getParent();
    }

    @Test
    public void pickedStyleIsStoredAndInflatedByANewPinView() {
        // The launch intent comes from PinActivityTest.fromRow for the keypadLayout row, and
        // setup() brings the activity up to resumed with its views laid out.
        KeypadStyleActivity activity = Robolectric.buildActivity(KeypadStyleActivity.class,
                PinActivityTest.fromRow(R.id.keypadLayout)).setup().get();
        // The preview PinView is the first child of the container, which is why the cast is on
        // getChildAt(0).
        PinView lollipop = (PinView) ((ViewGroup) activity.findViewById(R.id.lollipop_keypad)).getChildAt(0);
        assertTrue(isLollipop(lollipop));
        assertFalse(isLollipop((PinView) ((ViewGroup) activity.findViewById(R.id.ios_keypad)).getChildAt(0)));
        assertTrue(((RadioButton) activity.findViewById(R.id.ios_style)).isChecked());

        // The previews take no input: a key shows no back key.
        lollipop.findViewById(R.id.onebutton).performClick();
        // The check needs exactly INVISIBLE, so a back key that was GONE or VISIBLE would fail it.
        assertEquals(View.INVISIBLE, lollipop.findViewById(R.id.backbutton).getVisibility());

        // A PIN is stored first so the test can show that clicking a style only changes the style
        // and keeps the PIN.
        SettingsStore.saveSecurityInfo(activity, SecurityInfo.createForPin("1234", PinStyleType.IOS_STYLE));
        // The info is read back right after the click, so picking a style must store it at once,
        // with no confirm step.
        activity.findViewById(R.id.lollipop_style).performClick();
        SecurityInfo info = SettingsStore.getSecurityInfo(activity);
        assertEquals(PinStyleType.LOLLIPOP_STYLE, info.getPinStyleType());
        assertEquals("1234", info.getPin());
        // IOS_STYLE is passed to the constructor, yet the Lollipop layout is inflated, because a
        // new PinView takes its layout from the stored style rather than from this argument.
        assertTrue(isLollipop(new PinView(activity, PinStyleType.IOS_STYLE, false)));
    }
}
