/*
 * Pairs a result string with a list of Image entries; it has setters and no getters.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class ImageList {
	private String result;
	private List<Image> data;

	public void setResult(String result) {
		this.result = result;
	}

	public void setData(List<Image> data) {
		this.data = data;
	}
}
