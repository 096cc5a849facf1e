// Stand-in for the CC live SDK's DWLive: startLogin() asks the replacement server
// (GET http://www.coursehub.example/cc/live/login) on a background thread and gives the
// result to the listener on the main looper. login/query/post are shared with DWLiveReplay.
package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DWLive {
	private static final String CC_URL = "http://www.coursehub.example/cc/";
	private static final DWLive instance = new DWLive();
	private DWLiveLoginListener listener;
	private String userId, roomId, viewerName, password;
	private RoomInfo roomInfo;
	private boolean playing;

	public static DWLive getInstance() {
		return instance;
	}

	public void setDWLiveLoginParams(DWLiveLoginListener listener, String userId, String roomId, String viewerName, String password) {
		this.listener = listener;
		this.userId = userId;
		this.roomId = roomId;
		this.viewerName = viewerName;
		this.password = password;
	}

	public void startLogin() {
		final DWLiveLoginListener l = listener;
		final Viewer viewer = new Viewer(userId, viewerName);
		final String query = query("roomId", roomId, "userId", userId, "viewerName", viewerName, "password", password);
		new Thread(() -> {
			try {
				JSONObject entity = login("live", query);
				RoomInfo room = new RoomInfo(entity.optString("roomId"), entity.optString("roomName"), entity.optInt("liveStatus"));
				roomInfo = room;
				post(() -> l.onLogin(new TemplateInfo(), viewer, room));
			} catch (DWLiveException e) {
				post(() -> l.onException(e));
			}
		}, "DWLive-login").start();
	}

	/** The room of the last successful login. */
	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	/** A renderer stand-in: marks the stream as playing into the surface (null under Robolectric); nothing is drawn. */
	public void start(android.view.Surface surface) {
		// The surface argument is never read, so no video reaches it as it would in the vendor's
		// player; isPlaying only reports whether a login has stored a room since the last stop.
		playing = roomInfo != null;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** GET {CC_URL}{kind}/login?{query}; returns the envelope's entity or throws with its message. */
	public static JSONObject login(String kind, String query) throws DWLiveException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(CC_URL + kind + "/login?" + query).openConnection();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				throw new DWLiveException("登录失败:" + code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (!json.optBoolean("success")) {
				throw new DWLiveException(json.optString("message", "登录失败"));
			}
			return json.getJSONObject("entity");
		} catch (IOException | JSONException e) {
			throw new DWLiveException("登录失败，请检查网络");
		}
	}

	public static String query(String... pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
