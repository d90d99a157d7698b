/*
 * Title bar whose child views come from the inflated layout. onFinishInflate looks them up by id
 * and sends their clicks to onClick, so the setters here must not be called before inflation
 * finishes. Back finishes the host activity when the context is one. A right-icon tap goes first
 * to its own listener and then, like a right-text tap, to the general listener.
 */
package com.dalvavex.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.video.R;

/**
 * Title bar of the subject, topic and author pages: back, title, and a right icon or text. Back
 * closes the page; the right icon and text go to the title bar listener.
 */
public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView rightIcon;
    private TextView rightText;
    /**
     * General listener; it receives clicks on both the right icon and the right text, never on
     * back.
     */
    private View.OnClickListener listener;
    /**
     * Extra listener for the right icon only, called before the general one.
     */
    private View.OnClickListener rightIconListener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title_bar_title);
        rightIcon = (ImageView) findViewById(R.id.title_bar_right_icon);
        rightText = (TextView) findViewById(R.id.title_bar_right_text);
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTxtVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setRightTxt(String text) {
        rightText.setText(text);
    }

    public void setRightTxtVisible(int visibility) {
        rightText.setVisibility(visibility);
    }

    /**
     * Also makes the icon visible, so setting an image is enough to show it.
     */
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        rightIconListener = listener;
    }

    public void setTitleBarListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 0 is transparent, 1 the full bar colour; the title shows only on an opaque bar.
     */
    public void setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // mutate() keeps the alpha change from reaching other drawables loaded from the same
            // resource; alpha 0.5 gives (int) 127.5 = 127.
            background.mutate().setAlpha((int) (alpha * 255));
        }
        // The title fades along with the background rather than switching on and off; at 0.5 it is
        // half transparent.
        titleView.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        // Back returns right after finishing, so neither listener sees it; with a context that is
        // not an Activity, back does nothing.
        if (v.getId() == R.id.title_bar_back) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            return;
        }
        // A right-icon tap reaches both listeners; a right-text tap reaches only the general one.
        if (v == rightIcon && rightIconListener != null) {
            rightIconListener.onClick(v);
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
