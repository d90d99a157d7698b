/*
 * Shows text with every non-overlapping match of a keyword drawn in one colour. Matching can
 * ignore case, and each match gets a ForegroundColorSpan laid over a SpannableString.
 */
package com.uibase.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that colours every occurrence of a keyword in its text.
 */
public class HighlightedTextView extends TextView {

    public HighlightedTextView(Context context) {
        super(context);
    }

    public HighlightedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlightText(String text, String keyword, int color, boolean ignoreCase) {
        if (text == null) {
            text = "";
        }
        // An empty or null keyword shows the text unchanged, after a null text has become "".
        if (TextUtils.isEmpty(keyword)) {
            setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        // Matching runs on lower-cased copies while the spans go on the original text, so each
        // index found in source is used directly as a span position.
        String source = ignoreCase ? text.toLowerCase() : text;
        String key = ignoreCase ? keyword.toLowerCase() : keyword;
        int start = source.indexOf(key);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap: "aaa" with
            // key "aa" colours only 0..2, while "aaaa" colours 0..2 and 2..4.
            start = source.indexOf(key, start + key.length());
        }
        setText(span);
    }
}
