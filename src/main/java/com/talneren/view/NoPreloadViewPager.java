/*
 * ViewPager for paging through questions that keeps exactly one page-change listener at a time.
 */
package com.talneren.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/*
 * 试题翻页用的ViewPager
 */
public class NoPreloadViewPager extends ViewPager {

	/**
	 * 翻页监听；继承 ViewPager 的监听，方法相同
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public NoPreloadViewPager(Context context) {
		super(context);
	}

	public NoPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Removes every earlier listener, including those added through addOnPageChangeListener,
		// so the given one is the only listener left.
		clearOnPageChangeListeners();
		addOnPageChangeListener(listener);
	}
}
