/*
 * Holds the parsed column answer: status code, version and the list of columns. Only the list can
 * be read back.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class Channel {
	private String statuses_code;
	private String version;
	private List<ChannelItem> channelList;

	public void setStatuses_code(String statuses_code) {
		this.statuses_code = statuses_code;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Null until set; MessageActivity checks for null before caching or showing the columns.
	 */
	public List<ChannelItem> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<ChannelItem> channelList) {
		this.channelList = channelList;
	}
}
