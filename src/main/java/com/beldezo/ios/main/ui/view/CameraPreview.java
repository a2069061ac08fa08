package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

/**
 * The live picture of a camera, shown while it takes a photo.
 */
public class CameraPreview extends SurfaceView {
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
    }
}
