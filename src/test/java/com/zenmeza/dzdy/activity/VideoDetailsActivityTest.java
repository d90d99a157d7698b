/*
 * Tests the details screen and provides rows, which other tests reuse, plus start, shares and
 * icon, used here. start writes the login id before building the activity for an infoid. The main
 * test checks the title, the related strip, the history entry, the like and follow toggles, the
 * share count, and the comment, tag and related links. Other tests cover an unknown infoid, a
 * refused and an unreachable like, and a like with no login.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.view.LoginPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

	/** Data rows of a list, without its header and footer rows. */
	public static int rows(ListView lv) {
		// Returns 0 until an adapter is set, so waitFor conditions can call it early; for example,
		// 5 items with one header and one footer give 3.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
	}

	/**
	 * The id is committed before buildActivity, so it is stored when the activity sets up; an
	 * empty id gives the logged-out case.
	 */
	static VideoDetailsActivity start(String user, String infoid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", user).commit();
		return Robolectric.buildActivity(VideoDetailsActivity.class, new Intent().putExtra("infoid", infoid)).setup().get();
	}

	/**
	 * Reads the item's shares field straight from the server and parses it; Integer.parseInt
	 * throws NumberFormatException if the field is not an integer.
	 */
	static int shares(String infoid) {
		return Integer.parseInt(JSONUtil.resolveJson(HttpData.getdetail(infoid, "1"), "shares"));
	}

	/**
	 * Returns the resource id the drawable was created from, so icons compare by resource, not by
	 * pixels.
	 */
	static int icon(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsDetailLikesFollowsAndOpensTagAndRelated() throws Exception {
		final VideoDetailsActivity a = start("1", "107");
		final TextView title = (TextView) a.findViewById(R.id.tv_title);
		final ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		waitFor(() -> title.length() > 0 && strip.getChildCount() > 0);
		assertEquals("车载露营早餐", title.getText().toString());
		// Exactly four related items are expected for item 107.
		assertEquals(4, strip.getChildCount());
		// Viewing must add the item to user 1's history, which is fetched directly and searched
		// for the title.
		waitFor(() -> HttpData.addhistory("1", "1", "0").contains("车载露营早餐"));
		assertTrue(HttpData.addhistory("1", "1", "0").contains("车载露营早餐"));
		// like and follow each toggle twice, so the server ends as it began
		boolean liked = "10001".equals(JSONUtil.resolveJson(HttpData.getsnap("107", "1"), "statuses_code"));
		final ImageView like = (ImageView) a.findViewById(R.id.iv_collect);
		for (final int icon : liked ? new int[] { R.drawable.dian_zan0, R.drawable.dianzan1 } : new int[] { R.drawable.dianzan1, R.drawable.dian_zan0 }) {
			like.performClick();
			waitFor(() -> icon(like) == icon);
			assertEquals(icon, icon(like));
			// dianzan1 pairs with the like toast and dian_zan0 with the unlike toast.
			assertEquals(icon == R.drawable.dianzan1 ? "点赞成功" : "取消点赞", ShadowToast.getTextOfLatestToast());
		}
		// Following author 3 as user 1 works the same way: the current state picks which icon
		// comes first.
		boolean followed = "10001".equals(JSONUtil.resolveJson(HttpData.isFollow("1", "3"), "statuses_code"));
		final ImageView follow = (ImageView) a.findViewById(R.id.tv_follow);
		for (final int icon : followed ? new int[] { R.drawable.img_add_gz, R.drawable.img_already_gz } : new int[] { R.drawable.img_already_gz, R.drawable.img_add_gz }) {
			follow.performClick();
			waitFor(() -> icon(follow) == icon);
			assertEquals(icon, icon(follow));
		}
		// Read before tapping share; the server count must then grow by exactly one.
		final int shares = shares("107");
		a.findViewById(R.id.iv_share).performClick();
		waitFor(() -> shares("107") == shares + 1);
		assertEquals(shares + 1, shares("107"));
		a.findViewById(R.id.iv_comments).performClick();
		assertEquals(PicturesCommentsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		((ViewGroup) a.findViewById(R.id.flowlayout_tags)).getChildAt(1).performClick();
		Intent tag = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("露营", tag.getStringExtra("keyWord"));

		// Opening a related item starts a new details screen and finishes this one.
		strip.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("infoid"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownItemShowsFailureToast() throws Exception {
		start("1", "999");
		waitFor(() -> "获取详情失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取详情失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeRefusedOrUnreachableToastsTheFailure() throws Exception {
		// As user 999, the like tap must end in the failure toast.
		VideoDetailsActivity a = start("999", "107");
		final TextView title = (TextView) a.findViewById(R.id.tv_title);
		waitFor(() -> title.length() > 0);
		a.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		String base = System.getProperty("app.api.base");
		// Port 1 fails to connect; the finally block restores the base so later tests reach the
		// servers again.
		System.setProperty("app.api.base", "http://localhost:1");
		try {
			a.findViewById(R.id.iv_collect).performClick();
			waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("app.api.base", base);
		}
	}

	@Test
	public void likeWithoutLoginAsksToLogIn() {
		// An empty id counts as logged out, so the like tap must show a LoginPopup, checked with
		// no wait.
		VideoDetailsActivity a = start("", "107");
		a.findViewById(R.id.iv_collect).performClick();
		assertTrue(shadowOf(a.getApplication()).getLatestPopupWindow() instanceof LoginPopup);
	}
}
