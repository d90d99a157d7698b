/*
 * Shows a web page under a title bar with a back button. It loads the url and title from the
 * intent, or, when no url is given, the about text with the app name and version filled in.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.video.online.R;

/**
 * Web page with a title bar: the page at extra "url" under extra "title" (VoteActivity's result
 * page), or, without a url, the about text of the app.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		String url = getIntent().getStringExtra("url");
		// The title falls back to the about string when the extra is missing or empty, even when a
		// url is given.
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.content_about) : title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps links opening inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		if (TextUtils.isEmpty(url)) {
			String version = "";
			try {
				// The version stays "" if the package lookup fails.
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// htmlEncode escapes characters such as < and & so the text shows literally rather
			// than as markup.
			webView.loadData(TextUtils.htmlEncode(getString(R.string.content_about_text, getString(R.string.app_name), version)), "text/html; charset=utf-8", null);
		} else {
			webView.loadUrl(url);
		}
	}
}
