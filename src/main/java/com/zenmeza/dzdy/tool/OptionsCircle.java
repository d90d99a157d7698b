/*
 * Builds a new avatar options object on each call: the default portrait shows while loading, for
 * an empty uri and on failure, images are cached in memory and on disk, and a corner radius of
 * 1000 rounds them.
 */
package com.zenmeza.dzdy.tool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.video.online.R;

/**
 * Image display options for round avatars.
 */
public class OptionsCircle {

	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_portrait)
				.showImageForEmptyUri(R.drawable.default_portrait).showImageOnFail(R.drawable.default_portrait)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1000)).build();
	}
}
