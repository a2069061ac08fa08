/*
 * Shows one notification in an overlay with a text field and send and close buttons, and raises
 * the soft keyboard as soon as it is built. A layout listener watches the visible display frame.
 * It moves the content below the keyboard while the keyboard is up and restores the inflated
 * layout when it goes down. setNotificationData fills the header and keeps the notification. The
 * buttons pass the typed text and that notification to the SendListener, or call the
 * CloseListener, so both listeners and the data must be set before a button is pressed.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hexati.lockscreentemplate.domain.notification.BaseNotification;
import com.hexati.lockscreentemplate.util.PermissionUtil;
import com.hexati.lockscreentemplate.util.WindowUtil;
import com.beldezo.ios.R;
import com.beldezo.ios.main.util.IconHelper;

public  class QuickReplyView extends FrameLayout implements View.OnClickListener {

    private TextView appNameText;
    private EditText input;
    private TextView bodyText;
    private TextView titleText;
    private ImageView closeButton;
    private CloseListener closeListener;
    private SendListener sendListener;
    private String simpleName = QuickReplyView.class.getSimpleName();
    /**
     * Keyboard height seen on the last layout pass; the content layout is changed only when a new
     * pass measures a different height.
     */
    private int lastKeyboardHeight = 0;
    private BaseNotification notification;
    private BlurringRelaltiveLayout blurBackground;
    private CircularImageView avatarImage;
    private ImageView iconImage;

    public QuickReplyView(Context context) {
        super(context);
        init();
    }

    public void setSendButtonListener(SendListener listener) {
        sendListener = listener;
    }

    public void setCloseButtonListener(CloseListener listener) {
        closeListener = listener;
    }

    private void init() {
        inflateLayout();

        // Immersive flags are applied only when PermissionUtil reports fullscreen as enabled.
        if (PermissionUtil.isFullscreenEnabled()) {
            setSystemUiVisibility(WindowUtil.getImmersiveFlags());
        }
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_quick_reply, this);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Forces the soft keyboard up before the views are wired; setupListeners then also
            // asks to show it for the input field.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // setupListeners can run before findViews because it looks up the send button, the input
        // and the close button itself.
        setupListeners();
        findViews();
    }

    private void setupListeners() {
        TextViewWithFont sendButton = (TextViewWithFont) findViewById(R.id.send_button);
        input = (EditText) findViewById(R.id.input);
        closeButton = (ImageView) findViewById(R.id.close_button);

        InputMethodManager imgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        input.requestFocus();

        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Captured before any change, so it holds the inflated layout params used to put the
        // content back.
        final ViewGroup.LayoutParams contentParams = findViewById(R.id.main_content).getLayoutParams();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                final int screenHeight = getRootView().getHeight();
                // The keyboard height is the root view height minus the bottom of the visible
                // frame: 1920 - 1120 gives 800.
                final int keypadHeight = screenHeight - r.bottom;

                // Move the content below the soft keyboard once it takes more than 15% of the screen
                if (keypadHeight != lastKeyboardHeight) {
                    lastKeyboardHeight = keypadHeight;
                    // With a 1920 px screen the threshold is 288 px, and an 800 px keyboard gives
                    // the content a top margin of 900 px, aligned to the top of the parent.
                    if (keypadHeight > screenHeight * 0.15) {
                        if (!PermissionUtil.isKeyboardOffsetDisabled()) {
                            RelativeLayout mainContent = (RelativeLayout) findViewById(R.id.main_content);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            int marginTop = keypadHeight + 100;
                            params.topMargin = marginTop;
                            mainContent.setLayoutParams(params);
                        }
                    } else {
                        // The keyboard went down: the content goes back to its own place.
                        findViewById(R.id.main_content).setLayoutParams(contentParams);
                    }
                }
            }
        });
    }

    private void findViews() {
        blurBackground = (BlurringRelaltiveLayout) findViewById(R.id.blurring_background);
        avatarImage = (CircularImageView) findViewById(R.id.image_notify_avater);
        iconImage = (ImageView) findViewById(R.id.image_notify_icon);
        titleText = (TextView) findViewById(R.id.notify_title_text);
        bodyText = (TextView) findViewById(R.id.text);
        appNameText = (TextView) findViewById(R.id.notify_app_title);
    }

    private void setNotificationDataToView(BaseNotification notificationData) {
        titleText.setText(notificationData.getTitle());
        appNameText.setText(notificationData.appName);
        bodyText.setText(notificationData.text);


        // A byte array whose text reads null gets the app icon, just like a missing array. Any
        // other bytes are decoded into the avatar, and the small icon is hidden.
        if (notificationData.imageByteArray != null) {
            String imageDataString = new String(notificationData.imageByteArray);
            if (imageDataString.equals("null")) {
                iconImage.setImageDrawable(IconHelper.getAppIcon(notificationData.packageName, iconImage.getContext()));
            } else {
                Bitmap largeIcon = BitmapFactory.decodeByteArray(notificationData.imageByteArray, 0, notificationData.imageByteArray.length);
                avatarImage.setImageBitmap(largeIcon);
                iconImage.setVisibility(INVISIBLE);
            }
        } else {
            iconImage.setImageDrawable(IconHelper.getAppIcon(notificationData.packageName, iconImage.getContext()));
        }
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Both buttons hide the keyboard first. Send then passes the current input text and the
        // stored notification, which is null if setNotificationData was never called.
        switch (view.getId()) {
            case R.id.send_button:
                ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
                sendListener.onSend(input.getText().toString(), notification);
                break;
            case R.id.close_button:

                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                closeListener.onClose();
                break;
            default:
                break;
        }
    }

    public void setNotificationData(BaseNotification data) {
        // The notification is kept for onClick before the views are filled.
        notification = data;
        setNotificationDataToView(data);
    }

    public interface CloseListener {
        void onClose();
    }

    public interface SendListener {
        void onSend(String text, BaseNotification notification);
    }
}
