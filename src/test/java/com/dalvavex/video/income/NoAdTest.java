/*
 * Checks the ad source used in tests in two ways. A NativeIncomeLoader slot must end with no ad to
 * take. DetailBigImageAdView must still return a view without ever calling its load listener.
 */
package com.dalvavex.video.income;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dalvavex.video.income.cache.AdQueue;
import com.dalvavex.video.income.loader.NativeIncomeLoader;
import com.dalvavex.video.income.view.detail.DetailBigImageAdView;
import com.dalvavex.video.sdk.listener.IncomeAdLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With the no-ad stand-in every load fails, no slot gets an ad, and the views still build. */
@RunWith(RobolectricTestRunner.class)
public class NoAdTest {

	@Test
	public void aSlotLoadsNothingAndTheDetailAdViewWaitsWithoutAnAd() throws Exception {
		NativeIncomeLoader loader = new NativeIncomeLoader("ad_local", 1);
		loader.setAdCache(new AdQueue());
		loader.loadAds(1);
		// Idling the main looper lets posted load results arrive before takeAd, which must then
		// return null.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(loader.takeAd(true));

		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final boolean[] loaded = {false};
		assertNotNull(new DetailBigImageAdView().GetView(a, "ad_local", new String[] {"4"}, new IncomeAdLoadListener() {
			@Override
			public void OnAdLoadSucess(int count, int index) {
				loaded[0] = true;
			}
		}));
		// Gives any asynchronous load 300 ms to report before asserting that OnAdLoadSucess was
		// never called.
		Thread.sleep(300);
		assertFalse(loaded[0]);
	}
}
