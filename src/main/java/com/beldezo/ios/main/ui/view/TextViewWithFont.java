/*
 * TextView that loads one of several bundled fonts chosen by an XML attribute and, when asked,
 * sizes and draws its text tightly to the ink bounds instead of the usual line box. In that mode
 * onMeasure and onDraw both call measureTextBounds, which fills the shared textBounds rect that
 * each then reads.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beldezo.ios.R;

public class TextViewWithFont extends TextView {

    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();
    private boolean useCustomDraw;
    /**
     * Static, so it is shared by every instance: each construction overwrites it, and a font index
     * outside 0 to 8 keeps whatever font the last instance loaded, or none if none was loaded yet.
     */
    private static Typeface customTypeface;

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Both short constructors chain into the three-argument one, so attributes are always applied;
     * a null AttributeSet yields the defaults, font 0 and no custom draw.
     */
    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, 0, 0);
        // Index 0 is the font choice and index 1 the custom-draw flag, following the order of the
        // RobotoTextView styleable.
        int fontType = attributes.getInt(0, 0);
        useCustomDraw = attributes.getBoolean(1, false);
        attributes.recycle();

        switch (fontType) {
            case 0:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoThin.ttf");
                break;
            case 1:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoLight.ttf");
                break;
            case 2:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensedLight.ttf");
                break;
            case 3:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
                break;
            case 4:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");
                break;
            case 5:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/hans.otf");
                break;
            case 6:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Befolk.ttf");
                break;
            case 7:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratThin.ttf");
                break;
            case 8:
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratLight.ttf");
                break;
        }

        if (customTypeface != null) {
            setTypeface(customTypeface);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(useCustomDraw){
            String text = measureTextBounds();

            // x and y are captured before the offset below changes the rect.
            int x = textBounds.left;
            int y = textBounds.bottom;

            textPaint.setTypeface(this.getTypeface());
            // The offset moves left and top to 0, so bottom becomes the ink height. Example:
            // bounds (2, -30, 52, 8) give x 2, y 8 and height 38, so the text is drawn at (-2, 30)
            // and its ink starts at the view's top-left corner.
            textBounds.offset(-textBounds.left, -textBounds.top);
            textPaint.setAntiAlias(true);
            textPaint.setColor(getCurrentTextColor());

            canvas.drawText(text, -x, textBounds.bottom - y, textPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(useCustomDraw){
            measureTextBounds();
            // Width is the ink width plus one pixel and height the ink height, overwriting super's
            // result; the example bounds above give 51 by 38.
            setMeasuredDimension(textBounds.width() + 1, -textBounds.top + textBounds.bottom);
        }
    }

    private String measureTextBounds(){
        String text = getText().toString();
        final int textLength = text.length();

        textPaint.setTypeface(this.getTypeface());
        textPaint.setTextSize(this.getTextSize());
        textPaint.getTextBounds(text, 0, textLength, textBounds);

        // Empty text gets a width of 0, so the view measures 1 pixel wide.
        if(textLength == 0){
            textBounds.right = textBounds.left;
        }
        return text;

    }

}
