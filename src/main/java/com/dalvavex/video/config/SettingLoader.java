package com.dalvavex.video.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvavex.video.R;
import com.dalvavex.video.VideoSetting;

/**
 * Loads the SDK settings: app id, secret key and ad app id from the SDK's resources, the API base
 * from the system property {@code sdk.api.base} (empty: the SDK's own hosts).
 */
public class SettingLoader {

	public static final String API_BASE_PROPERTY = "sdk.api.base";

	public static String getApiBase() {
		// Read on every call, so a change to the property takes effect on the next request.
		return System.getProperty(API_BASE_PROPERTY, "");
	}

	/** The url with its scheme and host replaced by the API base, when one is set. */
	public static String toApiBase(String url) {
		String base = getApiBase();
		// Unchanged when no base is set, the url is empty, or the url already starts with the
		// base.
		if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url) || url.startsWith(base)) {
			return url;
		}
		Uri uri = Uri.parse(url);
		// A url without a scheme fails the prefix check below and is returned as is.
		String authority = uri.getScheme() + "://" + uri.getEncodedAuthority();
		return url.startsWith(authority) ? base.replaceAll("/+$", "") + url.substring(authority.length()) : url;
	}

	/** Returns null when the resources hold no app id. */
	public static VideoSetting load(Context context, final String channel) {
		final String appId = context.getString(R.string.sdk_appid);
		final String secKey = context.getString(R.string.sdk_seckey);
		final String adAppId = context.getString(R.string.sdk_ad_appid);
		// Only the app id is required; the secret key and ad app id may be empty.
		if (TextUtils.isEmpty(appId)) {
			return null;
		}
		return new VideoSetting() {
			@Override
			public AdSpaceConfig getAdSpace(int index) {
				// Ad space ids are 1-based: index 0 maps to space 1.
				return new AdSpaceConfig(adAppId, index + 1);
			}

			@Override
			public String GetAppid() {
				return appId;
			}

			@Override
			public boolean isShowComment() {
				return true;
			}

			@Override
			public boolean isListplay() {
				return true;
			}

			@Override
			public boolean isAutoPauseOnStop() {
				return true;
			}

			@Override
			public String getChanel() {
				return channel;
			}

			@Override
			public String getSeckey() {
				return secKey;
			}
		};
	}
}
