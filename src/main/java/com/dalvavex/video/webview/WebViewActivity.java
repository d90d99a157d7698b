package com.dalvavex.video.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.config.SettingLoader;

/**
 * Shows one web page (the report page, ad landing pages). Extras: "url", "title", "page_id" and
 * "hide_title".
 */
public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private WebView webView;
    private String pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_webview);
        pageId = getIntent().getStringExtra("page_id");
        View titleBar = findViewById(R.id.webview_title_bar);
        // The title bar shows unless "hide_title" is passed as true.
        titleBar.setVisibility(getIntent().getBooleanExtra("hide_title", false) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.webview_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no "url" extra, the page stays blank.
        if (url != null) {
            webView.loadUrl(toApiBase(url));
        }
    }

    /**
     * A page of the SDK's own API host (the report page) is loaded from the configured API base,
     * as the SDK's requests are; other pages load as they are.
     */
    private static String toApiBase(String url) {
        return UrlUtils.API_HOST.equals(Uri.parse(url).getHost()) ? SettingLoader.toApiBase(url) : url;
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button behaves exactly like the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; only at the first page does it close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected boolean shouldSkipPageStat() {
        // Without a "page_id" extra, this page records no page statistics.
        return pageId == null;
    }

    @Override
    protected String getPageId() {
        return pageId;
    }
}
