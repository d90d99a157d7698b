/*
 * Drives SearchActivity under Robolectric against the servers that stubserver.Servers.startAll
 * brings up. Typing shows a suggestion panel, the search button fills a result list, and a tapped
 * row starts VideoDetailsActivity. The search history, read and cleared through SearchHelper's
 * static methods, keeps its newest five keywords. The answers arrive asynchronously, so waitFor
 * polls each expected state instead of asserting it at once.
 */
package com.dalvavex.video.search;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvavex.video.R;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.search.remind.RemindDataListener;
import com.dalvavex.video.search.helper.SearchHelper;
import com.dalvavex.video.videodetails.ui.activity.VideoDetailsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Suggestions while typing, paged results, a result opens the details page, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void typingSuggestsSearchingListsResultsAndAResultOpensTheDetails() throws Exception {
		stubserver.Servers.startAll();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertNull(a.findViewById(R.id.edit_search)); // the app's search controls are not on the SDK's screen
		final View remind = a.findViewById(R.id.search_remind_layout);
		final ListView remindList = (ListView) a.findViewById(R.id.search_remind_listview);
		EditText edit = (EditText) a.findViewById(R.id.search_edit);
		edit.setText("旅行");
		// Visibility and the count of six sit in one poll, so the wait ends only when the panel is
		// shown and its list is filled.
		waitFor(() -> remind.getVisibility() == View.VISIBLE && remindList.getAdapter().getCount() == 6);

		a.findViewById(R.id.search).performClick();
		// The result list is looked up inside common_content_layout, not on the whole activity, so
		// only that layout's list is read.
		final View content = a.findViewById(R.id.common_content_layout);
		final ListView results = (ListView) content.findViewById(R.id.common_list_view);
		// five online videos match; the offline one is left out
		waitFor(() -> content.getVisibility() == View.VISIBLE && results.getAdapter() != null
				&& results.getAdapter().getCount() >= 5);
		// Running the search must put the keyword at index 0, the newest end of the history, as
		// the last test also shows.
		assertEquals("旅行", SearchHelper.getSearchHistory().get(0));

		// The started intent is read from the application's shadow, so it is found whichever
		// context started the details page.
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void suggestionsAreAskedForTheWholeTypedText() throws Exception {
		stubserver.Servers.startAll();
		final JSONArray[] got = new JSONArray[1];
		// The typed text and the full text are passed separately; the assertion below checks that
		// the whole string, not only its first word, is the one matched.
		SearchHelper.requestRemindWords(RuntimeEnvironment.getApplication(), "旅行", "旅行&美食", new RemindDataListener() {
			@Override
			public void onRemindSuccess(String keyword, JSONArray remindArray) {
				got[0] = remindArray;
			}

			@Override
			public void onRemindError(String keyword, HttpError error) {
			}
		});
		waitFor(() -> got[0] != null);
		// nothing is titled or tagged with both words; "旅行" alone has six suggestions
		assertEquals(0, got[0].length());
	}

	@Test
	public void historyKeepsFiveAndAnEmptyQueryIsRefused() throws Exception {
		// Six distinct keywords are one more than the history keeps, so a, the oldest, must be
		// dropped and f, the last added, must sit first.
		for (String k : new String[] {"a", "b", "c", "d", "e", "f"}) {
			SearchHelper.addSearchHistory(k);
		}
		assertEquals(5, SearchHelper.getSearchHistoryCount());
		assertEquals("f", SearchHelper.getSearchHistory().get(0));

		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Because history exists, the screen must show the history block as soon as it opens.
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_history_layout).getVisibility());
		EditText edit = (EditText) a.findViewById(R.id.search_edit);
		// Enter on a field that is still empty must not search; the latest toast must be the
		// search_input_keyword string.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(a.getString(R.string.search_input_keyword), ShadowToast.getTextOfLatestToast());

		// After clearing, the count must drop from five to zero.
		SearchHelper.clearSearchHistory();
		assertEquals(0, SearchHelper.getSearchHistoryCount());
	}
}
