/*
 * Builds a control-center style panel from the slidingpanelview layout and turns taps and slider
 * moves on its children into calls on two listener interfaces. Connection toggle clicks arrive
 * through RoundCutLayout's ConnectionViewListener, slider percentages through IosStyleSeekBar's
 * progress listener, and icon taps through this class's onClick, each routed by view id. State
 * flows the other way through the set...State and set...Level methods, which only push values into
 * the child views. The routing handlers call both listeners directly, so they must be set before
 * the user touches the panel.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beldezo.ios.R;

public class NewSlidingPanelView extends RelativeLayout implements View.OnClickListener, IosStyleSeekBar.SeekBarProgressListener
, RoundCutLayout.ConnectionViewListener{

    /**
     * Receives the toggle, slider and sync calls; setting it through setSlidingPanelActionListener
     * also triggers the brightness and volume sync.
     */
    private SlidingPanelActionListener panelActionListener;
    /**
     * Receives only the app shortcut and apps panel taps.
     */
    private SlidingPanelAppsListener panelAppsListener;

    /**
     * Hosts the Wi-Fi, Bluetooth, airplane and auto-brightness toggles; their clicks reach this
     * class through ConnectionViewListener.
     */
    private RoundCutLayout roundCutLayout;

    private ControlCenterAppIcon dndIcon;
    private ControlCenterAppIcon screenRotationIcon;
    private ControlCenterAppIcon flashLightIcon;
    private LinearLayout appsPanel;
    private IosStyleSeekBar brightnessSeekBar;
    private IosStyleSeekBar volumeSeekBar;
    /**
     * Seven shortcut slots, each mapped in onClick to its own numbered method on
     * panelAppsListener.
     */
    private ControlCenterAppIcon firstAppIcon;
    private ControlCenterAppIcon secondAppIcon;
    private ControlCenterAppIcon thirdAppIcon;
    private ControlCenterAppIcon fourthAppIcon;
    private ControlCenterAppIcon fifthAppIcon;
    private ControlCenterAppIcon sixthAppIcon;
    private ControlCenterAppIcon seventhAppIcon;


    private String tag = "NewSlidingPanelView";

    public NewSlidingPanelView(Context context) {
        super(context);
        inflateLayout();
    }

    public NewSlidingPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NewSlidingPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * All three constructors end here, so every child field is set once construction returns;
     * inflate attaches the layout's views under this view before bindViews looks them up.
     */
    private void inflateLayout() {
        inflate(getContext(), R.layout.slidingpanelview, this);
        bindViews();
    }

    /**
     * Each id must exist in slidingpanelview with the cast type, or construction fails here;
     * onClick switches on the same ids, so both places must stay in step.
     */
    private void bindViews() {
        roundCutLayout =(RoundCutLayout)findViewById(R.id.roundCutLayout);
        dndIcon = (ControlCenterAppIcon)findViewById(R.id.vDnd);
        screenRotationIcon = (ControlCenterAppIcon)findViewById(R.id.vScreenRotation);
        appsPanel = (LinearLayout)findViewById(R.id.llAppsPanel);
        flashLightIcon = (ControlCenterAppIcon)findViewById(R.id.vFlashlight);
        firstAppIcon = (ControlCenterAppIcon)findViewById(R.id.vFirstApp);
        secondAppIcon = (ControlCenterAppIcon)findViewById(R.id.vSecondtApp);
        thirdAppIcon = (ControlCenterAppIcon)findViewById(R.id.vThirdApp);
        fourthAppIcon = (ControlCenterAppIcon)findViewById(R.id.vFourthApp);
        fifthAppIcon  = (ControlCenterAppIcon)findViewById(R.id.vFifthtApp);
        sixthAppIcon = (ControlCenterAppIcon)findViewById(R.id.vSixtApp);
        seventhAppIcon = (ControlCenterAppIcon)findViewById(R.id.vSeventhApp);

        dndIcon.setOnClickListener(this);
        screenRotationIcon.setOnClickListener(this);
        // The apps panel container is clickable as well as the icons inside it; a tap on an icon
        // is handled by that icon, a tap elsewhere in the row reaches onAppsPanelClicked.
        appsPanel.setOnClickListener(this);
        flashLightIcon.setOnClickListener(this);
        firstAppIcon.setOnClickListener(this);
        secondAppIcon.setOnClickListener(this);
        thirdAppIcon.setOnClickListener(this);
        fourthAppIcon.setOnClickListener(this);
        fifthAppIcon.setOnClickListener(this);
        sixthAppIcon.setOnClickListener(this);
        seventhAppIcon.setOnClickListener(this);


        brightnessSeekBar = (IosStyleSeekBar)findViewById(R.id.sbBrightness);
        volumeSeekBar = (IosStyleSeekBar)findViewById(R.id.sbVolume);

        // This view registers itself for all three sources, so the switches below are the only
        // path from child views to the outside listeners.
        roundCutLayout.setConnectionViewListener(this);
        brightnessSeekBar.setOnProgressChangedListener(this);
        volumeSeekBar.setOnProgressChangedListener(this);

    }

    /**
     * Setting the action listener also asks it to push the current brightness and volume, so the
     * sliders show real values as soon as a listener exists.
     */
    public void setSlidingPanelActionListener(SlidingPanelActionListener panelActionListener) {
        this.panelActionListener = panelActionListener;
        syncBrightnessState();
        syncVolumeState();
    }

    /**
     * Unlike the action listener, no sync is requested here.
     */
    public void setSlidingPanelAppsListener(SlidingPanelAppsListener panelAppsListener) {
        this.panelAppsListener = panelAppsListener;

    }

    /**
     * Forwards to RoundCutLayout, which only stores the flag on the matching toggle view and
     * redraws it; no listener is called.
     */
    public void setWifiState(boolean isActive) {
        roundCutLayout.setWifiEnabled(isActive);
    }

    public void setBluetoothState(boolean isActive) {
        roundCutLayout.setBluetothEnabled(isActive);
    }

    public void setAirplaneModeState(boolean isActive) {
        roundCutLayout.setAirplaneModeEnabled(isActive);
    }

    public void setAutoBrightessState(boolean isActive) {
        roundCutLayout.setAutobrightessEnabled(isActive);
    }

    public void setScreenRotationState(boolean isActive) {
        screenRotationIcon.setState(isActive);
    }

    public void setDndStatus(boolean isActive) {
        dndIcon.setState(isActive);
    }

    /**
     * The float is passed unchanged to the slider, whose own code sets its range.
     */
    public void setVolumeLevel(float currentVol) {
        volumeSeekBar.setLevel(currentVol);
    }

    public void setBrightnessLevel(float brightnessLevel) {
        brightnessSeekBar.setLevel(brightnessLevel);
    }

    /**
     * Posting defers syncBrightness to a later turn of the UI thread instead of running it inside
     * setSlidingPanelActionListener; panelActionListener must still be non-null when the runnable
     * runs.
     */
    public void syncBrightnessState() {
        brightnessSeekBar.post(new Runnable() {
            @Override
            public void run() {
                panelActionListener.syncBrightness();
            }
        });
    }

    /**
     * Same deferral as syncBrightnessState, queued on the volume slider.
     */
    public void syncVolumeState() {
        volumeSeekBar.post(new Runnable() {
            @Override
            public void run() {

                panelActionListener.syncVolume();
            }
        });
    }

    public void setFlashLightStatus(boolean isActive) {
        flashLightIcon.setState(isActive);
    }

    @Override
    public void onClick(View v) {
        // An id with no case here is ignored.
        switch (v.getId()) {
            case R.id.vScreenRotation:
                panelActionListener.onScreenRotationClicked();
                break;
            case R.id.vDnd:
                panelActionListener.onDndToggled();
                break;
            case R.id.llAppsPanel:
                // Apps-related taps go to panelAppsListener, all other taps to
                // panelActionListener.
                panelAppsListener.onAppsPanelClicked();
                break;
            case R.id.vFlashlight:
                panelActionListener.onFlashLightClicked();
                break;
            case R.id.vFirstApp:
                panelAppsListener.onFirstAppClicked();
                break;
            case R.id.vSecondtApp:
                panelAppsListener.onSecondAppClicked();
                break;
            case R.id.vThirdApp:
                panelAppsListener.onThirdAppClicked();
                break;
            case R.id.vFourthApp:
                panelAppsListener.onFourthAppClicked();
                break;
            case R.id.vFifthtApp:
                panelAppsListener.onFifthAppClicked();
                break;
            case R.id.vSixtApp:
                panelAppsListener.onSixthAppClicked();
                break;
            case R.id.vSeventhApp:
                panelAppsListener.onSeventhAppClicked();
                break;
        }
    }

    /**
     * Only the progress callback is used; the start and end of a drag are ignored.
     */
    @Override
    public void onSeekBarTrackingStarted(View seekBar) {

    }

    @Override
    public void onSeekBarProgressChanged(View seekBar, int percentage) {
        // The slider's id picks brightness or volume, and the percentage is passed on unchanged.
        switch (seekBar.getId()) {
            case R.id.sbBrightness:
                panelActionListener.onBrightnessChanged(percentage);
                break;
            case R.id.sbVolume:
                panelActionListener.onVolumeChanged(percentage);
                break;
        }
    }

    @Override
    public void onSeekBarTrackingStopped(View seekBar) {

    }

    /**
     * The four ConnectionViewListener methods relay RoundCutLayout clicks one to one onto
     * panelActionListener.
     */
    @Override
    public void onWifiClicked() {
        panelActionListener.onWifiClicked();
    }

    @Override
    public void onAirplaneClicked() {
        panelActionListener.onAirplaneClicked();
    }

    @Override
    public void onAutoBrightnessClicked() {
        panelActionListener.onAutoBrightnessClicked();
    }

    @Override
    public void onBluetoothClicked() {
        panelActionListener.onBluetoothClicked();
    }

   /**
    * Implemented by the panel's owner; syncBrightness and syncVolume are the only calls made
    * without user input, from the posted runnables.
    */
   public interface SlidingPanelActionListener {
        void onVolumeChanged(int percentage);
        void onBrightnessChanged(int percentage);
        void onWifiClicked();
        void onAirplaneClicked();
        void onAutoBrightnessClicked();
        void onBluetoothClicked();
        void onScreenRotationClicked();
        void onFlashLightClicked();
        void onDndToggled();
       void syncBrightness();
       void syncVolume();
    }

    /**
     * Holds only the app taps; it is set separately and may be a different object from the action
     * listener.
     */
    public interface SlidingPanelAppsListener {

       void onFirstAppClicked();
       void onSecondAppClicked();
       void onThirdAppClicked();
       void onFourthAppClicked();
       void onFifthAppClicked();
       void onSixthAppClicked();
       void onSeventhAppClicked();
       void onAppsPanelClicked();
   }

}
