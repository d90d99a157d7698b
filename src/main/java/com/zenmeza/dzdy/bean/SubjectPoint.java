/*
 * Holds one point as text, written through its only method.
 */
package com.zenmeza.dzdy.bean;

public class SubjectPoint {
	private String point;

	public void setPoint(String point) {
		this.point = point;
	}
}
