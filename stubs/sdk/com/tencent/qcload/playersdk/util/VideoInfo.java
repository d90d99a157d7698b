// Stand-in for the player UI SDK's VideoInfo (com.tencent.qcload.playersdk): one entry of the video list.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
	public enum VideoType { MP4 }

	public String description;
	public VideoType type;
	public String url;
}
