package com.beldezo.ios.main.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.LockService;
import com.beldezo.ios.main.ui.settings.QuickReplySettings;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Notifications on the lock screen: the real listener service, receiver, CenterView and overlay. */
@RunWith(RobolectricTestRunner.class)
public class CenterViewNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService service;
    private RecyclerView list;

    /** The lock window LockService puts up when the screen goes off. */
    public static View showLock() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.setPinEnabled(app, true);
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return windows().get(windows().size() - 1);
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Before
    public void setUp() {
        SettingsStore.saveInstalledPackages(app, new HashSet<>(Arrays.asList("com.chat", "com.sms")));
        service = Robolectric.buildService(NotificationService.class).create().get();
        list = (RecyclerView) showLock().findViewById(R.id.notification_list);
    }

    public static StatusBarNotification post(NotificationService service, String pkg, int id, Notification.Builder builder) {
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0,
                builder.setSmallIcon(R.drawable.ic_launcher).build(), Process.myUserHandle(), 0);
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    public static Notification.Builder message(String title, String text) {
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setContentTitle(title).setContentText(text);
    }

    private Notification.Builder withReply(Notification.Builder builder) {
        PendingIntent reply = PendingIntent.getBroadcast(app, 1, new Intent("REPLY"), PendingIntent.FLAG_MUTABLE);
        return builder.addAction(new Notification.Action.Builder(null, "Reply", reply)
                .addRemoteInput(new RemoteInput.Builder("answer").build()).build());
    }

    private String rowTitle(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.notification_title)).getText().toString();
    }

    /** The overlay of the first row: type and send. */
    private void replyFromFirstRow(String text) {
        SettingsStore.setLocationEnabled(app, true);
        list.getChildAt(0).findViewById(R.id.notification_foreground).performClick();
        QuickReplyView overlay = (QuickReplyView) windows().get(1);
        assertEquals("Ann", ((TextView) overlay.findViewById(R.id.notify_title_text)).getText().toString());
        ((EditText) overlay.findViewById(R.id.input)).setText(text);
        overlay.findViewById(R.id.send_button).performClick();
        idle();
        assertEquals(1, windows().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void selectedAppsNotificationsShowAndRemovedOnesLeave() {
        StatusBarNotification chat = post(service, "com.chat", 1, message("Ann", "Hi"));
        post(service, "com.other", 2, message("Bob", "Hello"));
        post(service, "com.chat", 3, message("Cid", "Yo"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cid", rowTitle(0));
        assertEquals("Ann", rowTitle(1));

        service.onNotificationRemoved(chat);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cid", rowTitle(0));
    }

    @Test
    public void swipingLeftRevealsClearWhichDismissesAndCancels() {
        post(service, "com.chat", 1, message("Ann", "Hi"));
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() - 10, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 7; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x - Math.min(i, 6) * row.getWidth() / 10f, y, 0));
        }
        idle();
        // Robolectric draws no frames: one is drawn as the screen would.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        View background = row.findViewById(R.id.notification_background);
        assertEquals(-row.getWidth(), row.findViewById(R.id.notification_foreground).getTranslationX(), 1);
        assertEquals(1f, background.getAlpha(), 0.01f);

        background.performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, service.getActiveNotifications().length);
    }

    @Test
    public void tappingReplyCapableOneSendsTheReplyThroughItsAction() {
        post(service, "com.chat", 1, withReply(message("Ann", "Lunch?")));
        replyFromFirstRow("On my way");
        Intent reply = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("REPLY", reply.getAction());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(reply).getCharSequence("answer").toString());
    }

    @Test
    public void withQuickReplyFlagOffTappingOpensQuickReplySettings() {
        post(service, "com.chat", 1, withReply(message("Ann", "Lunch?")));
        list.getChildAt(0).findViewById(R.id.notification_foreground).performClick();
        idle();
        assertEquals(QuickReplySettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, windows().size());
    }

    @Test
    public void tappingOtherOneOpensItThroughTheLockAndCancelsIt() {
        post(service, "com.chat", 1, message("Bob", "Open me").setContentIntent(
                PendingIntent.getActivity(app, 0, new Intent(app, SettingsActivity.class), PendingIntent.FLAG_IMMUTABLE)));
        post(service, "com.chat", 2, message("Ann", "Hi"));
        list.getChildAt(1).findViewById(R.id.notification_foreground).performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(2, service.getActiveNotifications()[0].getId());
    }

    @Test
    public void defaultSmsAppsMessageIsAnsweredBySmsToItsSender() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        SettingsStore.setQuickReplyEnabled(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList(Telephony.Sms.ADDRESS));
        inbox.setResults(new Object[][]{{"+15550100"}});
        shadowOf(app.getContentResolver()).setCursor(Telephony.Sms.Inbox.CONTENT_URI, inbox);

        post(service, "com.sms", 1, message("Ann", "Call me"));
        replyFromFirstRow("");
        assertEquals(null, shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
        post(service, "com.sms", 1, message("Ann", "Call me"));
        replyFromFirstRow("Calling");
        assertEquals("Call me", inbox.selectionArgs[0]);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", sms.getDestinationAddress());
        assertEquals("Calling", sms.getText());
    }
}
