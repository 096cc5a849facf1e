/*
 * Static helpers that read a bitmap from a file, decode a byte array at a reduced sample size, and
 * write a bitmap to a file as JPEG.
 */
package com.talneren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放和保存
 */
public class BitmapUtils {

	// 从文件读取，文件不存在时返回 null
	public static Bitmap loadBitmap(String path) {
		// A missing file gives null without trying to decode.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/**
	 * 按目标宽高缩小采样后解码
	 */
	public static Bitmap loadBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int scale = 1;
		// Doubles scale while the image, halved once more, still meets both targets. For example,
		// 1600x1200 with target 400x300 gives 800x600, so scale becomes 2; then 400x300, so 4;
		// then 200x150 fails, so the sample size is 4.
		while (options.outWidth / (scale * 2) >= width && options.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static void save(Bitmap bitmap, File file) throws IOException {
		// getParentFile must not be null, so the path needs a parent directory.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 100, whatever the file name's extension.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}
}
