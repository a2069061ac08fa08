/*
 * Shows the time, the date and an optional subtitle line, refreshed through the TimeDateListener
 * callbacks. initialize inflates the three text views, reads whether the subtitle is hidden, sets
 * fonts and then text sizes, which depend on that flag. On each time tick either just the time or
 * the time plus subtitle is set, and on the first tick with a subtitle its top padding is computed
 * once so it lines up with the time.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.hexati.lockscreentemplate.listener.TimeDateListener;
import com.hexati.lockscreentemplate.util.DisplayUtils;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.hexati.lockscreentemplate.util.TimeDateFormatter;
import com.hexati.lockscreentemplate.util.TimeText;
import com.beldezo.ios.R;
import com.beldezo.ios.main.util.AppPrefs;

public class TimeDateView extends RelativeLayout implements TimeDateListener {

    private TextViewWithFont timeView;
    private TextViewWithFont dateView;
    private TextViewWithFont subtitleView;
    /**
     * Read once at construction; a later change to the setting does not reach this view.
     */
    private boolean hideSubtitle;
    private Display display;

    /**
     * Guards applySubtitlePadding so the padding is measured only on the first time update.
     */
    private boolean paddingApplied = false;

    public TimeDateView(Context context) {
        super(context);
        initialize();
    }

    public TimeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TimeDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void inflateViews() {
        inflate(getContext(), R.layout.timedateview, this);
        timeView = (TextViewWithFont) findViewById(R.id.tvTime);
        dateView = (TextViewWithFont) findViewById(R.id.tvDate);
        subtitleView = (TextViewWithFont) findViewById(R.id.tvSubtitle);
    }

    private void initialize() {
        // Order matters: updateSubtitleVisibility sets hideSubtitle, which applyTextSizes reads.
        inflateViews();
        updateSubtitleVisibility();
        applyFonts();
        applyTextSizes();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Only measureLineHeight uses the display, as its width limit.
        display = wm.getDefaultDisplay();
    }

    private void applyFonts() {
        // These fonts are set after TextViewWithFont has applied its own attribute font, so they
        // replace it.
        Typeface timeTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoLight.ttf");
        Typeface dateAndSubtitleTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoRegular.ttf");
        timeView.setTypeface(timeTypeface);
        dateView.setTypeface(dateAndSubtitleTypeface);
        subtitleView.setTypeface(dateAndSubtitleTypeface);
    }

    private void updateSubtitleVisibility() {
        hideSubtitle = SettingsStore.isSubtitleHidden(getContext());

        if (hideSubtitle) {
            subtitleView.setVisibility(GONE);

        } else {
            subtitleView.setVisibility(VISIBLE);
        }
    }

    private void applyTextSizes() {
        float timeTextSize = AppPrefs.getTimeTextSize(getContext());
        float dateTextSize = AppPrefs.getDateTextSize(getContext());
        // 0 is "no saved size": the layout's size stays.
        if (timeTextSize == 0) timeTextSize = timeView.getTextSize();
        if (dateTextSize == 0) dateTextSize = dateView.getTextSize();
        float subtitleTextSize = timeTextSize / 5;

        // With the subtitle shown, time and date shrink by 10% and the subtitle is a fifth of the
        // shrunk time: a 100px time gives 90px time and 18px subtitle. When hidden, the subtitle
        // gets 20px but stays gone.
        if (!hideSubtitle) {
            timeTextSize *= 0.9f;
            dateTextSize *= 0.9f;
            subtitleTextSize = timeTextSize / 5;
        }
        // Sizes are set in raw pixels, the unit getTextSize returns.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
    }

    private void updateTimeText() {
        String time = TimeDateFormatter.getTime();
        if (timeView != null) {
            timeView.setText(time);
        }
    }

    private void updateTimeAndSubtitle() {
        TimeText timeSubtitle = TimeDateFormatter.getTimeWithSubtitle();
        if (timeView != null) {
            timeView.setText(timeSubtitle.getTime());
            subtitleView.setText(timeSubtitle.getSubtitle());
        }
    }

    // Aligns the subtitle with the time by offsetting it by half the difference of their font paddings
    private void applySubtitlePadding() {
        if (!paddingApplied) {
            // Example: a time line measured at 120px with 80px of ink gives 40; a subtitle
            // measured at 30px with 16px of ink gives 14; the padding is 20 - 7 = 13px, each half
            // taken with integer division.
            int subtitleLineHeight = measureLineHeight(subtitleView) - textBoundsHeight(subtitleView);
            int timeLineHeight = measureLineHeight(timeView) - textBoundsHeight(timeView);
            subtitleView.setPaddingRelative(0, (timeLineHeight / 2) - (subtitleLineHeight / 2), 0, 0);
            paddingApplied = true;
        }
    }

    private int measureLineHeight(TextViewWithFont view) {
        // At most the display width and unbounded height, so the measured height is the full line
        // height of the current text.
        view.measure(MeasureSpec.makeMeasureSpec(DisplayUtils.getWidth(display), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private int textBoundsHeight(TextViewWithFont view) {
        Rect textBounds = new Rect();
        // Uses the view's own paint, so the typeface and size set at construction are the ones
        // measured.
        view.getPaint().getTextBounds((String) view.getText(), 0, view.getText().length(), textBounds);
        return textBounds.height();
    }

    @Override
    public void onTimeUpdate() {
        // With the subtitle hidden only the time changes; otherwise time and subtitle come from
        // one formatter result.
        if (hideSubtitle) {
            updateTimeText();
        } else {
            updateTimeAndSubtitle();
            // The padding is measured from the subtitle's current text, so it must follow
            // updateTimeAndSubtitle.
            applySubtitlePadding();
        }
    }

    @Override
    public void onDateUpdate() {
        // The date is set on its own callback, independent of the time ticks.
        String date = TimeDateFormatter.getDate();
        if (dateView != null) {
            dateView.setText(date);
        }
    }

}
