/*
 * Launches one activity under Robolectric after starting the servers, chosen by the start system
 * property, then follows up to three further activities, each built from the intent the previous
 * one started. Before each hop and at the end it lets the main looper and real time advance for
 * the number of seconds in the wait property. The last activity reached has its decor view drawn
 * into a bitmap, saved as a PNG named after its class, and its visible texts and hints printed.
 */
package com.video.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the replacement servers, launches an activity under Robolectric
 * as a user would, waits while the main looper runs, follows the activities it starts, then writes
 * target/screens/NAME.png and prints the visible texts. -Dstart=app | sdk | a fully qualified activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		stubserver.Servers.startAll();
		String name = System.getProperty("start", "app");
		if (name.equals("app")) {
			name = "com.zenmeza.dzdy.welcome.WelcomeActivity";
		} else if (name.equals("sdk")) {
			name = "com.dalvavex.video.MainActivity";
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity a = Robolectric.buildActivity(cls).setup().get();
		// Long.getLong reads the wait property and falls back to 6 seconds.
		long seconds = Long.getLong("wait", 6);
		for (int hop = 0; hop < 3; hop++) {
			waitAsAUser(seconds);
			// getNextStartedActivity takes the oldest pending start off Robolectric's queue; no
			// intent, or one with no component such as an implicit intent, ends the hops.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nc = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// Each hop replaces a, so the screenshot shows the last activity reached while the
			// earlier ones stay as they are.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(nc, next).setup();
			a = c.get();
		}
		waitAsAUser(seconds);
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; the native graphics mode is what lets
		// draw() render real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		// mkdirs returns false when the folder already exists, and that result is ignored.
		dir.mkdirs();
		File out = new File(dir, a.getClass().getSimpleName() + ".png");
		try (FileOutputStream o = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: " + out);
		printTexts(root, "");
	}

	/** Lets the main looper run in steps, giving the background threads (network) real time. */
	static void waitAsAUser(long seconds) throws InterruptedException {
		// Each step advances the looper 100 ms and sleeps 100 ms, e.g. 6 seconds gives 60 steps,
		// about 6 s on both clocks.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	static void printTexts(View v, String indent) {
		// An invisible or gone view ends the walk for its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence h = ((TextView) v).getHint();
			// A view's text is printed, or its hint when the text is empty.
			if (t != null && t.length() > 0) {
				System.out.println("text: " + t);
			} else if (h != null && h.length() > 0) {
				System.out.println("hint: " + h);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i), indent);
			}
		}
	}
}
