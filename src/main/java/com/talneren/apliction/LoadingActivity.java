/*
 * Splash screen that reads a first-launch flag from private preferences, starts a local DRMServer
 * proxy and stores its port in the RenDaApplication, then after a delay opens Activity_Tabs and
 * finishes itself. The delay is 1000 ms when the flag is still true (and the flag is then written
 * as false) and 5000 ms on every later launch.
 */
package com.talneren.apliction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.talneren.rendajingji.Activity_Tabs;
import com.talneren.rendajingji.R;

import java.io.IOException;

public class LoadingActivity extends Activity {
	private Handler handler;
	private boolean isFirstLaunch;
	private SharedPreferences preferences;
	private RenDaApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 取得SharedPreferences对象
		preferences = getSharedPreferences("file", MODE_PRIVATE);
		// A missing key yields the default true, so a fresh install counts as the first launch.
		isFirstLaunch = preferences.getBoolean("boolean", true);

		// 启动一个内置proxy服务
		DRMServer server = new DRMServer();
		try {
			// If start throws, the trace is printed and the port is still read from the server
			// below.
			server.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		app = (RenDaApplication) getApplication();
		// 将DRMServer服务端口号设置于Application中
		app.setDrmServerPort(server.getPort());
		
		Log.i("path", Environment.getExternalStorageDirectory()+"路径");

		if (isFirstLaunch) {
			handler = new Handler();
			handler.postDelayed(new MyAction(), 1000);

			// 存入数据
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("boolean", false);
			// commit writes synchronously, so the false flag is stored before onCreate returns.
			editor.commit();

		} else {
			handler = new Handler();
			handler.postDelayed(new MyAction(), 5000);
		}
	}

	class MyAction implements Runnable {

		@Override
		public void run() {
			// Both branches start Activity_Tabs and call finish, which takes the splash off the
			// back stack.
			if (isFirstLaunch) {
				Intent intent = new Intent();
				intent.setClass(LoadingActivity.this, Activity_Tabs.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(LoadingActivity.this,
						Activity_Tabs.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
		}
		return false;
	}
}
