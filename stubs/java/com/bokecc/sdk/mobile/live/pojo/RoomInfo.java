// Stand-in for the CC live SDK's RoomInfo: the room the login entered.
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
	private final String id;
	private final String name;
	private final int liveStatus;

	public RoomInfo(String id, String name, int liveStatus) {
		this.id = id;
		this.name = name;
		this.liveStatus = liveStatus;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getLiveStatus() {
		return liveStatus;
	}
}
