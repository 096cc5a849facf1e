/*
 * Robolectric tests for the course home screen (Activity_CourseChoose), run both as a guest and as
 * a logged-in user. They check the title, the module rows, the progress circle and ranking, and
 * the collect, download, feedback and share buttons. open() replaces the shared fields home and
 * modules for each course it starts. network() sets the shadow connectivity manager's active
 * network, so downloads and lesson taps can be tried on and off Wi-Fi. The later tests build a
 * chapter tree on a bare FragmentActivity, and point two server addresses at an unserved path to
 * check failure handling.
 */
package com.talneren.course;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.entivity.Element;
import com.talneren.rendajingji.ActivitySetting;
import com.talneren.rendajingji.ActivityDownLoadCourse;
import com.talneren.rendajingji.ActivityMyPractice;
import com.talneren.rendajingji.Activity_CourKe;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_ExamOfPeople;
import com.talneren.rendajingji.Activity_Feedback;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_PracticeTests;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.CopyOfActivity_PlayVideo;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.view.TreeViewItemClickListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseHomeTest extends CourseCase {
	/**
	 * The four buttons the guest test clicks in turn; each one must raise the same login dialog.
	 */
	private static final int[] USER_ACTIONS = {R.id.course_collect, R.id.course_download, R.id.course_feedback, R.id.course_share};
	private Activity home;
	private ListView modules;

	/**
	 * The course id travels as the "courseId" extra. Waiting for exactly four rows means every
	 * course opened here must show four modules, or the wait fails.
	 */
	private void open(int courseId) {
		home = start(Activity_CourseChoose.class, new Intent(app(), Activity_CourseChoose.class).putExtra("courseId", courseId));
		modules = home.findViewById(R.id.listView);
		waitUntil("the modules", () -> rows(modules).size() == 4);
	}

	/**
	 * Installs a connected network of the given ConnectivityManager type (TYPE_WIFI or
	 * TYPE_MOBILE) as the active one, which the screen's Wi-Fi check then sees.
	 */
	private void network(int type) {
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Compound drawables come in left, top, right, bottom order, so index 1 is the icon above the
	 * text; the resource id it was made from is compared with img_collect or img_collected.
	 */
	private int collectIcon() {
		return shadowOf(((TextView) home.findViewById(R.id.course_collect)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void guestSeesTheCourseAndItsModulesAndIsSentToLoginForTheUserActions() {
		open(1001);
		assertEquals("微观经济学", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
		// For a guest the top block with progress and ranking stays hidden; the logged-in test
		// expects it shown.
		assertFalse(shown(home.findViewById(R.id.top_layout)));
		assertEquals(Arrays.asList("视频课程", "知识点解析与练习", "精品试卷库", "我的练习"), rows(modules));
		tapRow(modules, "视频课程");
		// The video module opens the player even for a guest; only 我的练习 sends the guest to login.
		started(home, CopyOfActivity_PlayVideo.class, 1001);
		tapRow(modules, "我的练习");
		assertEquals(Activity_Login.class.getName(), nextIntent(home).getComponent().getClassName());
		for (int id : USER_ACTIONS) {
			home.findViewById(id).performClick();
			assertEquals("你还没有登录，请前去登录!", message(dialog()));
			// Confirming the dialog is what starts Activity_Login; the intent is popped, so the
			// next loop pass sees only its own start.
			confirm(dialog());
			assertEquals(Activity_Login.class.getName(), nextIntent(home).getComponent().getClassName());
		}
	}

	@Test
	public void loggedInUserSeesProgressAndRankingAndTheModulesOpenTheirScreens() {
		// Two watched points are recorded on the server before the screen opens, which the circle
		// later shows as "50%".
		int user = newUser();
		get(Address.VIDEOKPOINT + "?userId=" + user + "&kpointId=100101");
		get(Address.VIDEOKPOINT + "?userId=" + user + "&kpointId=100102");
		open(1001);
		assertTrue(shown(home.findViewById(R.id.top_layout)));
		// The expected ranking is read from the same COURSEMESSAGE reply the screen uses, so the
		// test doesn't fix a number.
		JSONObject info = get(Address.COURSEMESSAGE + "?userId=" + user + "&courseId=1001").getJSONObject("entity");
		assertEquals(info.getString("ranking"), ((TextView) home.findViewById(R.id.ranking_text)).getText().toString());
		// The progress view is drawn into an offscreen 200x200 bitmap so the shadow canvas records
		// its text; the first drawn text is the percentage.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		home.findViewById(R.id.circleProgress).draw(canvas);
		assertEquals("50%", shadowOf(canvas).getDrawnTextEvent(0).text);
		tapRow(modules, "知识点解析与练习");
		assertEquals("知识点解析与练习", started(home, Activity_ExamOfPeople.class, 1001).getStringExtra("title"));
		tapRow(modules, "精品试卷库");
		// The paper library is started with "type" 3.
		assertEquals(3, started(home, Activity_PracticeTests.class, 1001).getIntExtra("type", 0));
		tapRow(modules, "我的练习");
		started(home, ActivityMyPractice.class, 1001);
	}

	@Test
	public void collectTurnsTheIconAndTheServerKeepsTheCourse() {
		int user = newUser();
		// Course 1002 starts uncollected for a fresh user.
		open(1002);
		assertEquals(R.drawable.img_collect, collectIcon());
		home.findViewById(R.id.course_collect).performClick();
		waitUntil("the collect reply", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.img_collected, collectIcon());
		// The server's first collection page must now hold course 1002 first.
		JSONObject mine = get(Address.MYCOLLECT_URLSTRING + "?userId=" + user + "&currentPage=1").getJSONObject("entity");
		assertEquals(1002, mine.getJSONArray("courseList").getJSONObject(0).getIntValue("courseId"));
		// Reopening rebuilds the icon from server state; a second click doesn't toggle off but
		// gets the already-collected reply.
		open(1002);
		assertEquals(R.drawable.img_collected, collectIcon());
		home.findViewById(R.id.course_collect).performClick();
		waitUntil("the second reply", () -> "已收藏该课程".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloadOpensTheDownloadsForAUsableCourseElseOffersToBuyIt() {
		int user = newUser();
		// Course 1002 isn't bought by the new user, so download offers the order screen; course
		// 1001 opens the download screen with the user's id.
		open(1002);
		home.findViewById(R.id.course_download).performClick();
		AlertDialog buy = dialog();
		assertEquals("您未购买该课程,是否购买该课程!", message(buy));
		confirm(buy);
		started(home, ConfirmOrderActivity.class, 1002);
		open(1001);
		home.findViewById(R.id.course_download).performClick();
		assertEquals(user, started(home, ActivityDownLoadCourse.class, 1001).getIntExtra("userId", 0));
	}

	@Test
	public void wifiOnlyDownloadIsRefusedOffWifi() {
		newUser();
		// The Wi-Fi-only switch is the "isboolean" flag in the "numb" preferences; commit() writes
		// it before the screen opens.
		app().getSharedPreferences("numb", Context.MODE_PRIVATE).edit().putBoolean("isboolean", true).commit();
		open(1001);
		network(ConnectivityManager.TYPE_MOBILE);
		home.findViewById(R.id.course_download).performClick();
		assertEquals("您已设置在WIFI下载！", ShadowToast.getTextOfLatestToast());
		// Off Wi-Fi nothing is started, only the toast shows.
		assertNull(nextIntent(home));
		network(ConnectivityManager.TYPE_WIFI);
		home.findViewById(R.id.course_download).performClick();
		started(home, ActivityDownLoadCourse.class, 1001);
	}

	@Test
	public void feedbackOpensItsScreenAndShareAsksForStorageFirst() {
		newUser();
		open(1001);
		home.findViewById(R.id.course_feedback).performClick();
		assertEquals(Activity_Feedback.class.getName(), nextIntent(home).getComponent().getClassName());
		home.findViewById(R.id.course_share).performClick();
		// The first share click only requests WRITE_EXTERNAL_STORAGE and shows no dialog; after
		// the grant the share dialog appears.
		assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		assertNull(dialog());
		shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		home.findViewById(R.id.course_share).performClick();
		assertEquals("微观经济学", shadowOf(dialog()).getTitle().toString());
		// The message is the course name, a newline, then Address.SHARD followed by the course id.
		assertEquals("微观经济学\n" + Address.SHARD + 1001, message(dialog()));
	}

	/** A course's chapter tree on a screen: the course (the hidden root), its chapter, and the chapter's free lesson. */
	private static ListView tree(Element lesson, int userId) {
		Element root = element(1, 0, 0, "微观经济学", true), chapter = element(2, 1, 1, "第一章 需求与供给", true);
		root.setExpanded(true);
		lesson.setVideoUrl("C1001A0101");
		lesson.setKpointId(100101);
		lesson.setIsfree(1);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView list = new ListView(a);
		a.setContentView(list);
		// The first list holds the rows shown at start (root and chapter), the second all
		// elements; the lesson appears only once its chapter opens.
		TreeViewAdapter adapter = new TreeViewAdapter(a, new ArrayList<>(Arrays.asList(root, chapter)),
				new ArrayList<>(Arrays.asList(root, chapter, lesson)), a.getLayoutInflater());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new TreeViewItemClickListener(a, adapter, userId, 1001, null));
		// Idling the main looper lets the list lay out its rows before any tap.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void theTreesRootRowStaysHiddenWhenAChapterOpens() {
		ListView list = tree(element(3, 2, 2, "1.1 需求定律", false), newUser());
		// Position 1 is the chapter row; opening it must list the chapter, its lesson and the
		// free-lesson 试听 tag, with no root row.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("第一章 需求与供给", "1.1 需求定律", "试听"), texts(list));
	}

	@Test
	public void aLessonTappedOffWifiWithWifiOnlySetIsNotMarkedPlayed() {
		int user = newUser();
		network(ConnectivityManager.TYPE_WIFI);
		// The settings checkbox is switched while on Wi-Fi, then the network drops to mobile
		// before the lesson is tapped.
		start(ActivitySetting.class, new Intent()).findViewById(R.id.shezhi_cbtn).performClick();
		network(ConnectivityManager.TYPE_MOBILE);
		Element lesson = element(3, 2, 2, "1.1 需求定律", false);
		ListView list = tree(lesson, user);
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// After the chapter opens, position 2 is the lesson.
		list.performItemClick(null, 2, 2);
		assertEquals("您已设置在WIFI下观看！", ShadowToast.getTextOfLatestToast());
		assertFalse(lesson.isCurrentVideo() || lesson.isHasWatchVideo());
	}

	@Test
	public void aFailedCourseOrBoundCoursesRequestClosesTheLoadingDialog() {
		// Address fields are static and shared by every test, so both are saved here and restored
		// in finally.
		String detail = Address.COURSEMESSAGE, bound = Address.COURSE_XQ;
		Address.COURSEMESSAGE = Address.COURSE_XQ = Address.HOST + "webapp/nothing";
		try {
			start(Activity_CourseChoose.class, new Intent().putExtra("courseId", 1001));
			waitUntil("the failure", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			start(Activity_CourKe.class, new Intent().putExtra("courseId", 1001));
			// Activity_CourKe reports the failure with a trailing "..." where the course screen
			// has none.
			waitUntil("the failure", () -> "获取数据失败...".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Address.COURSEMESSAGE = detail;
			Address.COURSE_XQ = bound;
		}
	}
}
