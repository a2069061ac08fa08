/*
 * Builds the lock screen's middle page: it inflates the clock, a RecyclerView of notifications and
 * two swipe shortcuts, one opening a sliding panel and one toggling the camera torch. Notification
 * broadcasts arrive through a NotificationReceiver that is registered during construction and go
 * into the NotificationAdapter. A MediaControllerHelper feeds player state into the same adapter.
 * Clicks, swipes and quick replies remove items from the adapter and hand pending intents, cancel
 * broadcasts and input-lock changes to the LockScreenCallback. The receiver, the delay timer and
 * the media helper are torn down in onDetachedFromWindow.
 */
package com.beldezo.ios.main.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.hexati.lockscreentemplate.domain.notification.BaseNotification;
import com.hexati.lockscreentemplate.domain.notification.Notification;
import com.hexati.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.hexati.lockscreentemplate.listener.LockScreenCallback;
import com.hexati.lockscreentemplate.listener.NotificationListener;
import com.hexati.lockscreentemplate.listener.TimeUpdateListener;
import com.hexati.lockscreentemplate.receiver.NotificationReceiver;
import com.hexati.lockscreentemplate.reply.ReplySender;
import com.hexati.lockscreentemplate.ui.view.NotificationRecyclerView;
import com.hexati.lockscreentemplate.util.NotificationIntents;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.hexati.lockscreentemplate.util.WindowUtil;
import com.beldezo.ios.R;
import com.beldezo.ios.main.media.MediaControllerHelper;
import com.beldezo.ios.main.ui.adapter.NotificationAdapter;
import com.beldezo.ios.main.ui.settings.QuickReplySettings;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.beldezo.ios.main.ui.slidingpanel.SlidingPanel;
import com.beldezo.ios.main.util.FixLinearLayoutManager;
import com.beldezo.ios.remotecontroller.model.MediaInfo;
import com.trace.debug.Tracer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Center lock screen view with the clock, the notification list and the swipe shortcuts.
 */

public class CenterView extends RelativeLayout implements TimeUpdateListener, NotificationListener, MediaControllerHelper.Listener, NotificationAdapter.OnNotificationClickListener, NotificationAdapter.OnPlayerActionListener, QuickReplyView.CloseListener, QuickReplyView.SendListener {

    NotificationRecyclerView notificationList;
    private NotificationAdapter adapter;
    private TimeDateView timeDateView;
    private View placeholderView;
    private NotificationReceiver receiver;
    private Handler handler;
    private Runnable delayRunnable;
    private QuickReplyView quickReplyView;
    private ExpandingImageView panelSwipeView;
    /**
     * Tracks whether the torch was last switched on. It flips only after a torch call succeeds, so
     * after a failed call the next swipe tries the same action again.
     */
    private boolean torchOn = false;
    /**
     * Only used below API 23: it holds the camera opened by turnOnTorch until turnOffTorch
     * releases it, and stays null on newer releases.
     */
    private Camera torchCamera;
    private ExpandingImageView torchSwipeView;
    /**
     * While true, the list's touch listener returns true, so touch events it receives do not go on
     * to the RecyclerView's own onTouchEvent. Recycling any item view sets it back to false.
     */
    private AtomicBoolean scrollLocked = new AtomicBoolean(false);
    /**
     * Becomes true 4000 ms after construction. Until then, posted notifications are added to the
     * list without calling onNotificationAdded.
     */
    private boolean delayElapsed = false;
    private MediaControllerHelper mediaHelper;
    /**
     * shouldShowReplyPrompt returns true once the stored count is above this value, which is from
     * the fifth check on when counting starts at 0.
     */
    private int replyPromptLimit = 3;
    private boolean showReplyPrompt = false;
    int measuredWidth;
    RelativeLayout adContainer;
    private boolean replyPromptPending = false;
    LockScreenCallback callback;

    public CenterView(Context context, LockScreenCallback lockScreenCallback) {
        super(context);
        callback = lockScreenCallback;
        Tracer.trace();
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onViewAttached();
    }

    // Swipe directions: LEFT is ignored, RIGHT dismisses the notification
    private ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        // Returning false means drag moves are never applied; the callback was also built with no
        // drag directions.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            return false;
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            // Only the foreground layer of a notification row follows the finger. Super is not
            // called, so the default translation of the whole item view is not applied and the
            // background stays in place.
            if (holder instanceof NotificationAdapter.NotificationViewHolder) {
                NotificationAdapter.NotificationViewHolder holder2 = (NotificationAdapter.NotificationViewHolder) holder;
                if (holder2.itemView != null) {
                    holder2.foreground.setTranslationX(dX);

                    if (dX < 0) {
                        // For a leftward swipe the background fades in with distance: a dX of -150
                        // over a swipe width of 300 gives alpha 0.5, and alpha reaches 1 at the
                        // full width.
                        float maxAlphaDistance = holder2.getSwipeWidth();
                        holder2.background.setAlpha(-dX / maxAlphaDistance);
                    }
                }
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            switch (direction) {
                case ItemTouchHelper.LEFT:
                    break;
                case ItemTouchHelper.RIGHT:
                    Log.e("CenterView", "onSwiped: ");
                    // The callback is told this dismissal came from a swipe before the item leaves
                    // the adapter.
                    callback.setSwipeDismissed(true);
                    if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
                        BaseNotification notification = ((NotificationAdapter.NotificationViewHolder) viewHolder).getNotification();
                        adapter.removeNotification(notification);

                        // Only a Notification has its pendingIntent fired on swipe; other types
                        // are just removed from the list.
                        if (notification instanceof Notification) {
                            Notification n = (Notification) notification;
                            callback.handlePendingIntent(n.pendingIntent);
                        }
                    }

                    break;
            }
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 makes the media player row unswipeable, while every other row keeps the
            // LEFT and RIGHT directions given to the constructor.
            if (viewHolder instanceof NotificationAdapter.PlayerViewHolder) {
                return 0;
            } else {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        }
    };

    private void init() {
        Log.e("CenterView", "INIT");
        // Order matters: initViews provides timeDateView for the time and date updates, and the
        // adapter must exist before initNotificationList attaches it to the list.
        initViews();
        adapter = new NotificationAdapter(getContext(), this, this);
        initNotificationList();
        updateTime();
        updateDate();
        startDelayTimer();
    }

    private void initMediaHelper() {
        mediaHelper = new MediaControllerHelper(getContext());
        mediaHelper.setListener(this);
    }

    /**
     * Reads the stored count and returns true only when it is above replyPromptLimit; otherwise it
     * stores the count plus one and returns false. Starting from 0, calls one to four store 1 to 4
     * and return false. The fifth call sees 4 > 3 and returns true, and from then on the count no
     * longer grows.
     */
    private boolean shouldShowReplyPrompt() {
        int counter = SettingsStore.getReplyPromptCount(getContext());
        boolean actionTaken = counter > replyPromptLimit;

        if (!actionTaken) {
            counter++;
            SettingsStore.setReplyPromptCount(getContext(), counter);
        }

        return actionTaken;
    }

    /**
     * The prompt appears only when the threshold is reached and premium is not bought.
     */
    public void updateReplyPrompt() {
        // Each call advances the stored counter through shouldShowReplyPrompt, even when premium
        // has been bought.
        showReplyPrompt = shouldShowReplyPrompt();

        if (showReplyPrompt && !SettingsManager.getInstance().isPremium()) {
            displayReplyPrompt();
        }
    }

    public void resetReplyPromptCounter() {
        // The stored count is zeroed only while replyPromptPending is true; otherwise the call
        // does nothing.
        if (replyPromptPending) {
            SettingsStore.setReplyPromptCount(getContext(), 0);
        }
    }

    private void displayReplyPrompt() {
    }

    private void hideReplyPrompt() {
    }

    private void startDelayTimer() {
        handler = new Handler();
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
            }
        };

        // The Handler is bound to the constructing thread's Looper. onDetachedFromWindow removes
        // the runnable if it has not run yet.
        handler.postDelayed(delayRunnable, 4000);
    }

    private void initViews() {
        // The layout is inflated into this view itself, so every findViewById below searches its
        // children.
        inflate(getContext(), R.layout.view_center, this);
        timeDateView = (TimeDateView) findViewById(R.id.time_date_view);
        placeholderView = findViewById(R.id.placeholder_view);
        torchSwipeView = (ExpandingImageView) findViewById(R.id.torch_swipe_view);
        panelSwipeView = (ExpandingImageView) findViewById(R.id.panel_swipe_view);
        panelSwipeView.setOnSwipedListener(new ExpandingImageView.OnSwipedListener() {
            @Override
            public void onSwiped() {
                callback.showPanel(SlidingPanel.newInstance());
            }
        });

        // Without CAMERA permission the swipe does nothing and torchOn is left as is. torchOn
        // changes only when the torch call succeeds.
        torchSwipeView.setOnSwipedListener(new ExpandingImageView.OnSwipedListener() {
            @Override
            public void onSwiped() {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (!torchOn) {
                        turnOnTorch();
                    } else {
                        turnOffTorch();
                    }
                }
            }
        });
    }

    /**
     * From API 23 the torch is set through CameraManager on the first listed camera id; older
     * releases open the legacy Camera, set torch flash mode and start a preview. Camera access
     * errors are swallowed and leave torchOn as it was.
     */
    public void turnOnTorch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);

            try {
                // The first id from getCameraIdList is always the one targeted.
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);
                torchOn = true;
            } catch (CameraAccessException e) {
            }
        } else {
            try {
                // Kept open while the torch is on; turnOffTorch releases this same camera.
                Camera myCam = torchCamera = Camera.open();
                Camera.Parameters myParams = myCam.getParameters();
                myParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                myCam.setParameters(myParams);
                // torchOn is set only after the camera opened and the preview started without an
                // exception. Any failure is printed and torchOn keeps its value.
                myCam.startPreview();
                torchOn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void turnOffTorch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);

            try {
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, false);
                torchOn = false;
            } catch (CameraAccessException e) {
            }
        } else {
            try {
                Camera myCam = torchCamera;

                // Releases the camera held since turnOnTorch and clears the field, so a later
                // turnOnTorch opens a fresh one.
                if (myCam != null) {
                    myCam.stopPreview();
                    myCam.release();
                    torchCamera = null;
                }
                // Set even when no camera was held.
                torchOn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initNotificationList() {
        notificationList = (NotificationRecyclerView) findViewById(R.id.notification_list);

        notificationList.setOverScrollMode(OVER_SCROLL_NEVER);
        notificationList.setLayoutManager(new FixLinearLayoutManager(getContext()));
        notificationList.setAdapter(adapter);
        notificationList.setBackgroundColor(getResources().getColor(R.color.dark_transparent_bgcolor));
        notificationList.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Any recycled row clears the scroll lock.
                scrollLocked.set(false);
            }
        });

        notificationList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scrollLocked.get();
            }
        });

        // Attaches swipeCallback so rows can be swiped; getSwipeDirs excludes the player row.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(notificationList);

        // The receiver and the media helper start here, during construction, not when the view is
        // attached.
        registerNotificationReceiver();
        initMediaHelper();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver is unregistered once and the field is cleared, so a second detach skips
        // this step.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }

        // startDelayTimer in init always sets handler. Removing the runnable stops delayElapsed
        // from flipping after the view is gone.
        handler.removeCallbacks(delayRunnable);
        if (mediaHelper != null) {
            mediaHelper.release();
        }

        super.onDetachedFromWindow();
    }

    private void onViewAttached() {
    }

    @Override
    public void updateTime() {
        timeDateView.onTimeUpdate();
    }

    @Override
    public void updateDate() {
        timeDateView.onDateUpdate();
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    public boolean hasNotifications() {
        // hasNotifications and isNotificationListEmpty are exact opposites, and both read from the
        // adapter.
        return !adapter.isEmpty();
    }

    public boolean isNotificationListEmpty() {
        return adapter.isEmpty();
    }

    private void registerNotificationReceiver() {
        // Guards against registering a second receiver while one is held.
        if (receiver == null) {
            receiver = new NotificationReceiver(this);
            getContext().registerReceiver(receiver, NotificationIntents.createFilter());
        }
    }

    @Override
    public void onNotificationPosted(BaseNotification notification) {
        adapter.addNotification(notification);

        // Notifications posted in the first 4000 ms are shown but do not trigger
        // onNotificationAdded.
        if (delayElapsed) {
            callback.onNotificationAdded();
        }
    }

    @Override
    public void onNotificationRemoved(BaseNotification notification) {
        Log.e("CenterView", "onNotificationRemoved: ");
        adapter.removeNotification(notification);
        // Unlike a click or a dismissal, a removal that comes from the receiver also reports the
        // count change and releases the input lock.
        callback.onNotificationCountChanged();
        callback.setInputLocked(false);
    }

    public void onScreenUnlocked() {
        // Each unlock counts toward the reply prompt before the unlock and its time are recorded.
        updateReplyPrompt();
        SettingsStore.recordUnlock(getContext());
        SettingsStore.recordUnlockTime(getContext());
    }

    private boolean canQuickReply(BaseNotification notification) {
        boolean remoteActionPresent = false;

        // A Notification qualifies only with a non-null remoteActionPendingIntent, a
        // ReplyMessageNotification always qualifies, and any other type does not.
        if (notification instanceof Notification) {
            remoteActionPresent = ((Notification) notification).remoteActionPendingIntent != null;
        } else if (notification instanceof ReplyMessageNotification) {
            remoteActionPresent = true;
        }

        return remoteActionPresent;
    }

    private void hideForQuickReply() {
        // This page is hidden while the reply overlay is on screen; closeQuickReply makes it
        // visible again.
        setVisibility(GONE);
        callback.setInputLocked(false);
    }

    /**
     * Removes the overlay through the application context's WindowManager, the same one
     * onNotificationClicked added it to, then releases input and shows this page again.
     */
    private void closeQuickReply() {
        ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(quickReplyView);
        callback.onQuickReplyClosed();
        callback.setInputLocked(false);
        setVisibility(VISIBLE);
    }

    @Override
    public void onSend(String text, BaseNotification notification) {
        // The overlay is closed before the notification is removed and the reply text is handed to
        // ReplySender.
        closeQuickReply();
        adapter.removeNotification(notification);
        ReplySender.send(notification, getContext(), text);
    }

    @Override
    public void onClose() {
        closeQuickReply();
    }

    @Override
    public void onNotificationClicked(BaseNotification n) {
        // A null notification is ignored.
        if (n != null) {
            if (canQuickReply(n)) {
                // The quick reply overlay opens only when SettingsManager reports
                // isLocationEnabled; otherwise QuickReplySettings is started through the callback.
                if (SettingsManager.getInstance().isLocationEnabled()) {
                    hideForQuickReply();
                    // The new overlay is kept in quickReplyView so closeQuickReply can remove it.
                    // This view is its listener for both send and close.
                    quickReplyView = new QuickReplyView(getContext());
                    quickReplyView.setSendButtonListener(this);
                    quickReplyView.setCloseButtonListener(this);
                    quickReplyView.setNotificationData(n);
                    ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).addView(quickReplyView, WindowUtil.createOverlayParams());
                } else {
                    Intent i = new Intent(getContext(), QuickReplySettings.class);
                    callback.startIntent(i);
                }
            } else {
                // This branch takes the notification at the head of adapter.queue and removes it.
                // For a Notification or a ReplyMessageNotification it then fires the pendingIntent
                // and broadcasts a cancel intent built from the package name, tag, id and key.
                BaseNotification notification = adapter.queue.pop();
                adapter.removeNotification(notification);

                if (notification instanceof Notification) {
                    Notification n2 = (Notification) notification;
                    callback.handlePendingIntent(n2.pendingIntent);
                    Intent intent = NotificationIntents.createCancelIntent(n2.packageName, n2.tag, n2.id, n2.key);
                    getContext().sendBroadcast(intent);
                }


                if (notification instanceof ReplyMessageNotification) {
                    ReplyMessageNotification n2 = (ReplyMessageNotification) notification;
                    callback.handlePendingIntent(n2.pendingIntent);
                    Intent intent = NotificationIntents.createCancelIntent(n2.packageName, n2.tag, n2.id, n2.key);
                    getContext().sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onNotificationDismissed(BaseNotification n) {
        Tracer.trace();
        // Only a Notification gets a cancel broadcast, and no pending intent is fired on
        // dismissal.
        adapter.removeNotification(n);

        if (n instanceof Notification) {
            Notification notification = (Notification) n;
            Intent intent = NotificationIntents.createCancelIntent(notification.packageName, notification.tag, notification.id, notification.key);
            getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onPlayerCleared() {
        Tracer.trace();
        if (adapter != null) {
            adapter.clearPlayer();
        }
    }

    @Override
    public void onPlayerInfoChanged(MediaInfo mediaInfo) {
        Tracer.trace();
        adapter.setPlayerInfo(mediaInfo);
    }

    @Override
    public void onPlayerStateChanged() {
        Tracer.trace();
        adapter.refreshPlayer();
    }

    @Override
    public void onPlaybackPositionChanged(long n) {
        // View type 1 is the media player item
        if (adapter.getItemCount() > 0 && adapter.getItemViewType(0) == 1) {
            // The player row is read from the list's first child. Minutes are not wrapped at 60:
            // 125000 ms shows 02:05 and 3700000 ms shows 61:40.
            if (notificationList.getChildAt(0).findViewById(R.id.player_time_elapsed) != null) {
                ((TextView) notificationList.getChildAt(0).findViewById(R.id.player_time_elapsed)).setText(String.format("%02d:%02d", n / 60000, n / 1000 % 60));
            }

            // The progress bar gets the raw position in milliseconds, cast to int.
            if (notificationList.getChildAt(0).findViewById(R.id.player_time_seekbar) != null) {
                ((ProgressBar) notificationList.getChildAt(0).findViewById(R.id.player_time_seekbar)).setProgress((int) n);
            }
        }
    }

    @Override
    public void onPlayerAction(int i) {
        if (mediaHelper != null) {
            // Player commands are dropped while no media helper exists.
            mediaHelper.sendCommand(i);
        }
    }

    /**
     * Sizes the ad container from the view's width: the height follows at a 1.91082802548 ratio,
     * e.g. a 1080 px width gives a height of 565 px.
     */
    private class AdContainerSizer implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            measuredWidth = getMeasuredWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            params.width = measuredWidth;
            double height = measuredWidth / 1.91082802548D;
            params.height = (int) height;
            adContainer.setLayoutParams(params);
            // The listener removes itself after the first pass, so the size is set once, from the
            // first measured width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

    /**
     * Switches between the ad and the notification list: a loaded ad hides the list and a failed
     * load shows it again. An opened ad is reported to the callback.
     */
    private class AdLoadListener extends AdListener {

        final NativeExpressAdView adView;

        AdLoadListener(NativeExpressAdView adView) {
            this.adView = adView;
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            notificationList.setVisibility(VISIBLE);
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
            callback.onAdOpened();
        }

        /**
         * A loaded ad takes the list's place. Only a later failed load brings the list back.
         */
        @Override
        public void onAdLoaded() {
            findViewById(R.id.ad_container).setVisibility(VISIBLE);
            notificationList.setVisibility(GONE);
            adView.setVisibility(VISIBLE);
        }
    }
}
