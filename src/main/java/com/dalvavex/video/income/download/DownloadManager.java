/*
 * Process-wide singleton that turns the SDK's ApkListener callbacks into one status code plus a
 * percent and passes them to each non-null registered DownloadListener. Listeners are kept in a
 * synchronized set, so add and remove can be called from any thread.
 */
package com.dalvavex.video.income.download;

import com.ak.android.engine.download.ApkListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownloadManager {
	
	private Set<DownloadListener> mListeners = Collections.synchronizedSet(new HashSet<DownloadListener>());
	/**
	 * Status codes sent: 1 started, progressing or continued; 2 paused; 3 completed; 4 failed; 5
	 * canceled; 6 installed. Percent is -1 when the callback carries no progress value.
	 */
	private ApkListener apkListener = new ApkListener() {
		@Override
		public void onApkDownloadStart(String filePath) {
			dispatchStatus(filePath, 1, 0);
		}
		@Override
		public void onApkDownloadProgress(String filePath, int progress) {
			dispatchStatus(filePath, 1, progress);
		}
		@Override
		public void onApkDownloadCompleted(String filePath) {
			dispatchStatus(filePath, 3, 100);
		}
		@Override
		public void onApkDownloadFailed(String filePath) {
			dispatchStatus(filePath, 4, -1);
		}
		@Override
		public void onApkDownloadCanceled(String filePath) {
			dispatchStatus(filePath, 5, -1);
		}
		@Override
		public void onApkDownloadPaused(String filePath) {
			dispatchStatus(filePath, 2, -1);
		}
		@Override
		public void onApkDownloadContinued(String filePath) {
			dispatchStatus(filePath, 1, -1);
		}
		@Override
		public void onApkInstallCompleted(String filePath, String info) {
			dispatchStatus(filePath, 6, 100);
		}
	};
	
	public void addListener(DownloadListener lis) {
		mListeners.add(lis);
	}
	
	public void removeListener(DownloadListener lis) {
		mListeners.remove(lis);
	}
	
	public static DownloadManager getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		/**
		 * The holder class defers creating the instance until getInstance is first called, relying
		 * on class initialization for thread safety.
		 */
		private static DownloadManager instance = new DownloadManager();
	}
	
	/**
     * 分发下载状态给上层
     * 
     * @param uri
     *            下载标识
     * @param status
     *            当前下载状态
     * @param percent
     *            当前下载进度
     */
	private void dispatchStatus(String uri, int status, int percent) {
        if (!mListeners.isEmpty()) {
			for (DownloadListener lis : mListeners) {
				if (lis != null) {
					lis.onDownloadStatus(uri, status, percent);
				}
			}
        }
    }
}
