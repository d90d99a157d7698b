/*
 * Builds the button row of a share panel from click callbacks and label arrays, optionally under a
 * header. The static factories assemble a list of ShareAction entries: a single Share button,
 * callbacks paired by index with a string-array resource through actionsOf, or both. getView turns
 * that list into new views each time it is called. Only createWithData sets a header, and it wraps
 * the first three callbacks so they also report their index to a ShareClickListener.
 */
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
 * One row of a share panel. Caller action lists keep the order of share_action_labels (poster, copy
 * link, other, watch later, not interested, placeholder); a feed row's list (createWithData) that of
 * share_info_action_labels, whose first three the ShareClickListener shares. Blank labels show no button.
 */
public class ShareItem {
	/**
	 * Split point in share_action_labels: listActions takes indices 0 to 2, while extendedActions
	 * and fullActions take index 3 onward.
	 */
	private static final int LIST_ACTION_COUNT = 3;
	/**
	 * In createWithData, only callbacks at indices below this are wrapped to notify the
	 * ShareClickListener first.
	 */
	private static final int SHARE_TARGETS = 3;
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
		// The Share button comes first, then every labelled callback from index 0 with no upper
		// bound.
		actions.addAll(actionsOf(context, R.array.share_action_labels, callbacks, 0, Integer.MAX_VALUE, null));
		return new ShareItem(context, actions);
	}

	public static ShareItem createFromListeners(Context context, List<View.OnClickListener> callbacks) {
		return new ShareItem(context, actionsOf(context, R.array.share_action_labels, callbacks, 0, Integer.MAX_VALUE, null));
	}

	public static ShareItem createWithData(Context context, List<View.OnClickListener> callbacks, ShareClickListener share, String header) {
		ShareItem item = new ShareItem(context, actionsOf(context, R.array.share_info_action_labels, callbacks, 0, Integer.MAX_VALUE, share));
		item.header = header;
		return item;
	}

	public static List<ShareAction> shareActions(Context context, View.OnClickListener shareListener) {
		List<ShareAction> actions = new ArrayList<>();
		actions.add(new ShareAction(context.getString(R.string.share), shareListener));
		return actions;
	}

	public static List<ShareAction> listActions(Context context, List<View.OnClickListener> callbacks) {
		return actionsOf(context, R.array.share_action_labels, callbacks, 0, LIST_ACTION_COUNT, null);
	}

	public static List<ShareAction> extendedActions(Context context, List<View.OnClickListener> callbacks) {
		return actionsOf(context, R.array.share_action_labels, callbacks, LIST_ACTION_COUNT, Integer.MAX_VALUE, null);
	}

	public static List<ShareAction> fullActions(Context context, List<View.OnClickListener> callbacks) {
		return actionsOf(context, R.array.share_action_labels, callbacks, LIST_ACTION_COUNT, Integer.MAX_VALUE, null);
	}

	/**
	 * Pairs callbacks.get(i) with labels[i] for i from `from` up to the smallest of `to`, the
	 * callback count and the label count. For example, 5 callbacks with from 3 and to MAX_VALUE
	 * give indices 3 and 4. A null callback list yields an empty list.
	 */
	private static List<ShareAction> actionsOf(Context context, int labelsId, List<View.OnClickListener> callbacks, int from, int to, final ShareClickListener share) {
		List<ShareAction> actions = new ArrayList<>();
		if (callbacks != null) {
			String[] labels = context.getResources().getStringArray(labelsId);
			for (int i = from; i < callbacks.size() && i < to && i < labels.length; i++) {
				// The lambda below needs an effectively final copy of the index.
				final int target = i;
				final View.OnClickListener callback = callbacks.get(i);
				// An empty label drops that callback, but i still advances, so later callbacks
				// keep their own label index.
				if (!labels[i].isEmpty()) {
					// With a ShareClickListener and i below 3, a tap first calls share.share(i)
					// and then the callback; otherwise the callback is used unchanged.
					actions.add(new ShareAction(labels[i], share == null || i >= SHARE_TARGETS ? callback : v -> {
						share.share(target);
						callback.onClick(v);
					}));
				}
			}
		}
		return actions;
	}

	public View getView() {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// 12 dp in pixels; at density 2.0 this is 24 px.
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
			// Width 0 with weight 1 gives every button an equal share of the row's width.
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		column.addView(row);
		return column;
	}
}
