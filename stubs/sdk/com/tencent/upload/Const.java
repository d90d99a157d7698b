// Stand-in for the cloud upload SDK (com.tencent.upload): the kinds of file an UploadManager sends.
package com.tencent.upload;

public class Const {
	public enum FileType {
		Photo, Video
	}
}
