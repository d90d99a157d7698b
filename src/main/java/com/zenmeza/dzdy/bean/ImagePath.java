/*
 * Holds one package-visible logo string, also reachable through getLogo and setLogo.
 */
package com.zenmeza.dzdy.bean;

/**
 * 轮播图片的bean类
 */
public class ImagePath {
	String logo;

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
}
