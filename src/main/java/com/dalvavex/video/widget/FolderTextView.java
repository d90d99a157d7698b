package com.dalvavex.video.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text folded to a few lines; a tap on the last shown line (the tail) unfolds or folds it again
 * and is remembered as a tail click until cleared.
 */
public class FolderTextView extends TextView {
    private static final int FOLDED_LINES = 4;
    private boolean folded = true;
    private boolean clickTail;

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
    }

    public boolean getClickTail() {
        return clickTail;
    }

    public void setClickTail(boolean clickTail) {
        this.clickTail = clickTail;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        // Only ACTION_UP toggles. Text shorter than FOLDED_LINES lines never folds or unfolds.
        if (event.getAction() == MotionEvent.ACTION_UP && layout != null && layout.getLineCount() >= FOLDED_LINES) {
            // The touch Y is made relative to the top of the text by subtracting the top padding.
            int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop());
            if (line == layout.getLineCount() - 1) {
                // Stays true until setClickTail(false) is called.
                clickTail = true;
                folded = !folded;
                setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
            }
        }
        // The event still reaches TextView, so normal click handling runs.
        return super.onTouchEvent(event);
    }
}
