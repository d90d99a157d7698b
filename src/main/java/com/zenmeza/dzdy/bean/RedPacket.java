/*
 * Holds one red packet record: amount, head picture, time, user id and user name, all as text.
 * Every field has a setter, but userid alone has no getter, so it cannot be read back through this
 * class.
 */
package com.zenmeza.dzdy.bean;

public class RedPacket {
	private String amount;
	private String headpic;
	private String time;
	private String userid;
	private String username;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
