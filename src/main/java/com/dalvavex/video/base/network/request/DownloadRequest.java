/*
 * Downloads a response body into the file at filePath and reports progress to a DownloadListener.
 * handleResponse either rewrites the whole file or, when setResumeOffset got a positive offset and
 * the server answers 206, hands off to writeFromOffset, which writes after the existing bytes.
 * Both paths stream 4096-byte chunks through notifyProgress, which keeps only percent increases
 * before postProgress posts them. Both end with a done report and notifySuccess, or with
 * notifyFailure on any exception. setFilePath and setResumeOffset must be called before the
 * response is handled.
 */
package com.dalvavex.video.base.network.request;

import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.HttpRequest2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载请求
 */
public class DownloadRequest extends HttpRequest2<File> {

    /**
     * Random-access mode "rwd" writes each update to the file's content to the storage device
     * synchronously.
     */
    private static final String RANDOM_ACCESS_MODE = "rwd";

    /**
     * Most-recently-reported percent of download progress
     */
    private int lastPercent = 0;

    /**
     * 写入文件的位置
     */
    private String filePath;

    /**
     * 下载进度回调
     */
    private DownloadListener listener;

    /**
     * Byte position to resume from; 0 means a full download.
     */
    private long resumeOffset = 0;

    /**
     * 下载请求基类构造函数
     *
     * @param url      下载请求URL
     * @param tag      下载请求Tag
     * @param listener 下载进度回调
     */
    public DownloadRequest(String url, Object tag, DownloadListener listener) {
        this(0, url, tag, listener);
        this.listener = listener;
    }

    /**
     * 下载请求基类构造函数
     *
     * @param priority
     * @param url      下载请求URL
     * @param tag      下载请求Tag
     * @param listener 下载进度回调
     */
    public DownloadRequest(int priority, String url, Object tag, DownloadListener listener) {
        super(priority, url, tag, listener);
        this.listener = listener;
    }

    /**
     * 设置文件下载路径
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setResumeOffset(long resumeOffset) {
        this.resumeOffset = resumeOffset;
        if (resumeOffset > 0) {
            // Asks the server only for the bytes from the offset on, so an offset of 1000 gives
            // bytes=1000-. An offset of 0 or less adds no header.
            addHeader("RANGE", "bytes=" + resumeOffset + "-");
        }
    }

    /**
     * 获取Response
     */
    @Override
    public void handleResponse(Call call, Response response) {

        // 文件读流
        InputStream inputStream = null;
        // 文件写流
        OutputStream outputStream = null;

        // A null or non-2xx response fails with -500001, and nothing is written.
        if (response == null || !response.isSuccessful()) {
            notifyFailure(call, new HttpError("", -500001));
            return;
        }

        // Resumed downloads answered with partial content (206) write into the existing file and
        // skip prepareFile, which would delete it.
        if (resumeOffset > 0 && response.code() == 206) {
            writeFromOffset(call, response);
            return;
        }

        // Any other success, including a 200 sent in answer to a range header, downloads the whole
        // file from byte 0.
        try {
            File file = prepareFile(filePath);
            ResponseBody body = response.body();
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            byte[] buff = new byte[4096];
            int len;
            int downloaded = 0;
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
                downloaded += len;
                // Reports count against the body length alone, since this path writes from the
                // start of the file.
                notifyProgress(call, downloaded, body.contentLength(), false);
            }
            outputStream.flush();

            // The final report is always posted, as handled in notifyProgress.
            notifyProgress(call, downloaded, body.contentLength(), true);
            notifySuccess(call, file);

        } catch (Exception e) {
            // -500002 is passed to resolveStatusCode as the fallback code for read or write
            // errors.
            notifyFailure(call, new HttpError("IO错误", resolveStatusCode(response, -500002)));
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public void writeFromOffset(Call call, Response response) {
        RandomAccessFile raf = null;

        if (response == null || !response.isSuccessful()) {
            notifyFailure(call, new HttpError("", -500001));
            return;
        }

        InputStream inputStream = null;
        try {
            raf = new RandomAccessFile(filePath, RANDOM_ACCESS_MODE);
            // Writing begins right at resumeOffset and leaves the bytes before it untouched.
            raf.seek(resumeOffset);
            ResponseBody body = response.body();
            inputStream = body.byteStream();
            byte[] buff = new byte[4096];
            int len;
            int downloaded = 0;
            while ((len = inputStream.read(buff)) != -1) {
                raf.write(buff, 0, len);
                downloaded += len;
                // Progress includes the bytes already on disk. With an offset of 1000 and a
                // 500-byte body, totals read 1500 and the final report is 1500 of 1500.
                notifyProgress(call, resumeOffset + downloaded, resumeOffset + body.contentLength(), false);
            }

            notifyProgress(call, resumeOffset + downloaded, resumeOffset + body.contentLength(), true);
            // Success passes the resumed file.
            notifySuccess(call, new File(filePath));

        } catch (Exception e) {
            notifyFailure(call, new HttpError("IO错误", resolveStatusCode(response, -500002)));
        } finally {
            closeQuietly(inputStream);
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 仅在下载百分比增长时通知进度
     *
     * @param bytesWritten
     * @param contentLength
     * @param done
     */
    public final void notifyProgress(Call call, final long bytesWritten, final long contentLength, boolean done) {
        // Nothing is posted for zero bytes or a zero length, not even a done report.
        if (bytesWritten == 0 || contentLength == 0) {
            return;
        }
        // Integer percent, e.g. 512 of 2048 bytes gives 25. Only increases and the final report
        // are posted.
        int percent = (int) (100 * bytesWritten / contentLength);
        // An unknown length, which OkHttp reports as -1, gives a negative percent, so only the
        // done report gets through. lastPercent belongs to this request and is never reset, so
        // reusing the object carries the old value over.
        if (percent == 0 && lastPercent == 0) {
            // Make sure a 0% notify only happen once
            lastPercent = 1;
        } else if (percent > lastPercent) {
            lastPercent = percent;
        } else if (!done) {
            return;
        }
        postProgress(call, bytesWritten, contentLength, done);
    }

    protected void postProgress(final Call call, final long current, final long total, final boolean done) {
        if (listener != null) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The cancel check runs when the posted task runs, so progress queued before a
                    // cancel is dropped.
                    if (!call.isCanceled()) {
                        listener.onProgress(current, total, done);
                    }
                }
            });
        }
    }

    /**
     * 准备下载文件
     *
     * @param destFileDir 目标文件的路径
     * @return 目标文件
     */
    protected File prepareFile(String destFileDir) {
        // 初始化本地文件
        File file = new File(destFileDir);
        // An existing file is deleted rather than truncated; the FileOutputStream opened
        // afterwards creates it again, so a full download never appends to old content.
        if (file.exists()) {
            // 删除已存在的文件
            file.delete();
        } else {
            File dir = file.getParentFile();
            // Missing parent directories are created first; an IOException from createNewFile is
            // ignored here.
            if (dir.exists() || dir.mkdirs()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
        }
        return file;
    }

    /**
     * 流关闭
     *
     * @param closeable
     */
    protected void closeQuietly(Closeable closeable) {
        // Accepts null and swallows close failures, so both streams can be closed in finally even
        // if opening one of them failed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

}
