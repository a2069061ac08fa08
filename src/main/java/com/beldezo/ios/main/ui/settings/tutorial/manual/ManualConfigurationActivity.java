/*
 * A step-by-step setup screen that walks the user through several device permissions, showing one
 * flipper page, one dot and one picture per step. Each button first checks its permission and
 * calls showNextStep at once if it is already granted. Otherwise it opens a system settings screen
 * or a runtime permission prompt, and onActivityResult or onRequestPermissionsResult advances only
 * if the permission is now held. The flipper, the dot indicator and the picture always move
 * together in showNextStep. The final button opens SettingsActivity and closes this screen.
 */
package com.beldezo.ios.main.ui.settings.tutorial.manual;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.PermissionChecker;
import com.hexati.lockscreentemplate.util.PermissionUtil;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.DotIndicator;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;

public class ManualConfigurationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String tag = ManualConfigurationActivity.class.getSimpleName();

    private ViewFlipper flipper;
    private ImageView imageView;
    private DotIndicator dotIndicator;
    /**
     * One picture per step, indexed by the dot indicator's page, so index 0 is the first page and
     * index 5 the sixth.
     */
    private int[] imageResIds = {R.drawable.manual_0, R.drawable.manual_1, R.drawable.manual_2, R.drawable.manual_3, R.drawable.manual_4, R.drawable.manual_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_template_custom_big);

        // The action is checked for null first, so a plain launch without an action skips the
        // error dialog.
        if (this.getIntent().getAction() != null && this.getIntent().getAction().equals("AUTOMATIC_CONFIGURATION_FAILED")) {
            new MaterialDialog.Builder(this)
                    .title("Automatic configuration error")
                    .contentColor(ContextCompat.getColor(this, R.color.md_coal))
                    .titleColor(ContextCompat.getColor(this, R.color.md_coal))
                    .content("Sorry, there was problem when using automatic configuration. Please use manual configuration method.")
                    .positiveText("Ok")
                    .positiveColor(ContextCompat.getColor(this, R.color.md_red_500))
                    .autoDismiss(true)
                    .show();
        }

        initViews();
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        dotIndicator = (DotIndicator) findViewById(R.id.dot_indicator);
        // The first picture is loaded here because showNextStep only loads the picture for the
        // page it has just moved to.
        Picasso.with(this).load(R.drawable.manual_0).fit().centerCrop().into(imageView);

        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.setOutAnimation(this, R.anim.view_transition_out);
        flipper.setInAnimation(this, R.anim.view_transition_in);

        TextViewWithFont tv_next_0,
                tv_enable_popup,
                tv_grant_permission_write_settings,
                tv_enable_access,
                tv_enable_camera,
                tv_finish;

        tv_next_0 = (TextViewWithFont) findViewById(R.id.tv_next_0);
        tv_enable_popup = (TextViewWithFont) findViewById(R.id.tv_enable_popup);
        tv_grant_permission_write_settings = (TextViewWithFont) findViewById(R.id.tv_grant_permission_write_settings);
        tv_enable_access = (TextViewWithFont) findViewById(R.id.tv_enable_access);
        tv_enable_camera = (TextViewWithFont) findViewById(R.id.tv_enable_camera);
        tv_finish = (TextViewWithFont) findViewById(R.id.tv_finish);

        tv_next_0.setOnClickListener(this);
        tv_enable_popup.setOnClickListener(this);
        tv_grant_permission_write_settings.setOnClickListener(this);
        tv_enable_access.setOnClickListener(this);
        tv_enable_camera.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    /**
     * The flipper and the indicator are advanced together, and the picture follows the page read
     * back from the indicator after nextPage; for example, moving to page 2 loads manual_2.
     */
    public void showNextStep() {
        flipper.showNext();
        dotIndicator.nextPage();

        int page = dotIndicator.getPage();
        loadImage(page);
    }

    private void loadImage(int page) {
        // A page of 6 or more keeps the picture already shown instead of reading past the array.
        if (page < imageResIds.length)
            Picasso.with(this).load(imageResIds[page]).fit().centerCrop().into(imageView);
    }

    @Override
    public void onClick(View view) {
        // The id-to-request pairing is the one wired here: tv_grant_permission_write_settings asks
        // for coarse location and tv_enable_popup opens the write-settings screen.
        switch (view.getId()) {
            case R.id.tv_next_0:
                requestOverlayPermission();
                break;
            case R.id.tv_grant_permission_write_settings:
                requestLocationPermission();
                break;
            case R.id.tv_enable_popup:
                requestWriteSettings();
                break;
            case R.id.tv_enable_access:
                this.ensureNotificationAccess();
                break;
            case R.id.tv_enable_camera:
                requestCameraPermission();
                break;
            case R.id.tv_finish:
                openSettings();
                break;
        }
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        // finish() removes the tutorial, so going back from SettingsActivity does not return to
        // it.
        finish();
    }

    private void ensureNotificationAccess() {
        boolean hasAccess = true;

        // Access counts as missing only when a notification listener is available and not enabled;
        // when no listener is available, the step advances at once.
        if (PermissionUtil.isNotificationListenerAvailable() && !NotificationService.isNotificationAccessEnabled(getApplicationContext()))
            hasAccess = false;

        // The notification settings screen is opened with startActivity and has no result
        // callback. Once the user comes back, tapping the button again re-runs this check and
        // advances.
        if (!hasAccess)
            openNotificationSettings();
        else
            this.showNextStep();
    }

    private void openNotificationSettings() {
        if (PermissionUtil.isNotificationListenerAvailable()) {
            Intent notifyIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(notifyIntent);
        } else {
            Intent notifyIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            startActivity(notifyIntent);
        }
    }

    public void requestOverlayPermission() {
        if (!PermissionChecker.canDrawOverlays(getApplicationContext())) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + getPackageName()));
            // The request code 7654 is matched in onActivityResult; the package: URI points the
            // settings screen at this app's own entry.
            startActivityForResult(intent, 7654);
        } else showNextStep();
    }

    public void requestWriteSettings() {
        if (!PermissionChecker.canWriteSettings(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The request code 7653 is matched in onActivityResult, which re-checks the permission
            // when the user returns.
            startActivityForResult(intent, 7653);
        } else showNextStep();
    }

    public void requestLocationPermission() {
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 7652);
        else showNextStep();
    }

    public void requestCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA))
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7651);
        else showNextStep();
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is not used. The permission itself is re-checked, so the step advances
        // only if the setting is really on; if it is still off, the page stays where it is.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7653:
                if (PermissionChecker.canWriteSettings(getApplicationContext()))
                    showNextStep();
                break;
            case 7654:
                if (PermissionChecker.canDrawOverlays(getApplicationContext()))
                    showNextStep();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 7652:
                // An empty grantResults array, as when the prompt is dismissed, leaves the page
                // unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showNextStep();
                break;
            case 7651:
                // For the camera, an empty array skips the break below and reaches the default
                // branch.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        showNextStep();
                    break;
                }
                // empty camera results fall through to the default handling
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
