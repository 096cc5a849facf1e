/*
 * Drives the app's account and settings screens under Robolectric against a stub HTTP server. It
 * covers the me tab, logout, cache clearing, the Wi-Fi-only switch, the download count, the update
 * check from both settings and the tabs, and the removal of an earlier user's downloads when
 * someone else logs in. Launches are read back through startedFrom, which drains the shadow's
 * queue of started intents, so each call returns only what was started since the previous call.
 * version overwrites the versionName the package manager reports, so one test can act as both an
 * up-to-date and an outdated install.
 */
package com.talneren.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talneren.AppTest;
import com.talneren.apliction.RenDaApplication;
import com.talneren.database.DataSet;
import com.talneren.rendajingji.ActivityDownloadList;
import com.talneren.rendajingji.ActivitySetting;
import com.talneren.rendajingji.Activity_Loadnumber;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_Tabs;
import com.talneren.rendajingji.R;
import com.talneren.rendajingji.UpdateEditionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {
	/** The screens the given one started (not yet taken), by class name, in order. */
	static java.util.List<String> startedFrom(Activity a) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
			out.add(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		java.util.Collections.reverse(out);
		return out;
	}

	/**
	 * Overwrites the versionName that the shadowed package manager reports for this app, and the
	 * update check compares the server's latest version with it. The tests treat 3.0.1 as current
	 * and 1.0 as outdated.
	 */
	static void version(String name) {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = name;
	}

	@Test
	public void theMeTabShowsTheUserOpensItsScreensAndAfterLogoutTheGuest() {
		signIn();
		// Builds the tabs through a controller rather than start, so this same instance can later
		// be paused and resumed.
		ActivityController<Activity_Tabs> c = Robolectric.buildActivity(Activity_Tabs.class, new Intent()).setup();
		Activity_Tabs tabs = c.get();
		((RadioButton) tabs.findViewById(R.id.myButton)).performClick();
		assertEquals("学员小明", ((TextView) tabs.findViewById(R.id.mine_name)).getText().toString());
		// Discards the starts made while the tabs were set up, so the next read holds only the
		// five taps below.
		startedFrom(tabs);
		for (int id : new int[] { R.id.mine_course, R.id.mine_collect, R.id.mine_record, R.id.mine_download, R.id.mine_setting })
			tabs.findViewById(id).performClick();
		// Each entry opens one screen, in tap order.
		assertEquals(java.util.Arrays.asList("ActivityMyCourse", "Activity_Collect", "Activity_PlayRecord", "ActivityDownloadList", "ActivitySetting"), startedFrom(tabs));

		ActivitySetting s = start(ActivitySetting.class, new Intent());
		// Logout takes effect through the sure button of the dialog it shows.
		s.findViewById(R.id.exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		assertTrue(s.isFinishing());
		// The stored user id becomes 0 after logout, and the default of -1 would expose a missing
		// key instead of a reset one. The avatar entry is removed.
		assertEquals(0, app().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", -1));
		assertNull(app().getSharedPreferences("UserPhoto", Context.MODE_PRIVATE).getString("avatar", null));
		// The header is checked only after a pause/resume cycle, which is when the tab shows the
		// guest's login prompt.
		c.pause().resume();
		assertEquals("立即登录", ((TextView) tabs.findViewById(R.id.mine_name)).getText().toString());
		// As a guest, the course entry starts nothing directly and asks through an alert. Its
		// positive button starts the login screen, and tapping the user header starts it again,
		// hence Login twice.
		tabs.findViewById(R.id.mine_course).performClick();
		assertTrue(startedFrom(tabs).isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button before the starts are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tabs.findViewById(R.id.mine_user).performClick();
		assertEquals(java.util.Arrays.asList("Activity_Login", "Activity_Login"), startedFrom(tabs));
	}

	@Test
	public void settingsClearTheCacheSwitchWifiOnlyAndChooseTheDownloadCount() throws Exception {
		// A 4096-byte file in the cache dir is shown as 4096 / 1024 = 4.00KB.
		Files.write(new File(app().getCacheDir(), "img.cache").toPath(), new byte[4096]);
		ActivityController<ActivitySetting> c = Robolectric.buildActivity(ActivitySetting.class, new Intent()).setup();
		ActivitySetting s = c.get();
		assertEquals("4.00KB", ((TextView) s.findViewById(R.id.loadnum)).getText().toString());
		s.findViewById(R.id.cleanload).performClick();
		// Confirming the dialog deletes the cache file. A second tap on the now empty cache shows
		// a toast and no dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		assertFalse(new File(app().getCacheDir(), "img.cache").exists());
		s.findViewById(R.id.cleanload).performClick();
		assertEquals("无缓存数据", ShadowToast.getTextOfLatestToast());

		CheckBox wifi = s.findViewById(R.id.shezhi_cbtn);
		assertFalse(wifi.isChecked());
		wifi.performClick();
		// The defaults passed to getBoolean are the opposite of the expected value (false here,
		// true below), so each check passes only if the switch wrote the preference. The static
		// wifiOnly flag must change along with it.
		assertTrue(app().getSharedPreferences("numb", Context.MODE_PRIVATE).getBoolean("isboolean", false) && RenDaApplication.wifiOnly);
		wifi.performClick();
		assertFalse(app().getSharedPreferences("numb", Context.MODE_PRIVATE).getBoolean("isboolean", true) || RenDaApplication.wifiOnly);

		// Two downloads is the count shown before any choice.
		assertEquals("2", ((TextView) s.findViewById(R.id.yunxu)).getText().toString());
		s.findViewById(R.id.loadnumb).performClick();
		Activity n = next(s);
		assertTrue(n instanceof Activity_Loadnumber);
		n.findViewById(R.id.loadnumthree).performClick();
		// The new count is read after the screen goes through stop, restart and resume, as it
		// would on returning from the chooser; picking loadnumthree shows 5.
		c.pause().stop().restart().start().resume();
		assertEquals("5", ((TextView) s.findViewById(R.id.yunxu)).getText().toString());
	}

	@Test
	public void settingsCheckForUpdatesAndOpenFeedbackAndAbout() {
		signIn();
		version("3.0.1");
		// With the same version as the server's, the check answers with a toast and opens no
		// screen.
		ActivitySetting same = start(ActivitySetting.class, new Intent());
		same.findViewById(R.id.newsofware).performClick();
		// The check answers off the main thread, so the test polls for its toast.
		waitUntil("the answer", () -> "您的已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		version("1.0");
		ActivitySetting s = start(ActivitySetting.class, new Intent());
		s.findViewById(R.id.newsofware).performClick();
		// An older install opens UpdateEditionActivity, which shows the server's version.
		waitUntil("the update screen", () -> shadowOf(s).peekNextStartedActivity() != null);
		Activity u = next(s);
		assertTrue(u instanceof UpdateEditionActivity);
		assertTrue(texts(u).contains("最新版本：3.0.1"));
		s.findViewById(R.id.feedbacklayout).performClick();
		s.findViewById(R.id.aboutlayout).performClick();
		// next already took the update screen, so only the two later starts remain.
		assertEquals(java.util.Arrays.asList("Activity_Feedback", "Activity_About"), startedFrom(s));
	}

	@Test
	public void theTabsCheckForAnUpdateAtStart() {
		version("3.0.1");
		Activity_Tabs same = start(Activity_Tabs.class, new Intent());
		// Waiting for the course list gives the start-up check time to answer before asserting
		// that no update screen was started.
		waitUntil("the course list", () -> texts(same).contains("微观经济学"));
		assertFalse(startedFrom(same).contains("UpdateEditionActivity"));
		version("1.0");
		Activity_Tabs older = start(Activity_Tabs.class, new Intent());
		waitUntil("the update screen", () -> shadowOf(older).peekNextStartedActivity() != null);
		Intent i = shadowOf(older).getNextStartedActivity();
		assertEquals(UpdateEditionActivity.class.getName(), i.getComponent().getClassName());
		// The newer version reaches the update screen as the name extra.
		assertEquals("3.0.1", i.getStringExtra("name"));
	}

	/** The update host answers with an error page (no "version,url"): the settings and the tabs say the check failed. */
	@Test
	public void anUpdateAnswerWithoutAVersionIsAFailedCheck() throws Exception {
		// Reaches the private static HttpServer inside StubServer by reflection, so a handler can
		// be added for the version file path.
		java.lang.reflect.Field f = stubserver.StubServer.class.getDeclaredField("server");
		f.setAccessible(true);
		com.sun.net.httpserver.HttpServer server = (com.sun.net.httpserver.HttpServer) f.get(null);
		// Answers the version file with an HTML error page under status 200, so the failure is
		// visible only in the body and not in the status.
		server.createContext("/static/app/v3.txt", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		try {
			version("1.0");
			ActivitySetting s = start(ActivitySetting.class, new Intent());
			s.findViewById(R.id.newsofware).performClick();
			// Settings and tabs word the failed check differently, and neither starts the update
			// screen.
			waitUntil("the answer", () -> "网络连接好像有点问题哦！".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(startedFrom(s).isEmpty());
			Activity_Tabs tabs = start(Activity_Tabs.class, new Intent());
			waitUntil("the answer", () -> "联网失败，请检查网络设置！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(startedFrom(tabs).contains("UpdateEditionActivity"));
		} finally {
			// Removing the handler in finally keeps the broken answer from reaching later tests,
			// even when an assertion fails.
			server.removeContext("/static/app/v3.txt");
		}
	}

	@Test
	public void anotherUsersLoginRemovesThePreviousUsersDownloads() throws Exception {
		// Reuses DownloadTest's helpers to host the file, queue a lesson of course 1001 and wait
		// for status 400, the finished state.
		DownloadTest d = new DownloadTest();
		d.host();
		d.queue(1001, DownloadTest.CC);
		d.await("the download", () -> DataSet.getDownloadStatus(DownloadTest.CC) == 400);
		assertTrue(DownloadTest.file(DownloadTest.CC).exists());
		// registered returns a second account's login name, which is used below with pass01.
		String other = registered("pass01");
		Activity_Login login = start(Activity_Login.class, new Intent());
		((EditText) login.findViewById(R.id.etuser)).setText(other);
		((EditText) login.findViewById(R.id.etpassword)).setText("pass01");
		login.findViewById(R.id.imagecheck).performClick();
		login.findViewById(R.id.btn_login).performClick();
		waitUntil("the login", () -> login.isFinishing());
		// Logging in as someone else removes the earlier user's download record (status -1), its
		// file and its row in the finished list.
		assertEquals(-1, DataSet.getDownloadStatus(DownloadTest.CC));
		assertFalse(DownloadTest.file(DownloadTest.CC).exists());
		ActivityDownloadList list = DownloadTest.list();
		assertTrue(texts(list).toString(), DownloadTest.find(DownloadTest.rows(list, "Finished"), "1.1 需求定律") == null);
	}
}
