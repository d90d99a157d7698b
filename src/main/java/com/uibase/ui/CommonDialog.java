/*
 * Wraps AlertDialog.Builder. Title, message and the cancel listener pass straight through to it.
 * Both buttons route their clicks to one OnButtonClickListener kept in the builder. Because that
 * listener is read when a button is clicked, setButtonClickListener may come before or after the
 * button setters.
 */
package com.uibase.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and two buttons.
 */
public class CommonDialog {

    public interface OnButtonClickListener {
        void onNegativeClick(DialogInterface dialog);

        void onPositiveClick(DialogInterface dialog);
    }

    /**
     * Every setter returns the builder for chaining. create builds the dialog but does not show
     * it.
     */
    public static class Builder {
        private final AlertDialog.Builder builder;
        private OnButtonClickListener listener;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setNegativeButton(String text) {
            builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a listener, a click does nothing beyond the dialog's usual
                    // dismissal.
                    if (listener != null) {
                        listener.onNegativeClick(dialog);
                    }
                }
            });
            return this;
        }

        public Builder setPositiveButton(String text) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button reports to onPositiveClick, the negative one to
                    // onNegativeClick.
                    if (listener != null) {
                        listener.onPositiveClick(dialog);
                    }
                }
            });
            return this;
        }

        /**
         * The cancel listener hears cancellation of the dialog, for example by the back key, which
         * the button callbacks do not report.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            builder.setOnCancelListener(cancelListener);
            return this;
        }

        public AlertDialog create() {
            // Each call builds a new dialog from the same settings.
            return builder.create();
        }
    }
}
