package com.zenmeza.dzdy.bean;

/**
 * One followed author in "my subscriptions" (cmd mysubs), filled by gson.
 */
public class Subscription {
	/**
	 * Names must match the server's keys, since Gson fills fields by name.
	 */
	private String nickname;
	private String sign;
	private String headpic;

	public String getNickname() {
		return nickname;
	}

	public String getSign() {
		return sign;
	}

	public String getHeadpic() {
		return headpic;
	}
}
