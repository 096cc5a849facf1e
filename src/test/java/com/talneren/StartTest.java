/*
 * Checks the launcher's timing. On a first launch, the loading screen finishes after one second
 * and opens the tabs, which fill with courses from the stub server. With the stored flag set to
 * false, it finishes only after five seconds. Time is advanced by idling the main looper, not by
 * sleeping.
 */
package com.talneren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talneren.apliction.LoadingActivity;
import com.talneren.rendajingji.Activity_Tabs;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	private static LoadingActivity launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), LoadingActivity.class);
		return start(LoadingActivity.class, i);
	}

	@Test
	public void firstLaunchWaitsOneSecondThenTheTabsShowCoursesFromTheServer() {
		LoadingActivity loading = launch();
		// Moves the main looper's clock forward exactly 1000 ms, running the launcher's delayed
		// message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(loading.isFinishing());
		Activity tabs = next(loading);
		assertTrue(tabs instanceof Activity_Tabs);
		// The course list arrives over the network on another thread, so this step polls with
		// waitUntil instead of one idle.
		waitUntil("the course list", () -> texts(tabs).contains("微观经济学"));
		assertTrue(texts(tabs).containsAll(java.util.Arrays.asList("课程中心", "直播", "资讯", "我的")));
	}

	@Test
	public void laterLaunchWaitsFiveSeconds() {
		// commit writes synchronously, so the flag is stored before the screen is created.
		app().getSharedPreferences("file", Context.MODE_PRIVATE).edit().putBoolean("boolean", false).commit();
		LoadingActivity loading = launch();
		// At 4900 ms the screen is still open; the next 100 ms bring the total to 5000, when the
		// tabs start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(loading.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(next(loading) instanceof Activity_Tabs);
	}
}
