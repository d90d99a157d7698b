/*
 * Builds an action sheet in code. The constructor makes a Dialog whose content is a vertical list
 * of item rows above a fixed cancel row, and pins its window to the bottom at full width.
 * addSheetItem appends rows and returns this, so it chains with the cancelable setters before
 * show.
 */
package com.zenmeza.dzdy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of text rows plus "取消". A tap on row N (counted from 1) closes the sheet and
 * calls that row's listener with N.
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Dialog dialog;
	/**
	 * Holds only the item rows, so its child count gives the next row's number; the cancel row
	 * sits below it in root.
	 */
	private final LinearLayout items;

	public ActionSheetDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#EEEEEE"));
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		TextView cancel = row(context, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel);
		dialog.setContentView(root);
		Window w = dialog.getWindow();
		// Bottom gravity with full width and wrapped height makes the dialog sit as a sheet along
		// the screen's lower edge.
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shared row style: 48dp high, so at density 2.0 a row is 96 px.
	 */
	private static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(17);
		tv.setTextColor(Color.parseColor("#037BFF"));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * context.getResources().getDisplayMetrics().density));
		// The 1 px top margin lets the grey root background show as a divider line between the
		// white rows.
		lp.topMargin = 1;
		tv.setLayoutParams(lp);
		return tv;
	}

	public ActionSheetDialog addSheetItem(String text, final OnSheetItemClickListener listener) {
		// Numbers start at 1 and are fixed when the row is added: the first item gets 1, the third
		// gets 3; the cancel row is never counted.
		final int which = items.getChildCount() + 1;
		TextView tv = row(items.getContext(), text);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed first, so the listener runs with it already closed.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		items.addView(tv);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
