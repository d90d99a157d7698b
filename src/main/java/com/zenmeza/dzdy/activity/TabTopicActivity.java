/*
 * Shows the static layout_topic screen and does nothing beyond setting that layout.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.video.online.R;

public class TabTopicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic);
	}
}
