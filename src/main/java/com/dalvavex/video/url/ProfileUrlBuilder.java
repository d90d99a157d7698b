package com.dalvavex.video.url;

import android.net.Uri;

import com.dalvavex.video.base.url.UrlUtils;

/** The SDK API's URLs: categories, feeds, play info, related videos, dislike and author pages. */
public class ProfileUrlBuilder {

	private static String api(String path) {
		return UrlUtils.getApiBase() + "hotrizon2/" + path;
	}

	/**
	 * postfix then extra are appended, each without a leading "&", then the common params; "&a=1"
	 * goes in as "a=1".
	 */
	private static String finish(String url, String postfix, String extra) {
		url = UrlUtils.appendParam(url, strip(postfix));
		url = UrlUtils.appendParam(url, strip(extra));
		return UrlUtils.appendCommonParams(url);
	}

	private static String strip(String param) {
		// Only one leading "&" is dropped; null passes through as null.
		return param != null && param.startsWith("&") ? param.substring(1) : param;
	}

	private static String enc(Object value) {
		// String.valueOf turns null into "null", so a missing value is sent as the text "null".
		return Uri.encode(String.valueOf(value));
	}

	/** The category list. */
	public static String build() {
		return UrlUtils.appendCommonParams(api("channel/list"));
	}

	/** A feed page of a category: direction "up" for newer rows, "down" for older ones. */
	public static String buildUrl(String direction, int categoryId) {
		// This feed url takes no extra and no postfix, only the common params.
		return UrlUtils.appendCommonParams(api("feed?cid=" + categoryId + "&direction=" + enc(direction)));
	}

	/** A feed page of a grid category. */
	public static String build(int categoryId, String direction, String columns, String deviceId,
			String deviceVersion, String extra) {
		return finish(api("feed?cid=" + categoryId + "&direction=" + enc(direction) + "&columns=" + enc(columns)
				+ "&did=" + enc(deviceId) + "&dv=" + enc(deviceVersion)), null, extra);
	}

	/** The play info (stream urls) of a video. */
	public static String build(String videoId, Object source, String postfix, String type, String extra) {
		return finish(api("playinfo?vid=" + enc(videoId) + "&source=" + enc(source) + "&type=" + enc(type)), postfix, extra);
	}

	/**
	 * The same play-info url as build, but without a source parameter.
	 */
	public static String buildDownloadUrl(String videoId, String ext, String postfix, String type, String extra) {
		return finish(api("playinfo?vid=" + enc(videoId) + "&type=" + enc(type)), postfix, extra);
	}

	/** The page a video is played and shared at. */
	public static String buildPlayUrl(String videoId, String postfix, String extra) {
		return finish(api("play?vid=" + enc(videoId)), postfix, extra);
	}

	/** Videos related to one. */
	public static String buildUrl(String videoId, String type, String referer, String deviceInfo, String extra) {
		return finish(api("video/related?id=" + enc(videoId) + "&type=" + enc(type) + "&referer=" + enc(referer)
				+ "&device=" + enc(deviceInfo)), null, extra);
	}

	/** Where a dislike is posted. */
	public static String buildUrl() {
		return UrlUtils.buildDislikeUrl();
	}

	/** An author's page. */
	public static String buildProfileUrl(String qid, String extra) {
		return finish(api("profile?qid=" + enc(qid)), null, extra);
	}
}
