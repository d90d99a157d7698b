package com.zenmeza.dzdy.bean;

import java.util.List;

public class RedPacketData {
	private String description;
	private String amount;
	private List<RedPacket> details;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public List<RedPacket> getDetails() {
		return details;
	}

	public void setDetails(List<RedPacket> details) {
		this.details = details;
	}
}
