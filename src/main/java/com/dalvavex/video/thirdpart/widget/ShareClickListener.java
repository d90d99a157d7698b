/*
 * Carries the context, video, share type and labels needed to share one video. share(target)
 * builds a tracking link from the video's share URL and sends it to a poster page, the clipboard
 * or the system share chooser. Clicks reach only the inherited delegate.
 */
package com.dalvavex.video.thirdpart.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dalvavex.utils.ClipboardUtils;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.sdk.ShareHelper.ShareType;

/**
 * Holds share parameters for one target; a click only forwards to the delegate, share(target) shares.
 */
public class ShareClickListener extends DelegatingClickListener {
	private Context context;
	private VideoResInfo videoInfo;
	private ShareType shareType;
	private String title;
	private String label;
	private String refer;
	private com.dalvavex.video.share.ShareCallback callback;
	private Bitmap thumbnail;
	
	public ShareClickListener(Context context, VideoResInfo videoInfo, ShareType shareType, String title, String label, String refer, Bitmap thumbnail, com.dalvavex.video.share.ShareCallback callback) {
		super();
		this.context = context;
		this.videoInfo = videoInfo;
		this.shareType = shareType;
		this.title = title;
		this.label = label;
		this.refer = refer;
		this.thumbnail = thumbnail;
		this.callback = callback;
	}

	/**
	 * Copies every field, including the delegate, so both listeners refer to the same context,
	 * video, thumbnail and callback objects.
	 */
	public ShareClickListener(ShareClickListener listener) {
		super();
		this.context = listener.context;
		this.videoInfo = listener.videoInfo;
		this.shareType = listener.shareType;
		this.title = listener.title;
		this.label = listener.label;
		this.refer = listener.refer;
		this.delegate = listener.delegate;
		this.thumbnail = listener.thumbnail;
		this.callback = listener.callback;
	}

	/**
	 * Leaves thumbnail and callback null.
	 */
	public ShareClickListener(Context context, VideoResInfo videoInfo, ShareType shareType, String title, String label, String refer) {
		super();
		this.context = context;
		this.videoInfo = videoInfo;
		this.shareType = shareType;
		this.title = title;
		this.label = label;
		this.refer = refer;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	/** target 0: the poster page, 1: the link to the clipboard, 2: the system share sheet. */
	public void share(int target) {
		// For target 1, both to and clickfrom become copyurl. For any other target, to is other
		// and clickfrom is more. The sign value is fixed, and wid comes from the device id.
		// videoInfo must be non-null here. The link is built even for target 0, which does not use
		// it.
		String to = target == 1 ? "copyurl" : "other";
		String link = UrlUtils.setQueryParam(UrlUtils.setQueryParam(videoInfo.shareUrl, "sign", "jrsj"), "clickfrom",
				target == 1 ? to : "more");
		link = UrlUtils.setQueryParam(UrlUtils.setQueryParam(link, "to", to), "wid", DeviceUtils.getImei2(context));
		if (target == 0) {
			VideoNavigator.openPosterShare(context, videoInfo, refer, label);
		} else if (target == 1) {
			ClipboardUtils.copy(context, link, null);
			ToastUtil.showShort(context, context.getString(R.string.share_item_copy_success));
		} else {
			context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, link), context.getString(R.string.share)));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
