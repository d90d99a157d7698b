/*
 * Opens each personal list screen as a chosen user and checks the rows the local server returns:
 * followed authors, likes in a list tab and a grid tab, viewing history and its clearing, own
 * videos and subscriptions. The user is picked by writing an id into the loginmsg preferences
 * before the activity is built. rows polls the main looper until a list has data, and titles reads
 * the ItemBean titles out of it; PublishTest reuses both.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.video.online.R;
import com.zenmeza.douyin.SmallVerticalVideoActivity;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Lists of mine: follows, likes (both tabs), history and its clearing, my videos, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	@BeforeClass
	public static void server() throws Exception {
		stubserver.Servers.startAll();
	}

	/**
	 * Must run before buildActivity so the screen asks for this user's data; commit writes
	 * synchronously, so the id is in place at once.
	 */
	private void as(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit()
				.putString("id", id).commit();
	}

	/** The rows the list shows once the server answered (header and footer left out). */
	static Adapter rows(Activity a, int listId) throws Exception {
		// Up to 200 rounds of 50 ms, about ten seconds: each round runs pending main-thread work,
		// then looks for a non-empty adapter.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AbsListView lv = (AbsListView) a.findViewById(listId);
			Adapter ad = lv == null ? null : lv.getAdapter();
			// Unwrapping the HeaderViewListAdapter leaves header and footer rows out of the count.
			if (ad instanceof HeaderViewListAdapter) {
				ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
			}
			if (ad != null && ad.getCount() > 0) {
				return ad;
			}
			Thread.sleep(50);
		}
		fail("no rows in the list");
		// fail throws, so this return only exists because the method must return a value.
		return null;
	}

	static List<String> titles(Adapter ad) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Every row must be an ItemBean, or the cast throws ClassCastException.
			l.add(((ItemBean) ad.getItem(i)).getTitle());
		}
		return l;
	}

	@Test
	public void followsListOpensTheAuthor() throws Exception {
		as("4");
		// The intent carries from=1; user 4 is expected to follow two authors.
		Activity a = Robolectric.buildActivity(AttentionActivity.class, new Intent().putExtra("from", "1")).setup().get();
		assertEquals(2, rows(a, R.id.listView).getCount());
		AbsListView lv = (AbsListView) a.findViewById(R.id.listView);
		// Tapping the first row must start FollowActivity with mediaid 2.
		lv.performItemClick(null, 0, 0);
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(FollowActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("2", author.getStringExtra("mediaid"));
	}

	@Test
	public void likesShowBothTabsAndPlayAClip() throws Exception {
		as("4");
		Activity a = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
		assertEquals("[新车试驾：城市通勤一周]", titles(rows(a, R.id.listView)).toString());
		// The grid tab holds one clip; tapping it first shows a mobile-data dialog, and only its
		// positive button leads to SmallVerticalVideoActivity.
		assertEquals(1, rows(a, R.id.gridView).getCount());
		((AbsListView) a.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
		mobileData.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SmallVerticalVideoActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void likesLoadTheNextPage() throws Exception {
		as("3");
		// HttpData.addsnap is called for ids 101 to 107 with user 3, so only six of the rows fit
		// in the first load and the seventh must come from the next page.
		for (int i = 101; i <= 107; i++) {
			HttpData.addsnap("" + i, "3");
		}
		Activity a = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
		final Adapter ad = rows(a, R.id.listView);
		assertEquals(6, ad.getCount());
		ListView lv = (ListView) a.findViewById(R.id.listView);
		((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0).performClick();
		waitFor(() -> ad.getCount() == 7);
		assertEquals(7, ad.getCount());
	}

	@Test
	public void historyIsShownAndCleared() throws Exception {
		as("4");
		Activity a = Robolectric.buildActivity(HistoricalRecordsActivity.class).setup().get();
		assertEquals("[自驾川西七日]", titles(rows(a, R.id.listView)).toString());
		a.findViewById(R.id.tv_delete).performClick();
		// The clear button finishes by starting the screen again; the server is queried only after
		// that start is recorded.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The page is rebuilt only once the server has deleted the history.
		assertEquals("10000", JSONUtil.resolveJson(HttpData.getmjspvideoList("4", "1", "1"), "statuses_code"));
		assertEquals(HistoricalRecordsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myVideosAndSubscriptions() throws Exception {
		// User 1 owns three videos in this order; user 4 is switched to before the subscriptions
		// screen is built.
		as("1");
		Activity v = Robolectric.buildActivity(MyVedioActivity.class).setup().get();
		assertEquals("[冬季用车五个提醒, 越野入门：轮胎怎么选, 新车试驾：城市通勤一周]", titles(rows(v, R.id.listView)).toString());
		as("4");
		Activity r = Robolectric.buildActivity(MyReadActivity.class).setup().get();
		assertEquals(2, rows(r, R.id.lv_my_read).getCount());
	}
}
