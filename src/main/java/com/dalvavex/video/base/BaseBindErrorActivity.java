/*
 * Base activity that turns account-binding results into an error dialog and hides the soft
 * keyboard when a tap lands outside the focused text field. onActivityResult maps each of the five
 * bind request codes to a message and a show flag. handleBindResult then decides, from the result
 * code and the returned intent, whether showBindErrorDialog builds the dialog; a request whose
 * flag is false never shows one. dispatchTouchEvent checks each ACTION_DOWN against the focused
 * EditText's window bounds, then always passes the event on unchanged.
 */
package com.dalvavex.video.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvavex.utils.AppContext;
import com.dalvavex.video.R;
import com.uibase.ui.CommonDialog;

public abstract class BaseBindErrorActivity extends BaseFragmentActivity {
    /**
     * Request codes that onActivityResult recognises; any other request code skips the bind
     * handling and goes straight to the superclass.
     */
    public static final int REQUEST_BIND_NORMAL = 6950;
    public static final int REQUEST_BIND_REDPKG = 6951;
    public static final int REQUEST_BIND_COMMENT = 6952;
    public static final int REQUEST_BIND_BARRAGE = 6953;
    public static final int REQUEST_BIND_UPLOAD = 6954;
    /**
     * Failure code a bind screen can return; its value 1 equals Activity.RESULT_FIRST_USER and
     * differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_FAILED = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case loads its message from resources before the show decision, so the lookup
        // happens even when no dialog appears.
        switch (requestCode) {
            case REQUEST_BIND_NORMAL:
                // The normal request passes false, so its result never produces a dialog, even on
                // failure.
                handleBindResult(resultCode, data, getResources().getString(R.string.bind_error_dialog_content_normal), false);
                break;
            case REQUEST_BIND_REDPKG:
                handleBindResult(resultCode, data, getResources().getString(R.string.bind_error_dialog_content_redpkg), true);
                break;
            case REQUEST_BIND_COMMENT:
                handleBindResult(resultCode, data, getResources().getString(R.string.bind_error_dialog_content_comment), true);
                break;
            case REQUEST_BIND_BARRAGE:
                handleBindResult(resultCode, data, getResources().getString(R.string.bind_error_dialog_content_barrage), true);
                break;
            case REQUEST_BIND_UPLOAD:
                handleBindResult(resultCode, data, getResources().getString(R.string.bind_error_dialog_content_upload), true);
                break;
            default:
                break;
        }
        // The superclass call runs after the bind handling for every request code, so the
        // framework's own result dispatch still happens.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A RESULT_FAILED result shows the dialog only when no data came back; every other result code
     * except RESULT_OK shows it too.
     */
    private void handleBindResult(int resultCode, Intent data, String content, boolean shouldShowDialog) {
        // Example: RESULT_FAILED with a null intent shows the dialog, and RESULT_FAILED with any
        // intent shows nothing. RESULT_CANCELED (0) shows the dialog, and RESULT_OK (-1) shows
        // nothing.
        if (resultCode == RESULT_FAILED) {
            showErrorIfNoData(data, content, shouldShowDialog);
        } else if (resultCode != RESULT_OK) {
            showBindErrorDialog(content, shouldShowDialog);
        }
    }

    private void showErrorIfNoData(Intent data, String content, boolean shouldShowDialog) {
        if (data == null) {
            showBindErrorDialog(content, shouldShowDialog);
        }
    }

    /**
     * The flag is the only gate here; when it is set, content becomes the message under a fixed
     * title, with cancel and confirm buttons.
     */
    private void showBindErrorDialog(String content, boolean shouldShowDialog) {
        if (shouldShowDialog) {
            new CommonDialog.Builder(this)
                    .setButtonClickListener(new CommonDialog.OnButtonClickListener() {

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                        }

                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            // Only the positive button dismisses the dialog explicitly.
                            dialog.dismiss();
                        }
                    })
                    .setTitle(AppContext.getContext().getString(R.string.bind_error_dialog_title)).setMessage(content).setNegativeButton(AppContext.getContext().getString(R.string.cancel))
                    .setPositiveButton(AppContext.getContext().getString(R.string.bind_error_dialog_ok)).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            }).create().show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so a drag that begins inside the field and
        // leaves it does not hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // isTouchOutsideEditText returns false for a null or non-EditText focus, so view is
            // non-null whenever getWindowToken is reached.
            if (isTouchOutsideEditText(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        // The event is always forwarded, so hiding the keyboard never consumes the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触摸位置是否在输入框之外
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            // getLocationInWindow fills this pair with the view's x and y in window coordinates,
            // the same space as an activity-level touch event.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive on every edge. Example: for a field at left 100 with width 200,
            // a tap at x 100 or x 300 counts as outside and hides the keyboard.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // getWindowToken is null for a view not attached to a window; in that case nothing is
        // hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
