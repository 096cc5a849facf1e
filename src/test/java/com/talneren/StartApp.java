package com.talneren;

import android.app.Activity;
import android.content.Intent;

import com.talneren.apliction.LoadingActivity;

import org.junit.Test;

/**
 * The start (README): the host's part only. Starts the launcher as Android does, lets its delay run,
 * follows it to the next screen and prints what each screen shows.
 */
public class StartApp extends AppTest {
	@Test
	public void run() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), LoadingActivity.class);
		Activity loading = start(LoadingActivity.class, launch);
		show(loading);
		waitUntil("the launcher's delay", loading::isFinishing);
		Activity tabs = next(loading);
		waitUntil("the screen's data", () -> texts(tabs).size() > 5);
		show(tabs);
	}

	/** The texts on the screen, scrollable lists included; a pager's pages other than the shown one are left out. */
	private static void print(android.view.View v) {
		boolean otherPage = v.getParent() instanceof android.support.v4.view.ViewPager && !v.getGlobalVisibleRect(new android.graphics.Rect());
		if (v.getVisibility() != android.view.View.VISIBLE || otherPage) {
			return;
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
			System.out.println("   " + ((android.widget.TextView) v).getText());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				print(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getName());
		print(a.getWindow().getDecorView());
	}
}
