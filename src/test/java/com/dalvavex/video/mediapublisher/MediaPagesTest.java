/*
 * Opens SubjectActivity, TopicActivity and MediaPublisherActivity with ids that stubserver.Servers
 * answers, and checks what each page lists and shows; the ban notice is R.id.author_violation.
 */
package com.dalvavex.video.mediapublisher;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.video.subject.SubjectActivity;
import com.dalvavex.video.topic.TopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The subject, topic and author pages, and the author page's ban notice. */
@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {

	/**
	 * Builds a launch intent with one string extra; the key differs by page: qid for subject and
	 * author, topic_id for topic.
	 */
	static Intent intent(Class<?> cls, String key, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, id);
	}

	@Test
	public void subjectTopicAndAuthorPagesListTheirVideos() throws Exception {
		stubserver.Servers.startAll();
		SubjectActivity s = Robolectric.buildActivity(SubjectActivity.class, intent(SubjectActivity.class, "qid", "s1")).setup().get();
		// The wait subtracts header and footer rows from the adapter count, so exactly four videos
		// must load.
		final ListView subjectList = (ListView) s.findViewById(R.id.common_list_view);
		// header, four videos, footer
		waitFor(() -> subjectList.getAdapter() != null && subjectList.getAdapter().getCount() - subjectList.getHeaderViewsCount()
				- subjectList.getFooterViewsCount() == 4);
		// Title and count text come from the data for subject s1; 4个视频 matches the four rows.
		assertEquals("跟着镜头去旅行", ((TextView) s.findViewById(R.id.subject_title)).getText().toString());
		assertEquals("4个视频", ((TextView) s.findViewById(R.id.subject_update_desc)).getText().toString());

		TopicActivity t = Robolectric.buildActivity(TopicActivity.class, intent(TopicActivity.class, "topic_id", "t1")).setup().get();
		final ListView topicList = (ListView) t.findViewById(R.id.common_list_view);
		waitFor(() -> topicList.getAdapter() != null && topicList.getAdapter().getCount() - topicList.getHeaderViewsCount()
				- topicList.getFooterViewsCount() == 4);
		// the header keeps its height (back button above the avatar) and shows the topic's picture
		final SimpleDraweeView avatar = (SimpleDraweeView) t.findViewById(R.id.topic_header_avatar);
		// Layout must run before positions mean anything. Then the back button's bottom must not
		// pass the avatar's top, and the image request must name files/cover/t1.png.
		waitFor(() -> avatar.getHeight() > 0);
		assertTrue(t.findViewById(R.id.topic_header_back).getBottom() <= avatar.getTop());
		assertTrue(avatar.getController().toString().contains("files/cover/t1.png"));
		// The header back button finishes the topic page.
		t.findViewById(R.id.topic_header_back).performClick();
		assertTrue(t.isFinishing());

		MediaPublisherActivity m = Robolectric.buildActivity(MediaPublisherActivity.class,
				intent(MediaPublisherActivity.class, "qid", "a1")).setup().get();
		final TextView name = (TextView) m.findViewById(R.id.personal_info_name);
		waitFor(() -> "旅途小记".equals(name.getText().toString()));
		// Author a1 loads the name 旅途小记 and keeps the notice GONE; author a3 in the next test must
		// show it.
		assertEquals(View.GONE, m.findViewById(R.id.author_violation).getVisibility());
	}

	@Test
	public void aBannedAuthorShowsTheNotice() throws Exception {
		stubserver.Servers.startAll();
		final MediaPublisherActivity m = Robolectric.buildActivity(MediaPublisherActivity.class,
				intent(MediaPublisherActivity.class, "qid", "a3")).setup().get();
		// The test has no other assertion: it passes once the notice becomes VISIBLE, and waitFor
		// decides how long that may take.
		waitFor(() -> m.findViewById(R.id.author_violation).getVisibility() == View.VISIBLE);
	}
}
