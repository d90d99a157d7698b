// Stand-in for the closed video cloud SDK's HTTP GET (com.qihoo.livecloud.network.LCHttpGet): a plain GET on a
// background thread.
package com.qihoo.livecloud.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class LCHttpGet {
	private final String url;
	private final LiveCloudHttpParam param;
	private final HttpCallBack cb;

	public LCHttpGet(String url, LiveCloudHttpParam param, HttpCallBack cb) {
		this.url = url;
		this.param = param;
		this.cb = cb;
	}

	public void get() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder u = new StringBuilder(url);
					if (param != null && param.params != null) {
						for (Map.Entry<String, String> e : param.params.entrySet()) {
							u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
									.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
						}
					}
					HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
					c.setConnectTimeout(5000);
					c.setReadTimeout(5000);
					int code = c.getResponseCode();
					if (code != 200) {
						cb.onFailed(code, c.getResponseMessage());
						return;
					}
					InputStream in = c.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						cb.onProgressAdd(n);
					}
					in.close();
					cb.onSuccess(out.toString("UTF-8"));
				} catch (Exception e) {
					cb.onFailed(-1, String.valueOf(e.getMessage()));
				}
			}
		}, "LCHttpGet").start();
	}
}
