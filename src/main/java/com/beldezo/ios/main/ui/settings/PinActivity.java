package com.beldezo.ios.main.ui.settings;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.listener.OnPasswordListener;
import com.hexati.lockscreentemplate.listener.PasswordInput;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.main.ui.view.PinView;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;

/**
 * Settings screen for changing the lock PIN. Until a recovery email is stored, it also offers an
 * email prompt in front of the PIN entry.
 */
public class PinActivity extends AppCompatActivity implements OnPasswordListener
{
    private ViewGroup pinContainer;
    private PinView pinLockView;
    private static String pinCode;

    private SecurityInfo pinSettings;
    private TextView titleText;

    /**
     * The two flags form the entry state machine. When both are false, the next entry is treated
     * as the confirmation and is compared with newPin.
     */
    private boolean awaitingOldPin = false;
    private boolean awaitingNewPin = false;

    private String newPin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_simple_spinner_dropdown_item);
        pinContainer = (ViewGroup) findViewById(R.id.container);

        // loadPinState must run before setupPinView, which reads pinCode to choose between
        // verifying the old PIN and setting a new one.
        updateEmailView();
        bindEmailViews();
        loadPinState();
        loadBackground();
        setupPinView();
    }

    private void updateEmailView()
    {
        // An empty stored email counts as none, so the email prompt stays available.
        boolean hasEmail = !SettingsStore.getRecoveryEmail(this).equals("");
        if (hasEmail) {
            findViewById(R.id.email_dialog).setVisibility(View.GONE);
            pinContainer.setVisibility(View.VISIBLE);
        }
        else
            bindEmailViews();
    }

    private void bindEmailViews()
    {
        TextViewWithFont positiveButton = (TextViewWithFont) findViewById(R.id.positive_button);
        TextViewWithFont negativeButton = (TextViewWithFont) findViewById(R.id.negative_button);
        final EditText emailField = (EditText) findViewById(R.id.email_field);
        final EditText confirmEmailField = (EditText) findViewById(R.id.confirm_email);

        if(positiveButton != null)
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence primary = emailField.getText();
                    CharSequence secondary = confirmEmailField.getText();
                    Log.e("email", "email: " + primary);
                    // Both fields must match exactly. A mismatch flags the confirm field, and an
                    // invalid address flags the first field.
                    if(primary.toString().equals(secondary.toString()))
                    {
                        if(saveRecoveryEmail(primary)) {
                            findViewById(R.id.email_dialog).setVisibility(View.GONE);
                            pinContainer.setVisibility(View.VISIBLE);
                        }
                        else {
                            emailField.setError(getString(R.string.email_invalid));
                        }
                    }
                    else{
                        confirmEmailField.setError(getString(R.string.email_do_not_match));
                    }
                }
            });

        // Skipping reveals the PIN entry without storing any email.
        if(negativeButton != null)
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.email_dialog).setVisibility(View.GONE);
                    pinContainer.setVisibility(View.VISIBLE);
                }
            });
    }

    /**
     * Stores the email only if it is non-empty and matches Patterns.EMAIL_ADDRESS. Otherwise it
     * returns false and leaves the stored value as it was.
     */
    private boolean saveRecoveryEmail(CharSequence email)
    {
        boolean saved = false;
        if(!TextUtils.isEmpty(email) && isValidEmail(email))
        {
            SettingsStore.setRecoveryEmail(this, email.toString());
            saved = true;
        }
        return saved;
    }

    public final static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void loadPinState()
    {
        pinSettings = SettingsStore.getSecurityInfo(this);
        pinCode = pinSettings.getPin();
    }

    private void setupPinView()
    {
        pinLockView = new PinView(this, PinStyleType.IOS_STYLE, false);
        pinLockView.setPasswordListener(this);
        pinLockView.hideError();

        // Clears the container so the PIN view is its only child.
        pinContainer.removeAllViews();
        pinContainer.addView(pinLockView);

        titleText = (TextView) pinLockView.findViewById(R.id.title_text);

        // TextUtils.isEmpty is true for both null and "". In either case no PIN is set, so
        // verification is skipped.
        if (!TextUtils.isEmpty(pinCode)) {
            titleText.setText(getResources().getString(R.string.title_enter_pin_code));
            awaitingOldPin = true;
        } else {
            titleText.setText(getResources().getString(R.string.title_set_new_pin));
            awaitingNewPin = true;
        }
    }

    private void loadBackground() {
        ImageView backImage = (ImageView) findViewById(R.id.background_image);

        Uri path = Uri.parse(SettingsStore.getBackgroundUri(this));

        // The placeholder shows until the image loads. fit() with centerCrop() scales the image to
        // fill the view.
        Picasso.with(this)
                .load(path)
                .placeholder(R.drawable.ic_social_next)
                .fit()
                .centerCrop()
                .into(backImage);
    }

    // Checks the old PIN if one is set, then asks for the new PIN twice.
    @Override
    public synchronized void onPasswordEntered(PasswordInput source, String newPassword) {
        if (awaitingOldPin) {
            // A wrong old PIN leaves awaitingOldPin set, so the user can retry any number of
            // times.
            if (newPassword.equals(pinCode)) {
                awaitingOldPin = false;
                titleText.setText(getResources().getString(R.string.title_set_new_pin));
                awaitingNewPin = true;
                pinLockView.unlockInput();
            } else {
                pinLockView.showWrongPin();
            }
        } else if (awaitingNewPin) {
            // Stores the first new-PIN entry and clears both flags. The next entry then goes to
            // the confirmation branch.
            newPin = newPassword;
            awaitingNewPin = false;
            titleText.setText(getResources().getString(R.string.title_repeat_pin));
            pinLockView.unlockInput();
        } else if (newPassword.equals(newPin)) {
            pinCode = newPassword;
            // Keeps the existing PIN style type and replaces only the PIN.
            pinSettings = SecurityInfo.createForPin(pinCode, pinSettings.getPinStyleType());
            SettingsStore.setSecurityInfo(this, pinSettings);
            awaitingNewPin = false;
            awaitingOldPin = false;
            Toast.makeText(getApplicationContext(), R.string.pin_updated, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatched confirmation restarts from the first new-PIN entry. The old PIN is not
            // asked for again.
            awaitingNewPin = true;
            titleText.setText(getResources().getString(R.string.title_set_new_pin));
            pinLockView.showWrongPin();
        }
    }
}
