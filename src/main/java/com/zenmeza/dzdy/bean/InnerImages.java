/*
 * Pairs a result string with a list of InnerImage entries; only the list can be read back.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class InnerImages {
	private String result;
	private List<InnerImage> data;

	public void setResult(String result) {
		this.result = result;
	}

	public List<InnerImage> getData() {
		return data;
	}

	public void setData(List<InnerImage> data) {
		this.data = data;
	}
}
