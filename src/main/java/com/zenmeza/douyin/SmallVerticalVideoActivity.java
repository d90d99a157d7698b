/*
 * Pages through short videos full screen, one per ViewPager page, and plays only the selected
 * page. The starting list comes from WeakDataHolder and grows in place. Selecting the last page
 * fetches the feed's next page on a worker thread and appends it on the main thread. Each page is
 * tagged with its position so play can find that page's player. When play runs before the current
 * page exists, instantiateItem starts the video once the page is built.
 */
package com.zenmeza.douyin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.video.online.R;
import com.zenmeza.dzdy.bean.Data;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.tool.WeakDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Short videos one a page, from the list handed over under "videoList", starting at extra
 * "position". Reaching the last one loads the next page of the feed named by "from" ("xiaoshipin",
 * "follow" with "mediaid", "mylike", "historical"), starting after extra "page".
 */
public class SmallVerticalVideoActivity extends Activity {

	private final List<Data> list = new ArrayList<Data>();
	private final Handler handler = new Handler();
	private ViewPager viewpager;
	private VideoPagerAdapter adapter;
	/**
	 * The player now playing, or null; play and onPause pause it.
	 */
	private VideoRootFrame playing;
	/**
	 * Last feed page already in list; loadMore asks for page + 1 and raises this only after a
	 * non-empty answer.
	 */
	private int page;
	private String from, mediaid;
	/**
	 * loading blocks a second request while one runs; noMore stops all requests after an empty
	 * answer and is never reset.
	 */
	private boolean loading, noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_vertical_video);
		@SuppressWarnings("unchecked")
		List<Data> handed = (List<Data>) WeakDataHolder.getInstance().getData("videoList");
		if (handed != null) {
			list.addAll(handed);
		}
		page = getIntent().getIntExtra("page", 1);
		from = getIntent().getStringExtra("from");
		mediaid = getIntent().getStringExtra("mediaid");
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new VideoPagerAdapter();
		viewpager.setAdapter(adapter);
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				play(position);
			}
		});
		// Jumps straight to the handed position. play may find no page built yet, and the check in
		// instantiateItem covers that case.
		viewpager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
	}

	private void play(int position) {
		// Pausing the previous player first keeps a single video running when the selection moves.
		if (playing != null) {
			playing.pause();
		}
		playing = null;
		// Pages carry their position as an Integer tag, which findViewWithTag matches by equals. A
		// page not built yet gives null and leaves playing null, which instantiateItem checks
		// later.
		View page = viewpager.findViewWithTag(position);
		if (page != null) {
			playing = (VideoRootFrame) page.findViewById(R.id.player);
			List<VideoInfo> videos = new ArrayList<VideoInfo>();
			VideoInfo info = new VideoInfo();
			info.type = VideoInfo.VideoType.MP4;
			info.url = list.get(position).getVideourl();
			videos.add(info);
			playing.play(videos);
		}
		// Reaching the last index asks for more. With an empty list, size - 1 is -1, so any
		// position triggers it.
		if (position >= list.size() - 1) {
			loadMore();
		}
	}

	/** Asks the feed the list came from for its next page and appends it. */
	private void loadMore() {
		// At most one request at a time, none once the feed has run out, and none when no feed
		// name was passed.
		if (loading || noMore || from == null) {
			return;
		}
		loading = true;
		// Read on the main thread before the worker starts; a missing id is sent as "".
		final String userid = getSharedPreferences("loginmsg", Context.MODE_PRIVATE).getString("id", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// page changes only on the main thread after a good answer, so a retry after a
				// failure asks for the same page again.
				String next = (page + 1) + "";
				String result = null;
				if (from.equals("xiaoshipin")) {
					result = HttpData.getVideoList(next);
				} else if (from.equals("follow")) {
					result = HttpData.getVideoList(next, mediaid);
				} else if (from.equals("mylike")) {
					result = HttpData.getMyLike(next, userid, "2");
				} else if (from.equals("historical")) {
					result = HttpData.getmjspvideoList(userid, next, "2");
				}
				// A missing answer, including a "from" that matches no branch, leaves data null
				// and is reported as a network failure. Empty data means the page had no items.
				final String data = result == null ? null : JSONUtil.resolveJson(result, "data");
				final List<Data> more = TextUtils.isEmpty(data) ? null : JSONUtil.TransformActivity(data);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared in every branch, so after a failure, selecting the last page
						// again retries.
						loading = false;
						if (data == null) {
							ToastTools.showToast(SmallVerticalVideoActivity.this, "网络访问异常!");
						} else if (more == null || more.isEmpty()) {
							// An empty page ends paging for this screen.
							noMore = true;
						} else {
							page++;
							list.addAll(more);
							// Lets the pager pick up the larger count so the new videos become
							// reachable by swiping.
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playing != null) {
			playing.pause();
		}
	}

	private class VideoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = View.inflate(SmallVerticalVideoActivity.this, R.layout.item_small_vertical_video, null);
			// play reads this tag back through findViewWithTag.
			page.setTag(position);
			Data data = list.get(position);
			((TextView) page.findViewById(R.id.tv_title)).setText(data.getTitle());
			((TextView) page.findViewById(R.id.tv_username)).setText(data.getUsername());
			((VideoRootFrame) page.findViewById(R.id.player)).setListener(new PlayerListener() {
				@Override
				public void onError(Exception e) {
					ToastTools.showToast(SmallVerticalVideoActivity.this, "视频播放失败");
				}

				@Override
				public void onStateChanged(int state) {
				}
			});
			container.addView(page);
			// Starts the current page only when nothing is playing, as when play ran before this
			// page existed. The posted runnable runs after this call returns and plays whatever
			// item is current by then.
			if (position == viewpager.getCurrentItem() && playing == null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						play(viewpager.getCurrentItem());
					}
				});
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
