/*
 * Drives two image screens under Robolectric, using the servers started from stubserver and URLs
 * built from the app.api.base system property. It checks that a tap on the full-image screen
 * finishes it. It also checks that the gallery screen, given a list of two URLs, puts an ImageView
 * first under its content root.
 */
package com.zenmeza.dzdy.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.video.online.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicActivityTest {

	@Test
	public void pictureClosesOnTapAndGalleryShowsTheFirst() throws Exception {
		stubserver.Servers.startAll();
		String base = System.getProperty("app.api.base");
		PicActivity a = Robolectric.buildActivity(PicActivity.class,
				new Intent().putExtra("picurl", base + "/files/cover-101.png")).setup().get();
		// A tap on the R.id.ll container must finish the activity; isFinishing reports this at
		// once, with no idling.
		a.findViewById(R.id.ll).performClick();
		assertTrue(a.isFinishing());

		TestPic t = Robolectric.buildActivity(TestPic.class, new Intent().putStringArrayListExtra("infos",
				new ArrayList<String>(Arrays.asList(base + "/files/a.png", base + "/files/b.png")))).setup().get();
		// Only child 0 of the content root is checked, not how many images there are.
		assertTrue(t.findViewById(android.R.id.content) != null
				&& ((android.view.ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
	}
}
