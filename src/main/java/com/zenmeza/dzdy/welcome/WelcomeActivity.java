/*
 * Fades the splash layout from transparent to opaque over 2.5 seconds, then routes once by a
 * persisted first-run flag: the animation's end callback calls requestPic, which picks the next
 * screen and finishes this one.
 */
package com.zenmeza.dzdy.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.video.online.R;
import com.zenmeza.dzdy.activity.MainTabActivity;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {
	protected static final String TAG = "WelcomeActivity";
	private RelativeLayout imageView_welcome;
	private AlphaAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		imageView_welcome = (RelativeLayout) findViewById(R.id.imageView_welcome);

		//渐变展示启动屏
		animation = new AlphaAnimation(0.0F, 1.0F);
  		animation.setDuration(2500);
  		// setAnimation only attaches the animation, which starts when the view is drawn, so
  		// routing waits for the first draw plus 2500 ms.
  		imageView_welcome.setAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
  				requestPic();
			}
		});

	}

	/**
	 * The first launch shows the interest picker (SelectFunActivity), which goes on to the tabs.
	 * Finishing here means Back from the main tabs does not return to the splash.
	 */
	private void requestPic() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// getBoolean defaults to false when the key is absent, so a fresh install goes to
		// SelectFunActivity.
		Intent intent = new Intent(this, sp.getBoolean("selectfun", false) ? MainTabActivity.class : SelectFunActivity.class);
		// The flag is written before the picker opens, so leaving the picker without continuing
		// still skips it on the next launch; commit writes synchronously.
		sp.edit().putBoolean("selectfun", true).commit();
		startActivity(intent);
		finish();
	}

}
