/*
 * Measures, formats and deletes cached files, and colours parts of text. getFolderSize and
 * deleteFolderFile both walk a directory tree recursively, and FormetFileSize turns a byte count
 * into a readable size.
 */
package com.talneren.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 字符串与缓存文件工具
 */
public class StringUtil {

	// 文件夹大小（字节）
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles is null for a plain file, a missing path or an I/O error, so a file gives its
		// own length and a missing path gives 0.
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	// 字节数转成 B/KB/MB/GB
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024 with two decimals: 1023 gives "1023B", 1536 gives "1.50KB", and
		// 3221225472 gives "3.00GB". The int 1024 * 1024 * 1024 is 1073741824 and does not
		// overflow.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024.0) + "MB";
		}
		return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
	}

	/**
	 * 删除目录下的文件；deleteThisPath 为 true 时连目录本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are always deleted together with their own directories, because
				// File.delete fails on a directory that still has entries.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		// With deleteThisPath false, the folder is left in place, emptied.
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * text 中 [start, end) 的文字设为 color
	 */
	public static SpannableStringBuilder setTextColorPosition(String text, int color, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// start and end must lie within text, or setSpan throws. EXCLUSIVE_EXCLUSIVE leaves text
		// inserted later at either edge uncoloured.
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	// 拼接两段带颜色的文字
	public static CharSequence setTextColorPositionBuilder(SpannableStringBuilder first, SpannableStringBuilder second) {
		// Appends to first in place and returns it, so first itself ends up holding both parts.
		return first.append(second);
	}
}
