/*
 * Bottom-sliding dialog that shows dislike reasons as selectable chips in a FlowCenterLayout and
 * reports the chosen ones to a DislikeListener. The Builder creates the dialog and passes the
 * reasons and listener through private setters. The constructor inflates the views, places the
 * window and binds the listeners before onCreate attaches the content view. Chip selection changes
 * flow from the layout's SelectionListener into the label of the submit view. The cancel view, a
 * back key release and an outside touch each reach the listener.
 */
package com.dalvavex.video.thirdpart.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvavex.utils.AppContext;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.DislikeReasonArray;
import com.dalvavex.video.datamanager.DislikeReasonArray.DislikeReason;

import java.util.List;

public class DislikeDialog extends Dialog {
	private View contentView;
	private FlowCenterLayout flowLayout;
	private View cancelView;
	private TextView notInterestedView;
	/**
	 * Stays null unless a non-null listener is given, and every callback site checks it before
	 * calling.
	 */
	private DislikeListener listener;
	private Activity ownerActivity;

	/**
	 * Reasons may stay null, which leaves the chip area empty because FlowCenterLayout.setDataList
	 * returns early on null.
	 */
	public static class Builder {
		private Activity activity;
		private DislikeReasonArray reasons;
		private DislikeListener listener;

		public Builder(Activity activity) {
			this.activity = activity;
		}
		
		public DislikeDialog build() {
			DislikeDialog dialog = new DislikeDialog(this.activity);
			dialog.setReasons(this.reasons);
			if(listener != null) {
				dialog.setListener(this.listener);
			}
			
			return dialog;
		}
		
		public Builder setReasons(DislikeReasonArray reasons) {
			this.reasons = reasons;
			return this;
		}
		
		public Builder setListener(DislikeListener listener) {
			this.listener = listener;
			return this;
		}
	}
	
	/**
	 * The context must be an Activity or the cast throws ClassCastException. The views and
	 * listeners exist from here on, before onCreate sets the content view.
	 */
	public DislikeDialog(@NonNull Context context) {
		super(context, R.style.bottom_in_dialog_theme);
		ownerActivity = (Activity) context;
		initViews();
		configureWindow();

		this.bindListeners();
	}
	
	private void initViews() {
		contentView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.dislike_dialog_layout, null);
		flowLayout = (FlowCenterLayout) contentView.findViewById(R.id.dislike_layout_dislikechoices);
		cancelView = contentView.findViewById(R.id.dislike_dialog_cancel_view);
		notInterestedView = (TextView) contentView.findViewById(R.id.dislike_dialog_notinterrest);
	}
	
	private void configureWindow() {
		Window window = getWindow();
		// Anchors the window to the bottom of the screen and applies the bottom-in animation
		// style.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_in_dialog_style);
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	private void bindListeners() {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses first and then submits. The choices are null when the layout has no
				// chips and an empty list when no chip is selected.
				dismiss();

				List<DislikeReason> choices = flowLayout.getSelectedChoices();
				if(listener != null) {
					listener.onSubmit(choices);
				}
			}
		});

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Checking only ACTION_UP reports each back press once rather than on both down
				// and up.
				if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && listener != null) {
					listener.onBack();
				}
				// Returning false leaves the key unhandled, so the dialog's default back handling
				// still runs after onBack.
				return false;
			}
		});

		flowLayout.setFlowLayoutSelected(new FlowCenterLayout.SelectionListener() {
			@Override
			public void onSelectionChanged(boolean atLeastSelectedOne) {
				// The view's own selected state remembers the last result, so the text and color
				// change only when the answer flips. For example, selecting a second chip while
				// one is already selected gives true == true, and nothing changes.
				if (atLeastSelectedOne != notInterestedView.isSelected()) {
					if(atLeastSelectedOne) {
						notInterestedView.setText(AppContext.getContext().getString(R.string.finish));
						notInterestedView.setTextColor(Color.parseColor("#FB3B3B"));
					} else {
						notInterestedView.setText(AppContext.getContext().getString(R.string.more_item_no_interest));
						notInterestedView.setTextColor(Color.parseColor("#333333"));
					}
					notInterestedView.setSelected(atLeastSelectedOne);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch of a gesture is checked, and the event still goes on to super,
		// which may cancel the dialog.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(getContext(), event) && listener != null) {
			listener.onOutsideTouch();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The coordinates are relative to this window. With a slop of 16 and a decor width of 1080, x
	 * = 1100 counts as outside and x = 1090 does not.
	 */
	private boolean isOutsideTouch(Context context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decor = getWindow().getDecorView();
		return  (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || y > (decor.getHeight() + slop);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);

		Window window = getWindow();
		window.getDecorView().setPadding(0,0,0,0);
		// Lets the window receive touches outside it. Together with zero decor padding and a
		// MATCH_PARENT width, the sheet spans the full screen width.
		window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}
	
	@Override
	public void show() {
		// Showing is skipped when there is no owner Activity or it is finishing, since its window
		// can no longer host the dialog.
		if(ownerActivity == null || ownerActivity.isFinishing()) {
			return;
		}
		super.show();
	}
	
	private void setReasons(DislikeReasonArray reasons) {
		this.flowLayout.setDataList(reasons);
	}
	
	private void setListener(DislikeListener listener) {
		// A null listener is ignored and keeps any earlier one.
		if(listener != null) {
			this.listener = listener;
		}
	}

	public interface DislikeListener {
		void onBack();
		void onSubmit(List<DislikeReason> reasons);
		void onOutsideTouch();
	}

}
