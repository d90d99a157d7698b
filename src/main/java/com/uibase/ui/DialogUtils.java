/*
 * Dialog helpers. DialogBuilder wraps AlertDialog.Builder around one custom view and can pad that
 * view first. Its two buttons are routed to one DialogActionListener, which is read at click time,
 * so it can be set in any order relative to the buttons. DialogPadding carries the four insets.
 */
package com.uibase.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

    public interface DialogActionListener {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog);
    }

    /**
     * The four insets go straight to View.setPadding, so they are pixels.
     */
    public static class DialogPadding {
        final int left, top, right, bottom;

        public DialogPadding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * A dialog around one view with a cancel and a confirm button.
     */
    public static class DialogBuilder {
        private final AlertDialog.Builder builder;
        private DialogActionListener listener;

        public DialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public DialogBuilder setView(View view, DialogPadding padding) {
            // A null padding leaves the view's own padding as it is. Otherwise all four sides are
            // replaced.
            if (padding != null) {
                view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
            builder.setView(view);
            return this;
        }

        public DialogBuilder setButtonListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text) {
            builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // onCancel fires only for the negative button. Cancelling the dialog in other
                    // ways, such as with the back key, does not call it.
                    if (listener != null) {
                        listener.onCancel(dialog);
                    }
                }
            });
            return this;
        }

        public DialogBuilder setPositiveButton(String text) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button reports to onConfirm.
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    }
                }
            });
            return this;
        }

        public AlertDialog create() {
            // Returns a new dialog each time it is called and leaves showing it to the caller.
            return builder.create();
        }
    }
}
