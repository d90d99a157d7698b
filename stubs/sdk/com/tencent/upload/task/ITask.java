// Stand-in for the cloud upload SDK (com.tencent.upload): one upload. send() posts the file's bytes to
// /upload?name=<dest path> on the server named by app.api.base, and hands the URL the server answers to the listener.
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public abstract class ITask {
	public enum TaskState {
		SENDING, SUCCEED, FAILED
	}

	private final String filePath;
	private final String destPath;
	private final IUploadTaskListener listener;
	private String bucket;

	protected ITask(String filePath, String destPath, IUploadTaskListener listener) {
		this.filePath = filePath;
		this.destPath = destPath;
		this.listener = listener;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	/** The signature the cloud checks; the replacement server checks none. */
	public void setAuth(String sign) {
	}

	public void send() {
		String base = System.getProperty("app.api.base");
		File file = new File(filePath);
		if (base == null || !file.isFile()) {
			listener.onUploadStateChange(TaskState.FAILED);
			listener.onUploadFailed(-1, base == null ? "no upload server" : "no file " + filePath);
			return;
		}
		String name = destPath != null ? destPath : "/" + bucket + "/" + file.getName();
		try {
			listener.onUploadStateChange(TaskState.SENDING);
			HttpURLConnection conn = (HttpURLConnection) new URL(base + "/upload?name="
					+ URLEncoder.encode(name, "UTF-8")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setFixedLengthStreamingMode(file.length());
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[64 * 1024];
			long sent = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				sent += n;
				listener.onUploadProgress(file.length(), sent);
			}
			in.close();
			out.close();
			int code = conn.getResponseCode();
			if (code != 200) {
				throw new Exception("HTTP " + code);
			}
			InputStream body = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((n = body.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			body.close();
			FileInfo info = new FileInfo();
			info.url = new JSONObject(bos.toString("UTF-8")).getString("url");
			listener.onUploadStateChange(TaskState.SUCCEED);
			listener.onUploadSucceed(info);
		} catch (Exception e) {
			listener.onUploadStateChange(TaskState.FAILED);
			listener.onUploadFailed(-2, e.toString());
		}
	}
}
