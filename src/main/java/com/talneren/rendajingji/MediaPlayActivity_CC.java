/*
 * Plays a video with DWMediaPlayer, either from a local path or from a CC video id with account
 * credentials read from preferences. initView sets the source and prepares asynchronously.
 * onPrepared starts playback and enables the play button, while surfaceCreated attaches the
 * display. The player follows the activity's lifetime: it pauses in onPause and is reset and
 * released in onDestroy.
 */
package com.talneren.rendajingji;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.talneren.apliction.BaseActivity;

/**
 * CC视频播放：playType 为 true 时 URL 是已下载文件的路径，否则是CC视频id（ccAccount 选帐号）。
 */
public class MediaPlayActivity_CC extends BaseActivity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private DWMediaPlayer player;
	private TextView state;
	private Button play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_media_play_cc);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// Holds a file path or a video id, depending on playType.
		String url = getIntent().getStringExtra("URL");
		state = (TextView) findViewById(R.id.media_state);
		play = (Button) findViewById(R.id.media_play);
		((SurfaceView) findViewById(R.id.media_surface)).getHolder().addCallback(this);
		player = new DWMediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		try {
			if (getIntent().getBooleanExtra("playType", false)) {
				player.setDataSource(url);
			} else {
				String account = getIntent().getStringExtra("ccAccount");
				if (TextUtils.isEmpty(account)) {
					account = "CCId1";
				}
				// 帐号 CCIdN 的 key 存在 CCKeyN 下（见 Activity_Tabs）
				SharedPreferences sp = getSharedPreferences("ccType", MODE_PRIVATE);
				// For example, account CCId2 reads the values stored under CCId2 and CCKey2 in
				// ccType; a missing entry gives an empty string.
				player.setVideoPlayInfo(url, sp.getString(account, ""), sp.getString(account.replace("Id", "Key"), ""), this);
			}
			player.prepareAsync();
			// If setting the source throws, prepareAsync is skipped and only the failure text
			// shows.
			state.setText("正在加载...");
		} catch (Exception e) {
			state.setText("此视频无法播放");
		}
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.media_back).setOnClickListener(this);
		play.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the play button comes from the back view and closes the screen.
		if (v.getId() != R.id.media_play) {
			finish();
		} else if (player.isPlaying()) {
			player.pause();
			play.setText("播放");
		} else {
			player.start();
			play.setText("暂停");
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		player.start();
		state.setText("正在播放");
		play.setEnabled(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		state.setText("播放失败：" + what);
		// Returning true marks the error as handled, so no completion callback follows.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player.isPlaying()) {
			player.pause();
			play.setText("播放");
		}
	}

	@Override
	protected void onDestroy() {
		// Reset comes before release so that the player is released from an idle state.
		player.reset();
		player.release();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display is attached whenever the surface appears, which may be after prepareAsync
		// has already begun.
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
