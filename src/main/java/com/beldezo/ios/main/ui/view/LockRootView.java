/*
 * Hosts the lock layout: building the view inflates it, finds the blurring layout and waits until
 * the panel view has been laid out before creating the sliding panel, using a posted runnable. The
 * wallpaper view is handed in later through setWallpaperView and given to the blurring layout as
 * the view it blurs. When the panel asks to launch an intent, the request goes to the LockListener
 * as an unlock with that intent. On detach, pending handler work is cleared and the panel is
 * destroyed.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hexati.lockscreentemplate.listener.LockListener;
import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.slidingpanel.SlidingPanel;

/**
 * Root view for the lock. Contains the lockpanel view
 */
public class LockRootView extends RelativeLayout  implements SlidingPanel.SlidingPanelListener {

    /**
     * Receives unlock requests from the panel. It is assigned after inflateContent returns, but
     * the panel is only created later in a posted runnable, so it is set before the panel can call
     * back.
     */
    private final LockListener lockListener;

    private SlidingPanel slidingPanel;
    private View wallpaperView;
    private BlurringRelaltiveLayout blurView;

    /**
     * Created on the thread that builds the view, and only cleared in this class.
     */
    private final Handler handler = new Handler();
    private View contentView;
    private boolean panelOpen = false;


    public LockRootView(Context context, LockListener listener) {
        super(context);
        inflateContent();

        lockListener = listener;
    }
    public void setWallpaperView(ImageView wallpaperView) {

        // The view is kept here, and the blurring layout below uses it as the source it blurs.
        this.wallpaperView=wallpaperView;
        if(blurView == null ){
            // These checks only log; the call below still runs with whatever values are present.
            Log.e("BL","blurView: null");
        }
        if(wallpaperView == null ){
            Log.e("BL","wallpaperview: null");
        }
        blurView.setBlurredView(wallpaperView);
    }

    private void inflateContent(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView=inflater.inflate(R.layout.activity_test_locking,this);
        // inflate with this view as root returns this view, so the blur layout is looked up within
        // the freshly added content.
        blurView = (BlurringRelaltiveLayout) contentView.findViewById(R.id.blur_view);
        //sliding panel - taskbar
        setupSlidingPanel();
    }

    private void setupSlidingPanel(){
        final NewSlidingPanelView panelView = (NewSlidingPanelView)contentView.findViewById(R.id.slidingPanelView);
        // Posting waits until the panel view has been attached and laid out, so SlidingPanel is
        // built from a measured view. Until the runnable runs, slidingPanel stays null, and
        // destroyPanel allows for that.
        panelView.post(new Runnable() {
            @Override
            public void run() {
                slidingPanel = new SlidingPanel(getContext(), panelView);
                slidingPanel.setListener(LockRootView.this);
            }
        });
    }

    private void destroyPanel() {
        if(slidingPanel!=null) {
            slidingPanel.destroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Removes every callback and message queued on this view's handler, so nothing queued runs
        // after detach.
        handler.removeCallbacksAndMessages(null);
        destroyPanel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onLaunchIntent(Intent intent) {
        // Any intent from the panel unlocks and hands that intent on to the listener.
        lockListener.onUnlockWithIntent(intent);
    }

}
