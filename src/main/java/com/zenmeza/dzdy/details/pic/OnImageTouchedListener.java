package com.zenmeza.dzdy.details.pic;

/**
 * 图片单击事件监听
 */
public interface OnImageTouchedListener {
    /**
     * 点击监听事件
     */
	public void onImageTouched();
}
