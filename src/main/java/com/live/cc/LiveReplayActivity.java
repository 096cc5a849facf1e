/*
 * Shows the replay room's name and plays the replay onto a SurfaceView through the DWLiveReplay
 * singleton. Playback follows the surface lifecycle: it starts when the surface is created and
 * stops when the surface is destroyed, so it only runs while there is a surface to draw on. The
 * screen depends on BaseActivity calling initView and then addOnClick from onCreate. initView
 * reads getRoomInfo() at once, so DWLiveReplay must already hold room info when the screen opens.
 */
package com.live.cc;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.talneren.apliction.BaseActivity;
import com.talneren.rendajingji.R;

/**
 * CC直播回放：DWLiveReplay 登录成功后打开，显示直播间名称并播放回放。
 */
public class LiveReplayActivity extends BaseActivity implements SurfaceHolder.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before super.onCreate, because BaseActivity.onCreate calls
		// initView, which looks up views. In the reverse order those lookups would return null.
		setContentView(R.layout.activity_live_replay);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.live_replay_name)).setText(DWLiveReplay.getInstance().getRoomInfo().getName());
		((SurfaceView) findViewById(R.id.live_replay_surface)).getHolder().addCallback(this);
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.live_replay_back).setOnClickListener(this);
	}

	/**
	 * Only the back view is registered with this listener, so any click here ends the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Runs again each time the surface is re-created, for example when the screen comes back
		// to the foreground after the surface was destroyed, so playback restarts then.
		DWLiveReplay.getInstance().start(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DWLiveReplay.getInstance().stop();
	}
}
