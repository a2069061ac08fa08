package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.rm.rmswitch.RMSwitch;

/**
 * Two toggles: location, stored through SettingsManager, and quick reply, which needs both
 * READ_SMS and READ_CONTACTS.
 */
public class QuickReplySettings extends AppCompatActivity implements View.OnClickListener {
    private String tag = "QUICK REPLY SETTINGS";

    private RMSwitch quickReplySwitch;
    private RMSwitch permissionSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_template_part_time);
        hasSmsAndContactsPermission();

        Button turnLocationOn = (Button) findViewById(R.id.turn_on_location);
        Button turnPermissionsOn = (Button) findViewById(R.id.turn_on_permissions);
        turnLocationOn.setOnClickListener(this);
        turnPermissionsOn.setOnClickListener(this);

        quickReplySwitch = (RMSwitch) findViewById(R.id.quick_reply_switch);
        permissionSwitch = (RMSwitch) findViewById(R.id.permission_switch);

        updatePermissionHint();
        refreshSwitches();

        if(!hasSmsAndContactsPermission())
            findViewById(R.id.quick_reply_notif).setVisibility(View.VISIBLE);
    }

    /**
     * True only when both permissions are granted. If either is missing, quick reply stays
     * blocked.
     */
    private boolean hasSmsAndContactsPermission() {
        boolean hasSmsPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED);

        boolean hasContactsPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED);

        return hasSmsPermission && hasContactsPermission;
    }

    /**
     * The hint is visible while either permission is missing and hidden once both are granted.
     */
    private void updatePermissionHint() {
        if(!hasSmsAndContactsPermission())
            findViewById(R.id.quick_reply_notif).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.quick_reply_notif).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id)
        {
            case R.id.turn_on_location :
            {
                // Flips the stored value, then re-reads both switches so the UI mirrors storage.
                boolean state = SettingsManager.getInstance().isLocationEnabled();
                SettingsManager.getInstance().setLocationEnabled(!state);
                refreshSwitches();
                break;
            }
            case R.id.turn_on_permissions :
            {
                // Without both permissions the button requests them instead of toggling. Enabling
                // then happens in onRequestPermissionsResult, which matches on the same request
                // code 12345.
                if(!hasSmsAndContactsPermission())
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.READ_SMS,
                                    Manifest.permission.READ_CONTACTS
                            },
                            12345);
                else {
                    // With permissions granted, the button flips the stored quick-reply flag and
                    // shows the new value.
                    boolean sendReply = SettingsStore.isQuickReplyEnabled(getApplicationContext());
                    SettingsStore.setQuickReplyEnabled(getApplicationContext(), !sendReply);
                    permissionSwitch.setChecked(!sendReply);
                }
                break;
            }
        }
    }

    /**
     * Sets both switches from stored values rather than from their current UI state.
     */
    public void refreshSwitches()
    {
        boolean state = SettingsManager.getInstance().isLocationEnabled();
        quickReplySwitch.setChecked(state);
        permissionSwitch.setChecked(SettingsStore.isQuickReplyEnabled(getApplicationContext()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 12345:
            {
                // Results follow the order of the request array: index 0 is READ_SMS, index 1 is
                // READ_CONTACTS. A denial leaves the setting and the hint unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    SettingsStore.setQuickReplyEnabled(getApplicationContext(), true);
                    permissionSwitch.setChecked(true);
                    updatePermissionHint();
                }
                break;
            }
        }
    }
}
