/*
 * Starts at the splash, follows it into the four-tab host, and checks the tab bar, the video tab's
 * columns, the permission request made at start, and leaving by pressing back twice on the
 * short-video tab. Each test builds a fresh host through tabs(), and the tests that load data
 * start the stub servers first.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, then the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * Returns a MainTabActivity driven through its full lifecycle with no intent extras.
	 */
	static MainTabActivity tabs() {
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	@Test
	public void splashFadesIntoTheTabsWithTheVideoFeed() throws Exception {
		stubserver.Servers.startAll();
		// selectfun is written to the "config" preferences before the splash is built; in that
		// state this test expects the splash to go on to MainTabActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("selectfun", true).commit();
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).create().start().resume();
		Animation fade = splash.get().findViewById(R.id.imageView_welcome).getAnimation();
		assertTrue(fade instanceof AlphaAnimation);
		assertEquals(2500, fade.getDuration());
		// Nothing may start while the splash is only resumed. The switch comes once the view is
		// visible and the main looper has run its posted work.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		splash.visible();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		MainTabActivity a = tabs();
		TabHost host = a.getTabHost();
		String[] titles = { "视频", "小视频", "关注", "我的" };
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) host.getTabWidget().getChildAt(i).findViewById(R.id.tvTitle)).getText());
		}
		// The first tab, "视频", hosts MessageActivity, whose column bar gets five entries from the
		// stub server.
		assertTrue(a.getCurrentActivity() instanceof MessageActivity);
		final LinearLayout columns = (LinearLayout) a.getCurrentActivity().findViewById(R.id.ll_columns);
		waitFor(() -> columns.getChildCount() == 5);

		// all missing permissions are asked at once; a grant shows its toast
		assertEquals(PermissionUtils.CODE_MULTI, shadowOf((android.app.Activity) a).getLastRequestedPermission().requestCode);
		// A camera grant fed back under CODE_MULTI is expected to show the grant toast for
		// CODE_CAMERA.
		a.onRequestPermissionsResult(PermissionUtils.CODE_MULTI, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("Result Permission Grant CODE_CAMERA", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCurrentTabAloneHasItsPressedIconAndTheFollowColour() {
		MainTabActivity a = tabs();
		a.getTabHost().setCurrentTab(2);
		assertTrue(a.getCurrentActivity() instanceof TabMainAttitudeActivity);
		// Only index 2, the current tab, uses its pressed icon. The title colour follows the same
		// rule, R.color.follow for the current tab and white for the others.
		int[] icons = { R.drawable.tab_tj_normal, R.drawable.tab_xc_normal, R.drawable.tab_sy_pressed, R.drawable.tab_mine_normal };
		for (int i = 0; i < 4; i++) {
			View tab = a.getTabHost().getTabWidget().getChildAt(i);
			assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
			assertEquals(a.getResources().getColor(i == 2 ? R.color.follow : R.color.white),
					((TextView) tab.findViewById(R.id.tvTitle)).getCurrentTextColor());
		}
	}

	@Test
	public void backTwiceOnTheShortVideoTabLeaves() throws Exception {
		stubserver.Servers.startAll();
		MainTabActivity a = tabs();
		a.getTabHost().setCurrentTab(1);
		// the key goes to the focused view: the grid once it has items and the user touched it
		final GridView grid = (GridView) a.getCurrentActivity().findViewById(R.id.gridView);
		waitFor(() -> grid.getCount() > 0);
		assertTrue(grid.requestFocus());
		// The first back press only shows the toast and keeps the activity; the second, sent right
		// after, finishes it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
