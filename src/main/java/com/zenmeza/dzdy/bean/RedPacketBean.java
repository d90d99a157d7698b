package com.zenmeza.dzdy.bean;

public class RedPacketBean {
	private String result;
	private RedPacketData data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public RedPacketData getData() {
		return data;
	}

	public void setData(RedPacketData data) {
		this.data = data;
	}
}
