/*
 * Drives the live-course tab of Activity_Tabs under Robolectric. liveTab builds and shows the
 * activity, taps the live button and waits for the first status list, and each test then switches
 * status tabs, taps rows or drags the pull-to-refresh view. The `tabs` controller set by liveTab
 * is torn down by leave after each test, so every test must call liveTab first. rows flattens
 * every text under live_list into one list, so the checks test membership rather than row order.
 */
package com.talneren.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cc.live.LiveDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.AppTest;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_Tabs;
import com.talneren.rendajingji.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 直播 of Activity_Tabs: FragmentLiveCourse and its three status tabs. */
public class LiveListTest extends AppTest {
	/**
	 * Titles on the first page of the default tab: liveTab waits for all four, and the paging test
	 * uses them to check that page 1 stays while page 2 loads and comes back after a pull down.
	 */
	private static final List<String> NOW = Arrays.asList("微观经济学直播答疑", "宏观经济学冲刺直播", "货币银行学直播", "国际贸易直播");

	/**
	 * Set only by liveTab; leave dereferences it, so it must be set before teardown runs.
	 */
	private ActivityController<Activity_Tabs> tabs;

	/** Leaving the app stops the tabs' timed login check, which would otherwise answer into later tests. */
	@After
	public void leave() {
		tabs.pause().stop().destroy();
	}

	private Activity liveTab() {
		// setup() runs create, start, resume and visible, so the views exist before findViewById.
		tabs = Robolectric.buildActivity(Activity_Tabs.class, new Intent(app(), Activity_Tabs.class)).setup();
		Activity a = tabs.get();
		a.findViewById(R.id.liveButton).performClick();
		// The list loads asynchronously, so this polls until all of NOW appear instead of
		// asserting right after the click.
		waitUntil("the live courses", () -> rows(a).containsAll(NOW));
		return a;
	}

	private static List<String> rows(Activity a) {
		// Titles, prices and time lines from every row end up in one flat list.
		return texts(a.findViewById(R.id.live_list));
	}

	private static void tab(Activity a, int id, String shown) {
		a.findViewById(id).performClick();
		// Waiting for a title that only the new tab shows confirms its load, so later checks never
		// run against the previous tab's rows.
		waitUntil(shown, () -> rows(a).contains(shown));
	}

	private static void clickRow(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.live_list);
		// getChildAt only returns laid-out rows, so position must be a visible row; the position
		// and the id are both passed as the index.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** A finger drag over the list, from y to y, once the list is scrolled to that end. */
	private static void drag(PullToRefreshScrollView v, boolean bottom, float from, float to) {
		// Scrolls the inner ScrollView to its bottom (the height of its only child) or to its top,
		// so the pull library accepts a pull from that end; the looper then runs for a second so
		// the scroll can settle.
		v.getRefreshableView().scrollTo(0, bottom ? v.getRefreshableView().getChildAt(0).getHeight() : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		// Ten MOVE events split the distance evenly: for from 300 and to 50, step i is at 300 -
		// 25i, which reaches 50 at i = 10; UP follows 200 ms after DOWN.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void eachTabListsTheCoursesItsTimesPutThereAndARowOpensTheDetails() {
		signIn();
		Activity a = liveTab();
		// The default tab shows the prices and a date range in yyyy-MM-dd form.
		assertTrue(rows(a).containsAll(Arrays.asList("免费", "99.0")));
		assertTrue(rows(a).stream().anyMatch(s -> s.matches("直播时间：\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d")));
		// A title from the preview tab must not appear yet.
		assertFalse(rows(a).contains("高等数学公开课"));

		tab(a, R.id.live_preview_layout, "高等数学公开课");
		assertTrue(rows(a).containsAll(Arrays.asList("线性代数强化班", "210人想学习", "33人想学习")));
		assertFalse(rows(a).contains("微观经济学直播答疑"));

		tab(a, R.id.to_review_layout, "计量经济学回顾");
		assertTrue(rows(a).containsAll(Arrays.asList("管理学专题回放", "财政学回顾", "512人学习过")));
		assertFalse(rows(a).contains("微观经济学直播答疑"));
		assertFalse(rows(a).stream().anyMatch(s -> s.startsWith("直播时间")));

		// Tapping the first review row starts LiveDetailsActivity with that course's id and status
		// 3.
		clickRow(a, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LiveDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3005, i.getIntExtra("courseId", 0));
		assertEquals(3, i.getIntExtra("status", 0));
	}

	@Test
	public void aRowSendsAGuestToTheLoginScreenAndOnceLoggedInToTheDetails() {
		Activity a = liveTab();
		clickRow(a, 0);
		// No signIn in this test, so the tap sends the guest to Activity_Login.
		assertEquals(Activity_Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Stopping and restarting around signIn mirrors leaving for the login screen and coming
		// back, so the next tap sees the signed-in user.
		tabs.pause().stop();
		signIn();
		tabs.restart().resume();
		clickRow(a, 0);
		assertEquals(LiveDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingUpAddsTheNextPageUntilTheLastAndPullDownStartsOverWithPagingBack() {
		Activity a = liveTab();
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.refreshScrollView);
		assertFalse(rows(a).contains("统计学直播"));
		// BOTH while another page exists; after page 2 it becomes PULL_FROM_START, so page 2 is
		// the last page.
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		// An upward drag from y 300 to 50 at the bottom end pulls up for the next page.
		drag(pull, true, 300, 50);
		waitUntil("page 2", () -> rows(a).contains("统计学直播"));
		assertTrue(rows(a).containsAll(NOW));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

		drag(pull, false, 50, 300);
		waitUntil("page 1 again", () -> !rows(a).contains("统计学直播") && rows(a).containsAll(NOW));
		// A count of 4 shows that a pull down replaces page 2's rows rather than adding page 1
		// again.
		assertEquals(4, ((ListView) a.findViewById(R.id.live_list)).getCount());
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
	}
}
