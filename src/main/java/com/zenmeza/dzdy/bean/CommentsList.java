/*
 * Holds a comment list reply: result, total, pingno and a list of Comments, all written through
 * setters; nothing in this class reads them back.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class CommentsList {
	private String result;
	private String total;
	private String pingno;
	private List<Comments> data;

	public void setResult(String result) {
		this.result = result;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setPingno(String pingno) {
		this.pingno = pingno;
	}

	public void setData(List<Comments> data) {
		this.data = data;
	}
}
