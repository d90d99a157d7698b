/*
 * A dialog with no title around the given view. Its window background is transparent, its gravity
 * comes from the caller, and it spans the full width with a height that wraps the content.
 */
package com.uibase.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A borderless dialog showing one content view, full width, at the given gravity.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, View content, int gravity) {
        super(context);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        // ColorDrawable(0) is fully transparent, so only the content view's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
