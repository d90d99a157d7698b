/*
 * Builds share panels (ShareGroupView) and shows them in bottom-anchored BaseDialogs, keeping one
 * tracked dialog at a time. Each show method first dismisses the dialog held in the static weak
 * reference, then stores the new dialog there. Every panel gets a close listener that calls
 * dismissShareDialog, so closing acts on whichever dialog is tracked at that moment. The panel's
 * cancel listener dismisses its own dialog, runs the caller's cancel action, then calls
 * onShareCancel. Each show reports a "shareshow" stat. The create methods only build panels, which
 * can be shown later through showShareDialogForView.
 */
package com.dalvavex.video.video;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.sdk.ShareHelper;
import com.dalvavex.video.share.ShareCallback;
import com.dalvavex.video.thirdpart.widget.ShareGroupView;
import com.uibase.ui.BaseDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareDialogHelper {

    /**
     * Holds the most recently shown dialog weakly, so this static field does not keep it alive. It
     * is overwritten on each show and never cleared.
     */
    private static WeakReference<BaseDialog> dialogRef;

    /**
     * Delegates with no dismiss listener, preview bitmap or share callback.
     */
    public static void showShareDialog(Context context, final VideoResInfo res, final
        Runnable cancelAction, final String pos, String referId, String keyword, ShareHelper.ShareType
        shareType) {
        showShareDialogWithOptions(context, res, cancelAction, pos, referId, keyword,
                shareType, null, null, null);
    }

    public static void showShareDialogWithOptions(Context context, final VideoResInfo res, final
        Runnable cancelAction, final String pos, String referId, String keyword, ShareHelper.ShareType
        shareType, DialogInterface.OnDismissListener dismissListener, Bitmap preBitmap,
            final ShareCallback shareCallback) {
        // A null res returns before anything else: no dialog is shown, the earlier dialog stays
        // open and no stat is sent.
        if (res == null) {
            return;
        }
        // Dismissing before building the new dialog keeps at most one share dialog tracked and
        // open through this helper.
        dismissShareDialog();
        
        final ShareGroupView view = ShareGroupView.createSingleShare(context, res, pos, shareType,
            referId,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShareDialog();
                }
            }, preBitmap, shareCallback);
        final BaseDialog dialog = new BaseDialog(context, view.createView(), Gravity.BOTTOM);
        dialogRef = new WeakReference<BaseDialog>(dialog);
        // Cancel order matters to callers: the dialog closes first, then cancelAction runs, then
        // shareCallback.onShareCancel. The isShowing check avoids dismissing a dialog that is
        // already closed.
        view.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelAction != null) {
                    cancelAction.run();
                }
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }
            }
        });
        // The dismiss listener is set only when given; otherwise the dialog keeps its default.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        // A touch outside closes the dialog through the dialog itself, not through the panel's
        // cancel listener, so cancelAction and onShareCancel are not run in that case.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        // The stat is reported after show(), tagged with pos and referId.
        StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_share", "shareshow",
            pos, referId);
    }

    /**
     * isPreset picks createDefaultGroup over createShareGroup. Both get the same close listener,
     * which dismisses the tracked dialog.
     */
    public static ShareGroupView createShareView(Context context, VideoResInfo res,
            String labelPos, ShareHelper.ShareType shareType, String from, List<View.OnClickListener> 
            listeners, boolean isPreset) {
        return isPreset ? ShareGroupView.createDefaultGroup(context, res, labelPos, shareType,
                from, listeners, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissShareDialog();
                    }
                }) :
                ShareGroupView.createShareGroup(context, res, labelPos, shareType, from,
                    listeners, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissShareDialog();
                        }
                    });
    }
    
    /**
     * Builds an info-style group with the same close listener; nothing is shown here.
     */
    public static ShareGroupView createShareViewWithList(Context context, VideoResInfo res,
            String labelPos, ShareHelper.ShareType shareType, String from, List<View.OnClickListener> 
            listeners) {
        return ShareGroupView.createInfoGroup(context, res, labelPos, shareType, from,
                listeners, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissShareDialog();
                    }
                });
    }
    
    
    /**
     * Builds a list-style group with the same close listener; nothing is shown here.
     */
    public static ShareGroupView createSimpleShareView(Context context, VideoResInfo res,
            String labelPos, ShareHelper.ShareType shareType, String from, List<View.OnClickListener> 
            listeners) {
        return ShareGroupView.createListGroup(context, res,
                labelPos, shareType, from, listeners,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissShareDialog();
                    }
                });
    }
    
    
    /**
     * useDefault picks createFullGroup over createExtendedGroup. Both dismiss the tracked dialog
     * on close.
     */
    public static ShareGroupView createSimpleShareViewChoice(Context context, VideoResInfo res,
            String labelPos, ShareHelper.ShareType shareType, String from, List<View.OnClickListener> 
            listeners, final boolean useDefault) {
        return  useDefault ?
                ShareGroupView.createFullGroup(context, res,
                        labelPos, shareType, from, listeners,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissShareDialog();
                            }
                        }) :
                 ShareGroupView.createExtendedGroup(context, res, labelPos, shareType,
                    from, listeners, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissShareDialog();
                        }
                    });
    }
    
    /**
     * Shows a panel built by one of the create methods and returns the dialog. Unlike
     * showShareDialogWithOptions there is no null guard. The stat gets shareType and from in the
     * slots that pos and referId fill above.
     */
    public static BaseDialog showShareDialogForView(Context context, final Runnable cancelAction, final String
        shareType, DialogInterface.OnDismissListener listener, String from,
            ShareGroupView view, final ShareCallback shareCallback) {
        dismissShareDialog();
        final BaseDialog dialog = new BaseDialog(context, view.createView(), Gravity.BOTTOM);
        dialogRef = new WeakReference<BaseDialog>(dialog);
        view.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelAction != null) {
                    cancelAction.run();
                }
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }
            }
        });
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        dialog.setCanceledOnTouchOutside(true);
        
        dialog.show();

        StatHelper.reportActionLabelRefer(AppContext.getContext(), "scream_share", "shareshow",
                shareType, from);
        
        return dialog;
    }

    /**
     * Any exception from dismiss is caught and printed, so callers never see it. The reference is
     * kept afterwards, so a later call tries the same dialog again.
     */
    public static void dismissShareDialog() {
        if (dialogRef != null) {
            BaseDialog dialog = dialogRef.get();
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
