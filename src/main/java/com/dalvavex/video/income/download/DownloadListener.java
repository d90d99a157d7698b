/*
 * Callback that receives a download's identifier, numeric status code and progress percent.
 */
package com.dalvavex.video.income.download;

public interface DownloadListener {
	
	/**
     * 这是下载状态改变所调用的函数
     * 
     * @param status
     *            当前状态，下载或者暂停或者停止
     */
    void onDownloadStatus(String uri, int status, int percent);
}
