/*
 * Displays the first entry of the infos string-list extra as an image. It uses an ImageView built
 * in code, the shared ImageLoader and the list display options.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeza.dzdy.tool.Options;

import java.util.List;

public class TestPic extends Activity{
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options2;
	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		options2 = Options.getListOptions();
		ImageView view=new ImageView(this);
		List<String>info=getIntent().getStringArrayListExtra("infos");
		// Needs the infos extra to be present and to hold at least one entry.
		imageLoader.displayImage(info.get(0), view,options2);
		setContentView(view);
	}
}
