/*
 * Drives the course player activity under Robolectric against the course server reached through
 * HttpManager. It checks the player's tabs, the login and purchase prompts, the saved play state,
 * its timers, the collect, download, feedback and share buttons, and the Wi-Fi-only setting.
 * Helpers build a player from an intent carrying a courseId and give its SurfaceView a surface.
 * They then start each tab as a separate activity from the intent the player put in its TabHost.
 * Server effects such as play records and collections are checked by fetching the server's JSON
 * back, and the main looper is idled after clicks so posted work runs before the assertions.
 */
package com.talneren.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talneren.AppTest;
import com.talneren.adapter.CourseDirectoryExpandAdapter;
import com.talneren.entivity.CatalogEntity;
import com.talneren.rendajingji.ActivityDownLoadCourse;
import com.talneren.rendajingji.ActivitySetting;
import com.talneren.rendajingji.Activity_CourKe;
import com.talneren.rendajingji.Activity_Course;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_Feedback;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_MuLu;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.CopyOfActivity_PlayVideo;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player, its three tabs (hosted from the intents it hands its TabHost) and the Wi-Fi-only setting. */
public class PlayerTest extends AppTest {
	/**
	 * Controller of the most recently built player; player() overwrites it, so pause, stop and
	 * destroy in a test act on the last player made, not on an earlier one.
	 */
	private ActivityController<CopyOfActivity_PlayVideo> controller;

	// ---- helpers ----

	private static JSONObject get(String url) {
		// Fetches the URL through HttpManager and parses the whole body as one JSON object.
		return JSON.parseObject(HttpManager.getStringContent(url));
	}

	/** Lesson names of the student's play records, newest first. */
	private static List<String> records(int userId) {
		List<String> out = new ArrayList<>();
		// Reads only the first page (currentPage=1) of entity.studylist, so a student with more
		// records than one page holds would show just that page.
		JSONArray list = get(Address.PLAYRECORD_URL + "?userId=" + userId + "&currentPage=1").getJSONObject("entity").getJSONArray("studylist");
		for (int i = 0; i < list.size(); i++) {
			out.add(list.getJSONObject(i).getString("kpointName"));
		}
		return out;
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the given ConnectivityManager type (TYPE_WIFI or TYPE_MOBILE) the active,
		// connected network, so the Wi-Fi-only test can switch between the two.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The window gives the shown SurfaceView its surface, as a device does when the player appears. */
	private static CopyOfActivity_PlayVideo surface(CopyOfActivity_PlayVideo p) {
		// Robolectric's fake holder doesn't announce a surface by itself, so the player's
		// SurfaceHolder callbacks would never hear surfaceCreated without this.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) p.findViewById(R.id.playerSurfaceView)).getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that adds or removes holder callbacks
		// while handling surfaceCreated can't break the loop with a
		// ConcurrentModificationException.
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
			c.surfaceCreated(holder);
		}
		return p;
	}

	private CopyOfActivity_PlayVideo player(int courseId, String name) {
		// setup() runs create, start, postCreate, resume and visible; windowFocusChanged(true)
		// then gives the window focus, as a screen on display has.
		controller = Robolectric.buildActivity(CopyOfActivity_PlayVideo.class, new Intent(app(), CopyOfActivity_PlayVideo.class).putExtra("courseId", courseId)).setup().windowFocusChanged(true);
		CopyOfActivity_PlayVideo p = surface(controller.get());
		// Waits for the title view to read the expected course name, so the course details for
		// this courseId have arrived before the caller goes on.
		waitUntil("the course in the player", () -> name.equals(((TextView) p.findViewById(R.id.texttitleplay)).getText().toString()));
		return p;
	}

	/** The activity of one of the player's tabs, started with the intent the player put in its TabHost. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tab(Activity player, String tag) {
		// The TabHost spec for the tag holds an intent as its content, and that intent's component
		// names the activity class to build.
		Intent i = shadowOf(shadowOf((TabHost) player.findViewById(android.R.id.tabhost)).getSpecByTag(tag)).getContentAsIntent();
		try {
			// Unchecked cast: the caller's T must match the class named in the intent, or the
			// assignment at the call site throws ClassCastException. The tab is built on its own
			// rather than inside the player, so assertions reach it directly.
			return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			// Wraps the checked exception so a class name missing from the classpath fails the
			// test.
			throw new RuntimeException(e);
		}
	}

	private static Activity_MuLu catalogue(Activity player) {
		Activity_MuLu mulu = tab(player, "Course_Folder");
		ExpandableListView list = mulu.findViewById(R.id.list_mulu);
		waitUntil("the catalogue", () -> list.getExpandableListAdapter() != null);
		// Expanding group 1 (the second chapter) gives its lessons flat list positions, which
		// row() and tap() look up; idle() then runs the work the expansion posted.
		list.expandGroup(1);
		shadowOf(Looper.getMainLooper()).idle();
		return mulu;
	}

	/** The row of a lesson (by chapter and place) in the catalogue. */
	private static View row(Activity_MuLu mulu, int group, int child) {
		ExpandableListView list = mulu.findViewById(R.id.list_mulu);
		// The packed chapter and lesson become a flat row that counts headers and expanded lessons
		// before it: with both chapters holding two lessons, lesson 1 of chapter 1 is row 5 if
		// chapter 0 is expanded (0, 1, 2, then header 3, rows 4 and 5) and row 3 if it is
		// collapsed.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// No convertView is passed, so the adapter builds a fresh row that shows its current
		// state, such as the watched name color.
		return list.getAdapter().getView(pos, null, list);
	}

	private static void tap(Activity_MuLu mulu, int group, int child) {
		ExpandableListView list = mulu.findViewById(R.id.list_mulu);
		// ExpandableListView routes a click at a child's flat position to its child-click
		// handling, here with no view; idle() lets the started playback work run.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String dialogMessage() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Null when no dialog has been shown or the latest one is no longer showing, so tests can
		// assert that a click raised no dialog.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private static Intent confirm(Activity from) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's started activity be recorded before it is read from the activity
		// that asked; getNextStartedActivity consumes it.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the CC stand-in has been prepared: the player then shows the video's length (200 KB = 204.8 s). */
	private static void waitForCc(Activity p) {
		// 204.8 s shows as 00:03:24 because only whole seconds count: 204 s is 3 min 24 s. The
		// spinner must then be hidden.
		waitUntil("the CC video to be prepared", () -> "00:03:24".equals(((TextView) p.findViewById(R.id.videoDuration)).getText().toString()));
		assertFalse(visible(p, R.id.bufferProgressBar));
	}

	/** Waits until the TX stand-in reports its progress: the seek bar then spans its 60 s. */
	private static void waitForTx(Activity p) {
		// 60000 is the 60 s in milliseconds; the tecent_video_view must be the one shown while the
		// SurfaceView is hidden.
		waitUntil("the TX player's progress", () -> ((SeekBar) p.findViewById(R.id.skbProgress)).getMax() == 60000);
		assertTrue(visible(p, R.id.tecent_video_view));
		assertFalse(visible(p, R.id.playerSurfaceView));
	}

	// ---- jobs ----

	@Test
	public void videoCourseFromTheCourseHomeShowsTheIntroductionAndPlaysTheDefaultFreeLesson() {
		int user = newUser();
		Activity_CourseChoose home = start(Activity_CourseChoose.class, new Intent().putExtra("courseId", 1002));
		waitUntil("the modules", () -> texts(home).contains("视频课程"));
		ListView modules = home.findViewById(R.id.listView);
		// Row 0 of the module list must be the video course, whose click starts the player.
		modules.performItemClick(null, 0, 0);
		// surface() is needed here too, because this player was started by the course home rather
		// than by player().
		CopyOfActivity_PlayVideo p = surface((CopyOfActivity_PlayVideo) next(home));
		waitUntil("the course in the player", () -> texts(p).contains("宏观经济学"));
		// For a student who has not bought the course, the buy button shows and the downloads
		// button is hidden.
		assertTrue(visible(p, R.id.buy_course));
		assertFalse(visible(p, R.id.downloads_layout));

		Activity_Course intro = tab(p, "Course_Shwo");
		waitUntil("the introduction", () -> texts(intro).contains("讲师:李华 "));
		assertEquals("宏观经济学", texts(intro).get(0));

		p.findViewById(R.id.playsd).performClick();
		waitForCc(p);
		assertTrue(visible(p, R.id.playerSurfaceView));
		assertFalse(visible(p, R.id.picture_img));
		// The default free lesson's play must reach the server, which is checked by reading the
		// student's record list back.
		waitUntil("the play record", () -> records(user).equals(Arrays.asList("1.1 GDP 的含义")));
	}

	@Test
	public void relatedCourseRowOpensThePlayerForThatCourse() {
		newUser();
		CopyOfActivity_PlayVideo p = player(1002, "宏观经济学");
		p.findViewById(R.id.course_related).performClick();
		Activity_CourKe related = tab(p, "Course_Related");
		ListView list = related.findViewById(R.id.curriclist);
		waitUntil("the related courses", () -> list.getAdapter() != null);
		// populateItems has ShadowListView create its rows so texts(list) can read them.
		shadowOf(list).populateItems();
		assertTrue(texts(list).containsAll(Arrays.asList("微观经济学", "国际经济学")));
		// Position 1 is the second related course, which must open the player with courseId 1008
		// while the related tab finishes itself.
		list.performItemClick(null, 1, 0);
		Intent i = shadowOf(related).getNextStartedActivity();
		assertEquals(CopyOfActivity_PlayVideo.class.getName(), i.getComponent().getClassName());
		assertEquals(1008, i.getIntExtra("courseId", 0));
		assertTrue(related.isFinishing());
	}

	/** The catalogue sent the chapter's id, so the play was recorded for the chapter's first lesson. */
	@Test
	public void catalogueTapPlaysThatLessonRecordsItAndMarksItWatched() {
		int user = newUser();
		CopyOfActivity_PlayVideo p = player(1001, "微观经济学");
		Activity_MuLu mulu = catalogue(p);
		assertTrue(texts(row(mulu, 1, 1)).containsAll(Arrays.asList("2.2 预算约束", "免费学习")));
		int unwatched = ((TextView) row(mulu, 1, 1).findViewById(R.id.text_name)).getCurrentTextColor();

		tap(mulu, 1, 1);
		waitForCc(p);
		waitUntil("the play record", () -> records(user).equals(Arrays.asList("2.2 预算约束")));
		int watched = ((TextView) row(mulu, 1, 1).findViewById(R.id.text_name)).getCurrentTextColor();
		// The name color must change once the lesson has been played. A new player for the same
		// course must show the same mark, while the untouched lesson 0 keeps the unwatched color,
		// so the mark outlives this activity.
		assertTrue(watched != unwatched);
		Activity_MuLu again = catalogue(player(1001, "微观经济学"));
		assertEquals(watched, ((TextView) row(again, 1, 1).findViewById(R.id.text_name)).getCurrentTextColor());
		assertEquals(unwatched, ((TextView) row(again, 1, 0).findViewById(R.id.text_name)).getCurrentTextColor());

		// mulu and p still belong to the first player, even though controller now holds the second
		// one.
		tap(mulu, 0, 1); // 1.2 is an http url: the TX player
		waitForTx(p);
		// contains rather than equals, since the earlier record stays in the list.
		waitUntil("its play record", () -> records(user).contains("1.2 供给与均衡"));
	}

	@Test
	public void aCatalogueWithNoEntriesShowsNoChapters() {
		List<List<CatalogEntity>> catalog = new ArrayList<>();
		catalog.add(new ArrayList<>());
		// One empty inner list is one chapter without lessons, and the adapter counts it as no
		// chapter at all.
		assertEquals(0, new CourseDirectoryExpandAdapter(app(), catalog).getGroupCount());
	}

	@Test
	public void lockedLessonAsksToLogInThenToBuy() {
		// Built before newUser(), so the locked lesson raises the login dialog rather than the buy
		// prompt.
		CopyOfActivity_PlayVideo out = player(1002, "宏观经济学");
		tap(catalogue(out), 0, 1);
		assertEquals("你还没有登录，请前去登录!", dialogMessage());
		assertEquals(Activity_Login.class.getName(), confirm(out).getComponent().getClassName());

		newUser();
		CopyOfActivity_PlayVideo p = player(1002, "宏观经济学");
		tap(catalogue(p), 0, 1);
		assertEquals("请先购买，暂不能播放", ShadowToast.getTextOfLatestToast());
		assertEquals("您未购买该课程,是否购买该课程!", dialogMessage());
		// The picture stays up because nothing plays; confirming the buy dialog must open the
		// order screen for this course.
		assertTrue(visible(p, R.id.picture_img));
		Intent order = confirm(p);
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1002, order.getIntExtra("courseId", 0));
	}

	@Test
	public void afterPurchaseOkTheCourseReloadsAndItsLockedLessonsPlay() {
		int user = newUser();
		CopyOfActivity_PlayVideo p = player(1002, "宏观经济学");
		Activity_MuLu mulu = catalogue(p);
		buy(user, 1002);
		// Sent on the app context after the server holds the purchase; the wait ends once the
		// player hides buy_course.
		app().sendBroadcast(new Intent("purchase_ok"));
		waitUntil("the reloaded course", () -> !visible(p, R.id.buy_course));
		assertTrue(visible(p, R.id.downloads_layout) && visible(p, R.id.feels_layout));

		// The catalogue opened before the purchase is reused, so the reloaded purchase must reach
		// its clicks as well.
		tap(mulu, 0, 1);
		waitForCc(p);
		waitUntil("the play record", () -> records(user).equals(Arrays.asList("1.2 支出法与收入法")));
		tap(mulu, 1, 0);
		waitForTx(p);
		// No buy dialog came up for the locked lesson that plays in the TX player.
		assertNull(dialogMessage());
	}

	@Test
	public void playPositionAndTabAreKeptInPlayVideoStatusAndResumed() {
		newUser();
		CopyOfActivity_PlayVideo p = player(1001, "微观经济学");
		p.findViewById(R.id.playsd).performClick();
		waitForCc(p);
		// Advances the main looper's clock by 65 s, so the saved position below must fall between
		// 65000 and 69999 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		// Switching to the catalogue tab before pausing is what makes currentPageName read
		// Course_Folder.
		p.findViewById(R.id.course_directory).performClick();
		// The keys are read back right after pause(), spelled as the player wrote them.
		controller.pause();
		android.content.SharedPreferences status = app().getSharedPreferences("playVideoStatus", Context.MODE_PRIVATE);
		int kept = status.getInt("prePosition", 0);
		assertTrue(kept >= 65000 && kept < 70000);
		assertEquals("C1001A0101", status.getString("preVoideoUrl", null));
		assertEquals("Course_Folder", status.getString("currentPageName", null));
		assertEquals("微观经济学", status.getString("name", null));

		CopyOfActivity_PlayVideo again = player(1001, "微观经济学");
		assertEquals("Course_Folder", ((TabHost) again.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		again.findViewById(R.id.playsd).performClick();
		waitForCc(again);
		// The 00:01:0 prefix matches 60 to 69 s, so playback must resume near the kept 65 s
		// instead of starting from zero.
		waitUntil("the kept position", () -> ((TextView) again.findViewById(R.id.playDuration)).getText().toString().startsWith("00:01:0"));
	}

	@Test
	public void closingThePlayerEndsItsTimers() {
		newUser();
		// Threads alive before the player is built, so only the timer threads it starts are looked
		// for.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		CopyOfActivity_PlayVideo p = player(1001, "微观经济学");
		p.findViewById(R.id.playsd).performClick();
		waitForCc(p);
		p.findViewById(R.id.playerSurfaceView).performClick();
		controller.pause().stop().destroy();
		waitUntil("the player's timers to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
	}

	@Test
	public void collectDownloadFeedbackAndShareOfAFreeCourse() {
		int user = newUser();
		CopyOfActivity_PlayVideo p = player(1001, "微观经济学");
		// getCreatedFromResId tells which drawable the collect icon was built from.
		assertEquals(R.drawable.img_collect, shadowOf(p.findViewById(R.id.colletImage).getBackground()).getCreatedFromResId());
		p.findViewById(R.id.only_layout).performClick();
		waitUntil("the collect answer", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.img_collected, shadowOf(p.findViewById(R.id.colletImage).getBackground()).getCreatedFromResId());
		// The server's collection list for the student must have course 1001 first.
		assertEquals(1001, get(Address.MYCOLLECT_URLSTRING + "?userId=" + user + "&currentPage=1").getJSONObject("entity").getJSONArray("courseList").getJSONObject(0).getIntValue("courseId"));
		CopyOfActivity_PlayVideo again = player(1001, "微观经济学");
		assertEquals(R.drawable.img_collected, shadowOf(again.findViewById(R.id.colletImage).getBackground()).getCreatedFromResId());

		again.findViewById(R.id.downloads_layout).performClick();
		Intent download = shadowOf(again).getNextStartedActivity();
		assertEquals(ActivityDownLoadCourse.class.getName(), download.getComponent().getClassName());
		assertEquals(user, download.getIntExtra("userId", 0));
		assertEquals(1001, download.getIntExtra("courseId", 0));
		again.findViewById(R.id.feels_layout).performClick();
		assertEquals(Activity_Feedback.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		again.findViewById(R.id.share_layout).performClick();
		assertNull(dialogMessage()); // asks for the storage permission first
		// The permission is granted on the shadow application, so the second click must get past
		// the permission request to the share dialog.
		shadowOf((Application) app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		again.findViewById(R.id.share_layout).performClick();
		// The message is the course name, a newline, then Address.SHARD followed by the course id,
		// here 1001.
		assertEquals("微观经济学\n" + Address.SHARD + 1001, dialogMessage());
	}

	@Test
	public void userActionsAskForALoginAndDownloadOfAnUnboughtCourseAsksToBuy() {
		CopyOfActivity_PlayVideo out = player(1002, "宏观经济学");
		// Signed out, each of the four buttons must raise the same login dialog; dismissing it
		// keeps the next click's dialog the latest one.
		for (int id : new int[] {R.id.only_layout, R.id.downloads_layout, R.id.feels_layout, R.id.share_layout}) {
			out.findViewById(id).performClick();
			assertEquals("你还没有登录，请前去登录!", dialogMessage());
			ShadowAlertDialog.getLatestDialog().dismiss();
		}
		newUser();
		CopyOfActivity_PlayVideo p = player(1002, "宏观经济学");
		p.findViewById(R.id.downloads_layout).performClick();
		assertEquals("您未购买该课程,是否购买该课程!", dialogMessage());
		// Nothing may start until the student buys.
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void wifiOnlySettingRefusesToPlayOffWifi() {
		int user = newUser();
		network(ConnectivityManager.TYPE_WIFI);
		ActivitySetting setting = start(ActivitySetting.class, new Intent());
		setting.findViewById(R.id.shezhi_cbtn).performClick();
		// Checking the box must store isboolean as true in the numb preferences.
		assertTrue(app().getSharedPreferences("numb", Context.MODE_PRIVATE).getBoolean("isboolean", false));

		network(ConnectivityManager.TYPE_MOBILE);
		CopyOfActivity_PlayVideo p = player(1001, "微观经济学");
		// Opening the player on a mobile network already shows this toast.
		assertEquals("请在wifi下下载", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.playsd).performClick();
		assertEquals("您已设置在WIFI下观看！", ShadowToast.getTextOfLatestToast());
		Activity_MuLu mulu = catalogue(p);
		// Cleared so that the next toast can only come from the catalogue tap.
		ShadowToast.reset();
		tap(mulu, 1, 1);
		assertEquals("您已设置在WIFI下观看！", ShadowToast.getTextOfLatestToast());
		assertTrue(visible(p, R.id.picture_img));
		p.findViewById(R.id.downloads_layout).performClick();
		assertEquals("您已设置在WIFI下载！", ShadowToast.getTextOfLatestToast());
		// Nothing played off Wi-Fi, so the server holds no record yet.
		assertTrue(records(user).isEmpty());

		network(ConnectivityManager.TYPE_WIFI);
		p.findViewById(R.id.playsd).performClick();
		waitForCc(p);
		waitUntil("the play record", () -> records(user).equals(Arrays.asList("1.1 需求定律")));
	}
}
