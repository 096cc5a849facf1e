/*
 * Asks HttpManager whether a connected Wi-Fi network is active.
 */
package com.talneren.util;

import android.content.Context;

public class NetWorkUtils {

	// 当前是否连着WIFI
	public static boolean isWIFI(Context context) {
		return HttpManager.isWifiActive(context);
	}
}
