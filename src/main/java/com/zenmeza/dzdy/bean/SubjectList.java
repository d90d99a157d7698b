/*
 * Wraps one list of ClientHomeInfo entries; the getter returns the stored list itself, and it is
 * null until set.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class SubjectList {
	private List<ClientHomeInfo> newsList;
	
	public List<ClientHomeInfo> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<ClientHomeInfo> newsList) {
		this.newsList = newsList;
	}
}
