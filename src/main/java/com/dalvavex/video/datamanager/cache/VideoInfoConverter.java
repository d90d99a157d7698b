/*
 * Maps a VideoResInfo to ContentValues for a cache table row, and a cursor row back to a
 * VideoResInfo, matching fields to columns by name.
 */
package com.dalvavex.video.datamanager.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvavex.video.datamanager.VideoResInfo;

/** A cached video row and a {@link VideoResInfo}, one to the other. */
public class VideoInfoConverter {

	/**
	 * Insert values are the update values plus video_id, the unique key, so an update never
	 * rewrites a row's id.
	 */
	public static ContentValues toInsertValues(VideoResInfo item) {
		ContentValues values = toUpdateValues(item);
		values.put("video_id", item.videoId);
		return values;
	}

	public static ContentValues toUpdateValues(VideoResInfo item) {
		ContentValues values = new ContentValues();
		values.put("video_title", item.title);
		values.put("video_desc", item.description);
		values.put("video_url", item.playUrl);
		values.put("video_iv_cover", item.cover);
		values.put("text_comment", item.commentCount);
		values.put("detail_url", item.wapUrl);
		values.put("share_url", item.shareUrl);
		// Without author info the three user columns are left out: an insert leaves them unset,
		// and an update keeps their old values.
		if (item.authorInfo != null) {
			values.put("user_avatar", item.authorInfo.avatar);
			values.put("user_name", item.authorInfo.name);
			values.put("user_id", item.authorInfo.qid);
		}
		values.put("video_duration", item.durationStr);
		values.put("video_request_url", item.downloadUrl);
		values.put("video_watch_count", item.playCount);
		values.put("ref", item.postfix);
		// Null counters are written as 0 for both like and dislike.
		values.put("text_zan", item.cnts == null ? 0 : item.cnts.zanCnt);
		values.put("text_cai", item.cnts == null ? 0 : item.cnts.caiCnt);
		return values;
	}

	/**
	 * The cursor must sit on a row, and getColumnIndexOrThrow throws IllegalArgumentException for
	 * any column the query did not select. The user and count fields are written into the cnts and
	 * authorInfo objects of a freshly made VideoResInfo.
	 */
	public static VideoResInfo fromCursor(Cursor c) {
		VideoResInfo info = new VideoResInfo();
		info.videoId = text(c, "video_id");
		info.title = text(c, "video_title");
		info.description = text(c, "video_desc");
		info.playUrl = text(c, "video_url");
		info.cover = text(c, "video_iv_cover");
		info.commentCount = c.getInt(c.getColumnIndexOrThrow("text_comment"));
		// The comment count goes both to the plain field and to cnts, so readers of either see the
		// cached value.
		info.cnts.commentCnt = info.commentCount;
		info.wapUrl = text(c, "detail_url");
		info.shareUrl = text(c, "share_url");
		info.authorInfo.avatar = text(c, "user_avatar");
		info.authorInfo.name = text(c, "user_name");
		info.authorInfo.qid = text(c, "user_id");
		info.durationStr = text(c, "video_duration");
		info.downloadUrl = text(c, "video_request_url");
		info.playCount = c.getLong(c.getColumnIndexOrThrow("video_watch_count"));
		// Columns are read back by the same names the two value builders write.
		info.postfix = text(c, "ref");
		info.cnts.zanCnt = c.getInt(c.getColumnIndexOrThrow("text_zan"));
		info.cnts.caiCnt = c.getInt(c.getColumnIndexOrThrow("text_cai"));
		return info;
	}

	private static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}
}
