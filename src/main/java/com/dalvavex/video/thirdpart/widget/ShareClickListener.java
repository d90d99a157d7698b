package com.dalvavex.video.thirdpart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.sdk.ShareHelper.ShareType;

/**
 * Holds share parameters for one target; a click only forwards to the delegate.
 */
public class ShareClickListener extends DelegatingClickListener {
	private Context context;
	private VideoResInfo videoInfo;
	private ShareType shareType;
	private String title;
	private String description;
	private String url;
	private com.dalvavex.video.share.ShareCallback callback;
	private Bitmap thumbnail;
	
	public ShareClickListener(Context context, VideoResInfo videoInfo, ShareType shareType, String title, String description, String url, Bitmap thumbnail, com.dalvavex.video.share.ShareCallback callback) {
		super();
		this.context = context;
		this.videoInfo = videoInfo;
		this.shareType = shareType;
		this.title = title;
		this.description = description;
		this.url = url;
		this.thumbnail = thumbnail;
		this.callback = callback;
	}

	/**
	 * Copy constructor. It shares the same references, including the delegate and callback.
	 */
	public ShareClickListener(ShareClickListener listener) {
		super();
		this.context = listener.context;
		this.videoInfo = listener.videoInfo;
		this.shareType = listener.shareType;
		this.title = listener.title;
		this.description = listener.description;
		this.url = listener.url;
		this.delegate = listener.delegate;
		this.thumbnail = listener.thumbnail;
		this.callback = listener.callback;
	}

	/**
	 * This constructor leaves thumbnail and callback null.
	 */
	public ShareClickListener(Context context, VideoResInfo videoInfo, ShareType shareType, String title, String description, String url) {
		super();
		this.context = context;
		this.videoInfo = videoInfo;
		this.shareType = shareType;
		this.title = title;
		this.description = description;
		this.url = url;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
