// Stand-in for the video renderer SDK's TXLivePlayer: startPlay() checks the URL against the
// play type (0 = rtmp://, 1 = http(s) .flv) and reports PLAY_EVT_PLAY_BEGIN on the main Handler.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ITXLivePlayListener listener;

	public TXLivePlayer(Context context) {
	}

	public void setPlayerView(TXCloudVideoView view) {
	}

	public void setPlayListener(ITXLivePlayListener listener) {
		this.listener = listener;
	}

	public void setRenderRotation(int rotation) {
	}

	public void setRenderMode(int mode) {
	}

	public void setConfig(TXLivePlayConfig config) {
	}

	public int startPlay(String url, int playType) {
		boolean valid = url != null && (playType == 0 ? url.startsWith("rtmp://")
				: playType == 1 && url.startsWith("http") && url.contains(".flv"));
		if (!valid) {
			return -1;
		}
		// Only this event is sent and onNetStatus is never called, while the SDK keeps reporting
		// play events and network status during play.
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
				}
			}
		});
		return 0;
	}

	public int stopRecord() {
		return 0;
	}

	public int stopPlay(boolean clearLastFrame) {
		handler.removeCallbacksAndMessages(null);
		return 0;
	}
}
