/*
 * Shows short toasts and an OK/cancel dialog that opens another screen, and hands out two shared
 * image-loading option sets. Each option set is built on its first request and reused by every
 * later caller.
 */
package com.talneren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 提示、对话框和图片显示参数
 */
public class ShowUtils {

	private static DisplayImageOptions disPlay;
	private static DisplayImageOptions imgDisPlay;

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示对话框，确定后打开 cls 界面（如登录）
	 */
	public static void showDiaLog(final Context context, String title, String msg, final Class<?> cls) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK dismisses the dialog and then opens cls. The cancel button has no
						// listener, so it only closes the dialog.
						dialog.dismiss();
						context.startActivity(new Intent(context, cls));
					}
				}).setNegativeButton("取消", null).show();
	}

	// 课程图片：内存和磁盘缓存
	public static DisplayImageOptions getDisPlay() {
		if (disPlay == null) {
			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops
			// transparency, halving the memory of decoded course images.
			disPlay = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return disPlay;
	}

	// 头像：同一路径可能换图，只缓存在内存
	public static DisplayImageOptions getImgDisPlay() {
		if (imgDisPlay == null) {
			// With disk caching off, a changed picture at the same URL is fetched again once the
			// memory cache has let go of it.
			imgDisPlay = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).build();
		}
		return imgDisPlay;
	}
}
