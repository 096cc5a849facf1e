// Stand-in for the video renderer SDK's TXLivePlayConfig (cache settings; nothing to tune here).
package com.tencent.rtmp;

public class TXLivePlayConfig {
	public void setAutoAdjustCacheTime(boolean auto) {
	}

	public void setCacheTime(float seconds) {
	}

	public void setMaxAutoAdjustCacheTime(float seconds) {
	}

	public void setMinAutoAdjustCacheTime(float seconds) {
	}
}
