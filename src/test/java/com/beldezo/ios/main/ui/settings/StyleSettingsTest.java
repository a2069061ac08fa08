/*
 * Covers the settings screen's style choices: wallpaper sources (preloaded grid, or gallery plus
 * uCrop), icon style, clock style, and the premium screen. JUnit builds a new test instance per
 * test, so each test gets a fresh SettingsActivity from the field initializer. choose opens a
 * row's list dialog and clicks one item, idling the looper between steps so the dialog and its
 * list exist. Wallpaper paths grant storage permission, follow the activity the dialog starts for
 * a result, feed results back through receiveResult, and read the stored path. Premium items open
 * InAppBilling while unpaid and keep the previous choice.
 */
package com.beldezo.ios.main.ui.settings;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.beldezo.ios.main.ui.wallpaper.PreloadedWallpapersActivity;
import com.beldezo.ios.main.util.AppPrefs;
import com.beldezo.ios.main.util.ClockWidget;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/** Wallpaper, icon style, clock style and premium paths of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class StyleSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /** Clicks a settings row, then picks item `which` of the list dialog it opens. */
    private void choose(int row, int which) {
        settings.findViewById(row).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Scrolls to the item and idles first, because findViewHolderForAdapterPosition returns
        // null for positions not laid out, and the click would then throw.
        dialog.getRecyclerView().scrollToPosition(which);
        idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(which).itemView.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ShadowActivity.IntentForResult wallpaperSource(int which) {
        // Grants storage up front, so the wallpaper row opens its source dialog instead of asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(R.id.wallpaperLayout, which);
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    private PreloadedWallpapersActivity pickWallpaper(int which) throws Exception {
        ShadowActivity.IntentForResult started = wallpaperSource(which);
        // Both preloaded sources start the grid for result with request code 114.
        assertEquals(114, started.requestCode);
        PreloadedWallpapersActivity grid = Robolectric.buildActivity(PreloadedWallpapersActivity.class, started.intent).setup().get();
        // Waits for the progress view to hide, meaning the grid's images finished loading.
        SplashTest.awaitPicasso(() -> !grid.findViewById(R.id.wallpaper_progress).isShown());
        GridView view = grid.findViewById(R.id.wallpaper_grid);
        // The dialog item passed in picks which grid opens. The cell clicked is always the first.
        view.performItemClick(view.getChildAt(0), 0, 0);
        return grid;
    }

    @Test
    public void wallpaperRowWaitsForStoragePermission() {
        settings.findViewById(R.id.wallpaperLayout).performClick();
        // Without permission the row shows no dialog and asks for it. A denied result still shows
        // none, and only a granted result shows the dialog.
        assertNull(ShadowDialog.getLatestDialog());
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        settings.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
        settings.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void preloadedWallpaperIsStored() throws Exception {
        PreloadedWallpapersActivity grid = pickWallpaper(1);
        assertFalse(grid.findViewById(R.id.wallpaper_progress).isShown());
        // A preloaded wallpaper is stored as an android.resource URI to its drawable, and the grid
        // returns RESULT_OK and finishes.
        assertEquals("android.resource://com.beldezo.ios/drawable/wallpaper_1", SettingsStore.getWallpaperPath(app));
        assertEquals(RESULT_OK, shadowOf(grid).getResultCode());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void premiumWallpaperWhileUnpaidOpensPremiumScreen() throws Exception {
        PreloadedWallpapersActivity grid = pickWallpaper(0);
        assertEquals(InAppBilling.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // While unpaid, the premium wallpaper stores nothing and the grid stays open.
        assertEquals("", SettingsStore.getWallpaperPath(app));
        assertFalse(grid.isFinishing());
    }

    /** Picks an image in the gallery; returns the crop request it leads to. */
    private ShadowActivity.IntentForResult pickFromGallery() {
        ShadowActivity.IntentForResult pick = wallpaperSource(2);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns a content URI from the gallery. Settings must then start UCropActivity for
        // result with request code 1919.
        shadowOf(settings).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(1919, crop.requestCode);
        return crop;
    }

    @Test
    public void galleryImageIsCroppedAndStoredUnlessTheCropIsCancelled() throws Exception {
        ShadowActivity.IntentForResult crop = pickFromGallery();
        Dialog source = ShadowDialog.getLatestDialog();
        // A cancelled crop stores nothing and shows no new dialog: the source dialog is still the
        // latest.
        shadowOf(settings).receiveResult(crop.intent, RESULT_CANCELED, null);
        assertEquals("", SettingsStore.getWallpaperPath(app));
        assertEquals(source, ShadowDialog.getLatestDialog());

        crop = pickFromGallery();
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes an 8x8 JPEG at the crop output path, so a file exists there when the OK result
        // arrives.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(settings).receiveResult(crop.intent, RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // A successful crop stores the output URI as a string and then shows a dialog containing
        // the rateApp view.
        assertEquals(out.toString(), SettingsStore.getWallpaperPath(app));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rateApp).isShown());
    }

    @Test
    public void iconStyleIsStoredAndPremiumStylesNeedPremium() {
        // Item 2 sets the dark rounded-square icon without any premium prompt. Item 4, while
        // unpaid, opens InAppBilling and the stored style stays 2.
        choose(R.id.iconStyleLayout, 2);
        assertEquals(R.layout.shape_rounded_square_dark, SettingsManager.getInstance().getIconResId());
        assertNull(shadowOf(settings).getNextStartedActivity());
        choose(R.id.iconStyleLayout, 4);
        assertEquals(InAppBilling.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SettingsStore.getSelectedIconStyle(app, -1));
        // Paid (the test's own call): the last style, condensed dark, is the dark bubble.
        AppPrefs.setPremium(app, true);
        // Once premium, item 6 is allowed and selects the dark bubble.
        choose(R.id.iconStyleLayout, 6);
        assertEquals(R.layout.shape_bubble_dark, SettingsManager.getInstance().getIconResId());
    }

    @Test
    public void eachClockStyleRedrawsThePlacedClockWidget() {
        // Registers the ClockWidget provider and places one widget, starting on the bold layout.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ClockWidget.class);
        widgets.addInstalledProvider(info);
        int id = widgets.createWidget(ClockWidget.class, R.layout.widget_clock_bold);
        // Indexed by style: 0 classic, 1 bold, 2 thin. Each choice must store its index and redraw
        // the placed widget with the matching layout.
        int[] layouts = {R.layout.widget_clock_classic, R.layout.widget_clock_bold, R.layout.widget_clock_thin};
        for (int style = 0; style < 3; style++) {
            choose(R.id.clockLayout, style);
            assertEquals(style, SettingsStore.getSelectedClockStyle(app, -1));
            assertEquals(layouts[style], widgets.getViewFor(id).getSourceLayoutResId());
        }
    }

    @Test
    public void premiumScreenShowsTheExtraAndStaysUnpaid() {
        // The "extra" string extra makes the premium_extra view show.
        Activity premium = Robolectric.buildActivity(InAppBilling.class,
                new Intent(app, InAppBilling.class).putExtra("extra", "Extra")).setup().get();
        assertTrue(premium.findViewById(R.id.premium_extra).isShown());
        // In tests the purchase fails. The status shows premium_failed, premium stays off and the
        // screen stays open.
        premium.findViewById(R.id.premium_buy).performClick();
        assertEquals(premium.getString(R.string.premium_failed), ((TextView) premium.findViewById(R.id.premium_status)).getText().toString());
        assertFalse(AppPrefs.isPremium(app));
        assertFalse(premium.isFinishing());
    }
}
