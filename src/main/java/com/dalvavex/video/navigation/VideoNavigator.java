/*
 * Starts the app's screens from a Context by building Intents and Bundles: video details, web
 * view, media publisher, search, subject, topic and two share screens. The public video-detail
 * entry points funnel into three launch routines: openVideoDetails(Context, DisplayOptions), the
 * seven-argument openVideoDetails and openVideoDetailsForResult pair, and the seven-argument
 * transition variant. Each of these first passes the shared one-second click throttle in
 * lastClickTime and refuses offline videos with a toast. When the caller is not an Activity,
 * startActivitySafely and startActivityForResultSafely add FLAG_ACTIVITY_NEW_TASK, since Android
 * requires it to start an activity from a plain Context.
 */
package com.dalvavex.video.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.display.DisplayOptions;
import com.dalvavex.video.mediapublisher.MediaPublisherActivity;
import com.dalvavex.video.search.SearchActivity;
import com.dalvavex.video.share.activity.PlayerViewShareActivity;
import com.dalvavex.video.share.activity.PosterShareActivity;
import com.dalvavex.video.subject.SubjectActivity;
import com.dalvavex.video.topic.TopicActivity;
import com.dalvavex.video.videodetails.ui.activity.VideoDetailsActivity;
import com.dalvavex.video.webview.WebViewActivity;
import com.uibase.activityTrans.ActivityTransition;

/**
 * 这个类用来管理APP内页面的跳转
 */
public class VideoNavigator {

	/**
	 * Time in milliseconds of the last click that isClickAllowed accepted. It is static, so one
	 * throttle covers every video-detail entry point in the process, and it starts at 0 so the
	 * first click passes.
	 */
	private static long lastClickTime;

	/**
	 * Reads every launch setting from DisplayOptions, and does nothing if options or videoResInfo
	 * is null. The fields map onto keys by the code, not by their names: fullscreen goes to
	 * param_is_jump_from_home_page, landscape to param_is_scrol_to_comment_clicked, showLoading to
	 * param_from_on_new_intent and pageName to param_app_id.
	 */
	public static void openVideoDetails(Context context, DisplayOptions options) {
		if (options != null && options.videoResInfo != null) {
			// The throttle runs before the offline check, so a rejected offline click still uses
			// up the one-second window.
			if (isClickAllowed()) {
				// 200000: offline video
				if (options.videoResInfo.sourceType == 200000) {
					ToastUtil.showLong(AppContext.getContext(),R.string.text_error_offline_tips);
					return;
				}

				Bundle bundle = new Bundle();
				// Sets the class loader so the receiving side can rebuild the VideoResInfo
				// parcelable from this Bundle.
				bundle.setClassLoader(VideoResInfo.class.getClassLoader());
				bundle.putParcelable("param_video_info", options.videoResInfo);
				bundle.putInt("param_video_pos", options.position);
				bundle.putBoolean("param_is_jump_from_home_page",
						options.fullscreen);
				bundle.putBoolean("param_is_scrol_to_comment_clicked",
						options.landscape);
				bundle.putString("param_click_from", options.label);
				bundle.putDouble("param_ui_aspectratio", options.videoResInfo.getAspectRatio());

				// param_from_pkg is written only for a non-empty sourceTag, so the receiver sees
				// the key missing rather than an empty value.
				if (!TextUtils.isEmpty(options.sourceTag)) {
					bundle.putString("param_from_pkg",
							options.sourceTag);
				}

				bundle.putString("param_app_id", options.pageName);
				bundle.putBoolean("param_from_on_new_intent", options.showLoading);
				bundle.putBoolean("param_is_auto_play", options.autoStart);

				Intent intent = new Intent();
				intent.setClass(context, VideoDetailsActivity.class);
				intent.putExtras(bundle);
				// With SINGLE_TOP, a VideoDetailsActivity already on top of the task receives this
				// intent through onNewIntent instead of a new instance being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (context instanceof Activity) {
					if (options.anchorView == null){
						// An Activity caller is started for a result with request code 4369, the
						// same code the transition path and openVideoDetailsForResult use.
						startActivityForResultSafely(context, intent,
								4369);
					}else {
						// The transition animates from anchorView using the video's cover.
						ActivityTransition.startWithTransition((Activity) context, intent,
								options.anchorView, options.videoResInfo.cover,
								4369);
					}
				}else{
					if (options.anchorView == null){
						startActivitySafely(context, intent);
					}else {
						// A Context that is not an Activity cannot run the transition, so the
						// detail page opens without it.
						startActivitySafely(context, intent);
					}
				}
			}
		}
	}

	/**
	 * info must be non-null. A non-empty postfix is appended after an '&' to the report URL, and
	 * the page opens with the share_report string as its title and DC_report as its page id.
	 */
	public static void openReportPage(Context context, VideoResInfo info) {
		StringBuilder builder = new StringBuilder(
				UrlUtils.getReportUrl(info.videoId));
		if (!TextUtils.isEmpty(info.postfix)) {
			builder.append("&").append(info.postfix);
		}
		openWebView(context, builder.toString(), context.getResources().getString(R.string.share_report), "DC_report");
	}

	public static void openWebView(Context context, String url, String title, String pageId) {
		openWebView(context, url, title, pageId, false);
	}

	/**
	 * Puts url, title, page_id and hide_title as extras. No FLAG_ACTIVITY_NEW_TASK is added, so
	 * callers pass an Activity context.
	 */
	public static void openWebView(Context context, String url, String title, String pageId,
			boolean hideTitle) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("page_id", pageId);
		intent.putExtra("hide_title", hideTitle);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}


	public static void openVideoDetailsWithTransition(final Context context, final View v, final View againstView,
			final VideoResInfo videoInfo, final int position, final String pageName) {
		// Forwards with isScrolToComment set to false.
		openVideoDetailsWithTransition(context, v, againstView, videoInfo, position, pageName, false);
	}
	
	public static void openVideoDetailsWithTransition(final Context context, final View v, final View againstView,
			final VideoResInfo videoInfo, final String pageName) {
		// Forwards with position 0.
		openVideoDetailsWithTransition(context, v, againstView, videoInfo, 0, pageName);
	}

	/***
	 * 播放先前，添加一大动画
	 * @param context
	 * @param v
	 * @param againstView target view
	 * @param videoInfo VideoResInfo
	 * @param position
	 * @param pageName
	 * @param isScrolToComment
	 */
	public static void openVideoDetailsWithTransition(final Context context, final View v,
			final View againstView, final VideoResInfo videoInfo, final int position, final String pageName,
			boolean isScrolToComment) {
		// context is cast to Activity without a check, so callers must pass one.
		// param_is_jump_from_home_page is always true here, the Intent takes its package context
		// from v, and no SINGLE_TOP flag is set.
		if (videoInfo == null) return;

		if (!isClickAllowed()) {
			return;
		}

		if (videoInfo.sourceType == 200000) {
			ToastUtil.showLong(AppContext.getContext(), R.string.text_error_offline_tips);

			return;
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("param_is_jump_from_home_page", true);
		bundle.putBoolean("param_is_scrol_to_comment_clicked", false);
		bundle.putInt("param_video_pos", position);
		bundle.putParcelable("param_video_info", videoInfo);
		bundle.putDouble("param_ui_aspectratio", videoInfo.getAspectRatio());
		bundle.putString("param_click_from", pageName);

		// This later put replaces the false written above, so isScrolToComment is the value the
		// detail page reads.
		bundle.putBoolean("param_is_scrol_to_comment_clicked",
				isScrolToComment);

		Intent intent = new Intent();
		intent.setClass(v.getContext(), VideoDetailsActivity.class);
		intent.putExtras(bundle);
		// Uses request code 4369, the same code as the other for-result paths.
		ActivityTransition.startWithTransition((Activity) context, intent,
				againstView, videoInfo.cover,
				4369);
	}

	public static void openVideoDetailsWithTransitionDefault(Context context, View v, View againstView,
			VideoResInfo videoInfo, String pageName) {
		openVideoDetailsWithTransition(context, v, againstView, videoInfo, pageName);
	}

	/**
	 * From a home feed row: the detail page opens out of the cover and continues at position.
	 */
	public static void openVideoDetailsFromHome(Context context, View v, View againstView,
			VideoResInfo videoInfo, int position, String pageName, boolean autoPlay) {
		// fullscreen true ends up as param_is_jump_from_home_page, and againstView becomes the
		// anchor, so Activity callers get the cover transition.
		DisplayOptions options = new DisplayOptions.Builder().setVideoResInfo(videoInfo).setPosition(position)
				.setLabel(pageName).setAutoStart(autoPlay).build();
		options.setFullscreen(true);
		options.setAnchorView(againstView);
		openVideoDetails(context, options);
	}

	public static void openVideoDetailsFromParams(Context context, DisplayOptions options) {
		openVideoDetails(context, options);
	}

	public static void playVideo(Context ctx, VideoResInfo v, String pageName) {
		openVideoDetails(ctx, v, pageName);
	}

	public static void playVideoForResult(Context ctx, VideoResInfo v, String pageName) {
		openVideoDetailsForResult(ctx, v, pageName);
	}

	public static void playVideoAtForResult(Context ctx, VideoResInfo v, int position, String pageName) {
		openVideoDetailsForResult(ctx, v, position, pageName);
	}

	public static void playVideoScrollToComment(Context ctx, VideoResInfo v, boolean scrollToComment, int position,
			String pageName) {
		// scrollToComment travels through the landscape parameter, which is written to
		// param_is_scrol_to_comment_clicked.
		openVideoDetailsForResult(ctx, v, scrollToComment, position, pageName);
	}

	public static void openVideoDetails(Context ctx, VideoResInfo v, String pageName) {
		openVideoDetails(ctx, v, 0, pageName);
	}

	public static void openVideoDetailsForResult(Context ctx, VideoResInfo v, String pageName) {
		openVideoDetailsForResult(ctx, v, 0, pageName);
	}

	public static void openVideoDetails(Context ctx, VideoResInfo v, int pos,
			String pageName) {
		openVideoDetails(ctx, v, pos, false, 0, pageName);
	}

	public static void openVideoDetailsForResult(Context ctx, VideoResInfo v, int pos,
			String pageName) {
		openVideoDetailsForResult(ctx, v, pos, false, 0, pageName);
	}

	public static void openVideoDetailsForResult(Context ctx, VideoResInfo v, boolean landscape, int pos,
			String label) {
		openVideoDetailsForResult(ctx, v, 0, landscape, pos, label);
	}

	private static void openVideoDetails(Context ctx, VideoResInfo v, int startPos,
			boolean landscape, int position, String label) {
		openVideoDetails(ctx, v, startPos, landscape, position, label,
				"");
	}

	private static void openVideoDetailsForResult(Context ctx, VideoResInfo v, int startPos,
			boolean landscape, int position, String label) {
		openVideoDetailsForResult(ctx, v, startPos, landscape, position, label,
				"");
	}

	/**
	 * Does nothing for a null v. param_is_jump_from_home_page is always false here, landscape goes
	 * to the scroll-to-comment key, and the activity is started with neither SINGLE_TOP nor
	 * NEW_TASK.
	 */
	public static void openVideoDetails(Context ctx, VideoResInfo v, int startPos,
			boolean landscape, int position, String label, String sourceTag) {
		if (v == null)
			return;

		if (!isClickAllowed()) {
			return;
		}

		if (v.sourceType == 200000) {
			ToastUtil.showLong(AppContext.getContext(), R.string.text_error_offline_tips);
			return;
		}

		Bundle bundle = new Bundle();
		bundle.setClassLoader(VideoResInfo.class.getClassLoader());
		bundle.putParcelable("param_video_info", v);
		bundle.putInt("param_video_pos", position);
		bundle.putBoolean("param_is_jump_from_home_page", false);
		bundle.putBoolean("param_is_scrol_to_comment_clicked", landscape);
		bundle.putString("param_click_from", label);
		bundle.putDouble("param_ui_aspectratio", v.getAspectRatio());

		if (!TextUtils.isEmpty(sourceTag)) {
			bundle.putString("param_from_pkg", sourceTag);
		}

		Intent intent = new Intent();
		intent.setClass(ctx, VideoDetailsActivity.class);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	/**
	 * Builds the same Bundle as openVideoDetails above. The only difference is the launch: an
	 * Activity starts it for a result, and any other Context starts it plainly.
	 */
	public static void openVideoDetailsForResult(Context ctx, VideoResInfo v, int startPos,
			boolean landscape, int position, String label, String sourceTag) {
		if (v == null)
			return;

		if (!isClickAllowed()) {
			return;
		}

		if (v.sourceType == 200000) {
			ToastUtil.showLong(AppContext.getContext(), R.string.text_error_offline_tips);
			return;
		}

		Bundle bundle = new Bundle();
		bundle.setClassLoader(VideoResInfo.class.getClassLoader());
		bundle.putParcelable("param_video_info", v);
		bundle.putInt("param_video_pos", position);
		bundle.putBoolean("param_is_jump_from_home_page", false);
		bundle.putBoolean("param_is_scrol_to_comment_clicked", landscape);
		bundle.putString("param_click_from", label);
		bundle.putDouble("param_ui_aspectratio", v.getAspectRatio());

		if (!TextUtils.isEmpty(sourceTag)) {
			bundle.putString("param_from_pkg", sourceTag);
		}

		Intent intent = new Intent();
		intent.setClass(ctx, VideoDetailsActivity.class);
		intent.putExtras(bundle);

		if (ctx instanceof Activity) {
			((Activity) ctx).startActivityForResult(intent,
					4369);
		} else {
			ctx.startActivity(intent);
		}
	}

	/**
	 * A null context does nothing. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK before the
	 * start.
	 */
	public static void openMediaPublisher(Context context, String qid) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, MediaPublisherActivity.class);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("qid", qid);
		context.startActivity(intent);
	}

	public static void openSearch(Context context) {
		context.startActivity(new Intent(context, SearchActivity.class));
	}

	public static void openSubject(Context context, String qid) {
		Intent intent = new Intent(context, SubjectActivity.class);
		intent.putExtra("qid", qid);
		context.startActivity(intent);
	}

	/**
	 * @return true if more than one second has passed since the last allowed click
	 */
	private static boolean isClickAllowed() {
		// Example: with a last accepted click at 10000, a click at 10800 gives 800, which is not
		// over 1000, so it returns false and leaves lastClickTime alone. A click at 11001 gives
		// 1001, returns true and stores 11001. Math.abs also lets a clock jump backward of more
		// than a second pass.
		long currentClickTime = System.currentTimeMillis();
		long clickTimeInterval = currentClickTime - lastClickTime;

		if (Math.abs(clickTimeInterval) > 1000) {
			lastClickTime = currentClickTime;
			return true;
		}

		return false;
	}

	public static void openQidPage(Context context, String qId) {

	}

	public static void openPosterShare(Context context, VideoResInfo videoResInfo, String refer, String label) {
		if (context == null || videoResInfo == null) {
			return;
		}

		// Any exception thrown while starting the activity is swallowed.
		// overridePendingTransition(0, 0) turns off the enter and exit animation for the share
		// screen.
		try {
			Intent intent = new Intent(context, PosterShareActivity.class);
			intent.putExtra("videoResInfo", videoResInfo);
			intent.putExtra("refer", refer);
			intent.putExtra("label", label);
			startActivitySafely(context, intent);
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
		}
	}

	public static void openPlayerViewShare(Context context, VideoResInfo videoResInfo, String refer, String ext, boolean isVideo, String filePath, boolean isShareFileLandscape) {
		try {
			// Returns early on a null context or video, or an empty filePath. Later exceptions are
			// swallowed, and the animation is turned off as in openPosterShare.
			if (context == null || videoResInfo == null || TextUtils.isEmpty(filePath)) {
				return;
			}

			Intent intent = new Intent(context, PlayerViewShareActivity.class);
			intent.putExtra("videoResInfo", videoResInfo);
			intent.putExtra("refer", refer);
			intent.putExtra("ext", ext);
			intent.putExtra("filepath", filePath);
			intent.putExtra("isVideo", isVideo);
			intent.putExtra("isShareFileLandscape", isShareFileLandscape);
			startActivitySafely(context, intent);
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
		}
	}

	public static void openTopic(Context context, String topicId) {
		if (context == null) {
			return;
		}
		// topic_id is sent through a Bundle. startActivitySafely adds NEW_TASK for non-Activity
		// callers.
		Intent intent = new Intent(context, TopicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("topic_id", topicId);
		intent.putExtras(bundle);
		startActivitySafely(context, intent);
	}

	/**
	 * A null intent is ignored. setFlags replaces any existing flags, so a SINGLE_TOP set earlier
	 * is cleared when the context is not an Activity.
	 */
	private static void startActivitySafely(Context context, Intent intent) {
		if (intent != null) {
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * A plain Context cannot receive a result, so the intent is started normally with NEW_TASK and
	 * requestCode is dropped.
	 */
	private static void startActivityForResultSafely(Context context, Intent intent, int requestCode) {
		if (intent != null) {
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}
		}
	}

}
