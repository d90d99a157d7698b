/*
 * Pairs a text status code with a list of ZbkBean entries in one response holder; both fields are
 * null until set, and the list is returned by reference.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class ZbkBeanList {
	private String statuses_code;
	private List<ZbkBean> zbkList;

	public String getStatuses_code() {
		return statuses_code;
	}

	public void setStatuses_code(String statuses_code) {
		this.statuses_code = statuses_code;
	}

	public List<ZbkBean> getZbkList() {
		return zbkList;
	}

	public void setZbkList(List<ZbkBean> zbkList) {
		this.zbkList = zbkList;
	}
}
