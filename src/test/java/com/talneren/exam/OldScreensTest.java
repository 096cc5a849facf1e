/*
 * Checks the older list screens Activity_LianXi_LiShi, CopyActivity_LianXi_LiShi_Two and
 * Activity_AllError. Each test makes a new student and stores practices, wrong answers or
 * collections through handIn and the collect URL. It then opens a screen whose name extra picks
 * the list: 练习历史, 习题收藏, 习题笔记 or 错题记录. open passes courseId as an int or a String to suit each
 * screen, tap selects ListView rows by adapter position and drains the main looper, and pullDown
 * drives the pull-to-refresh gesture with touch events. The assertions cover the screen each row
 * opens, deletes and clears in edit mode, and what the server holds afterwards.
 */
package com.talneren.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.adapter.XitAdapter;
import com.talneren.rendajingji.ActivityAnalysis;
import com.talneren.rendajingji.ActivityErrorCollectAnalysis;
import com.talneren.rendajingji.Activity_AllError;
import com.talneren.rendajingji.Activity_LianXi_LiShi;
import com.talneren.rendajingji.Activity_PracticeTests;
import com.talneren.rendajingji.CopyActivity_LianXi_LiShi_Two;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;

import org.junit.Test;

import static com.talneren.exam.MyPracticeTest.handIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older practice screens, started by the intents their callers send. */
public class OldScreensTest extends ExamTest {
	/**
	 * An Integer is stored as an int extra, and any other value is cast to String. Intent keeps
	 * the two types apart, so a screen that reads the other type would not find the course.
	 */
	private static <T extends Activity> T open(Class<T> cls, String name, Object courseId) {
		Intent i = new Intent(app(), cls).putExtra("name", name);
		if (courseId instanceof Integer)
			i.putExtra("courseId", (int) courseId);
		else
			i.putExtra("courseId", (String) courseId);
		return start(cls, i);
	}

	private static void tap(Activity a, int list, int position) {
		// The shared tapRow maps the position to a visible child, so the row must be on screen.
		tapRow((ListView) a.findViewById(list), position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void historyOpensAPracticeAndCollectionsListEveryQuestion() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 3, "A");
		for (int q : new int[] {1, 3, 7})
			get(Address.getTestCollectUrl(user, q, 1001));
		Activity_LianXi_LiShi history = open(Activity_LianXi_LiShi.class, "练习历史", 1001);
		waitUntil("the practice", () -> shows(history, "吉芬商品的需求曲线向右上方倾斜。"));
		tap(history, R.id.cuotijilu_listView, 0);
		// The single practice row opens the analysis screen.
		assertTrue(next(history) instanceof ActivityAnalysis);

		Activity_LianXi_LiShi collected = open(Activity_LianXi_LiShi.class, "习题收藏", 1001);
		// The same screen, given the name 习题收藏, lists the three collected questions instead.
		waitUntil("the collected questions", () -> ((ListView) collected.findViewById(R.id.cuotijilu_listView)).getCount() == 3);
		tap(collected, R.id.cuotijilu_listView, 2);
		Activity q = next(collected);
		assertTrue(q instanceof ActivityErrorCollectAnalysis);
		waitUntil("its question", () -> shows(q, "其他条件不变，商品价格上升时，该商品的需求量会："));
	}

	@Test
	public void secondHistoryOpensAPaperRecordAndDeletesAndClears() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 1, "B");
		handIn(user, "精讲试题练习", 7, "B");
		handIn(user, "微观经济学模拟卷", 2, "AD");
		// This screen receives its course as a String.
		CopyActivity_LianXi_LiShi_Two a = open(CopyActivity_LianXi_LiShi_Two.class, "练习历史", "1001");
		ListView list = a.findViewById(R.id.cuotijilu_listView);
		waitUntil("three practices", () -> list.getCount() == 3);
		tap(a, R.id.cuotijilu_listView, 0);
		Activity paper = next(a);
		assertTrue(paper instanceof Activity_PracticeTests);
		// A paper record opens in a WebView, and only the URL it last loaded is checked.
		assertTrue(shadowOf((WebView) paper.findViewById(R.id.webView)).getLastLoadedUrl().contains("mobile/toExamPaperRecord?id="));

		// Edit mode is turned on, and row 1 is selected and deleted. A question from another row
		// must still be shown.
		click(a, R.id.error_bianji_textView);
		tap(a, R.id.cuotijilu_listView, 1);
		click(a, R.id.error_delete_button);
		waitUntil("two practices", () -> list.getCount() == 2);
		assertTrue(shows(a, "其他条件不变，商品价格上升时，该商品的需求量会："));
		click(a, R.id.error_clear_button);
		waitUntil("none", () -> list.getCount() == 0);
	}

	@Test
	public void errorBookOpensAQuestionAndDeletesAndClears() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 1, "A", 2, "AD", 3, "B");
		handIn(user, "精讲试题练习", 11, "A"); // a wrong answer of another course
		Activity_AllError a = open(Activity_AllError.class, "错题记录", "1001");
		ListView list = a.findViewById(R.id.error_lianXi_listView);
		// The adapter count includes the load-more footer, so 4 means three wrong answers. The
		// null check waits until the adapter is set.
		waitUntil("three wrong answers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		TextView question = list.getChildAt(0).findViewById(R.id.lishi_title_textView);
		// trim removes the blank lines that HTML text ends in, and the comparison shows that no
		// markup remains.
		assertEquals("吉芬商品的需求曲线向右上方倾斜。", question.getText().toString().trim()); // without its markup
		tap(a, R.id.error_lianXi_listView, 0);
		Activity q = next(a);
		assertTrue(q instanceof ActivityErrorCollectAnalysis);
		waitUntil("its question", () -> shows(q, "吉芬商品的需求曲线向右上方倾斜。"));

		click(a, R.id.error_bianji_textView);
		tap(a, R.id.error_lianXi_listView, 0);
		click(a, R.id.error_delete_button);
		// Three means two rows plus the footer, and the server also reports two.
		waitUntil("two wrong answers", () -> list.getAdapter().getCount() == 3);
		assertEquals(2, get(Address.getError_jiLu_Url(user, "1001", 1)).getJSONObject("entity").getJSONArray("queryQuestionList").size());
		click(a, R.id.error_clear_button);
		waitUntil("the empty view", () -> a.findViewById(R.id.null_layout).getVisibility() == android.view.View.VISIBLE);
		assertEquals("没有错题记录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getChildCount()); // the load-more footer alone
		// The wrong answer stored under course 1002 is still there, so the clear affected only
		// this course.
		assertEquals(1, get(Address.getError_jiLu_Url(user, "1002", 1)).getJSONObject("entity").getJSONObject("page").getIntValue("totalResultSize"));
	}

	/** A finger drags the screen's list down from its top; waits until the refresh ends. */
	private static void pullDown(Activity a) {
		// Every event shares the same down time and event time t. Ten moves of 40 px take the
		// finger from y 200 to 600, where it lifts.
		PullToRefreshScrollView ptr = a.findViewById(R.id.refreshScrollView);
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int i = 1; i <= 10; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + i * 40, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// The drag must have started a refresh, otherwise the wait below would pass at once.
		assertTrue(ptr.isRefreshing());
		waitUntil("the refresh", () -> !ptr.isRefreshing());
	}

	@Test
	public void collectionsListTheCourseWithPicturesAndRefreshInPlace() throws Exception {
		int user = newStudent();
		for (int q : new int[] {1, 6, 11}) // 11 is of another course
			get(Address.getTestCollectUrl(user, q, 1001));
		Activity_LianXi_LiShi a = open(Activity_LianXi_LiShi.class, "习题收藏", 1001);
		ListView list = a.findViewById(R.id.cuotijilu_listView);
		// The test waits for any row, then requires exactly two, so an extra row fails the test
		// instead of timing out.
		waitUntil("the collected questions", () -> list.getCount() > 0);
		assertEquals(2, list.getCount());
		ImageView picture = list.getChildAt(0).findViewById(R.id.title_img);
		// The first row's image loads asynchronously, and the wait passes once any drawable is
		// set.
		waitUntil("the picture of question 6", () -> picture.getDrawable() != null);
		pullDown(a);
		// The refresh must reload the rows in place, not append a second copy.
		assertEquals(2, list.getCount());
	}

	@Test
	public void notesRefreshLoadsNotes() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 3, "A");
		Activity_LianXi_LiShi a = open(Activity_LianXi_LiShi.class, "习题笔记", 1001);
		// No notes were written, so the empty view shows, and the practice that was handed in must
		// not appear even after a refresh.
		waitUntil("no notes", () -> a.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		pullDown(a);
		assertFalse(shows(a, "吉芬商品的需求曲线向右上方倾斜。"));
	}

	@Test
	public void secondHistoryCollectionTabOpensAQuestion() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 1, "B");
		get(Address.getTestCollectUrl(user, 7, 1001));
		CopyActivity_LianXi_LiShi_Two a = open(CopyActivity_LianXi_LiShi_Two.class, "练习历史", "1001");
		ListView list = a.findViewById(R.id.cuotijilu_listView);
		waitUntil("the practice", () -> list.getCount() == 1);
		click(a, R.id.xiti_collect_layout);
		// The practice list already had one row, so the adapter type is what shows that the tab
		// switch has happened.
		waitUntil("the collected question", () -> list.getAdapter() instanceof XitAdapter && list.getCount() == 1);
		tap(a, R.id.cuotijilu_listView, 0);
		assertTrue(next(a) instanceof ActivityErrorCollectAnalysis);
	}

	@Test
	public void secondCollectionsDeleteFromAllCollections() throws Exception {
		int user = newStudent();
		for (int q : new int[] {1, 11, 12})
			get(Address.getTestCollectUrl(user, q, 1001));
		CopyActivity_LianXi_LiShi_Two a = open(CopyActivity_LianXi_LiShi_Two.class, "习题收藏", "1001");
		ListView list = a.findViewById(R.id.cuotijilu_listView);
		// Only one collection belongs to course 1001, and the tab then lists all three, across
		// courses.
		waitUntil("the course's collection", () -> list.getCount() == 1);
		click(a, R.id.xiti_collect_layout);
		waitUntil("every collection", () -> list.getCount() == 3);
		click(a, R.id.error_bianji_textView);
		tap(a, R.id.cuotijilu_listView, 0);
		click(a, R.id.error_delete_button);
		// The delete is checked on the server: the count of all the student's collections must
		// drop to two, and the deleted row's question must be gone.
		waitUntil("deleted", () -> get(Address.TESTCOLLECTLIST + "cusId=" + user + "&page.currentPage=1")
				.getJSONObject("entity").getJSONObject("page").getIntValue("totalResultSize") == 2);
		assertFalse(get(Address.TESTCOLLECTLIST + "cusId=" + user + "&page.currentPage=1").toString().contains("IS 曲线"));
	}

	@Test
	public void secondHistoryDeletesOnlyTheRowsSelectedLast() throws Exception {
		int user = newStudent();
		for (int q : new int[] {1, 3, 7})
			handIn(user, "精讲试题练习", q, "C");
		CopyActivity_LianXi_LiShi_Two a = open(CopyActivity_LianXi_LiShi_Two.class, "练习历史", "1001");
		ListView list = a.findViewById(R.id.cuotijilu_listView);
		waitUntil("three practices", () -> list.getCount() == 3);
		click(a, R.id.error_bianji_textView);
		tap(a, R.id.cuotijilu_listView, 0);
		// Tapping the edit toggle again cancels. Turning edit mode back on must start with nothing
		// selected, so only row 1 is deleted.
		click(a, R.id.error_bianji_textView); // 取消: nothing stays selected
		click(a, R.id.error_bianji_textView);
		tap(a, R.id.cuotijilu_listView, 1);
		click(a, R.id.error_delete_button);
		// Waiting for any change and then asserting two makes a delete of two rows fail clearly.
		waitUntil("a practice deleted", () -> list.getCount() != 3);
		assertEquals(2, list.getCount());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h300dp") // a small screen
	public void errorBookRowOfAPictureShowsNoOtherAnalysis() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 6, "B", 1, "A", 3, "B", 7, "A"); // the picture question is listed last
		Activity_AllError a = open(Activity_AllError.class, "错题记录", "1001");
		ListView list = a.findViewById(R.id.error_lianXi_listView);
		// Five is four wrong answers plus the footer.
		waitUntil("four wrong answers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// Up to five scrolls, each by one row's height, stop once position 3 is visible.
		for (int i = 0; i < 5 && list.getLastVisiblePosition() < 3; i++) { // a finger scrolls to it, rows are reused
			list.scrollListBy(list.getChildAt(0).getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The first visible position converts position 3 into a child index.
		View row = list.getChildAt(3 - list.getFirstVisiblePosition());
		// The picture question's row must show an empty analysis, not text left over from a reused
		// row.
		assertEquals("", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}
}
