/*
 * Resizes a view so that it fills the screen width and keeps the height-to-width ratio of the
 * source size, once the view has been laid out.
 */
package com.talneren.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/*
 * 常用方法工具类
 */
public class ToolsUtils {

	/**
	 * 动态调整图片大小
	 */
	public static void adjustImgSize( final Context context, final View view,
			final int srcWidth,final int srcHeight) {

		// 初始化尺寸
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				System.out.println("初始状态 width=" + lp.width + "   height="
						+ lp.height);
				
				//获取屏幕宽度
				int screenWidth=ScreenUtil.getInstance(context).getScreenWidth();
				
				// Example: a 720-pixel screen and a 360x200 source give a height of (720 / 360.0)
				// * 200 = 400. The float division keeps fractional ratios from being cut to zero.
				lp.height = (int) ((screenWidth /( srcWidth  *1.0f))* srcHeight) ;
				lp.width = screenWidth;
				view.setLayoutParams(lp);
				ViewGroup.LayoutParams lp2 = view.getLayoutParams();
				System.out.println("width=" + lp2.width + "   height="
						+ lp2.height);
				// The listener removes itself so that the resize runs once. Otherwise
				// setLayoutParams would start another layout pass and call this again.
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

	}
}
