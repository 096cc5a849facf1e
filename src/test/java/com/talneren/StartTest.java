package com.talneren;

import android.app.Activity;
import android.content.Intent;

import com.talneren.apliction.LoadingActivity;
import com.talneren.rendajingji.Activity_Tabs;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void launcherOpensTheTabs() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), LoadingActivity.class);
		LoadingActivity loading = start(LoadingActivity.class, launch);
		waitUntil("the splash to finish", loading::isFinishing);
		Activity tabs = next(loading);
		assertTrue(tabs instanceof Activity_Tabs);
		waitUntil("the course list", () -> texts(tabs).size() > 5);
		System.out.println(texts(tabs));
	}
}
