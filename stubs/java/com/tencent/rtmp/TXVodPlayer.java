// Stand-in for the video renderer SDK's TXVodPlayer: startPlay() "plays" a fixed 60 s video,
// reporting PLAY_EVT_PLAY_BEGIN, then PLAY_EVT_PLAY_PROGRESS each second and PLAY_EVT_PLAY_END
// on the main Handler. Nothing is drawn.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
	private static final int DURATION_MS = 60000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		public void run() {
			position = Math.min(DURATION_MS, position + 1000);
			Bundle param = new Bundle();
			param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, position);
			param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, DURATION_MS);
			param.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, DURATION_MS);
			event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
			if (position < DURATION_MS) {
				handler.postDelayed(this, 1000);
			} else {
				playing = false;
				event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
			}
		}
	};
	private ITXVodPlayListener listener;
	private boolean playing;
	private int position;

	public TXVodPlayer(Context context) {
	}

	public void setPlayerView(TXCloudVideoView view) {
	}

	public void setVodListener(ITXVodPlayListener listener) {
		this.listener = listener;
	}

	public int startPlay(String url) {
		handler.removeCallbacks(tick);
		position = 0;
		playing = true;
		event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
		handler.postDelayed(tick, 1000);
		return 0;
	}

	public void pause() {
		playing = false;
		handler.removeCallbacks(tick);
	}

	public int stopPlay(boolean clearLastFrame) {
		pause();
		position = 0;
		return 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Seconds, as seek() takes them. */
	public float getDuration() {
		return DURATION_MS / 1000f;
	}

	public void seek(int seconds) {
		position = Math.max(0, Math.min(DURATION_MS, seconds * 1000));
	}

	/**
	 * Only onPlayEvent is ever called, while the SDK's player also calls onNetStatus from time to
	 * time during play.
	 */
	private void event(final int event, final Bundle param) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPlayEvent(TXVodPlayer.this, event, param);
				}
			}
		});
	}
}
