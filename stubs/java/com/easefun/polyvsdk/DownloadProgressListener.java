// Stand-in for the video vendor SDK's DownloadProgressListener, as Downloader.java calls it.
package com.easefun.polyvsdk;

public interface DownloadProgressListener {
    void onDownloadSize(long downloaded, long total);

    void onDownloadSuccess();

    /** A download ended on a network or file error; the partial file stays for a resume. */
    default void onDownloadFail(String error) {
    }
}
