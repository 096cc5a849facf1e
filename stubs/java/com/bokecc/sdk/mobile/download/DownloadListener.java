// Stand-in for the CC video SDK's DownloadListener (called on the download thread; pause/cancel call it on the caller's).
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
	void handleProcess(long downloaded, long total, String videoId);

	void handleException(DreamwinException exception, int status);

	void handleStatus(String videoId, int status);

	void handleCancel(String videoId);
}
