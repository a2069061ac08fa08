/*
 * Collects a four-digit PIN from ten digit buttons and marks one dot per digit. After the fourth
 * digit, a handler-posted task submits the PIN to the OnPasswordListener 300 ms later and then
 * clears the dots. Input stays locked from the fourth digit until unlockInput is called or the
 * wrong-PIN shake animation ends, so extra taps are ignored meanwhile. The layout depends on the
 * pin style, which comes from stored settings unless the view is in activity mode. In activity
 * mode, clicks only vibrate. Tapping the wrong-PIN text asks the forgotten-password listener to
 * start recovery.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.logging.DebugLog;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.listener.OnForgottenPasswordListener;
import com.hexati.lockscreentemplate.listener.OnPasswordListener;
import com.hexati.lockscreentemplate.listener.PasswordInput;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;

import java.lang.ref.WeakReference;

/**
 * 4 digit PIN view
 */
public class PinView extends RelativeLayout implements View.OnClickListener, PasswordInput {


	private TextView errorText;
    private Animation shakeAnimation;
	private LinearLayout dotsRow;
	
	private ImageView[] pinDots;
    private ImageView[] digitButtons;
    /**
     * Digits typed so far, from 0 to 4 characters; its length is also the index of the next dot to
     * fill.
     */
    private String enteredPin;
	/**
	 * Set by the fourth digit and cleared when the shake ends or unlockInput runs; addDigit
	 * ignores taps while it is set.
	 */
	private boolean inputLocked = false;

	private Vibrator vibrator;
	private boolean vibrateEnabled;
	private boolean wrongPinShown = false;
    /**
     * Cleared by hideError, so showWrongPin then keeps the error text hidden while still shaking
     * and vibrating.
     */
    private boolean errorEnabled = true;
	
	/**
	 * One task is reused for every submission; setPin swaps in the latest PIN before each post.
	 */
	private PinSubmitTask pinSubmitTask;
	private Handler submitHandler = new Handler();
	
	private View deleteButton;
	private PinStyleType pinStyle;
    private OnPasswordListener passwordListener;
    private OnForgottenPasswordListener forgottenPasswordListener;
    /**
     * When true, the pin style comes from the constructor and clicks are not turned into digits.
     */
    private boolean activityMode;

    public PinView(Context context, PinStyleType pinStyle, boolean isActivity) {
        super(context);
        this.pinStyle = pinStyle;
        activityMode = isActivity;
        initViews(context);
    }
	
	public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        if(!activityMode) {
            // Outside activity mode, the stored style replaces the constructor argument, with
            // IOS_STYLE as the fallback when none is stored.
            pinStyle = SettingsStore.getSecurityInfo(getContext()).getPinStyleType();
            Log.e("pinStyle", "pinStyleType: " + pinStyle);
            if (pinStyle == null) {
                pinStyle = PinStyleType.IOS_STYLE;
            }
        }

        // Only these two styles inflate a layout, and the lookups below expect the ids that these
        // layouts provide.
        switch (pinStyle) {
            case LOLLIPOP_STYLE:
                inflater.inflate(R.layout.pin_view, this);
                break;
            case IOS_STYLE:
                inflater.inflate(R.layout.pin_view_ios, this);
                break;
        }

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        vibrateEnabled = SettingsStore.isVibrationEnabled(getContext());
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        enteredPin="";

        if (digitButtons == null)
            digitButtons = new ImageView[10];
		if (pinDots == null)
			pinDots = new ImageView[4];

        digitButtons[0] = (ImageView) findViewById(R.id.zerobutton);
        digitButtons[1] = (ImageView) findViewById(R.id.onebutton);
        digitButtons[2] = (ImageView) findViewById(R.id.twobutton);
        digitButtons[3] = (ImageView) findViewById(R.id.threebutton);
        digitButtons[4] = (ImageView) findViewById(R.id.fourbutton);
        digitButtons[5] = (ImageView) findViewById(R.id.fivebutton);
        digitButtons[6] = (ImageView) findViewById(R.id.sixbutton);
        digitButtons[7] = (ImageView) findViewById(R.id.sevenbutton);
        digitButtons[8] = (ImageView) findViewById(R.id.eightbutton);
        digitButtons[9] = (ImageView) findViewById(R.id.ninebutton);
        deleteButton = (View) findViewById(R.id.backbutton);
        deleteButton.setOnClickListener(this);
        boolean sound = SettingsManager.getInstance().isSoundEnabled();
        deleteButton.setSoundEffectsEnabled(sound);
        // The delete button stays hidden until the first click in non-activity mode.
        deleteButton.setVisibility(View.INVISIBLE);	
		
		dotsRow = (LinearLayout)findViewById(R.id.pin_dots_holder);
		pinDots[0] = (ImageView)findViewById(R.id.pin_dot1);
		pinDots[1] = (ImageView)findViewById(R.id.pin_dot2);
		pinDots[2] = (ImageView)findViewById(R.id.pin_dot3);
		pinDots[3] = (ImageView)findViewById(R.id.pin_dot4);

		for (ImageView digitButton : digitButtons) {
			digitButton.setOnClickListener(this);
			digitButton.setSoundEffectsEnabled(sound);
		}

        errorText=(TextView)findViewById(R.id.wrong_pin);
        errorText.setOnClickListener(this);
		submitHandler = new Handler();
		// The task holds this view weakly, so a queued submission does not keep a discarded view
		// alive. The empty PIN passed here is replaced through setPin before each post.
		pinSubmitTask = new PinSubmitTask(enteredPin,new WeakReference<PinView>(this));
	}

    public void hideError() {
        errorEnabled = false;
        errorText.setVisibility(View.GONE);
    }

	@Override
	public void onClick(View view) {
		// Vibrates on every click, including in activity mode, when vibration is enabled.
		vibrate(50);

        if(!activityMode) {
            switch (view.getId()) {
                case R.id.zerobutton:
                    addDigit('0');
                    break;
                case R.id.onebutton:
                    addDigit('1');
                    break;
                case R.id.twobutton:
                    addDigit('2');
                    break;
                case R.id.threebutton:
                    addDigit('3');
                    break;
                case R.id.fourbutton:
                    addDigit('4');
                    break;
                case R.id.fivebutton:
                    addDigit('5');
                    break;
                case R.id.sixbutton:
                    addDigit('6');
                    break;
                case R.id.sevenbutton:
                    addDigit('7');
                    break;
                case R.id.eightbutton:
                    addDigit('8');
                    break;
                case R.id.ninebutton:
                    addDigit('9');
                    break;
                case R.id.backbutton:
                    deleteLastDigit();
                    break;
                case R.id.wrong_pin:
                    // The wrong-PIN text doubles as the entry point to password recovery.
                    forgottenPasswordListener.onForgottenPassword();
                    break;
            }
            // Any handled click reveals the delete button, even a tap on the error text.
            if (deleteButton != null && deleteButton.getVisibility() != View.VISIBLE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
	}
	
	private void deleteLastDigit()
	{
		if(enteredPin.length() > 0)
		{
			enteredPin = enteredPin.substring(0, enteredPin.length()-1);
			// After one digit is removed, the new length is the index of the dot to grey out;
			// going from 3 digits to 2 greys dot index 2.
			pinDots[enteredPin.length()].setImageResource(R.drawable.pin_dot_grey);
		}
	}
	
	private void addDigit(char ch) {
		Log.e("PIN","addChar: "+Integer.toString(enteredPin.length()));

		// Ignores a fifth digit, and any tap while a submission or shake is pending.
		if (enteredPin.length() > 3 || inputLocked)
			return;
		enteredPin+=ch;
		updateDots();

		// The fourth digit locks input and queues the submission 300 ms later on the handler made
		// on the building thread.
		if (enteredPin.length() == 4) {

			inputLocked = true;

            pinSubmitTask.setPin(enteredPin);
            submitHandler.postDelayed(pinSubmitTask, 300);

		}
	}

	private void vibrate(long milliseconds) {
		
		if (vibrateEnabled)
			vibrator.vibrate(milliseconds);
	}

	public void showWrongPin() {

        if(errorEnabled) {
            Log.e("PinView", "wrongPin");
            errorText.setVisibility(View.VISIBLE);
        }

		wrongPinShown = true;
		vibrate(500);

		// A fresh listener is attached on each error. It paints all four dots blue when the shake
		// starts, then greys them and unlocks input when the shake ends.
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				for (int i = 0; i < 4; i++) {
					pinDots[i].setImageResource(R.drawable.pin_dot_blue);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				for (ImageView pinDot : pinDots)
					pinDot.setImageResource(R.drawable.pin_dot_grey);
				inputLocked = false;
			}
		});

		// findViewById also matches the view it is called on, so this animates dotsRow itself.
		dotsRow.findViewById(R.id.pin_dots_holder).startAnimation(shakeAnimation);
	}

	private void updateDots() {
		// Colours the dot for the digit just added; the second digit turns dot index 1 blue.
		if (enteredPin.length() <= 4)
			pinDots[enteredPin.length() - 1].setImageResource(R.drawable.pin_dot_blue);
	}

	public void clearPinIfEntered() {
		if (!TextUtils.isEmpty(enteredPin)){
            clearDots();
        }
	}

	/**
	 * Greys every dot and empties the PIN but leaves inputLocked unchanged, so input stays blocked
	 * until the shake ends or unlockInput runs.
	 */
	public void clearDots() {

        Log.e("PinView","clearDots: ");
		
		for(ImageView pinDot: pinDots) {
			pinDot.setImageResource(R.drawable.pin_dot_grey);
        }
        
        enteredPin="";
	}

	public void unlockInput(){
		inputLocked = false;
	}


    public void setStyleActivity(boolean isActivity) {
        activityMode=isActivity;
    }

    public void showError() {
        showWrongPin();
    }
	public void onCorrectPassword() {
        DebugLog.log("onCorrectPassword: ");
	}

		/**
		 * Although it subclasses Thread, it is only posted to a Handler and never started, so run
		 * executes on that handler's thread.
		 */
		private static class PinSubmitTask extends Thread {
			private WeakReference<PinView> pinViewRef;
			private String pinValue;

			public PinSubmitTask(String pinValue, WeakReference<PinView> pinView){
				this.pinValue = pinValue;
				this.pinViewRef = pinView;
			}

			public void setPin(String pin) {
				this.pinValue = pin;
			}

			@Override
			public void run() {
				PinView pinView = pinViewRef.get();
				if (pinView != null) {
					Log.e("PinView","onPasswordInserted");
					// Passes this view as the PasswordInput, then clears the dots and the PIN
					// whatever the listener decided.
					pinView.passwordListener.onPasswordEntered(pinView, pinValue);
					pinView.clearDots();
				} else {
					Log.e("PinView","pinView is null!");
				}
			}
		}

    public void setPasswordListener(OnPasswordListener listener){
        passwordListener=listener;
    }
    /**
     * Takes LockScreenView specifically, while the field accepts any OnForgottenPasswordListener.
     */
    public void setForgottenPasswordListener(LockScreenView listener) {
        forgottenPasswordListener=listener;
    }
}
