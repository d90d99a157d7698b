// Stand-in for the cloud upload SDK (com.tencent.upload): runs each task on its own thread; the task sends its file
// to the replacement server named by the system property app.api.base.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

public class UploadManager {

	public UploadManager(Context context, String appid, Const.FileType fileType, String persistenceId) {
	}

	public boolean upload(final ITask task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.send();
			}
		}).start();
		return true;
	}
}
