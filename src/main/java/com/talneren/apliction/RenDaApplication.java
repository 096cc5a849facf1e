/*
 * The process-wide Application. In onCreate it stores itself in a static field, reads the
 * Wi-Fi-only setting from preferences, and initializes the Universal Image Loader with default
 * configuration and DataSet. getInstance returns null until onCreate has run. The object also
 * holds the list of open BaseActivity screens and a DRM server port that other code sets.
 */
package com.talneren.apliction;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talneren.database.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存打开的界面、仅WIFI设置、DRM端口，初始化图片加载和下载数据。
 */
public class RenDaApplication extends Application {

	private static RenDaApplication instance;
	// 设置里的"仅在WIFI下观看/下载"
	public static boolean wifiOnly;
	// BaseActivity 在创建时加入、销毁时移出
	public List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Stays 0 until setDrmServerPort is called.
	 */
	private int drmServerPort;

	public static RenDaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Read once at startup from key "isboolean" in the private "numb" preferences, defaulting
		// to false. Later changes to the preference do not reach this field unless code assigns
		// it.
		wifiOnly = getSharedPreferences("numb", MODE_PRIVATE).getBoolean("isboolean", false);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DataSet.init(this);
	}

	public int getDrmServerPort() {
		return drmServerPort;
	}

	public void setDrmServerPort(int drmServerPort) {
		this.drmServerPort = drmServerPort;
	}
}
