// Stand-in for the closed video cloud SDK's server address set (com.qihoo.livecloud.sdk.QHVCServerAddress).
package com.qihoo.livecloud.sdk;

public class QHVCServerAddress {
	private final String scheduleUrl, statUrl, mergeUrl, micUrl, feedbackUrl, controlUrl;

	public QHVCServerAddress(String scheduleUrl, String statUrl, String mergeUrl, String micUrl, String feedbackUrl,
			String controlUrl) {
		this.scheduleUrl = scheduleUrl;
		this.statUrl = statUrl;
		this.mergeUrl = mergeUrl;
		this.micUrl = micUrl;
		this.feedbackUrl = feedbackUrl;
		this.controlUrl = controlUrl;
	}

	public String getSchedule() { return scheduleUrl; }
	public String getStat() { return statUrl; }
	public String getMerge() { return mergeUrl; }
	public String getMic() { return micUrl; }
	public String getFeedback() { return feedbackUrl; }
	public String getControl() { return controlUrl; }
}
