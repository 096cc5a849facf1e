/*
 * Lazily created single instance that reads the display size in pixels through the application
 * context.
 */
package com.talneren.util;

import android.content.Context;

/**
 * 屏幕尺寸（按当前方向读取）
 */
public class ScreenUtil {

	private static ScreenUtil instance;
	private Context context;

	private ScreenUtil(Context context) {
		// Keeps only the application context, so this process-long instance holds on to no
		// Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ScreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtil(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		// Read on each call, so after a rotation the width and height values swap.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
