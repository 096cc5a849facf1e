// Stand-in for the CC video SDK's DWMediaPlayer. It needs no real media: prepareAsync() asks
// the replacement server for http://www.coursehub.example/cc/video/{videoId} on a background
// thread (or, after setDataSource, measures the downloaded file) and, on the main looper, fires onPrepared (or onError with an ErrorCode value).
// The stand-in "plays" one byte of the video per millisecond; nothing is drawn.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DWMediaPlayer extends MediaPlayer {
	private static final String VIDEO_URL = "http://www.coursehub.example/cc/video/";
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnErrorListener errorListener;
	private String videoId;
	private String path;
	private int generation;
	private boolean prepared;
	private boolean playing;
	private int duration;
	private int position;
	private long startedAt;

	/** A downloaded file played offline: its length stands for the video's. */
	@Override
	public void setDataSource(String path) {
		// Only records the path, which prepareAsync later measures; the real MediaPlayer opens the
		// data source in this call.
		this.path = path;
	}

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * The holder is ignored, while the real MediaPlayer renders video frames onto its surface.
	 */
	@Override
	public void setDisplay(SurfaceHolder holder) {
	}

	/**
	 * The stream type is ignored, while the real MediaPlayer applies it to audio output.
	 */
	@Override
	public void setAudioStreamType(int streamType) {
	}

	@Override
	public void prepareAsync() {
		final int current = ++generation;
		final String id = videoId, file = path;
		new Thread(new Runnable() {
			public void run() {
				int length;
				ErrorCode error = null;
				try {
					if (file != null) {
						length = new File(file).length() > 0 ? (int) new File(file).length() : -1;
					} else {
						HttpURLConnection conn = (HttpURLConnection) new URL(VIDEO_URL + id).openConnection();
						length = conn.getResponseCode() == 200 ? (int) conn.getContentLengthLong() : -1;
						conn.disconnect();
					}
					if (length < 0) {
						error = ErrorCode.INVALID_REQUEST;
					}
				} catch (IOException e) {
					length = -1;
					error = ErrorCode.NETWORK_ERROR;
				}
				final int result = length;
				final ErrorCode failure = error;
				mainHandler.post(new Runnable() {
					public void run() {
						if (current != generation) {
							return;
						}
						if (failure != null) {
							if (errorListener != null) {
								errorListener.onError(DWMediaPlayer.this, failure.Value(), 0);
							}
							return;
						}
						prepared = true;
						duration = result;
						if (preparedListener != null) {
							preparedListener.onPrepared(DWMediaPlayer.this);
						}
					}
				});
			}
		}, "DWMediaPlayer-prepare").start();
	}

	@Override
	public void start() {
		// Before preparation this silently does nothing, whereas the real MediaPlayer moves into
		// its Error state.
		if (prepared && !playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void pause() {
		position = getCurrentPosition();
		playing = false;
	}

	@Override
	public void stop() {
		pause();
		prepared = false;
	}

	@Override
	public void reset() {
		stop();
		// videoId and path are kept, so prepareAsync can follow reset directly; the real reset
		// returns to the Idle state, which needs a new data source first.
		generation++;
		position = 0;
		duration = 0;
	}

	@Override
	public boolean isPlaying() {
		return playing && getCurrentPosition() < duration;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
	}

	@Override
	public void seekTo(int msec) {
		position = Math.max(0, Math.min(duration, msec));
		startedAt = SystemClock.uptimeMillis();
	}
}
