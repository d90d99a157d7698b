// Stand-in for the cloud upload SDK (com.tencent.upload): video attributes sent with a video.
package com.tencent.upload.task;

public class VideoAttr {
	public boolean isCheck;
	public String title;
	public String desc;
}
