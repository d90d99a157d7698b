package com.zenmeza.dzdy.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import java.time.Duration;

import com.zenmeza.dzdy.welcome.WelcomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
	@Test
	public void probe() throws Exception {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) { System.out.println("PROBE started at " + (i + 1) * 100); break; }
		}
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		a.getTabHost().setCurrentTab(1);
		System.out.println("PROBE focus " + a.getCurrentFocus() + " child " + a.getCurrentActivity().getCurrentFocus() + " touch " + a.getWindow().getDecorView().isInTouchMode());
		boolean h = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("PROBE handled " + h + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " fin " + a.isFinishing());
	}
}
