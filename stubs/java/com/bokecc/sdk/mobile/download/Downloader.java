// Stand-in for the CC video SDK's Downloader: fetches
// http://www.coursehub.example/cc/video/{videoId}?userid={CC user} (the server refuses another
// account's video, as the SDK does) into the file on a background thread,
// resuming by Range from the bytes already on disk, and reports through its DownloadListener.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
	public static final int WAIT = 100;
	public static final int DOWNLOAD = 200;
	public static final int PAUSE = 300;
	public static final int FINISH = 400;
	private static final String VIDEO_URL = "http://www.coursehub.example/cc/video/";

	private final File file;
	private final String videoId;
	private final String userId;
	private DownloadListener listener;
	private volatile int status = WAIT;
	private Thread worker;
	private volatile Thread active;

	/**
	 * apiKey is ignored in this stub, while the CC SDK sends it with the user id when it requests
	 * the video.
	 */
	public Downloader(File file, String videoId, String userId, String apiKey) {
		this.file = file;
		this.videoId = videoId;
		this.userId = userId;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getStatus() {
		return status;
	}

	public synchronized void start() {
		if (status == DOWNLOAD || status == FINISH) {
			return;
		}
		final Thread previous = worker;
		worker = new Thread(new Runnable() {
			public void run() {
				if (previous != null) {
					try {
						previous.join();
					} catch (InterruptedException e) {
						return;
					}
				}
				download();
			}
		}, "cc-download-" + videoId);
		active = worker;
		setStatus(DOWNLOAD);
		worker.start();
	}

	public void resume() {
		start();
	}

	public synchronized void pause() {
		if (status == DOWNLOAD) {
			setStatus(PAUSE);
		}
	}

	public synchronized void cancel() {
		active = null;
		status = WAIT;
		file.delete();
		if (listener != null) {
			listener.handleCancel(videoId);
		}
	}

	private void setStatus(int status) {
		this.status = status;
		if (listener != null) {
			listener.handleStatus(videoId, status);
		}
	}

	private boolean running(Thread me) {
		return active == me && status == DOWNLOAD;
	}

	private void download() {
		Thread me = Thread.currentThread();
		HttpURLConnection conn = null;
		try {
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(VIDEO_URL + videoId + "?userid=" + userId).openConnection();
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && done > 0) {
				finish(me);
				return;
			}
			if (code != 200 && code != 206) {
				fail(me, ErrorCode.INVALID_REQUEST, "HTTP " + code);
				return;
			}
			if (code == 200) {
				done = 0;
			}
			long total = done + conn.getContentLengthLong();
			byte[] buf = new byte[8192];
			if (!running(me)) {
				return;
			}
			int n = 0;
			try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, done > 0)) {
				while (running(me) && (n = in.read(buf)) >= 0) {
					out.write(buf, 0, n);
					done += n;
					if (listener != null) {
						listener.handleProcess(done, total, videoId);
					}
				}
			}
			if (n < 0) {
				finish(me);
			}
		} catch (IOException e) {
			fail(me, ErrorCode.NETWORK_ERROR, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private synchronized void finish(Thread me) {
		if (running(me)) {
			setStatus(FINISH);
		}
	}

	private synchronized void fail(Thread me, ErrorCode errorCode, String message) {
		if (running(me)) {
			status = PAUSE;
			if (listener != null) {
				listener.handleException(new DreamwinException(errorCode, message), PAUSE);
			}
		}
	}
}
