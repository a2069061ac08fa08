/*
 * Lays out four connection toggle views from the roundcutlayout file and draws a translucent black
 * rounded rectangle behind them with a round hole around each toggle. The holes come from a single
 * path combining the rectangle and four circles with even-odd filling, built on the first draw
 * when the children have their laid-out positions. Toggle clicks are forwarded by id to a
 * ConnectionViewListener, and the set...Enabled methods push on/off state into the matching
 * ToolbarStateView.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.beldezo.ios.R;

public class RoundCutLayout extends RelativeLayout implements View.OnClickListener{

    private ConnectionViewListener connectionViewListener;
    private Paint shadowPaint;
    private Paint accentPaint;
    private Path cutPath;

    private Path airplanePath;
    private Path autoBrightnessPath;
    private Path wifiPath;
    private Path bluetoothPath;
    private Path combinedPath;

    private ToolbarStateView wifiView;
    private ToolbarStateView airplaneView;
    private ToolbarStateView autoBrightnessView;
    private ToolbarStateView bluetoothView;

    /**
     * Half of the iv_connection_size dimension in pixels; every hole is cut with this radius.
     */
    private float circleRadius;
    /**
     * The order of ids only sets the order in which circles join cutPath; with even-odd filling
     * the filled area is the same for any order.
     */
    private int[] viewIds = {R.id.vAirplaneMode, R.id.vAutobrightness, R.id.vWifi, R.id.vBluetooth};

    public RoundCutLayout(Context context) {
        super(context);
        initView();
    }

    public RoundCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A ViewGroup skips onDraw by default; this turns it on so the cut-out background is
        // painted.
        setWillNotDraw(false);
        inflate(getContext(), R.layout.roundcutlayout, this);
        circleRadius = getContext().getResources().getDimension(R.dimen.iv_connection_size) / 2;
        findViews();
        buildCirclePaths();

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAntiAlias(true);
        // Alpha 130 of 255 leaves the black fill about half transparent.
        shadowPaint.setAlpha(130);

        accentPaint = new Paint();
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setColor(Color.parseColor("#76d672"));
    }


    private void findViews() {
        wifiView = (ToolbarStateView) findViewById(R.id.vWifi);
        airplaneView = (ToolbarStateView) findViewById(R.id.vAirplaneMode);
        autoBrightnessView = (ToolbarStateView) findViewById(R.id.vAutobrightness);
        bluetoothView = (ToolbarStateView) findViewById(R.id.vBluetooth);
        wifiView.setOnClickListener(this);
        airplaneView.setOnClickListener(this);
        autoBrightnessView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
    }

    private void buildCirclePaths() {
        airplanePath = createCirclePath(airplaneView);
        autoBrightnessPath = createCirclePath(autoBrightnessView);
        wifiPath = createCirclePath(wifiView);
        bluetoothPath = createCirclePath(bluetoothView);
        combinedPath = new Path();
        combinedPath.addPath(airplanePath);
        combinedPath.addPath(autoBrightnessPath);
        combinedPath.addPath(wifiPath);
        combinedPath.addPath(bluetoothPath);
    }

    private Path createCirclePath(View view) {
        float[] centerOfTheFirstCircle = centerOf(view);
        Path circle = new Path();
        circle.addCircle(centerOfTheFirstCircle[0], centerOfTheFirstCircle[1], circleRadius, Path.Direction.CCW);
        circle.close();
        return circle;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Built on the first draw because child positions and sizes are only known after layout;
        // it is never rebuilt, so a later resize or child move keeps the first shape.
        if(cutPath == null) {
            Rect canvasClipBounds = new Rect();
            canvas.getClipBounds(canvasClipBounds);
            RectF bounds = new RectF(canvasClipBounds);
            buildClipPath(bounds);
        }

        // The background goes down before super.onDraw so the child views paint over it.
        canvas.drawPath(cutPath, shadowPaint);
        super.onDraw(canvas);
    }

    /**
     * Each of these setters only flips the toggle's state and redraws it; the listener is not
     * called.
     */
    public void setWifiEnabled(boolean isEnabled) {
        wifiView.setState(isEnabled);
    }

    public void setBluetothEnabled(boolean isEnabled) {
        bluetoothView.setState(isEnabled);
    }

    public void setAirplaneModeEnabled(boolean isEnabled) {
        airplaneView.setState(isEnabled);
    }

    public void setAutobrightessEnabled(boolean isEnabled) {
        autoBrightnessView.setState(isEnabled);
    }

    private Path buildClipPath(RectF bounds) {
        // Corner radius is a quarter of rl_outside_padding; a 16px padding gives 4px corners.
        float radius = getResources().getDimension(R.dimen.rl_outside_padding) / 4;
        cutPath = new Path();
        cutPath.addRoundRect(bounds, radius, radius, Path.Direction.CCW);
        cutPath.close();

        for(int i = 0; i < viewIds.length; i++) {
            addCutCircle(findViewById(viewIds[i]));
        }

        return cutPath;
    }

    // With EVEN_ODD filling, the circle becomes a hole in the background shape
    private void addCutCircle(View view) {
        float[] centerOfTheFirstCircle = centerOf(view);
        cutPath.setFillType(Path.FillType.EVEN_ODD);
        cutPath.addCircle(centerOfTheFirstCircle[0], centerOfTheFirstCircle[1], circleRadius, Path.Direction.CCW);
        cutPath.close();
    }

    /**
     * Uses the view's position inside this layout, so the centre is in this view's own
     * coordinates; width / 2 is integer division, so x 40 with width 81 gives 80.
     */
    private float[] centerOf(View view) {
        return new float[] {
                view.getX() + view.getWidth() / 2,
                view.getY() + view.getHeight() / 2
        };
    }

    public void setConnectionViewListener(ConnectionViewListener connectionViewListener) {
        this.connectionViewListener = connectionViewListener;
    }

    public interface ConnectionViewListener {
        void onWifiClicked();
        void onAirplaneClicked();
        void onAutoBrightnessClicked();
        void onBluetoothClicked();
    }

    /**
     * Ids other than the four toggles are ignored; connectionViewListener must be set before any
     * toggle is tapped.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.vWifi:
                connectionViewListener.onWifiClicked();
                break;
            case R.id.vBluetooth:
                connectionViewListener.onBluetoothClicked();
                break;
            case R.id.vAirplaneMode:
                connectionViewListener.onAirplaneClicked();
                break;
            case R.id.vAutobrightness:
                connectionViewListener.onAutoBrightnessClicked();
                break;
        }
    }
}
