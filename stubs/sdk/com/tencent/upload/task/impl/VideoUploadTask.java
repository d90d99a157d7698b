// Stand-in for the cloud upload SDK (com.tencent.upload): a video stored under its destination path.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;

public class VideoUploadTask extends ITask {

	public VideoUploadTask(String bucket, String filePath, String destPath, String bizAttr, VideoAttr attr,
			IUploadTaskListener listener) {
		super(filePath, destPath, listener);
		setBucket(bucket);
	}
}
