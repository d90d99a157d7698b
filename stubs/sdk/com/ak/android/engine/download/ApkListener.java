// Stand-in for the closed ad SDK's app download callback.
package com.ak.android.engine.download;

public interface ApkListener {
    void onApkDownloadStart(String filePath);

    void onApkDownloadProgress(String filePath, int progress);

    void onApkDownloadCompleted(String filePath);

    void onApkDownloadFailed(String filePath);

    void onApkDownloadCanceled(String filePath);

    void onApkDownloadPaused(String filePath);

    void onApkDownloadContinued(String filePath);

    void onApkInstallCompleted(String filePath, String info);
}
