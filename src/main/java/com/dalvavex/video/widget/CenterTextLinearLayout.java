/*
 * Holds a single TextView built in the constructor and centred both within the row and within
 * itself. Every public method forwards to that TextView, so callers never reach it directly.
 */
package com.dalvavex.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row holding one centred line of text (titles over covers and posters).
 */
public class CenterTextLinearLayout extends LinearLayout {
    private final TextView textView;

    public CenterTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Text longer than two lines is cut off; no ellipsis is set here.
        textView.setMaxLines(2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Same effect as setText: both replace the inner view's text.
     */
    public void setCenterText(String text) {
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The value goes to TextView.setTextSize(float), which reads it as scaled pixels, so 14 gives
     * 14sp.
     */
    public void setTextSize(int sp) {
        textView.setTextSize(sp);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
