package com.zenmeza.dzdy.bean;

import java.util.List;

public class CommentsList {
	private String result;
	private String total;
	private String pingno;
	private List<Comments> data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPingno() {
		return pingno;
	}

	public void setPingno(String pingno) {
		this.pingno = pingno;
	}

	public List<Comments> getData() {
		return data;
	}

	public void setData(List<Comments> data) {
		this.data = data;
	}
}
