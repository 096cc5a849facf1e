/*
 * Shows the current DWLive room's name and live status and plays the stream on a SurfaceView.
 * initView reads the room info from the DWLive singleton, so that singleton must already hold a
 * room when this activity opens. Playback starts once the surface exists and stops when the
 * surface is destroyed.
 */
package com.talneren.rendajingji;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.talneren.apliction.BaseActivity;

/**
 * CC直播间：DWLive 登录成功后打开，显示直播间名称并播放直播流。
 */
public class LiveRoomActivity extends BaseActivity implements SurfaceHolder.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_room);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		RoomInfo room = DWLive.getInstance().getRoomInfo();
		((TextView) findViewById(R.id.live_room_name)).setText(room.getName());
		((TextView) findViewById(R.id.live_room_state)).setText(room.getLiveStatus() == 1 ? "直播中" : "直播未开始");
		((SurfaceView) findViewById(R.id.live_room_surface)).getHolder().addCallback(this);
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.live_room_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starting here rather than in initView ensures that a valid surface exists before it is
		// handed to DWLive.
		DWLive.getInstance().start(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Tied to the surface, so losing the surface, for example when leaving the screen, ends
		// playback.
		DWLive.getInstance().stop();
	}
}
