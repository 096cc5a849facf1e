// Stand-in for the video renderer SDK's TXLiveConstants (event codes as the app's literals use them).
package com.tencent.rtmp;

public class TXLiveConstants {
	public static final int PLAY_EVT_PLAY_BEGIN = 2004;
	public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
	public static final int PLAY_EVT_PLAY_END = 2006;
	public static final int PLAY_EVT_PLAY_LOADING = 2007;
	public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
	public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
	public static final String EVT_PLAYABLE_DURATION_MS = "EVT_PLAYABLE_DURATION_MS";
}
