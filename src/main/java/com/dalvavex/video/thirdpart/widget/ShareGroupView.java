/*
 * Builds a share panel as a list of ShareItem rows and inflates it on demand through createView.
 * The static factories each create a ShareClickListener for the video, whose delegate is the
 * caller's callback. They hand every DelegatingClickListener among the caller's listeners the same
 * callback, so each action reports there. They then arrange the share and extra actions into rows.
 * setCancelListener works only after createView has run.
 */
package com.dalvavex.video.thirdpart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.sdk.ShareHelper.ShareType;
import com.dalvavex.video.share.ShareCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareGroupView implements ShareViewSource {
	private List<ShareItem> items;
	private Context context;
	/**
	 * Set only by createView.
	 */
	private View cancelView;

	public ShareGroupView(Context context, List<ShareItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public View createView() {
		// Inflates a fresh tree without a parent on each call and adds each item's view in list
		// order.
		View v = LayoutInflater.from(context).inflate(R.layout.share_view_group, null);
		this.cancelView = v.findViewById(R.id.share_group_cancel);
		LinearLayout container = (LinearLayout) v.findViewById(R.id.share_group_container);
		for(ShareItem item : items) {
			container.addView(item.getView());
		}

		return v;
	}

	/**
	 * The only factory that passes a thumbnail and a share callback to the listener. It builds one
	 * item from the share listener alone and wires no other listeners.
	 */
	public static ShareGroupView createSingleShare(Context context,
			VideoResInfo videoInfo, String label, ShareType shareType, String refer, View.OnClickListener delegate,
					   Bitmap thumbnail, ShareCallback callback) {
		List<ShareItem> items = new ArrayList<ShareItem>();
		ShareClickListener shareClickListener = new ShareClickListener(context,
				videoInfo, shareType, "", label, refer, thumbnail, callback);
		shareClickListener.setDelegate(delegate);

		items.add(ShareItem.create(context, shareClickListener));
		return new ShareGroupView(context, items);
	}

	/**
	 * The create*Group factories differ only in which build*Items method arranges the rows. All of
	 * them give the listener an empty title and no thumbnail or share callback.
	 */
	public static ShareGroupView createShareGroup(Context context,
			VideoResInfo videoInfo, String label, ShareType shareType, String refer,
			List<View.OnClickListener> dislikeReasonCallBacks, View.OnClickListener delegate) {

		List<ShareItem> items = buildBasicItems(context, videoInfo,
				label, shareType, refer, dislikeReasonCallBacks, delegate);

		return new ShareGroupView(context, items);
	}

	public static ShareGroupView createListGroup(Context context,
			VideoResInfo videoInfo, String label, ShareType shareType, String refer,
			List<View.OnClickListener> dislikeReasonCallBacks, View.OnClickListener delegate) {

		List<ShareItem> items = buildListItems(context, videoInfo,
				label, shareType, refer, dislikeReasonCallBacks, delegate);

		return new ShareGroupView(context, items);
	}

	public static ShareGroupView createInfoGroup(Context context,
			VideoResInfo videoInfo, String label,
			ShareType shareType, String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {
		List<ShareItem> items = buildInfoItems(context, videoInfo,
				label, shareType, refer, callbacks, callback);

		return new ShareGroupView(context, items);
	}

	public static ShareGroupView createDefaultGroup(Context context,
			VideoResInfo videoInfo, String label,
			ShareType shareType, String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {
		List<ShareItem> items = buildSimpleItems(context, videoInfo,
				label, shareType, refer, callbacks, callback);

		return new ShareGroupView(context, items);
	}

	public static ShareGroupView createExtendedGroup(Context context,
			VideoResInfo videoInfo, String label,
			ShareType shareType, String refer, List<View.OnClickListener> callbacks,
			View.OnClickListener callback) {
		List<ShareItem> items = buildExtendedItems(context, videoInfo,
				label, shareType, refer, callbacks, callback);

		return new ShareGroupView(context, items);
	}

	public static ShareGroupView createFullGroup(Context context,
			VideoResInfo videoInfo, String label, ShareType shareType, String refer,
			List<View.OnClickListener> callbacks, View.OnClickListener callback) {

		List<ShareItem> items = buildFullItems(context, videoInfo,
				label, shareType, refer, callbacks, callback);

		return new ShareGroupView(context, items);

	}

	private static List<ShareItem> buildBasicItems(Context context, VideoResInfo videoInfo, String label, ShareType shareType, String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {

		List<ShareItem> items = new ArrayList<ShareItem>();

		ShareClickListener shareClickListener = new ShareClickListener(context, videoInfo, shareType, "", label, refer);
		shareClickListener.setDelegate(callback);

		// One item holds both the caller's listeners and the share listener.
		items.add(ShareItem.createWithListeners(context, callbacks, shareClickListener));

		// Each DelegatingClickListener among the caller's listeners gets the same callback, so any
		// of them also triggers it. Other listener types are left unchanged.
		if(callbacks != null) {
			for (View.OnClickListener call : callbacks) {
				if(call instanceof DelegatingClickListener) {
					((DelegatingClickListener) call).setDelegate(callback);
				}
			}
		}

		return items;
	}

	/**
	 * Performs the same steps as buildBasicItems.
	 */
	private static List<ShareItem> buildSimpleItems(Context context, VideoResInfo videoInfo, String label, ShareType shareType, String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {

		List<ShareItem> items = new ArrayList<ShareItem>();

		ShareClickListener shareClickListener = new ShareClickListener(context, videoInfo, shareType, "", label, refer);
		shareClickListener.setDelegate(callback);

		items.add(ShareItem.createWithListeners(context, callbacks, shareClickListener));

		if(callbacks != null) {
			for (View.OnClickListener call : callbacks) {
				if(call instanceof DelegatingClickListener) {
					((DelegatingClickListener) call).setDelegate(callback);
				}
			}
		}

		return items;
	}

	/**
	 * Flattens everything into one item whose actions are, in order: share actions, list actions,
	 * then extended actions built from the caller's listeners.
	 */
	private static List<ShareItem> buildExtendedItems(Context context,
			VideoResInfo videoInfo, String label, ShareType shareType,
			String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {

		List<ShareItem> items = new ArrayList<ShareItem>();

		ShareClickListener shareClickListener = new ShareClickListener(context, videoInfo, shareType, "", label, refer);
		shareClickListener.setDelegate(callback);

		List<ShareAction> actions = new ArrayList<>();
		actions.addAll(ShareItem.shareActions(context, shareClickListener));

		if(callbacks != null) {
			for (View.OnClickListener call : callbacks) {
				if(call instanceof DelegatingClickListener) {
					((DelegatingClickListener) call).setDelegate(callback);
				}
			}
		}
		actions.addAll(ShareItem.listActions(context, callbacks));
		actions.addAll(ShareItem.extendedActions(context, callbacks));
		items.add(new ShareItem(context, actions));

		return items;
	}

	/**
	 * Same as buildExtendedItems, except that the last actions come from fullActions.
	 */
	private static List<ShareItem> buildFullItems(Context context,
			VideoResInfo videoInfo, String label, ShareType shareType,
			String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {

		List<ShareItem> items = new ArrayList<ShareItem>();

		ShareClickListener shareClickListener = new ShareClickListener(context, videoInfo, shareType, "", label, refer);
		shareClickListener.setDelegate(callback);

		List<ShareAction> actions = new ArrayList<>();
		actions.addAll(ShareItem.shareActions(context, shareClickListener));
		if(callbacks != null) {
			for (View.OnClickListener call : callbacks) {
				if(call instanceof DelegatingClickListener) {
					((DelegatingClickListener) call).setDelegate(callback);
				}
			}
		}
		actions.addAll(ShareItem.listActions(context, callbacks));
		actions.addAll(ShareItem.fullActions(context, callbacks));
		items.add(new ShareItem(context, actions));

		return items;
	}

	/**
	 * Produces two items: a share row first, then a row built from the caller's listeners.
	 */
	private static List<ShareItem> buildListItems(Context context, VideoResInfo videoInfo, String label, ShareType shareType, String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {

		List<ShareItem> items = new ArrayList<ShareItem>();

		ShareClickListener shareClickListener = new ShareClickListener(context, videoInfo, shareType, "", label, refer);
		shareClickListener.setDelegate(callback);

		items.add(ShareItem.create(context, shareClickListener));
		if(callbacks != null) {
			for (View.OnClickListener call : callbacks) {
				if(call instanceof DelegatingClickListener) {
					((DelegatingClickListener) call).setDelegate(callback);
				}
			}
		}

		items.add(ShareItem.createFromListeners(context, callbacks));

		return items;
	}

	/**
	 * Builds a single item from the caller's listeners, the share listener and the author's name.
	 */
	private static List<ShareItem> buildInfoItems(Context context, VideoResInfo videoInfo, String label, ShareType shareType, String refer, List<View.OnClickListener> callbacks, View.OnClickListener callback) {

		List<ShareItem> items = new ArrayList<ShareItem>();

		ShareClickListener shareClickListener = new ShareClickListener(context, videoInfo, shareType, "", label, refer);
		shareClickListener.setDelegate(callback);

		// videoInfo and its authorInfo must not be null, or this throws; shareClickListener does
		// the share actions of callbacks.
		items.add(ShareItem.createWithData(context, callbacks, shareClickListener, videoInfo.authorInfo.name));
		if(callbacks != null) {
			for (View.OnClickListener call : callbacks) {
				if(call instanceof DelegatingClickListener) {
					((DelegatingClickListener) call).setDelegate(callback);
				}
			}
		}

		return items;
	}

	/**
	 * createView must run first, since cancelView is null until then.
	 */
	public void setCancelListener(View.OnClickListener listener) {
		this.cancelView.setOnClickListener(listener);
	}
}
