package com.dalvavex.video.videodetails.ui.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;
import com.dalvavex.video.videodetails.ui.fragment.VideoPgcDetailsFragment;
import com.dalvavex.video.videodetails.ui.widget.DetailListHeader;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17 / issue 10 job 2: related strip, comments with replies and count, post, vote, back stack, offline result. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

	/** A video as a list hands it over: parsed from the server's JSON. */
	static Intent open(String id, String title) throws Exception {
		VideoResInfo v = new VideoResInfo();
		v.parse(new JSONObject().put("id", id).put("title", title).put("durationStr", "05:12"));
		return new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class)
				.putExtra(VideoPgcDetailsFragment.PARAM_VIDEO_INFO, v);
	}

	static int count(TextView view) {
		String s = view.getText().toString().replaceAll("[^0-9]", "");
		return s.isEmpty() ? -1 : Integer.parseInt(s);
	}

	@Test
	public void commentsRelatedPostVoteAndBackStack() throws Exception {
		stubserver.Servers.startAll();
		final VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, open("v1", "川西自驾旅行第一天")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.video_details_list);
		final TextView countView = (TextView) a.findViewById(R.id.video_details_comment_count);
		final DetailListHeader related = (DetailListHeader) a.findViewById(R.id.video_details_related);
		// header row plus the two top-level comments; the count includes the three replies
		waitFor(() -> list.getAdapter().getCount() >= 3 && count(countView) >= 5 && related.getDataSize() > 0);
		final int before = count(countView);
		// the player takes the video's stream
		final tv.danmaku.ijk.media.PlayerView player = tv.danmaku.ijk.media.PlayerHolder.getInstance().getPlayerView(a);
		waitFor(() -> "v1".equals(player.getVideoId()) && player.getUrl() != null && player.getUrl().contains("v1"));
		CommentsDecodeBean.Comment threaded = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CommentsDecodeBean.Comment && ((CommentsDecodeBean.Comment) item).replyCount == 3) {
				threaded = (CommentsDecodeBean.Comment) item;
			}
		}
		assertEquals("第一天就这么精彩", threaded.content);
		// the ad slots get nothing from the no-ad stand-in
		assertEquals(android.view.View.GONE, a.findViewById(R.id.video_details_ad).getVisibility());
		assertEquals(2, threaded.replies.size());

		a.findViewById(R.id.video_details_comment_send).performClick();
		assertEquals(a.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.video_details_comment_edit)).setText("太美了");
		a.findViewById(R.id.video_details_comment_send).performClick();
		waitFor(() -> count(countView) == before + 1);

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已赞"));

		VideoPgcDetailsFragment f = (VideoPgcDetailsFragment) a.getSupportFragmentManager().getFragments().get(0);
		VideoResInfo next = related.getVideoAt(0);
		f.onItemClick2(next);
		assertEquals(next.title, ((TextView) a.findViewById(R.id.video_details_title)).getText().toString());
		// the player takes a back press first while it is full screen
		for (int i = 0; i < 3 && !"v1".equals(f.getVideo().videoId); i++) {
			a.onBackPressed();
		}
		assertEquals("v1", f.getVideo().videoId);
		for (int i = 0; i < 3 && !a.isFinishing(); i++) {
			a.onBackPressed();
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void anOfflineVideoGoesBackToTheCaller() throws Exception {
		stubserver.Servers.startAll();
		final VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, open("v8", "已下线的旅行视频")).setup().get();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		VideoResInfo back = shadowOf(a).getResultIntent().getParcelableExtra("offline_video_res_info");
		assertEquals("v8", back.videoId);
	}
}
