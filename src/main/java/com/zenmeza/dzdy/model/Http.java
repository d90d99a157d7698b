package com.zenmeza.dzdy.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {

	/** Posts json to url and returns the body; a non-200 answer returns its code as text. The
	 *  system property app.api.base (scheme://host:port), when set, replaces the url's host. */
	public static byte[] httpPost(String url, String json) throws Exception {
		String base = System.getProperty("app.api.base");
		if (base != null && base.length() > 0) {
			URL u = new URL(url);
			// getFile keeps the path and query, so only the scheme, host and port change.
			url = base + u.getFile();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 10 s, and each read up to 15 s, before an exception.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		int code = conn.getResponseCode();
		if (code != 200) {
			conn.disconnect();
			// A status such as 404 comes back as the text "404", which StringUtils.isEnabled
			// treats as no answer.
			return String.valueOf(code).getBytes();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return bos.toByteArray();
	}
}
