/*
 * A lazily created singleton in-memory bitmap cache for Volley's ImageLoader, keyed by the URL
 * string that Volley passes in. It evicts the least recently used bitmaps once their total byte
 * size exceeds one eighth of the maximum heap.
 */
package com.talneren.apliction;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存，占用最大内存的八分之一。
 */
public class LruCacheImageCache implements ImageLoader.ImageCache {

	private static LruCacheImageCache instance;
	private LruCache<String, Bitmap> cache;

	private LruCacheImageCache() {
		// For a 256 MB maximum heap the cap is 32 MB, which is 33,554,432 bytes, and it is stored
		// as an int.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are measured in bytes to match maxSize. Without this override each entry
				// would count as 1, and the cap would become an entry count.
				return value.getByteCount();
			}
		};
	}

	/**
	 * synchronized so two threads calling at the same moment cannot create two caches.
	 */
	public static synchronized LruCacheImageCache getInstance() {
		if (instance == null) {
			instance = new LruCacheImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
