package com.dalvavex.video.thirdpart.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavex.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a share panel. Caller action lists keep the order poster, copy link, other, then the
 * extra actions (watch later, not interested, ...); the labels follow that order.
 */
public class ShareItem {
	private static final int LIST_ACTION_COUNT = 3;
	private final Context context;
	private final List<ShareAction> actions;
	private String header;

	public ShareItem(Context context, List<ShareAction> actions) {
		this.context = context;
		this.actions = actions;
	}

	public static ShareItem create(Context context, View.OnClickListener shareListener) {
		return new ShareItem(context, shareActions(context, shareListener));
	}

	public static ShareItem createWithListeners(Context context, List<View.OnClickListener> callbacks, View.OnClickListener shareListener) {
		List<ShareAction> actions = shareActions(context, shareListener);
		actions.addAll(actionsOf(context, callbacks, 0, Integer.MAX_VALUE));
		return new ShareItem(context, actions);
	}

	public static ShareItem createFromListeners(Context context, List<View.OnClickListener> callbacks) {
		return new ShareItem(context, actionsOf(context, callbacks, 0, Integer.MAX_VALUE));
	}

	public static ShareItem createWithData(Context context, List<View.OnClickListener> callbacks, String header) {
		ShareItem item = createFromListeners(context, callbacks);
		item.header = header;
		return item;
	}

	public static List<ShareAction> shareActions(Context context, View.OnClickListener shareListener) {
		List<ShareAction> actions = new ArrayList<>();
		actions.add(new ShareAction(context.getString(R.string.share), shareListener));
		return actions;
	}

	public static List<ShareAction> listActions(Context context, List<View.OnClickListener> callbacks) {
		return actionsOf(context, callbacks, 0, LIST_ACTION_COUNT);
	}

	public static List<ShareAction> extendedActions(Context context, List<View.OnClickListener> callbacks) {
		return actionsOf(context, callbacks, LIST_ACTION_COUNT, Integer.MAX_VALUE);
	}

	public static List<ShareAction> fullActions(Context context, List<View.OnClickListener> callbacks) {
		return actionsOf(context, callbacks, LIST_ACTION_COUNT, Integer.MAX_VALUE);
	}

	private static List<ShareAction> actionsOf(Context context, List<View.OnClickListener> callbacks, int from, int to) {
		List<ShareAction> actions = new ArrayList<>();
		if (callbacks != null) {
			String[] labels = context.getResources().getStringArray(R.array.share_action_labels);
			for (int i = from; i < callbacks.size() && i < to; i++) {
				actions.add(new ShareAction(i < labels.length ? labels[i] : "", callbacks.get(i)));
			}
		}
		return actions;
	}

	public View getView() {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		if (header != null) {
			TextView title = new TextView(context);
			title.setText(header);
			title.setPadding(pad, pad, pad, 0);
			column.addView(title);
		}
		LinearLayout row = new LinearLayout(context);
		for (ShareAction action : actions) {
			TextView button = new TextView(context);
			button.setText(action.label);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, pad, 0, pad);
			button.setOnClickListener(action.listener);
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		column.addView(row);
		return column;
	}
}
