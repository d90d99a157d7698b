/*
 * Tests the interest picker and the welcome routing. Tapping two tiles marks them, and confirming
 * must start MainTabActivity with only FLAG_ACTIVITY_CLEAR_TOP and finish the picker. The picks
 * are then checked in the lines printed to System.out: the labels sent and the 兴趣选择 log of the
 * reply. A second test launches WelcomeActivity twice and expects the picker on the first launch
 * and the tabs on the second.
 */
package com.zenmeza.dzdy.welcome;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.video.online.R;
import com.zenmeza.dzdy.activity.MainTabActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Interests: picked tiles reach the server, then the tabs open. */
@RunWith(RobolectricTestRunner.class)
public class SelectFunActivityTest {

	@Test
	public void pickedLabelsReachTheServerAndTheTabsOpen() throws Exception {
		stubserver.Servers.startAll();
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// The labels and the reply are seen only as printed lines, so System.out is swapped for an
		// autoflushing UTF-8 buffer, and the explicit charset keeps the Chinese text intact.
		System.setOut(new PrintStream(seen, true, "UTF-8"));
		try {
			SelectFunActivity a = Robolectric.buildActivity(SelectFunActivity.class).setup().get();
			ImageView tile = (ImageView) a.findViewById(R.id.imageView);
			tile.performClick();
			a.findViewById(R.id.imageView5).performClick();
			// a picked tile is redrawn with the mark over it
			assertNotSame(((BitmapDrawable) tile.getDrawable()).getBitmap(),
					((BitmapDrawable) a.getResources().getDrawable(R.drawable.f1)).getBitmap());
			a.findViewById(R.id.btn_intr3).performClick();
			// The intent is read from the application's shadow. getFlags must equal CLEAR_TOP
			// exactly, so no other flag may be set.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
			assertTrue(a.isFinishing());
			// The reply line can be printed after the tabs start, so the buffer is polled before
			// System.out is restored in finally.
			waitFor(() -> seen.toString("UTF-8").contains("兴趣选择"));
		} finally {
			System.setOut(out);
		}
		String log = seen.toString("UTF-8");
		// Passing the whole capture as the assert message shows everything that was printed when
		// the line is missing.
		assertTrue(log, log.contains("[app-api] interests of 0: [经济车, SUV]"));
		assertTrue(log, log.contains("---------兴趣选择10001"));
	}

	@Test
	public void onlyTheFirstLaunchShowsThePicker() throws Exception {
		// Order matters: the first launch must route to the picker and the second to the tabs, so
		// the first launch has to be remembered across iterations.
		for (Class<?> next : new Class<?>[] { SelectFunActivity.class, MainTabActivity.class }) {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			// Idling runs the posted work that starts the next activity.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(next.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
