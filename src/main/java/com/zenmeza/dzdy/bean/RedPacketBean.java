/*
 * Pairs a result string with one RedPacketData; it has setters and no getters.
 */
package com.zenmeza.dzdy.bean;

public class RedPacketBean {
	private String result;
	private RedPacketData data;

	public void setResult(String result) {
		this.result = result;
	}

	public void setData(RedPacketData data) {
		this.data = data;
	}
}
