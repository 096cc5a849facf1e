/*
 * Tests the Mine section's lists (my courses, collections and play records) against the course
 * server under Robolectric. newStudent logs in a new account and writes the preferences the
 * screens read, so each test starts with no courses, collections or records of its own; server
 * calls then create them before a screen opens. pull and drag fake finger drags that refresh the
 * list or fetch the next page. rows and click go through the adapter, so rows off screen count.
 * queueThreads counts Volley NetworkDispatcher threads, to check that paging adds none and that
 * closing a screen ends them.
 */
package com.talneren.mine;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talneren.AppTest;
import com.talneren.entivity.CourseEntity;
import com.talneren.fragment.Fragment_MineCourse;
import com.talneren.rendajingji.ActivityMyCourse;
import com.talneren.rendajingji.Activity_Child_Course;
import com.talneren.rendajingji.Activity_Child_Home;
import com.talneren.rendajingji.Activity_Collect;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_PlayRecord;
import com.talneren.rendajingji.MediaPlayActivity_CC;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineListsTest extends AppTest {
	static JSONObject call(String url) {
		// Relative paths get Address.HOST in front; full URLs pass through unchanged.
		return JSON.parseObject(HttpManager.getStringContent(url.startsWith("http") ? url : Address.HOST + url));
	}

	/** A new student logged in as the login screen leaves it. */
	static int newStudent() {
		// The login response's entity supplies the id and the nickname stored in the userId and
		// userName preferences.
		JSONObject e = call(Address.GETLOGIN_URL(registered("pass01")) + "&userPassword=pass01").getJSONObject("entity");
		app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", e.getIntValue("id")).commit();
		app().getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", e.getString("nickname")).commit();
		return e.getIntValue("id");
	}

	/** A finger drags the list down from its top or up from its bottom (after scrolling it there). */
	static void pull(PullToRefreshBase<?> ptr, boolean down) {
		// To pull up, a first 20-step drag of -1000 px scrolls the content to its end; then a
		// 10-step drag of 400 px pulls down from the top or up from the bottom.
		if (!down)
			drag(ptr, 300, -1000, 20);
		drag(ptr, 300, down ? 400 : -400, 10);
	}

	static void drag(PullToRefreshBase<?> ptr, int y, int by, int steps) {
		// 100 ms of main-looper time lets earlier layout and scrolling settle before the gesture.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Integer division places MOVE i at y + by*i/steps: for y 300, by -400 and 10 steps, step
		// 3 is at 180; UP comes 10 ms after the last move, at y + by.
		for (int i = 1; i <= steps; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + by * i / steps, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, 100, y + by, 0));
	}

	/** The first text of each list row, as the list's adapter draws it (the screen shows only a few). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Only positions between the header and footer views count; each row is built fresh by
		// getView with no convert view, and its first text is taken.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		return out;
	}

	static void click(ListView list, String first) {
		// Turns a row index into an adapter position by adding the header count.
		int i = rows(list).indexOf(first) + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void myCoursesShowProgressAndTeachersRefreshAndOpenPackageOrCourse() {
		int me = newStudent();
		buy(me, 2001);
		// Playing one point gives the package's row a studied percentage.
		call(Address.VIDEOKPOINT + "?userId=" + me + "&kpointId=100211");
		ActivityMyCourse a = start(ActivityMyCourse.class, new Intent());
		ListView list = a.findViewById(R.id.course_listview);
		waitUntil("my courses", () -> texts(list).contains("经济学考研全程班"));
		// Bought after the list has loaded, so this course only shows after a pull-down refresh.
		buy(me, 1008);
		pull(a.findViewById(R.id.refreshScrollView), true);
		waitUntil("the refreshed list", () -> texts(list).contains("国际经济学"));
		assertTrue(texts(list).toString(), texts(list).stream().anyMatch(t -> t.startsWith("主讲人: ")));
		assertTrue(texts(list).toString(), texts(list).contains("已学习  16%"));
		// The first row is the package and opens Activity_Child_Course with its entity; the second
		// row is a single course and opens Activity_CourseChoose flagged isMyCourse.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent pkg = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_Child_Course.class.getName(), pkg.getComponent().getClassName());
		assertEquals(2001, ((CourseEntity) pkg.getSerializableExtra("entity")).getCourseId());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent course = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_CourseChoose.class.getName(), course.getComponent().getClassName());
		assertEquals(1008, course.getIntExtra("courseId", 0));
		assertTrue(course.getBooleanExtra("isMyCourse", false));
	}

	@Test
	public void myCourseTabAfterSwitchingToAnAccountWithoutCoursesKeepsNoOldRows() {
		buy(newStudent(), 1008);
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Hosts Fragment_MineCourse alone in a plain FragmentActivity; commitNow attaches it at
		// once.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_MineCourse()).commitNow();
		ListView list = c.get().findViewById(R.id.course_listview);
		waitUntil("my courses", () -> texts(list).contains("国际经济学"));
		// The account switches while the screen is stopped; the refresh must then empty the
		// adapter and show the no-course view.
		c.pause().stop();
		newStudent();
		c.restart().resume();
		pull(c.get().findViewById(R.id.refreshScrollView), true);
		waitUntil("no course", () -> c.get().findViewById(R.id.no_course).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void collectionsDeleteSelectedOnTheServerThenPageAndOpen() {
		int me = newStudent();
		// Six collections: page 1 shows four and page 2 the rest.
		for (int id : new int[] { 1001, 1003, 1004, 1005, 1006, 2001 })
			call(Address.getCollectUrl(me, id));
		Activity_Collect a = start(Activity_Collect.class, new Intent());
		PullToRefreshBase<?> ptr = a.findViewById(R.id.recordlist);
		ListView list = (ListView) ptr.getRefreshableView();
		waitUntil("page 1", () -> rows(list).size() == 4);
		assertEquals(Arrays.asList("经济学考研全程班", "概率论与数理统计", "线性代数", "高等数学"), rows(list));
		a.findViewById(R.id.Bianjiedittext).performClick();
		click(list, "概率论与数理统计");
		a.findViewById(R.id.deleteBtn).performClick();
		// After the delete, the next collection moves up to refill page 1 to four rows.
		waitUntil("the row gone", () -> rows(list).equals(Arrays.asList("经济学考研全程班", "线性代数", "高等数学", "计量经济学")));
		// The server's total drops from 6 to 5.
		assertEquals(5, call(Address.getMyCollectUrl(me, 1)).getJSONObject("entity").getJSONObject("page").getIntValue("totalResultSize"));
		// Leaves edit mode, then pulls up to load page 2.
		a.findViewById(R.id.Bianjiedittext).performClick();
		pull(ptr, false);
		waitUntil("page 2", () -> rows(list).contains("微观经济学"));
		click(list, "经济学考研全程班");
		assertEquals(Activity_Child_Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(list, "高等数学");
		assertEquals(1004, shadowOf(a).getNextStartedActivity().getIntExtra("courseId", 0));
	}

	@Test
	public void playRecordsNewestFirstDeletedPagedAndACcOnePlays() {
		int me = newStudent();
		start(Activity_PlayRecord.class, new Intent());
		// Before any play, the screen shows the no-record toast.
		waitUntil("no record", () -> "没有播放记录".equals(ShadowToast.getTextOfLatestToast()));
		for (int kpoint : new int[] { 100101, 100102, 100201, 100202, 100411, 100412 })
			call(Address.VIDEOKPOINT + "?userId=" + me + "&kpointId=" + kpoint);
		Activity_PlayRecord a = start(Activity_PlayRecord.class, new Intent());
		PullToRefreshBase<?> ptr = a.findViewById(R.id.recordlist);
		ListView list = (ListView) ptr.getRefreshableView();
		waitUntil("page 1", () -> rows(list).size() == 4);
		assertEquals(Arrays.asList("1.2 函数极限", "1.1 数列极限", "2.2 预算约束", "2.1 效用与偏好"), rows(list));
		a.findViewById(R.id.Bianjiedittext).performClick();
		click(list, "1.2 函数极限");
		a.findViewById(R.id.deleteBtn).performClick();
		waitUntil("the row gone", () -> rows(list).equals(Arrays.asList("1.1 数列极限", "2.2 预算约束", "2.1 效用与偏好", "1.2 供给与均衡")));
		// Pages 1 and 2 together hold five records after one is deleted.
		assertEquals(5, call(Address.getPlayRecordUrl(me, 1)).getJSONObject("entity").getJSONArray("studylist").size()
				+ call(Address.getPlayRecordUrl(me, 2)).getJSONObject("entity").getJSONArray("studylist").size());
		a.findViewById(R.id.Bianjiedittext).performClick();
		pull(ptr, false);
		waitUntil("page 2", () -> rows(list).contains("1.1 需求定律"));
		click(list, "2.2 预算约束");
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaPlayActivity_CC.class.getName(), play.getComponent().getClassName());
		// The record starts MediaPlayActivity_CC with its video id and its account key name.
		assertEquals("C1001A0202", play.getStringExtra("URL"));
		assertEquals("CCId2", play.getStringExtra("ccAccount"));
		click(list, "1.2 供给与均衡");
		// This record cannot play, so only the error toast appears.
		assertEquals("该视频无法播放！", ShadowToast.getTextOfLatestToast());
	}

	/** Threads of the image request queues alive now. */
	static long queueThreads() {
		// Counts the live NetworkDispatcher threads of all queues.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
	}

	/** Page 2 asked at a URL that fails, then at the real one: the shown page stays and page 2 comes, without a new image queue. */
	static void failedThenNextPage(PullToRefreshBase<?> ptr, ListView list, java.util.function.Consumer<String> url, String real, int rows) {
		long queues = queueThreads();
		// The page URL is swapped for one that fails and restored in finally, so the static field
		// holds the real value again even if the wait times out.
		url.accept(Address.HOST + "webapp/nothing");
		try {
			pull(ptr, false);
			waitUntil("the failure", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			url.accept(real);
		}
		// After the failure the list stays shown and the refresh has stopped.
		assertTrue(ptr.isShown() && !ptr.isRefreshing());
		pull(ptr, false);
		waitUntil("page 2", () -> rows(list).size() == rows);
		// The retry loads page 2, and the thread count must not have grown.
		assertTrue(queueThreads() + " > " + queues, queueThreads() <= queues);
	}

	/** Closing the screen ends its image queue's threads. */
	static void closeEndsTheQueue(android.app.Activity a) {
		long queues = queueThreads();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
		// A Volley queue starts four network dispatchers by default, so closing the screen must
		// drop the count by at least four.
		waitUntil("the queue stopped", () -> queueThreads() <= queues - 4);
	}

	@Test
	public void collectionsKeepTheirPagesThroughAFailedPageAndADelete() {
		int me = newStudent();
		for (int id : new int[] { 1001, 1003, 1004, 1005, 1006 })
			call(Address.getCollectUrl(me, id));
		Activity_Collect a = start(Activity_Collect.class, new Intent());
		PullToRefreshBase<?> ptr = a.findViewById(R.id.recordlist);
		ListView list = (ListView) ptr.getRefreshableView();
		waitUntil("page 1", () -> rows(list).size() == 4);
		// The real URL is read before the lambda swaps the static field.
		failedThenNextPage(ptr, list, u -> Address.MYCOLLECT_URLSTRING = u, Address.MYCOLLECT_URLSTRING, 5);
		a.findViewById(R.id.Bianjiedittext).performClick();
		click(list, "概率论与数理统计");
		a.findViewById(R.id.deleteBtn).performClick();
		// All five items were loaded across both pages; removing one leaves the other four in
		// order.
		waitUntil("the row gone", () -> rows(list).equals(Arrays.asList("线性代数", "高等数学", "计量经济学", "微观经济学")));
		closeEndsTheQueue(a);
	}

	@Test
	public void playRecordsKeepTheirPagesThroughAFailedPageAndADelete() {
		int me = newStudent();
		for (int kpoint : new int[] { 100102, 100201, 100202, 100411, 100412 })
			call(Address.VIDEOKPOINT + "?userId=" + me + "&kpointId=" + kpoint);
		Activity_PlayRecord a = start(Activity_PlayRecord.class, new Intent());
		PullToRefreshBase<?> ptr = a.findViewById(R.id.recordlist);
		ListView list = (ListView) ptr.getRefreshableView();
		waitUntil("page 1", () -> rows(list).size() == 4);
		// The same failed-then-real paging as for collections, but through the play-record URL
		// field.
		failedThenNextPage(ptr, list, u -> Address.PLAYRECORD_URL = u, Address.PLAYRECORD_URL, 5);
		a.findViewById(R.id.Bianjiedittext).performClick();
		click(list, "1.2 函数极限");
		a.findViewById(R.id.deleteBtn).performClick();
		waitUntil("the row gone", () -> rows(list).equals(Arrays.asList("1.1 数列极限", "2.2 预算约束", "2.1 效用与偏好", "1.2 供给与均衡")));
		closeEndsTheQueue(a);
	}
}
