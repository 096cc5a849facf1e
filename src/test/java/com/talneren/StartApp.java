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

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getName());
		for (String t : texts(a)) {
			System.out.println("   " + t);
		}
	}
}
