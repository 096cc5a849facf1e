/*
 * Downloads an image synchronously and decodes it, giving null on any failure.
 */
package com.talneren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

	/**
	 * 下载网络图片，失败返回 null（需在子线程调用）
	 */
	public static Bitmap getBitmap(String url) {
		try {
			// Goes through HttpManager's GET path, so non-200 answers and timeouts also end in
			// null; decodeByteArray gives null for bytes that are not an image.
			byte[] data = EntityUtils.toByteArray(HttpManager.getEntity(url, null, HttpManager.GET));
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Logs.info("图片下载失败:" + url + " " + e);
			return null;
		}
	}
}
