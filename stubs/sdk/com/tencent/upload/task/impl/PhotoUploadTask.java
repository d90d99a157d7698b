// Stand-in for the cloud upload SDK (com.tencent.upload): a picture stored under its file name.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

public class PhotoUploadTask extends ITask {

	public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
		super(filePath, null, listener);
	}
}
