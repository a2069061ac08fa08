/*
 * Drives the settings screen of a lock screen app. It binds the screen's rows and switches, sends
 * every row tap through one onClick switch on the view id, and sends every switch flip through
 * onCheckStateChange. Most state lives in the SettingsManager singleton and in SettingsStore and
 * AppPrefs, so the activity mostly dispatches and re-reads those through refreshSwitchStates.
 * Wallpaper changes follow a chain: storage permission, then the source dialog, then a gallery
 * pick (request 113), then a UCrop crop (request 1919), and finally the stored wallpaper URI.
 * Billing runs alongside: setup, then an inventory query that sets the premium flag, hides the
 * premium row and disposes the helper.
 */
package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.util.DisplayUtils;
import com.hexati.lockscreentemplate.util.PermissionUtil;
import com.hexati.lockscreentemplate.util.PinManager;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.istore.ios11.iphonex.ilock.lockscreen.goodle.ControlCenter;
import com.beldezo.ios.analytics.Analytics;
import com.beldezo.ios.main.permissions.PermissionHelper;
import com.beldezo.ios.main.permissions.PermissionType;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.beldezo.ios.main.ui.view.FeatureIndicatorView;
import com.beldezo.ios.main.ui.view.KeypadStyleActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.main.ui.wallpaper.PreloadedWallpapersActivity;
import com.beldezo.ios.main.util.AppPrefs;
import com.beldezo.ios.main.util.ShortcutHelper;
import com.beldezo.ios.main.util.WidgetUpdater;
import com.beldezo.ios.main.util.billing.BillingHelper;
import com.beldezo.ios.main.util.billing.BillingInventory;
import com.beldezo.ios.main.util.billing.BillingResult;
import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.NotificationRemoteControllerService;
import com.rm.rmswitch.RMSwitch;
import com.squareup.picasso.Picasso;
import com.tracking.events.EventReporter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for every row, the callback target for PermissionHelper, and the
 * observer for all four RMSwitch instances, so each of those events ends up in one of its dispatch
 * methods.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, PermissionHelper.PermissionCallbacks, RMSwitch.RMSwitchObserver {
    /**
     * Static and shared by all instances of the activity. It is only used to post
     * PackageLoaderThread on first launch.
     */
    private static Handler uiHandler = new Handler();
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private LinearLayout rateLayout;
    private PermissionHelper permissionHelper;
    private RMSwitch lockSwitch;
    private RMSwitch pinSwitch;
    private LinearLayout resetLayout;
    private LinearLayout notificationLayout;
    private LinearLayout musicLayout;
    private LinearLayout generalLayout;
    private LinearLayout pinLockLayout;
    private LinearLayout keypadLayout;
    private LinearLayout pinSetupLayout;
    private LinearLayout recoveryEmailLayout;
    private LinearLayout passwordLayout;
    private LinearLayout designLayout;
    private LinearLayout wallpaperLayout;
    private LinearLayout iconStyleLayout;
    private LinearLayout clockLayout;
    private LinearLayout shareLayout;
    private LinearLayout hideLayout;
    private LinearLayout premiumLayout;
    private LinearLayout quickReplyLayout;
    private LinearLayout intruderLayout;
    private LinearLayout wrongAttemptLayout;
    private FeatureIndicatorView notificationIndicator;
    private RMSwitch vibrationSwitch;
    private FeatureIndicatorView musicIndicator;
    private FeatureIndicatorView quickReplyIndicator;
    private BillingHelper billingHelper;
    /**
     * Set only from the inventory query result. Until that query finishes it stays false, and it
     * stays false if the query fails.
     */
    private boolean isPremium = false;
    /**
     * The product id that BillingInventory.hasPurchase checks to decide premium status.
     */
    private static final String SKU_PREMIUM = "premium";
    /**
     * Holds the latest rate dialog so that its button listeners can dismiss it. Each call to
     * showRateDialog replaces it.
     */
    private AlertDialog dialog;
    private LinearLayout fingerprintLayout;
    private RMSwitch fingerprintSwitch;
    /**
     * A final int with a constant initializer is a compile-time constant, which is why it can
     * serve as a case label in onActivityResult. The same value is sent with the FingerprintSetup
     * launch.
     */
    private final int fingerprintRequestCode = 8249;
    private String[] appNames, appPackages;
    /**
     * Three slots each, filled in bindViews and read by index 0 to 2 in setupAppShortcuts.
     */
    private LinearLayout[] appLayouts = new LinearLayout[3];
    private TextViewWithFont[] appLabels = new TextViewWithFont[3];
    private LinearLayout relatedAppsLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");

    }

    /**
     * The order matters here. bindViews must come before refreshSwitchStates and initBilling,
     * because both touch the switches and premiumLayout. initPresenter must come before any click
     * that can request a permission. ControlCenter is started before super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ControlCenter.startSDK(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_template_big_media_narrow_custom);
        prepareLayout();
        initLockDefaults();
        initPresenter();
        bindViews();
        initAppArrays();
        refreshSwitchStates();
        logKeyHashes(this);
        initBilling();
    }

    /**
     * Creates three-element arrays whose entries start as null.
     */
    private void initAppArrays() {
        appNames = new String[3];
        appPackages = new String[3];
    }

    /**
     * Both arrays need at least three non-null entries, since isEmpty is called on each one. For
     * example, names {"A","",""} with packages {"p","",""} wire only slot 0, hide slots 1 and 2,
     * and make the related-apps section visible. The section is only ever shown here, never
     * hidden.
     */
    private void setupAppShortcuts(String[] appName, String[] appPackage) {
        boolean hasApps = false;
        for (int i = 0; i < 3; i++) {
            if (!appName[i].isEmpty() && !appPackage[i].isEmpty()) {
                final String packageName = appPackage[i];
                hasApps = true;
                appLabels[i].setText(appName[i]);
                appLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.report();
                        // This returns null when the package is not installed or has no launcher
                        // activity, and in that case the store page opens instead.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        } else {
                            // Fall back to the store page when the app is not installed
                            try {
                                // The market: scheme needs an installed store app. When none
                                // handles it, ActivityNotFoundException sends the same page to the
                                // web URL.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3Dfeatures")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3Dfeatures")));
                            }
                        }
                    }
                });
            } else {
                appLayouts[i].setVisibility(View.GONE);
            }
        }
        if (hasApps)
            relatedAppsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The helper is built with a string resource as its second argument. Setup always goes on to
     * queryPurchases, even after a failed setup, which is only logged.
     */
    private void initBilling() {
        billingHelper = new BillingHelper(this, getString(R.string.ils));
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    EventReporter.log("Problem setting up In-app Billing: " + result);
                }
                queryPurchases();
            }
        });
    }

    /**
     * The listener runs asynchronously. Whatever the result, the helper is disposed at the end, so
     * this helper serves one query per onCreate.
     */
    private void queryPurchases() {
        BillingHelper.QueryInventoryListener queryInventoryListener = new BillingHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result,
                                                 BillingInventory inventory) {
                if (result.isFailure()) {
                    EventReporter.report();
                } else {
                    // A missing purchase stores false, so the preference also follows a premium
                    // status that has been lost.
                    isPremium = inventory.hasPurchase(SKU_PREMIUM);
                    AppPrefs.setPremium(SettingsActivity.this, isPremium);
                    if (isPremium) {
                        // When premium is found it is written a second time with the application
                        // context, and the upsell row is hidden.
                        AppPrefs.setPremium(getApplicationContext(), true);
                        premiumLayout.setVisibility(View.GONE);
                    }
                }
                if (billingHelper != null)
                    billingHelper.dispose();
            }
        };
        // A thrown exception is only printed. In that case the listener never runs, isPremium
        // stays false and the premium row keeps its current visibility.
        try {
            billingHelper.queryInventoryAsync(queryInventoryListener);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareLayout() {
    }


    /**
     * This only ever shows the fingerprint row. It becomes visible when the platform check passes,
     * USE_FINGERPRINT is granted and hardware is present. The && short-circuits, so
     * isHardwareDetected is only called after the permission check succeeds.
     */
    private void checkFingerprintAvailability() {
        if (PermissionUtil.supportsFingerprint()) {

            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED &&
                    fingerprintManager.isHardwareDetected()) {
                fingerprintLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs only when SettingsStore reports a first launch. It saves an empty SecurityInfo with the
     * iOS PIN style, marks PIN setup as not done, flags the defaults as applied, registers with
     * PinManager, snapshots the installed packages and refreshes the widgets.
     */
    private void initLockDefaults() {
        boolean isFirstLaunch = SettingsStore.isFirstLaunch(getApplicationContext());
        if (isFirstLaunch) {
            SecurityInfo info = SecurityInfo.createEmpty();
            info.setPinStyleType(PinStyleType.IOS_STYLE);
            SettingsStore.saveSecurityInfo(this, info);
            SettingsStore.setPinSetupDone(this, false);
            SettingsStore.setDefaultsApplied(getApplicationContext(), true);
            PinManager.getInstance().registerListener(this);
            // Handler.post runs PackageLoaderThread as a Runnable on uiHandler's looper, so run()
            // executes there and not on a new thread.
            uiHandler.post(new PackageLoaderThread(this));
            WidgetUpdater.update(this);
        }

    }

    /**
     * For each signing certificate of the named package, logs the Base64 form of its digest under
     * the tag "KeyHash:". If the package is not installed, NameNotFoundException is swallowed and
     * nothing is logged. A fresh MessageDigest is created for each signature.
     */
    public void logKeyHashes(Context context) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.example.ios11.locker",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {

        }
    }


    /**
     * Registers this activity as the callback target. Permission results come back through
     * onRequestPermissionsResult, then handleResult, then onPermissionGranted or
     * onPermissionDenied.
     */
    private void initPresenter() {
        permissionHelper = new PermissionHelper.PermissionHelperBuilder(this)
                .callbacks(this)
                .build();
    }

    /**
     * Every id looked up here must exist in the content layout. A missing one gives null and then
     * fails on the setOnClickListener or addSwitchObserver calls below.
     */
    private void bindViews() {
        rateLayout = (LinearLayout) findViewById(R.id.rateLayout);
        resetLayout = (LinearLayout) findViewById(R.id.resetLayout);
        notificationLayout = (LinearLayout) findViewById(R.id.notificationLayout);
        musicLayout = (LinearLayout) findViewById(R.id.musicLayout);
        generalLayout = (LinearLayout) findViewById(R.id.generalLayout);
        pinLockLayout = (LinearLayout) findViewById(R.id.pinLockLayout);
        pinSetupLayout = (LinearLayout) findViewById(R.id.pinSetupLayout);
        keypadLayout = (LinearLayout) findViewById(R.id.keypadLayout);
        recoveryEmailLayout = (LinearLayout) findViewById(R.id.recoveryEmailLayout);
        passwordLayout = (LinearLayout) findViewById(R.id.passwordLayout);
        designLayout = (LinearLayout) findViewById(R.id.designLayout);
        wallpaperLayout = (LinearLayout) findViewById(R.id.wallpaperLayout);
        iconStyleLayout = (LinearLayout) findViewById(R.id.iconStyleLayout);
        clockLayout = (LinearLayout) findViewById(R.id.clockLayout);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        hideLayout = (LinearLayout) findViewById(R.id.hideLayout);
        premiumLayout = (LinearLayout) findViewById(R.id.premiumLayout);
        quickReplyLayout = (LinearLayout) findViewById(R.id.quickReplyLayout);
        intruderLayout = (LinearLayout) findViewById(R.id.intruderLayout);
        wrongAttemptLayout = (LinearLayout) findViewById(R.id.wrongAttemptLayout);
        fingerprintLayout = (LinearLayout) findViewById(R.id.fingerprintLayout);
        relatedAppsLayout = (LinearLayout) findViewById(R.id.relatedAppsLayout);
        appLayouts[0] = (LinearLayout) findViewById(R.id.appLayout1);
        appLayouts[1] = (LinearLayout) findViewById(R.id.appLayout2);
        appLayouts[2] = (LinearLayout) findViewById(R.id.appLayout3);

        appLabels[0] = (TextViewWithFont) findViewById(R.id.appLabel1);
        appLabels[1] = (TextViewWithFont) findViewById(R.id.appLabel2);
        appLabels[2] = (TextViewWithFont) findViewById(R.id.appLabel3);

        // The three indicators are bound to these ids and passed to refreshStatuses in this exact
        // position order, so the field-to-id pairing and the argument order must change together.
        notificationIndicator = (FeatureIndicatorView) findViewById(R.id.vibrationStatus);
        musicIndicator = (FeatureIndicatorView) findViewById(R.id.lockStatus);
        quickReplyIndicator = (FeatureIndicatorView) findViewById(R.id.pinStatus);
        vibrationSwitch = (RMSwitch) findViewById(R.id.vibrationSwitch);
        lockSwitch = (RMSwitch) findViewById(R.id.lockSwitch);
        pinSwitch = (RMSwitch) findViewById(R.id.pinSwitch);
        fingerprintSwitch = (RMSwitch) findViewById(R.id.fingerSwitch);

        rateLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        generalLayout.setOnClickListener(this);
        pinLockLayout.setOnClickListener(this);
        pinSetupLayout.setOnClickListener(this);
        keypadLayout.setOnClickListener(this);
        recoveryEmailLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        designLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);
        iconStyleLayout.setOnClickListener(this);
        clockLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        hideLayout.setOnClickListener(this);
        premiumLayout.setOnClickListener(this);
        quickReplyLayout.setOnClickListener(this);
        intruderLayout.setOnClickListener(this);
        // Flips on all four switches arrive in onCheckStateChange, where they are told apart by
        // view id.
        lockSwitch.addSwitchObserver(this);
        vibrationSwitch.addSwitchObserver(this);
        pinSwitch.addSwitchObserver(this);
        fingerprintSwitch.addSwitchObserver(this);
    }


    /**
     * Results from PinActivity (112) and the wallpaper screens (114) get no handling in
     * onActivityResult. The screen instead picks up their effects here by re-reading premium, the
     * wrong-attempt row, fingerprint availability and all switch states whenever the activity
     * comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SettingsManager.getInstance().isPremium()) {
            premiumLayout.setVisibility(View.GONE);
        }

        SettingsManager.getInstance().updateVisibility(wrongAttemptLayout);
        checkFingerprintAvailability();
        // The fingerprint switch reflects SettingsManager.isSecurityBypassed, not a
        // fingerprint-specific flag.
        fingerprintSwitch.setChecked(SettingsManager.getInstance().isSecurityBypassed());
        refreshSwitchStates();
    }

    /**
     * Back closes the screen. If the app has not been marked rated, RateActivity opens first. Back
     * returns true; every other key returns false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!AppPrefs.isAppRated(getApplicationContext())) {
                    Intent i = new Intent(this, RateActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
                result = true;
                break;
        }
        return result;
    }

    /**
     * The picked image comes back to onActivityResult under request 113 and is passed on to
     * cropWallpaper.
     */
    public void pickWallpaperFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 113);
    }
    /**
     * ControlCenter.LoadAndShow runs on every click before dispatch. Any id with no case below
     * does nothing else.
     */
    @Override
    public void onClick(View v) {
        ControlCenter.LoadAndShow(this, "onClick");
        switch (v.getId()) {
            case R.id.rateLayout:
                Intent intent = new Intent(this, RateActivity.class);
                startActivity(intent);

                break;
            // This row toggles the PIN through SettingsManager and then re-syncs the switches so
            // they show the new state.
            case R.id.resetLayout:
                SettingsManager.getInstance().togglePin();
                refreshSwitchStates();
                break;
            case R.id.notificationLayout:
                openNotificationSettings();
                break;
            case R.id.pinLockLayout:
                togglePinLock();
                break;
            case R.id.pinSetupLayout:
                Intent pintent = new Intent(this, PinActivity.class);
                startActivityForResult(pintent, 112);
                break;
            case R.id.keypadLayout:
                startActivity(new Intent(this, KeypadStyleActivity.class));
                break;
            case R.id.recoveryEmailLayout:
                startActivity(new Intent(this, RecoveryEmail.class));
                break;
            case R.id.passwordLayout:
                // Opens the system screen for setting a new device password.
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                break;
            case R.id.designLayout:
                openSoundDialog();
                break;
            case R.id.wallpaperLayout:
                // When requestPermission returns true, the dialog opens at once. Otherwise
                // onPermissionGranted opens it once the user grants WALLPAPER.
                if (permissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionType.WALLPAPER)) {
                    showWallpaperSourceDialog();
                }
                break;
            case R.id.iconStyleLayout:
                showIconStyleDialog();
                break;
            case R.id.clockLayout:
                showClockStyleDialog();
                break;
            case R.id.shareLayout:
                ApplicationDialogs.showInputDialog(SettingsActivity.this);
                break;
            // This row toggles vibration, not visibility, and then re-syncs the switches.
            case R.id.hideLayout:
                SettingsManager.getInstance().toggleVibration();

                refreshSwitchStates();
                break;
            case R.id.musicLayout:
                openMusicPlayerSetting();
                break;
            case R.id.quickReplyLayout:
                Intent i = new Intent(SettingsActivity.this, QuickReplySettings.class);
                startActivity(i);
                break;
            case R.id.premiumLayout:
                openInAppBilling();
                break;
            case R.id.intruderLayout:
                startActivity(new Intent(this, IntruderSelfieSettings.class));
                break;
        }
    }

    /**
     * Picks one of three checks based on PermissionUtil: music service running, remote controller
     * service running, or neither, which counts as on. When the check says off, the user is sent
     * to the access settings; otherwise a toast confirms.
     */
    private void openMusicPlayerSetting() {

        boolean isOn = false;
        if (PermissionUtil.usesMusicService()) {
            isOn = MusicService.isRunning(getApplicationContext());
        } else if (PermissionUtil.usesRemoteController()) {
            if (NotificationRemoteControllerService.isRunning(getApplicationContext()))
                isOn = true;
        } else {
            isOn = true;
        }

        if (!isOn)
            openNotificationAccess();
        else
            Toast.makeText(this, "Music Player is on", Toast.LENGTH_LONG).show();
    }

    /**
     * When the notification listener is not in use, the feature always counts as on and the app
     * picker opens directly.
     */
    private void openNotificationSettings() {
        boolean isOn = true;
        if (PermissionUtil.usesNotificationListener() && !NotificationService.isListening(getApplicationContext())) {
            isOn = false;
        }
        if (!isOn) {
            openNotificationAccess();
        } else {
            startActivity(new Intent(this, ApplicationPickerActivity.class));
        }
    }

    /**
     * Chooses the notification-listener settings screen or the accessibility settings screen,
     * matching whichever mechanism PermissionUtil reports in use.
     */
    private void openNotificationAccess() {
        if (PermissionUtil.usesNotificationListener())
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        else
            startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    /**
     * The dialog receives the current sound setting so it can show it as the starting state.
     */
    private void openSoundDialog() {
        ApplicationDialogs.showSoundDialog(this, SettingsManager.getInstance().isSoundEnabled());
    }

    /**
     * Disabling takes effect immediately, so the refresh below reflects it. Enabling opens
     * PinActivity without a request code, so the new state only shows up in onResume.
     */
    private void togglePinLock() {
        if (SettingsManager.getInstance().isPinSecured()) {
            SettingsManager.getInstance().disablePin();
        } else {
            startActivity(new Intent(this, PinActivity.class));
        }
        refreshSwitchStates();
        SettingsManager.getInstance().updateVisibility(wrongAttemptLayout);
    }

    /**
     * Arguments are matched by position, and the sixth slot is passed as null.
     */
    private void refreshSwitchStates() {
        SettingsManager.getInstance().refreshStatuses(lockSwitch, notificationIndicator, pinSwitch, musicIndicator, vibrationSwitch, null, quickReplyIndicator);
    }


    /**
     * Item indices map to actions: 0 is premium wallpapers, 1 is preloaded wallpapers, 2 is the
     * gallery. The initial -1 means no item is preselected.
     */
    private void showWallpaperSourceDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.pick_wallpaper)
                .autoDismiss(true)
                .items(R.array.notification_action_color_filter)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                openPremiumWallpapers();
                                break;
                            case 1:
                                openPreloadedWallpapers();
                                break;
                            case 2:
                                pickWallpaperFromGallery();
                                break;
                            default:
                                break;
                        }
                        // Returning true accepts the selection, and autoDismiss closes the dialog.
                        return true;
                    }
                }).show();

    }

    /**
     * Uses the same request code 114 as openPremiumWallpapers; only the wallpaper.resource extra
     * tells the two apart.
     */
    private void openPreloadedWallpapers() {
        Intent intent = new Intent(this, PreloadedWallpapersActivity.class);
        intent.putExtra("wallpaper.resource", WallpaperResource.STANDARD);
        startActivityForResult(intent, 114);
    }

    /**
     * Opens the purchase screen. The result is seen through the premium checks in onResume.
     */
    private void openInAppBilling() {
        startActivity(new Intent(this, InAppBilling.class));
    }

    private void openPremiumWallpapers() {
        Intent intent = new Intent(this, PreloadedWallpapersActivity.class);
        intent.putExtra("wallpaper.resource", WallpaperResource.PREMIUM);
        startActivityForResult(intent, 114);
    }

    /**
     * The preselected index comes from SettingsStore, with the resource id passed as the default.
     * The chosen index is used as an IconStyle ordinal, so the item list must not be longer than
     * IconStyle.values().
     */
    private void showIconStyleDialog() {

        new MaterialDialog.Builder(this)
                .title(R.string.choose_icon_style)
                .autoDismiss(true)
                .items(R.array.abc_search_url_text_pressed)
                .itemsCallbackSingleChoice(
                        SettingsStore.getSelectedIconStyle(this, R.layout.shape_rounded_square), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                IconStyle iconStyle = IconStyle.values()[which];
                                // The first three styles are free, the rest need premium
                                if (which <= 2) {
                                    SettingsManager.getInstance().setThemeStyle(iconStyle);
                                } else {
                                    if (SettingsManager.getInstance().isPremium()) {
                                        SettingsManager.getInstance().setThemeStyle(iconStyle);
                                    } else {
                                        openInAppBilling();
                                    }
                                }
                                return true;
                            }
                        }).show();

    }

    /**
     * Preselects the stored clock style, with 1 as the default. The chosen index is a ClockStyle
     * ordinal, and the widgets are refreshed afterwards so they show the new style.
     */
    private void showClockStyleDialog() {

        new MaterialDialog.Builder(this)
                .title(R.string.choose_clock_style)
                .autoDismiss(true)
                .items(R.array.abc_search_url_text_normal)
                .itemsCallbackSingleChoice(
                        SettingsStore.getSelectedClockStyle(this, 1), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                ClockStyle clockStyle = ClockStyle.values()[which];
                                SettingsManager.getInstance().setLayoutStyle(clockStyle);
                                WidgetUpdater.update(SettingsActivity.this);
                                return true;
                            }
                        }).show();

    }


    /**
     * Acts only on RESULT_OK, so a cancelled pick, crop or fingerprint setup changes nothing.
     * Request codes 112 and 114 match no case here.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 113:
                    Analytics.logEvent(getApplicationContext(), "WALLPAPER GALLERY");
                    // The gallery intent's data is the content URI of the picked image, which
                    // becomes the source for cropping.
                    final Uri selectedImageUri = imageReturnedIntent.getData();
                    cropWallpaper(selectedImageUri);
                    break;
                case 1919:
                    // A finished crop shows the rate prompt and then stores the cropped image as
                    // the wallpaper.
                    showRateDialog();
                    applyCroppedWallpaper(imageReturnedIntent);
                    break;
                // A fingerprint is enrolled: the fingerprint lock goes on as from the switch.
                case fingerprintRequestCode:
                    // Fingerprint setup succeeded, so this applies the same state the ready branch
                    // of the fingerprint switch sets: PIN off, lock on.
                    SettingsManager.getInstance().disablePin();
                    SettingsManager.getInstance().setLockEnabled(true);
                    break;
            }

        }

    }

    /**
     * The dialog is stored in the dialog field so that both buttons can dismiss it. Only the rate
     * button marks the app as rated; cancel leaves the flag unset. The transparent window
     * background lets the inflated layout supply its own shape.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rate_dialog, null);
        TextViewWithFont rateApp = (TextViewWithFont) view.findViewById(R.id.rateApp);
        TextViewWithFont cancel = (TextViewWithFont) view.findViewById(R.id.cancel);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the store app first and falls back to the web page when no activity
                    // handles the market: URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                AppPrefs.setAppRated(getApplicationContext(), true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * The crop always writes to the same file, named wallpaper, in the ioslock folder on external
     * storage, so each crop overwrites the previous one. Aspect ratio and maximum size both come
     * from the display. For example, 1080 by 1920 gives a ratio of 0.5625 and an output of at most
     * 1080 by 1920. The result returns under request 1919.
     */
    public void cropWallpaper(Uri sourceUri) {

        final String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(Environment.getExternalStorageDirectory() + "/ioslock");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        Uri destinationUri = Uri.fromFile(new File(root + "/ioslock", "wallpaper"));

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.deep_orange_900));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.deep_orange_900));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.deep_orange_900));
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int width = DisplayUtils.getWidth(display);
        int height = DisplayUtils.getHeight(display);
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio((float) width, (float) height)
                .withMaxResultSize(width, height)
                .withOptions(options)
                .start(this, 1919);
    }


    /**
     * UCrop.getOutput gives null when the intent carries no output, and then nothing is saved. The
     * same URI string is stored both through ShortcutHelper and through SettingsStore.
     */
    private void applyCroppedWallpaper(Intent intent) {
        final Uri selectedImageUri = UCrop.getOutput(intent);
        if (null != selectedImageUri) {


            ShortcutHelper.saveWallpaper(this, selectedImageUri.toString());

            SettingsStore.setWallpaperUri(this, (selectedImageUri.toString()));
            // The destination path never changes, so Picasso would keep serving the cached earlier
            // image for this URI unless the entry is invalidated.
            Picasso.with(this).invalidate(selectedImageUri);

        }
    }

    /**
     * Hands the raw result to PermissionHelper, which matches it to the pending request and calls
     * onPermissionGranted or onPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Only WALLPAPER triggers anything. Every other type falls through to default and is ignored.
     */
    @Override
    public void onPermissionGranted(String[] permissions, PermissionType type) {
        switch (type) {
            case WALLPAPER:
                showWallpaperSourceDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions, PermissionType type) {
        Log.e("permissions", "denied");
    }

    /**
     * The lock switch toggles the PIN whatever isChecked says. The fingerprint and PIN switches
     * are mutually exclusive: turning one on turns the other's mode off.
     */
    @Override
    public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
        switch (switchView.getId()) {
            case (R.id.lockSwitch):
                SettingsManager.getInstance().togglePin();
                break;
            case (R.id.vibrationSwitch):
                SettingsManager.getInstance().setVibrationEnabled(isChecked);
                break;
            case R.id.fingerSwitch:
                if (isChecked) {
                    // When fingerprints are ready, the PIN is turned off, the PIN switch is
                    // unchecked and the lock is enabled at once. Otherwise FingerprintSetup opens
                    // and the lock stays off until onActivityResult sees fingerprintRequestCode
                    // with RESULT_OK.
                    boolean isFingerprintReady = isFingerprintReady();
                    if (isFingerprintReady) {
                        SettingsManager.getInstance().disablePin();
                        SettingsManager.getInstance().updateVisibility(wrongAttemptLayout);
                        pinSwitch.setChecked(false);
                        SettingsManager.getInstance().setLockEnabled(true);
                    } else {
                        startActivityForResult(new Intent(this, FingerprintSetup.class), fingerprintRequestCode);
                        SettingsManager.getInstance().setLockEnabled(false);
                    }
                } else {
                    SettingsManager.getInstance().setLockEnabled(false);
                }
                break;
            case R.id.pinSwitch:
                Log.e(TAG, "pin: " + isChecked);
                if (!isChecked) {
                    SettingsManager.getInstance().disablePin();
                    SettingsManager.getInstance().updateVisibility(wrongAttemptLayout);
                } else {
                    // Turning the PIN on first turns the fingerprint lock off, then opens
                    // PinActivity under request 112, whose outcome is read back in onResume.
                    SettingsManager.getInstance().setLockEnabled(false);
                    Intent pintent = new Intent(this, PinActivity.class);
                    startActivityForResult(pintent, 112);
                }
                break;
        }
    }

    /**
     * Needs USE_FINGERPRINT, at least one enrolled fingerprint and a secure keyguard. For example,
     * a granted permission and enrolled prints with no screen lock still return false.
     */
    private boolean isFingerprintReady() {
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            return fingerprintManager.hasEnrolledFingerprints() && mKeyguardManager.isKeyguardSecure();
        } else {
            return false;
        }
    }


    /**
     * Holds the context weakly so a pending run does not keep the activity alive.
     */
    public static class PackageLoaderThread extends Thread {
        private WeakReference<Context> contextRef;

        /**
         * The constructor is private, but the enclosing activity can still call it because the
         * class is nested.
         */
        private PackageLoaderThread(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            // If the context has been collected, the run does nothing.
            Context context = contextRef.get();
            if (context != null) {
                List<PackageInfo> packages = context.getPackageManager()
                        .getInstalledPackages(0);
                // A HashSet collapses any repeated package names before the set is saved.
                Set<String> set = new HashSet<>();
                for (int i = 0; i < packages.size(); i++) {
                    set.add(packages.get(i).packageName);
                }
                // Saves through the application context rather than the held activity context.
                SettingsStore.saveInstalledPackages(context.getApplicationContext(), set);
            }
        }
    }

}
