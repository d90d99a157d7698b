/*
 * Holds a description, a total amount as text and a list of RedPacket details, each written
 * through setters only.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class RedPacketData {
	private String description;
	private String amount;
	private List<RedPacket> details;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDetails(List<RedPacket> details) {
		this.details = details;
	}
}
