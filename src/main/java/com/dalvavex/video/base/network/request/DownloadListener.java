package com.dalvavex.video.base.network.request;

import com.dalvavex.video.base.network.ResponseCallback;

import java.io.File;

/**
 * 下载进度监听接口
 *
 * @see com.dalvavex.video.base.network.ResponseCallback
 */
public interface DownloadListener extends ResponseCallback<File> {

    /**
     * 下载进度回调函数，用于通知下载进度
     *
     * @param bytesWritten  已下载的字节数
     * @param contentLength 下载文件的总大小
     * @param done          是否完成下载事件标志
     */
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
