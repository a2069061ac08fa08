/*
 * Shows the PIN entry screen built from the stored security settings and checks each submitted PIN
 * against the stored password. A match tells the LockListener to unlock. If an intruder photo has
 * been taken by this view, it then opens either the intruder gallery or the billing screen,
 * depending on the stored photo count and premium state. A mismatch opens the front camera when
 * intruder photos are enabled and the count is below the limit or the user is premium. It shows a
 * preview and takes a picture 600 ms later; the picture callback bumps the stored counter, saves a
 * JPEG into the public Pictures/Intruders folder and releases the camera. Forgetting the PIN lays
 * a recovery view over the screen, which is removed again through the RecoveryListener callback.
 */
package com.beldezo.ios.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.logging.DebugLog;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.domain.security.SecurityType;
import com.hexati.lockscreentemplate.listener.LockListener;
import com.hexati.lockscreentemplate.listener.OnForgottenPasswordListener;
import com.hexati.lockscreentemplate.listener.OnPasswordListener;
import com.hexati.lockscreentemplate.listener.PasswordInput;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.IntrudersGallery;
import com.beldezo.ios.main.util.AppPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom lock view
 */
public class LockScreenView extends RelativeLayout implements OnForgottenPasswordListener,
        OnPasswordListener,
        PasswordInput, RecoveryEmailView.RecoveryListener {
    /**
     * Static, so every instance shares one handler; onDetachedFromWindow removes all its
     * callbacks, including any queued by another instance.
     */
    public final static Handler uiHandler = new Handler();

    //the number of maximal intruder photos
    public static int intruderPhotoLimit=6;

    private LockListener passwordListener;
    private ViewGroup pinContainer;
    private PinView pinView;
    private SecurityInfo securityInfo;

    /**
     * Set as soon as takePicture is requested and never reset here, so every later correct PIN on
     * this view opens the gallery or billing screen.
     */
    private boolean pictureTaken = false;
    private boolean captureInProgress = false;
    /**
     * Front camera held for a capture. It is non-null from a successful open in
     * startIntruderCapture until releaseCamera runs.
     */
    private Camera mCamera;

    private CameraPreview mPreview;

    /**
     * Read once while the view is built, so a settings change only affects views built afterwards.
     */
    private boolean photoOnFailEnabled;

    RecoveryEmailView recoveryDialog;
    private int recoveryIndex;

    public LockScreenView(Context context, LockListener passwordListener) {
        super(context);
        this.passwordListener = passwordListener;
        initialize();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.generic_lockscreen, this);
    }

    private void initialize() {
        inflateLayout();
        ((TextView) findViewById(R.id.custom_text)).setText(AppPrefs.getCustomText(getContext()));
        // Both settings are read once here; later changes in SettingsStore are not seen by this
        // view.
        photoOnFailEnabled = SettingsStore.isIntruderPhotoEnabled(getContext());
        securityInfo = SettingsStore.getSecurityInfo(getContext());

        // pinView is created only through showPinView, so setPasswordListener, resetPin and
        // onPasswordEntered rely on the stored type being PIN.
        if(securityInfo!=null && securityInfo.getSecurityType() == SecurityType.PIN) {
            showPinView();
        }

    }

    /**
     * Checks whether user has already set the lock settings
     */
    public boolean isLockConfigured(){
        // True when no security info was loaded, or when its type is set to anything other than
        // UNDEFINED.
        return securityInfo == null || securityInfo.getSecurityType() != SecurityType.UNDEFINED;
    }

    private void showPinView() {
        pinContainer = (ViewGroup) findViewById(R.id.pin_root);

        // An existing PinView is reused, so calling this again only re-attaches it to the
        // container.
        if(pinView == null) {
            pinView = new PinView(getContext(), securityInfo.getPinStyleType(), false);
        }

        pinView.setPasswordListener(this);
        pinView.setForgottenPasswordListener(this);
        // Emptying the container first keeps exactly one PinView inside it.
        pinContainer.removeAllViews();
        pinContainer.addView(pinView);
    }

    public void setPasswordListener(OnPasswordListener listener){
        // This replaces the listener set in showPinView, so submitted PINs then bypass
        // onPasswordEntered in this class.
        pinView.setPasswordListener(listener);
    }
    public void resetPin() {
        if(isLockConfigured()){
            pinView.clearPinIfEntered();
        }
    }

    @Override
    public void onPasswordEntered(PasswordInput view, String password) {
        // The entered string is compared as-is with the stored password; PinView submits
        // four-digit strings.
        if (securityInfo.getPassword().equals(password)) {
            pinView.onCorrectPassword();

            DebugLog.mark();

            // The unlock callback runs before any of the follow-up screens below are started.
            passwordListener.onUnlock();

            if (pictureTaken) {
                // With the limit at 6, a non-premium user with a counter of 6 or more gets the
                // billing screen with a message extra; a lower counter or a premium user gets the
                // gallery.
                if(AppPrefs.getIntruderCounter(getContext())>=intruderPhotoLimit && !AppPrefs.isPremium(getContext()) ) {
                    Intent launcherIntent=new Intent(getContext(),InAppBilling.class);
                    // The NEW_TASK flag lets startActivity work from a view's context, which need
                    // not be an Activity.
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherIntent.putExtra("extra",getResources().getString(R.string.NoIntroFeature));
                    getContext().startActivity(launcherIntent);
                }else {
                    Intent launcherIntent=new Intent(getContext(),IntrudersGallery.class);
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(launcherIntent);
                }
            }
        } else {
            // With the limit at 6, a counter of 5 still captures and 6 does not, unless the user
            // is premium. The error shake below is shown in every case.
            if(photoOnFailEnabled && (AppPrefs.getIntruderCounter(getContext())<LockScreenView.intruderPhotoLimit ||
                    AppPrefs.isPremium(getContext())) ) {
                startIntruderCapture();
            }

            pinView.showError();
        }
    }

    /**
     * User forgot the password.
     * Present the view for  sending password
     */
    @Override
    public void onForgottenPassword() {
        // A new recovery view is built on each request and stacked at full size over the lock
        // content.
        recoveryDialog=new RecoveryEmailView(getContext());
        recoveryDialog.setOnRecoveryEmailDialog(this);
        // The recovery view reads the password from this shared security info when it sends the
        // recovery email.
        recoveryDialog.setSecurityInfo(securityInfo);
        recoveryIndex=indexOfChild(recoveryDialog);
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(recoveryDialog,params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending callback on the shared static handler.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRecoveryDismissed() {
        // Removes the view added by the latest onForgottenPassword call.
        removeView(recoveryDialog);
    }

    /**
     * captures a photo with front camera
     */
    private void startIntruderCapture() {
        // The camera is opened and configured only when none is held; a capture already holding it
        // reuses it.
        if(mCamera == null) {
            mCamera = getCameraInstance();
            if(mCamera != null){
                mCamera.startPreview();
                captureInProgress=true;
                // set Camera parameters
                Camera.Parameters params = mCamera.getParameters();
                List<Camera.Size> sizes = params.getSupportedPictureSizes();
                Camera.Size size;

                DebugLog.logValue(sizes.size());

                // Picks the first supported size, in the camera's listed order, with both sides
                // under 850. For example, if 1280x720 is listed before 640x480, then 640x480 is
                // chosen. If nothing fits, the default size stays.
                for (int i = 0; i < sizes.size(); i++) {
                    size = sizes.get(i);

                    if(size.width<850 && size.height<850) {
                        params.setPictureSize(size.width, size.height);
                        break;
                    }
                }
                // Exposure compensation is set to the camera's maximum, and auto exposure is left
                // unlocked where that is supported.
                params.setExposureCompensation(params.getMaxExposureCompensation());
                if (params.isAutoExposureLockSupported()) {
                    params.setAutoExposureLock(false);
                }
                mCamera.setParameters(params);
            }
        }

        // Create the preview view and add it to the preview frame.
        mPreview = new CameraPreview(getContext(), mCamera);
        // The new preview replaces any earlier one in the camera_preview frame.
        FrameLayout previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
        previewFrame.removeAllViews();
        previewFrame.addView(mPreview);

        final Camera.PictureCallback mPicture = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                try {
                    // The file name comes from the current time, and the folder is created if
                    // missing.
                    File pictureFile = createImageFile(IMAGE_TYPE_JPEG);
                    if (pictureFile == null){
                        captureInProgress = true;
                        DebugLog.log("Error creating media file, check storage permissions: pictureFile== null");
                        return;
                    }

                    try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                        DebugLog.mark();
                        // The stored counter goes up once the output stream is open, before the
                        // image is decoded and written.
                        AppPrefs.setIntruderCounter(getContext(),AppPrefs.getIntruderCounter(getContext())+1);
                        Bitmap converted=BitmapFactory.decodeByteArray(data, 0, data.length);
                        ExifInterface exif = new ExifInterface(pictureFile.toString());
                        // A file without the tag reads as 0 (undefined), as later releases report it.
                        String orientation = String.valueOf(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
                        Log.e("EXIF value", orientation);
                        // The EXIF orientation picks the rotation: 6 gives 90 degrees, 8 gives
                        // 270, 3 gives 180 and 0 gives 270. Any other value keeps the decoded
                        // bitmap as it is.
                        if(orientation.equalsIgnoreCase("6")){
                            converted= rotateBitmap(converted, 90);
                        } else if(orientation.equalsIgnoreCase("8")){
                            converted= rotateBitmap(converted, 270);
                        } else if(orientation.equalsIgnoreCase("3")){
                            converted= rotateBitmap(converted, 180);
                        } else if(orientation.equalsIgnoreCase("0")){
                            converted= rotateBitmap(converted, 270);
                        }
                        // Re-encodes the possibly rotated bitmap as JPEG at quality 90 into the
                        // open file, then frees its pixels.
                        converted.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        if(converted!=null) {
                            converted.recycle();
                        }

                    } catch (FileNotFoundException e) {
                        Log.e("selfieIntruder", "File not found: " + e.getMessage());
                    } catch (IOException e) {
                        Log.e("selfieIntruder", "Error accessing file: " + e.getMessage());
                    }
                    captureInProgress=true;
                } catch(Exception e) {
                    Log.e("selfieIntruder", "Error "+e.getMessage());
                } finally {
                    // Whatever the outcome, the front camera is freed for later captures and other apps.
                    releaseCamera();
                }
            }
        };

        // Take the picture after a short delay
        final Timer timer = new Timer();
        // A one-shot timer runs the capture 600 ms later on the timer's thread and cancels itself
        // after that single run.
        timer.schedule(new TimerTask() {
            public void run() {
                if(mCamera != null) {
                    try {
                        mCamera.takePicture(null, null, mPicture);
                        // This flag is set once takePicture is accepted, before the picture
                        // callback has saved anything.
                        pictureTaken = true;
                        captureInProgress=false;
                    } catch(Exception e){
                        Log.e("selfieIntruder", "Error "+e.getMessage());
                        // If takePicture throws, the camera is freed here, because the picture
                        // callback that would release it will not run.
                        releaseCamera();
                    }
                }
                timer.cancel();
            }
        }, 600);
    }
    /**
     * Returns a new bitmap of the whole source rotated by angle degrees, with filtering. For 90 or
     * 270 the width and height swap, so 640x480 becomes 480x640.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);

        return Bitmap.createBitmap(source, 0,0, width, height, matrix, true);
    }

    /**
     * Opens the first front-facing camera in id order. It returns null when there is no front
     * camera or when getting info or opening throws.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            // Get front camera object
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops as soon as a camera has been opened.
            for (int id = 0; c == null && id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    c = Camera.open(id);
                }
            }
        }
        catch (Exception e){
            Log.e("getCameraInstance", "File not found: " + e.getMessage());
        }
        return c; // returns null if camera is unavailable
    }
    /**
     * Stops the preview before releasing, then clears the field so the next capture opens a fresh
     * camera.
     */
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.stopPreview();
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    //For intruder detection
    /** Media type of a JPEG image file */
    private final static int  IMAGE_TYPE_JPEG        = 1;

    /** Create a File for saving an image */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile(int mType){

        // Stays null when the folder cannot be created or the type is not JPEG.
        File result = null;
        File folder = getPicturesDirectory();
        boolean success = true;

        if (!folder.exists()) {
            success = folder.mkdirs();
        }

        if (success) {
            // Create a media file name
            String timeStamp = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss").format(new Date());
            File mediaFile;
            if (mType == IMAGE_TYPE_JPEG) {
                // The name is IMG_, then the local date and time to the second, then .jpg.
                String mImageName = "IMG_" + timeStamp + ".jpg";
                mediaFile = new File(folder.getPath() + File.separator
                        + mImageName);
                result = mediaFile;
            }
        }

        return result;

    }

    /**
     * The shared external Pictures directory plus an Intruders subfolder. The folder is not
     * created here; createImageFile does that.
     */
    public static File getPicturesDirectory() {
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Intruders");
    }

}
