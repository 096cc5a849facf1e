// Stand-in for the video vendor SDK's DownloadProgressListener, as Downloader.java calls it.
package com.easefun.polyvsdk;

public interface DownloadProgressListener {
    void onDownloadSize(long downloaded, long total);

    void onDownloadSuccess();
}
