/*
 * Binds video items into cells of a two-column staggered grid. Each cell's height comes from the
 * screen width and the item's width/height ratio, and the cover, title, author row and watch-later
 * toggle are filled in. Clicks on the author row and the watch-later button share one listener
 * that routes to handleItemClick by view id. A tap on the cell itself opens the video details when
 * the network is up. Every bind also sends a "show" stat for the item.
 */
package com.dalvavex.video.video.recycler;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvavex.net.NetUtils;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter.CommonViewHolder;
import com.dalvavex.video.adapter.MultiTypeAdapter;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.navigation.VideoNavigator;

/**
 * 视频流数据展示
 */
public class VideoRecyclerAdapter extends MultiTypeAdapter<VideoResInfo> {
	
	private static final String TAG = "VideoRecyclerAdapter";

	public static final int VIEW_TYPE_LEFT = 0;
	public static final int VIEW_TYPE_RIGHT = 1;

	private int displayMode = 0;
	private boolean showAuthor = true;
	
	public VideoRecyclerAdapter(Context context, int resLayoutId) {
		super(context, resLayoutId);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Even positions get type 0 (VIEW_TYPE_LEFT) and odd positions get type 1
		// (VIEW_TYPE_RIGHT).
		return position%2;
	}
	
	@Override
	public void bindItem(final CommonViewHolder holder, final VideoResInfo item, final int position) {
		// 调试模式给个随机长短
		if (Logger2.isDebug()) {
			// Math.random() is in [0, 1), so an out-of-range ratio becomes a value from 0.5 up to
			// just under 1.0, which varies cell heights in debug builds.
			if (item.widthHeightRatio < 0.1f || item.widthHeightRatio > 1.2f) {
				item.widthHeightRatio = 0.5f + Math.random() * 0.5f;
			}
		}
		
		// Clamping to [0.35, 1.0] bounds the cover height. On a 1080 px wide screen it ranges from
		// 540 px at ratio 1.0 to about 1543 px at 0.35.
		if (item.widthHeightRatio > 1.0) {
			item.widthHeightRatio = 1.0;
		}else if (item.widthHeightRatio < 0.35) {
			item.widthHeightRatio = 0.35;
		}
		
		StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setFullSpan(false) keeps the cell inside one column instead of stretching it across
		// both.
		params.setFullSpan(false);
		holder.getRootView().setLayoutParams(params);
		// The params are read back from the view so the height can be set on the object the view
		// now holds.
		ViewGroup.LayoutParams layoutParams = holder.getRootView().getLayoutParams();
		// 获取屏幕宽度 / 宽高比 /2 + 下方 文字标题的高度
		layoutParams.height = (int) (DeviceUtils.getScreenWidth(context)/item.widthHeightRatio/2 +
				DensityUtil.dpToPx(context, 36.0f));
		// For example, a 1080 px screen with ratio 0.5 gives a cover of 1080 / 0.5 / 2 = 1080 px,
		// and the 36 dp title area is added to that.
		holder.getRootView().setLayoutParams(layoutParams);
		
		// The listener captures this bind's holder, item and position, so a recycled view gets a
		// new listener on each bind.
		final View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				handleItemClick(view, holder, item, position);
			}
		};
		
		//画面图片
		if (item.cover.startsWith("http")) {
			// A cover starting with "http" goes to setImageUri, and any other string goes to
			// setImageUriAsync.
			holder.setImageUri(R.id.adapter_video_iv_cover, item.cover);
		} else {
			holder.setImageUriAsync(R.id.adapter_video_iv_cover, item.cover);
		}
		
		//视频标题
		holder.setText(R.id.adapter_video_tv, item.title);
		
		// displayMode and showAuthor keep their initial values (0 and true) within this class, so
		// this branch runs on every bind and the author row is shown.
		if (displayMode == 0) {
			if (showAuthor) {
				holder.setVisible(R.id.user_layout, true);
				//用户头像
				holder.setImageUri(R.id.user_avatar, item.authorInfo.avatar);
				//用户昵称
				holder.setText(R.id.user_name, item.authorInfo.name);
				holder.setOnClickListener(R.id.user_layout, listener);
			} else {
				holder.setVisible(R.id.user_layout, false);
			}

			//待看按钮
			holder.setVisible(R.id.home_watch_later, true);
			holder.setOnClickListener(R.id.home_watch_later, listener);
			ImageView watchLater = (ImageView) holder.findView(R.id.home_watch_later);
			// The icon is set from item.isHidden on every bind, so a recycled view shows the state
			// of its current item.
			if (item.isHidden) {
				watchLater.setImageResource(R.drawable.home_watch_later_selected);
			} else {
				watchLater.setImageResource(R.drawable.home_watch_later);
			}
			// The position passed on is read from the holder at click time, not the position
			// captured at bind time. With no network, only a toast is shown.
			holder.setItemClickListener(new CommonViewHolder.ItemClickListener() {
				
				@Override
				public void onItemClick() {
					if (!NetUtils.isNetworkConnected()) {
						ToastUtil.showShort(AppContext.getContext(), R.string.network_failed);
					} else {
						View container = holder.getRootView();
						openVideo(container, holder.getRootView().findViewById(R.id.adapter_video_iv_cover), item, holder.getPosition());
					}
				}
			});
		}
		// This is sent on each bind, with event "scream_show" and label "timeline2". Whether
		// repeats are dropped is up to StatHelper.
		StatHelper.reportVideoActionLabelOnce(context, "scream_show", item.videoId, "show", "timeline2");
	}
	
	private void handleItemClick(final View view, final CommonViewHolder holder, final VideoResInfo item, final int position) {
		int id = view.getId();
		// The author click opens the publisher page by authorInfo.qid, and its stat records
		// "followed" or "unfollowed" from authorInfo.isWatched.
		if (id == R.id.user_layout) {
			VideoNavigator.openMediaPublisher(context, item.authorInfo.qid);
			StatHelper.reportVideoActionLabelRefer(AppContext.getContext(), "scream_timeline", item.videoId, "clickauthor",
					"timeline2", (item.authorInfo.isWatched ? "followed" : "unfollowed"));
		} else if (id == R.id.home_watch_later) {
			handleWatchLater(holder, item);
		}
	}

	/**
	 * 稍后播放
     */
	private void handleWatchLater(CommonViewHolder holder, VideoResInfo item) {
		// The toggle only flips the item's flag and swaps the icon in place. It doesn't notify the
		// adapter, so the change persists through later binds only because it lives on the item.
		item.isHidden = !item.isHidden;
		((ImageView) holder.findView(R.id.home_watch_later)).setImageResource(
				item.isHidden ? R.drawable.home_watch_later_selected : R.drawable.home_watch_later);
	}

	/**
	 * 打开视频
     */
	private void openVideo(View parent, View imageView, VideoResInfo item, int position) {
		// Opens the details screen with a transition from the cell and its cover view, then
		// reports "clickvideo" with the author's follow state.
		VideoNavigator.openVideoDetailsWithTransitionDefault(context, parent, imageView, item, "");
		StatHelper.reportVideoActionLabelRefer(AppContext.getContext(), "scream_timeline", item.videoId, "clickvideo",
				"timeline2", (item.authorInfo.isWatched ? "followed" : "unfollowed"));
	}
}
