// Stand-in for the cloud upload SDK (com.tencent.upload): the stored file, as the server answers it.
package com.tencent.upload.task.data;

public class FileInfo {
	public String url;
}
