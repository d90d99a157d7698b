/*
 * An empty class whose only member is an empty nested Data class.
 */
package com.zenmeza.dzdy.bean;

public class MsgBean {

	public static class Data {
	}
}
