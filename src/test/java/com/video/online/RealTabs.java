package com.video.online;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting (robolectric.properties): Robolectric's own TabHost, TabSpec, TabActivity and ActivityGroup
 * shadows only record tab specs, so no tab is drawn and no tab activity starts. These empty shadows take
 * their place and let the framework's own code run (LocalActivityManager starts the tab activities), as on
 * a device. ChildFinish: Robolectric's finish() only marks the activity; on a device a tab activity's
 * finish() also finishes its parent (Activity.finish calls mParent.finishFromChild).
 */
public final class RealTabs {
	private RealTabs() {
	}

	@Implements(Activity.class)
	public static class ChildFinish extends ShadowActivity {
		@RealObject
		private Activity real;

		/**
		 * On a device, a tab activity's finish() also finishes its parent. ChildFinish adds that
		 * here.
		 */
		@Override
		@Implementation
		protected void finish() {
			// The child is marked finishing before the parent is told.
			super.finish();
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			// Activities not started inside a group have no parent and only finish themselves.
			if (parent != null) {
				parent.finishFromChild(real);
			}
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** performLaunchActivity asks it of every launched activity; the app has no SDK sandbox. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every launch takes the ordinary activity path.
			return false;
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Extends ChildFinish so that group and tab activities still forward finish() to a parent.
	 * These shadows replace ChildFinish for their own classes.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ChildFinish {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}
}
