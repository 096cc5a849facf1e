/*
 * Loads images by path, first from a soft-reference memory cache, then from a file under the
 * external cache directory, and otherwise by queuing a download for one background thread.
 * loadImage returns the bitmap at once on a hit, or null after queuing a task and notifying the
 * worker. The worker takes tasks in FIFO order, downloads Address.IMAGE_NET plus the path, decodes
 * with bounds 200 by 150, and posts the task to a Handler that calls the Callback on the looper of
 * the constructing thread. It then stores the bitmap in memory and on disk. quit clears the loop
 * flag and wakes the worker so it ends.
 */
package com.talneren.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talneren.util.Address;
import com.talneren.util.BitmapUtils;
import com.talneren.util.HttpManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AsyncImageLoader {
	private Context context;
	// The UI thread adds and the worker removes, so both collections are synchronized.
	private List<ImageLoadTask> tasks;
	// 缓存
	private Map<String, SoftReference<Bitmap>> caches;
	/**
	 * Cleared only by quit; the worker reads it before each task and again before waiting.
	 */
	private boolean isLoop;
	private Handler handler;

	private Thread workThread;

	public AsyncImageLoader(Context context, final Callback callback) {
		this.context = context;
		tasks = Collections.synchronizedList(new ArrayList<ImageLoadTask>());
		caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		isLoop = true;
		// 在主线程回调图片加载结果
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The message carries the whole task, so the callback gets both the path and the
				// decoded bitmap.
				final ImageLoadTask task = (ImageLoadTask) msg.obj;
				try {
					callback.imageLoaded(task.path, task.bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// 工作任务执行体
		workThread = new Thread() {

			@Override
			public void run() {
				Log.i("info", "工作线程开始运行");
				while (isLoop) {
					while (isLoop && !tasks.isEmpty()) {
						// remove(0) takes the oldest request first.
						ImageLoadTask task = tasks.remove(0);
						try {
							HttpEntity entity = HttpManager
									.getEntity(Address.IMAGE_NET + task.path,
											null, HttpManager.GET);
							task.bitmap = BitmapUtils.loadBitmap(
									EntityUtils.toByteArray(entity), 200, 150);
							// The callback is posted before the memory and disk writes below, so a
							// loadImage call made from inside the callback can still miss both
							// caches.
							Message msg = Message.obtain(handler, 0, task);
							msg.sendToTarget();
							// 缓存
							caches.put(task.path, new SoftReference<Bitmap>(
									task.bitmap));
							// Saving under createFile(path) is what lets a later loadImage find
							// the image on disk after its soft reference is cleared.
							BitmapUtils.save(task.bitmap, createFile(task.path));
						} catch (Exception e) {
							// On any failure the task is dropped with no callback, and a later
							// loadImage for that path queues it again.
							e.printStackTrace();
						}
					}
					if (!isLoop) {
						break;
					}
					// Inside this anonymous Thread, this is workThread itself, the same object
					// that quit and loadImage notify. The queue and the flag are checked again
					// under that lock, so a task or quit that came after the checks above is not
					// slept through.
					synchronized (this) {
						try {
							if (isLoop && tasks.isEmpty())
								wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Log.i("info", "工作线程结束");
			}
		};
		// 开启线程
		workThread.start();
	}

	/**
	 * The flag is set before the notify, so a woken worker sees false and leaves its loop.
	 */
	public void quit() {
		isLoop = false;
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null while the image is still being fetched; the bitmap then arrives through
	 * Callback.imageLoaded.
	 */
	public Bitmap loadImage(String path) {
		Bitmap bm;
		if (caches.containsKey(path)) {
			SoftReference<Bitmap> ref = caches.get(path);
			bm = ref.get();
			if (bm != null) {
				return bm;
			} else {
				// A cleared soft reference is removed so the next steps fall through to the disk
				// file.
				caches.remove(path);
			}
		}
		// The disk read runs on the caller's thread, and a bitmap found here is not put into the
		// memory cache.
		bm = BitmapUtils.loadBitmap(createFile(path).getAbsolutePath());
		// bm=null，说明磁盘内没有缓存文件
		if (bm == null) {
			ImageLoadTask task = new ImageLoadTask(path);
			// Two calls for the same path before the worker takes it queue one task; once it is
			// removed from the list, a new call can queue another.
			if (!tasks.contains(task)) {
				tasks.add(task);
				synchronized (workThread) {
					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bm;
	}

	/**
	 * The path is resolved relative to the external cache directory and is used unchanged as a
	 * file name.
	 */
	private File createFile(String path) {
		return new File(context.getExternalCacheDir(), path);
	}

	public interface Callback {

		public void imageLoaded(String path, Bitmap bitmap);
	}

	private class ImageLoadTask {
		private String path;
		private Bitmap bitmap;

		public ImageLoadTask(String path) {
			this.path = path;
		}

		@Override
		public boolean equals(Object o) {
			ImageLoadTask task = (ImageLoadTask) o;
			return this.path.equals(task.path);
		}
	}
}
