package com.zenmeza.dzdy.tool;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.video.online.R;

/**
 * Image display options of the lists.
 */
public class Options {

	public static DisplayImageOptions getListOptions() {
		// One drawable stands in while loading, for an empty URI and on failure.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_item)
				.showImageForEmptyUri(R.drawable.default_item).showImageOnFail(R.drawable.default_item)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Without placeholder and in RGB_565, for the video grid. */
	public static DisplayImageOptions getListOptions1() {
		// RGB_565 takes 2 bytes per pixel instead of 4, halving memory, but has no alpha.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
