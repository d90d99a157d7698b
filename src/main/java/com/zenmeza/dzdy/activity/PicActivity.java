/*
 * Full-screen image viewer: loads the URL from the "picurl" extra with the shared list display
 * options and closes when the surrounding layout is tapped.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.tool.Options;

public class PicActivity extends Activity {
	ImageView iv_pic;
	LinearLayout ll;
	String picurl;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		iv_pic=(ImageView) findViewById(R.id.iv_pic);
		ll=(LinearLayout)findViewById(R.id.ll);
		picurl=getIntent().getStringExtra("picurl");
		options = Options.getListOptions();
		imageLoader.displayImage(picurl, iv_pic,options);
		// The whole container acts as a close button.
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
