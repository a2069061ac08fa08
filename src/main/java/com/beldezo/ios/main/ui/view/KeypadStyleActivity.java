/*
 * Adds a preview of each PIN keypad to its container, then checks the radio button for the style
 * stored in SecurityInfo. Each new choice reads SecurityInfo again, sets its style and saves it.
 */
package com.beldezo.ios.main.ui.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.util.SettingsStore;

/**
 * Picks the PIN keypad's style: both keypads show as previews (PinViews in activity mode, which
 * take no input) and the picked style is stored in the SecurityInfo.
 */
public class KeypadStyleActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad_style);
        ((ViewGroup) findViewById(R.id.lollipop_keypad)).addView(new PinView(this, PinStyleType.LOLLIPOP_STYLE, true));
        ((ViewGroup) findViewById(R.id.ios_keypad)).addView(new PinView(this, PinStyleType.IOS_STYLE, true));

        RadioGroup styles = (RadioGroup) findViewById(R.id.keypad_styles);
        // Any stored style other than LOLLIPOP_STYLE checks the iOS button.
        styles.check(SettingsStore.getSecurityInfo(this).getPinStyleType() == PinStyleType.LOLLIPOP_STYLE
                ? R.id.lollipop_style : R.id.ios_style);
        // Attached after check, so showing the stored choice does not save it again.
        styles.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Read again on each change, so the SecurityInfo's other fields are saved back as they are
        // currently stored.
        SecurityInfo info = SettingsStore.getSecurityInfo(this);
        info.setPinStyleType(checkedId == R.id.lollipop_style ? PinStyleType.LOLLIPOP_STYLE : PinStyleType.IOS_STYLE);
        SettingsStore.saveSecurityInfo(this, info);
    }
}
