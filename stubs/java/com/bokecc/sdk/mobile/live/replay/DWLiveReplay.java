// Stand-in for the CC live SDK's DWLiveReplay: startLogin() asks the replacement server
// (GET http://www.coursehub.example/cc/replay/login) on a background thread and gives the
// result to the listener on the main looper.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

import org.json.JSONObject;

public class DWLiveReplay {
	private static final DWLiveReplay instance = new DWLiveReplay();
	private DWLiveReplayLoginListener listener;
	private String query;
	private RoomInfo roomInfo;
	private boolean playing;

	public static DWLiveReplay getInstance() {
		return instance;
	}

	/** The caller's one id (its replay id) is sent as both liveId and recordId. */
	public void setLoginParams(DWLiveReplayLoginListener listener, String userId, String roomId, String liveId, String viewerName, String password) {
		this.listener = listener;
		query = DWLive.query("roomId", roomId, "liveId", liveId, "recordId", liveId, "userId", userId, "viewerName", viewerName, "password", password);
	}

	public void startLogin() {
		final DWLiveReplayLoginListener l = listener;
		final String q = query;
		new Thread(() -> {
			try {
				JSONObject entity = DWLive.login("replay", q);
				roomInfo = new RoomInfo(entity.optString("roomId"), entity.optString("roomName"), 0);
				DWLive.post(() -> l.onLogin(new TemplateInfo()));
			} catch (DWLiveException e) {
				DWLive.post(() -> l.onException(e));
			}
		}, "DWLiveReplay-login").start();
	}

	/** The room of the last successful login. */
	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	/** A renderer stand-in: marks the replay as playing into the surface (null under Robolectric); nothing is drawn. */
	public void start(android.view.Surface surface) {
		playing = roomInfo != null;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}
}
