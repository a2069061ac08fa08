package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;

/**
 * Shows the saved recovery email. A ViewFlipper page lets the user enter and confirm a
 * replacement.
 */
public class RecoveryEmail extends AppCompatActivity implements View.OnClickListener
{
    private ViewFlipper flipper;
    private View emailPage;
    private View inputPage;
    private EditText newEmailField;
    private EditText confirmEmailField;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dialog_multichoice_material);
        loadBackground();
        setupFlipper();
    }

    private void loadBackground() {
        ImageView backImage = (ImageView) findViewById(R.id.background_image);

        Uri path = Uri.parse(SettingsStore.getBackgroundUri(this));

        Picasso.with(this)
                .load(path)
                .placeholder(R.drawable.ic_social_next)
                .fit()
                .centerCrop()
                .into(backImage);
    }

    private void setupFlipper()
    {
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Child order sets the flipper indexes: 0 is the saved-email page and 1 is the input page.
        // onClick depends on index 1.
        emailPage = inflater.inflate(R.layout.notification_template_big_media_custom, null);
        inputPage = inflater.inflate(R.layout.notification_template_lines_media, null);

        flipper.setInAnimation(this, R.anim.slide_out_left);
        flipper.setOutAnimation(this, R.anim.slide_out_right);

        flipper.addView(emailPage);
        flipper.addView(inputPage);

        showSavedEmail();
        // The error view on the input page starts hidden.
        inputPage.findViewById(R.id.error_mail).setVisibility(View.GONE);
    }

    private void showSavedEmail()
    {
        TextViewWithFont currentEmail = (TextViewWithFont) emailPage.findViewById(R.id.current_email);
        TextViewWithFont changeEmail = (TextViewWithFont) emailPage.findViewById(R.id.change_email);

        // Shows whatever is stored, including an empty value.
        currentEmail.setText(SettingsStore.getRecoveryEmail(this));
        changeEmail.setOnClickListener(this);
    }

    /**
     * Runs only after flipping to the input page. The email fields stay unset until then, and
     * submitEmail depends on them.
     */
    private void bindInputPage()
    {
        TextViewWithFont positiveButton = (TextViewWithFont) inputPage.findViewById(R.id.positive_button);
        newEmailField = (EditText) inputPage.findViewById(R.id.email_field);
        confirmEmailField = (EditText) inputPage.findViewById(R.id.confirm_email);

        positiveButton.setOnClickListener(this);
    }

    private void submitEmail()
    {
        CharSequence primary = newEmailField.getText();
        CharSequence secondary = confirmEmailField.getText();

        // Both fields must match exactly. A mismatch flags the confirm field, and an invalid
        // address flags the new-email field.
        if(primary.toString().equals(secondary.toString()))
        {
            if(saveRecoveryEmail(primary)) {
                // The screen closes only after a successful save. On failure the input page stays
                // open for correction.
                Toast.makeText(this, getResources().getString(R.string.new_email_set), Toast.LENGTH_LONG).show();
                finish();
            }
            else {
                newEmailField.setError(getString(R.string.email_invalid));
            }
        }
        else{
            confirmEmailField.setError(getString(R.string.email_do_not_match));
        }
    }

    /**
     * Stores only non-empty strings that match Patterns.EMAIL_ADDRESS. Otherwise it returns false
     * and the stored value is kept.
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

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.change_email:
            {
               // Each click re-flips to the input page and rebinds its button.
               flipper.setDisplayedChild(1);
               bindInputPage();
                break;
            }

            case R.id.positive_button:
                submitEmail();
                break;
        }
    }
}
