/*
 * Reports the total and free size of external storage, formatted for display.
 */
package com.talneren.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * 手机存储信息
 */
public class PhoneUtils {

	// SD卡总空间
	public static String getSDTotalSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Bytes are block count times block size; for example, 1000 blocks of 4096 bytes give 4
		// 096 000. The long getters keep large volumes from overflowing an int.
		return Formatter.formatFileSize(context, stat.getBlockCountLong() * stat.getBlockSizeLong());
	}

	// SD卡剩余空间
	public static String getSDAvailableSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Counts only the blocks available to applications.
		return Formatter.formatFileSize(context, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}
}
