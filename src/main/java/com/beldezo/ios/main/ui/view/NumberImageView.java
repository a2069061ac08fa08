/*
 * Draws a round button with a single text label or a backspace bitmap and plays a press ring that
 * grows and brightens on touch down, then fades after release. onMeasure fixes a square size and
 * derives the ring diameter and text size, which onDraw and the animators read. Touch handling and
 * the two animators share animationEnded and touchReleased so the fade starts only after the ring
 * has fully grown, whether the finger lifts before or after that point. Paints are created lazily
 * on the first draw that has something to show.
 */
package com.beldezo.ios.main.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;

public class NumberImageView extends ImageView {

    /**
     * Set in onMeasure as 98% of the square side; ring radius, text position and text size all
     * come from it.
     */
    private int diameter;

    private String text;
    private Paint ringPaint;
    private Paint textPaint;

    private float textSize;
    /**
     * Radius and ringAlpha are written by the animators and read in onDraw.
     */
    private float ringRadius = 0;

    private Rect textBounds = new Rect();

    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    /**
     * Read from XML; when true the bitmap replaces the text.
     */
    boolean backButton = false;

    private Bitmap backButtonBitmap;

    private int ringAlpha;

    /**
     * True once the grow animation has finished for the current touch; reset on each ACTION_DOWN.
     */
    boolean animationEnded = false;
    private boolean touchReleased;

    /**
     * This constructor skips readAttributes, so text stays null and backButton false and onDraw
     * draws nothing of its own; the animators are still created so touches work.
     */
    public NumberImageView(Context context) {
        super(context);
        createAnimators();
    }

    public NumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Custom drawing happens before super.onDraw, so the ImageView's own drawable, if any,
        // lands on top.
        if (text != null || backButton) {

            if (textPaint == null) {
                initPaints(this.getContext());
            }

            if (!backButton) {
                // Bounds of only the first character set the vertical placement: ypos puts the
                // baseline half that glyph's height below the centre. With diameter 100 and a
                // glyph 50 tall, ypos is 75 and the glyph spans 25 to 75.
                textPaint.getTextBounds(text, 0, 1, textBounds);
                float textWidth = textPaint.measureText(text);

                ringPaint.setAlpha(ringAlpha);
                canvas.drawCircle(diameter / 2f, diameter / 2f, ringRadius, ringPaint);

                float ypos = (textBounds.height() / 2f) + (diameter / 2);

                // Horizontal centring uses the advance width of the whole string.
                canvas.drawText(text, diameter / 2 - textWidth / 2f, ypos, textPaint);
            }

            if (backButton) {
                ringPaint.setAlpha(ringAlpha);
                canvas.drawCircle(diameter / 2f, diameter / 2f, ringRadius, ringPaint);

                // Centres the bitmap on the ring; its width and height are halved with integer
                // division, so odd sizes sit half a pixel up and left.
                canvas.drawBitmap(backButtonBitmap, (float)diameter / 2f - backButtonBitmap.getWidth() / 2,
                        (float)diameter / 2f - backButtonBitmap.getHeight() / 2, null);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Limit each side to 500px; an unspecified side counts as 0
        if (heightMode == MeasureSpec.AT_MOST)
        {
            heightSize = Math.min(500, heightSize);
        }
        else if (heightMode != MeasureSpec.EXACTLY)
        {
            heightSize = 0;
        }

        if (widthMode == MeasureSpec.AT_MOST)
        {
            widthSize = Math.min(500, widthSize);
        }
        else if (widthMode != MeasureSpec.EXACTLY)
        {
            widthSize = 0;
        }

        // Example: AT_MOST width 800 and EXACTLY height 300 give 500 and 300, so the side is 300,
        // diameter 294 and textSize 205.8. If either side is UNSPECIFIED the view measures 0 by 0.
        int desiredHeight = Math.min(widthSize, heightSize);
        diameter = (int) (0.98f * desiredHeight);
        textSize = 0.7f * diameter;
        // Before the first draw the paint does not exist yet; initPaints then picks up textSize.
        if (textPaint != null) {
            textPaint.setTextSize(textSize);
        }

        setMeasuredDimension(desiredHeight, desiredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animationEnded = false;
                touchReleased = false;
                // A fade still running from the last tap would overwrite the growing ring's alpha.
                hideAnimator.cancel();
                showAnimator.start();
                // The click fires on touch down, so a click listener runs at the start of the
                // press rather than on release.
                performClick();
                break;

            case MotionEvent.ACTION_UP:
                // While the ring is still growing, the fade is deferred to showAnimator's end
                // listener through touchReleased.
                if (animationEnded) {
                    hideAnimator.start();
                } else {
                    touchReleased = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:

                if (animationEnded) {
                    hideAnimator.start();
                } else {
                    touchReleased = true;
                }
                break;
        }
        // Returning true for every event keeps the following MOVE, UP and CANCEL events coming to
        // this view.
        return true;
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // Indices 0 and 1 are positions in the NumberImageView styleable, so its declaration order
        // must keep the text first and the back-button flag second.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberImageView, 0, 0);
        text = attributes.getString(0);
        backButton = attributes.getBoolean(1, false);

        Log.e("numberImageView", "BACK BUTTON" + backButton);

        attributes.recycle();

        if (backButton) {
            backButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_icn_com_backspace_22x16);
        }

        createAnimators();
    }

    protected void createAnimators() {
        // The ring grows to 0.8 of the radius, that is 0.4 of the diameter, with alpha rising to
        // 192 (240 × 0.8).
        showAnimator = ValueAnimator.ofFloat(0.0f, 0.8f);
        // setFrameDelay is static, so this 5 ms delay applies to every animator in the process,
        // not just these two.
        ObjectAnimator.setFrameDelay(5);
        showAnimator.setDuration(150);
        showAnimator.setInterpolator(new LinearInterpolator());

        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                ringRadius = ((float)diameter / 2) * animatedValue;
                ringAlpha = (int)(240f * animatedValue);
                invalidate();
            }
        });

        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animationEnded = true;

                // Touch was released before the ring finished growing
                if (touchReleased) {
                    hideAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The fade keeps the radius and only lowers alpha, starting from 144 (180 × 0.8), so the
        // ring dims a little the moment the fade begins.
        hideAnimator = ValueAnimator.ofFloat(0.8f, 0.0f);
        hideAnimator.setDuration(150);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                ringAlpha = (int)(180f * animatedValue);
                invalidate();
            }
        });
    }

    /**
     * The 180 alpha in ringPaint's colour is replaced by ringAlpha on every draw, so only its
     * white matters. The typeface is read from SettingsManager once here, so a later font change
     * does not reach an existing view.
     */
    private void initPaints(Context context) {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(SettingsManager.getInstance().getFont());

        ringPaint = new Paint();
        ringPaint.setColor(Color.argb(180, 255, 255, 255));
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
    }
}
