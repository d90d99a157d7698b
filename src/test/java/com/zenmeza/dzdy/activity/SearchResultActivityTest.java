package com.zenmeza.dzdy.activity;

import static com.zenmeza.dzdy.activity.VideoDetailsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.video.online.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
	}

	private static SearchResultActivity search(String key) {
		return Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("keyWord", key)).setup().get();
	}

	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void listsMatchesPagesOnAndOpensOne() throws Exception {
		SearchResultActivity a = search("自驾");
		final ListView lv = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> rows(lv) > 0);
		assertEquals(2, rows(lv));
		final TextView footer = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		a.onLoadMore();
		waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals("没有更多了", footer.getText().toString());
		assertEquals(2, rows(lv));
		a.onItemClick(lv, null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noMatchSaysSo() throws Exception {
		search("无此词");
		waitFor(() -> "没有相关数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有相关数据!", ShadowToast.getTextOfLatestToast());
	}
}
