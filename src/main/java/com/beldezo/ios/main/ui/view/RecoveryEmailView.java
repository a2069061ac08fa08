/*
 * Fills its parent with a recovery screen drawn over the stored wallpaper and shows the recovery
 * address with its local part masked. A ViewFlipper holds three pages, added in this order:
 * success at index 0 with a resend link, attempts at index 1 with a 20-second countdown that
 * enables sending, and step two at index 2 for status. The PIN is emailed through
 * ForgottenPasswordSender unless the last successful send, stored in SettingsStore, was within
 * five minutes. onPostExecute reports the result and records the time on success. Close and back
 * both call onRecoveryDismissed, so the owner sets the listener and security info before any
 * clicks arrive.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.hexati.lockscreentemplate.domain.model.ForgottenPasswordSender;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.R;
import com.squareup.picasso.Picasso;

/**
 * Displays the password recovery dialog
 */
public class RecoveryEmailView extends RelativeLayout implements View.OnClickListener,
        ForgottenPasswordSender.SendTask.OnSendListener {
    private ViewFlipper flipper;
    /**
     * Must be set through setOnRecoveryEmailDialog before close or back is tapped.
     */
    public RecoveryListener recoveryListener;
    private TextViewWithFont closeButton;
    private TextViewWithFont countdownText;
    private TextViewWithFont sendButton;
    private TextViewWithFont statusText;
    private TextViewWithFont resendButton;

    /**
     * Set by setSecurityInfo; sendForgottenPassword reads its password.
     */
    private SecurityInfo securityInfo;

    public RecoveryEmailView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the view and looks up its children
     */
    private void initViews(){

        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.view_recovery, this);
        // inflate with this view as root returns this view, so a listener on the whole screen
        // makes it clickable. Touches are then taken here rather than by the views beneath, and
        // onClick ignores ids that match no case.
        view.setOnClickListener(this);
        setWallpaper(view);

        flipper = (ViewFlipper) view.findViewById(R.id.view_recovery_flipper);
        flipper.setInAnimation(getContext(), R.anim.slide_in_left);
        flipper.setOutAnimation(getContext(), R.anim.slide_out_left);

        closeButton=(TextViewWithFont)view.findViewById(R.id.txt_recovery_close);

        // The pages are inflated without a parent so they can be added to the flipper; the order
        // they are added in fixes the child indexes 0, 1 and 2 used elsewhere.
        View successPage=inflater.inflate(R.layout.flipper_recovery_success,null);
        View attemptsPage=inflater.inflate(R.layout.flipper_recovery_attempts,null);
        View stepTwoPage=inflater.inflate(R.layout.flipper_recovery_step_2,null);

        flipper.addView(successPage);
        flipper.addView(attemptsPage);
        flipper.addView(stepTwoPage);

        resendButton=(TextViewWithFont)successPage.findViewById(R.id.txt_recovery_resend);
        TextViewWithFont emailText=(TextViewWithFont)successPage.findViewById(R.id.txt_recovery_email);

        sendButton=(TextViewWithFont)attemptsPage.findViewById(R.id.btn_recovery_send);
        countdownText=(TextViewWithFont)attemptsPage.findViewById(R.id.txt_recovery_countdown);

        // These are looked up from this view, so their ids are found in whichever page inside the
        // flipper holds them.
        TextViewWithFont backButton=(TextViewWithFont)findViewById(R.id.txt_recovery_backButton);
        statusText=(TextViewWithFont)findViewById(R.id.txt_recovery_status);

        statusText.setText("Please wait, sending pin code");

        backButton.setOnClickListener(this);
        backButton.setEnabled(true);
        closeButton.setOnClickListener(this);

        resendButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The send button stays disabled until the countdown finishes.
        sendButton.setEnabled(false);

        // Only the masked form of the stored recovery address is shown.
        emailText.setText(maskEmail(SettingsStore.getRecoveryEmail(getContext())));
    }

    /**
     * User can view the wallpaper even when the dialog is shown
     */
    public void setWallpaper(ViewGroup group) {
        String wallpaperPath = SettingsStore.getWallpaperPath(getContext());
        // An empty stored path is replaced by a non-empty value before it is handed to Picasso.
        if(wallpaperPath.isEmpty()){
            wallpaperPath="test";
        }
        ImageView bgView = (ImageView) group.findViewById(R.id.wallpaper_image);
        Picasso.with(getContext()).load(wallpaperPath).into(bgView);
    }

    private String maskEmail(String email){
        if(!email.contains("@")){
            return "invalid email";
        }
        String[] parts=email.split("@");
        if(parts.length<=0){
            return "invalid email";
        }

        //eg. ab****@example.com
        if(parts[0].length()>2){
            String facedBeginning=parts[0].substring(0,2);
            StringBuilder combine=new StringBuilder();
            combine.append(facedBeginning);
            for(int i=0;i<parts[0].length()-2;i++){
                combine.append("*");
            }
            combine.append("@");
            combine.append(parts[1]);
            email=combine.toString();
        }
        return email;
    }

    /**
     * Counts down 20 seconds, then enables the send button
     */
    private void startCountdown(){
        // Ticks once a second for 20 seconds, showing the whole seconds remaining, then shows
        // READY and enables the send button. Each resend tap starts another timer.
        new CountDownTimer(20000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(""+millisUntilFinished/1000);
            }
            @Override
            public void onFinish() {
                countdownText.setText("READY");
                sendButton.setTextColor(getContext().getResources().getColor(R.color.text_color));
                sendButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Sends the email code
     * Display status message: success/fail
     */
    private void sendForgottenPassword(){
        // When no password is stored nothing is sent, although onClick still flips to the status
        // page.
        if(securityInfo.getPassword() != null) {
            //User can only attempt to send an email every 5 minutes

            long timeElapsed=System.currentTimeMillis()-SettingsStore.getLastEmailSentTime(getContext());

            // 1000*60*5 is 300000 ms. A successful send 2 minutes ago gives 120000, so the status
            // page shows a message instead of sending.
            if(timeElapsed>1000*60*5){
                ForgottenPasswordSender.sendForgotenPassword(getContext(),SettingsStore.
                        getRecoveryEmail(getContext()),securityInfo.getPassword(), this);
            }else {
                flipper.setDisplayedChild(2);
                statusText.setText("Pin code was successfully send a minute ago, please check your email");
            }

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_recovery_close:
                recoveryListener.onRecoveryDismissed();
                break;
            case R.id.txt_recovery_resend:
                // Resend moves to the attempts page and restarts the wait before sending is
                // allowed.
                flipper.setDisplayedChild(1);
                startCountdown();
                break;
            case R.id.btn_recovery_send:
                sendForgottenPassword();
                // Flips to the status page right after the send begins, so the result from
                // onPostExecute appears there.
                flipper.setDisplayedChild(2);
                break;
            case R.id.txt_recovery_backButton:
                recoveryListener.onRecoveryDismissed();
                break;
        }
    }

    /**
     * A setter for the listener of dismissing the screen
     */
    public void setOnRecoveryEmailDialog(RecoveryListener listener){
        recoveryListener=listener;
    }


    /**
     * Sets the information about the forgotten password
     */
    public void setSecurityInfo(SecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }

    @Override
    public void onPostExecute(boolean success) {
        // Only a successful send updates the last-sent time, so a failure does not start the
        // five-minute wait.
        if(success){
            statusText.setText("Pin code successfully send");
            SettingsStore.setLastEmailSentTime(getContext(),System.currentTimeMillis());
        }else {
            statusText.setText("Can't send pin code. Make sure you have internet connection");
        }
    }

    /**
     * A listener for dismissing the dialog
     */
    public interface RecoveryListener{
        void onRecoveryDismissed();
    }

}
