package com.zenmeza.dzdy.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the content screen for an item's type, as the feed adapters show the types: 4 (a row of
 * the video feeds), 10 and 11-13 (live, video, VR) open the video details; 14 ("我说") the moment
 * screen; 15 the vote; 3 (picture gallery) the picture; any other type its web page.
 */
public class SkipActivity {

	/**
	 * Activities are named as text, so a renamed class fails only at startActivity, not at compile
	 * time.
	 */
	private static final String PKG = "com.zenmeza.dzdy.activity.";

	public static void skip(Context context, int type, int pos, String infoid, String weburl,
			String content, String title, String pic_url, String fxurl, String redpacket,
			String comments_count) {
		Intent intent = new Intent();
		switch (type) {
		case 4:
		case 10:
		case 11:
		case 12:
		case 13:
			intent.setClassName(context, PKG + "VideoDetailsActivity");
			intent.putExtra("infoid", infoid);
			// type is passed as a String extra, not an int.
			intent.putExtra("type", String.valueOf(type));
			break;
		case 14:
			intent.setClassName(context, PKG + "VideoMomentActivity");
			intent.putExtra("id", infoid);
			intent.putExtra("title", title);
			intent.putExtra("videourl", weburl);
			break;
		case 15:
			intent.setClassName(context, PKG + "VoteActivity");
			intent.putExtra("infoid", infoid);
			intent.putExtra("position", pos);
			break;
		case 3:
			intent.setClassName(context, PKG + "PicActivity");
			intent.putExtra("picurl", pic_url);
			break;
		default:
			if (TextUtils.isEmpty(weburl)) {
				ToastTools.showToast(context, "链接为空!");
				return;
			}
			// Any non-empty text is parsed; with no app to handle it, startActivity throws
			// ActivityNotFoundException.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
			break;
		}
		context.startActivity(intent);
	}
}
