/*
 * Tests of the exam centre screen (Activity_ExamOfPeople), opened through centre() for a course
 * and its expanded chapter. They cover the counts and rows, the history, error and collection
 * entries, and the paper library rows. The point buttons open an analysis pager or an exercise, an
 * unbought course offers the order, and a guest is sent to log in. Helpers read the started
 * intents, the first point's buttons, the pager's loaded pages, and call the page's JavaScript
 * bridge.
 */
package com.talneren.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.talneren.rendajingji.ActivityMyPractice;
import com.talneren.rendajingji.Activity_AllError;
import com.talneren.rendajingji.Activity_Begin_Exam;
import com.talneren.rendajingji.Activity_ExamOfPeople;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_PracticeTest;
import com.talneren.rendajingji.Activity_PracticeTests;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamCentreTest extends ExamTest {
	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see successive
	 * starts.
	 */
	private static Intent nextIntent(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The first point's button of the given id in the expanded first chapter. */
	private static View pointButton(Activity_ExamOfPeople a, int id) {
		ExpandableListView list = a.findViewById(R.id.extend_list);
		// Child 0 is the first chapter's header and child 1 its first point; this needs the first
		// chapter expanded and laid out.
		return list.getChildAt(1).findViewById(id);
	}

	/** The points of the pages the pager holds, in order. */
	private static java.util.List<String> pointPages(android.view.ViewGroup pager) {
		// Keeps each page URL's last path segment, e.g. ".../7011" gives "7011". Sorting makes the
		// result independent of the pager's child order.
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			String url = shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl();
			out.add(url.substring(url.lastIndexOf('/') + 1));
		}
		java.util.Collections.sort(out);
		return out;
	}

	/** The page calls the screen's "login" bridge as the platform lets it: only methods marked for JavaScript. */
	private static void callFromPage(WebView web, String method, int arg) {
		// The bridge is the object registered under "login". Only public methods with
		// @JavascriptInterface are invoked, so a bridge method without the annotation fails the
		// test.
		Object bridge = shadowOf(web).getJavascriptInterface("login");
		for (java.lang.reflect.Method m : bridge.getClass().getMethods())
			if (m.getName().equals(method) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
				try {
					m.invoke(bridge, arg);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
				return;
			}
		org.junit.Assert.fail(method + " is not reachable from the page");
	}

	@Test
	public void centreShowsCountsChaptersAndPointsAndOpensItsRows() {
		newStudent();
		Activity_ExamOfPeople a = centre(1001, "第一章 需求与供给");
		assertTrue(texts(a).containsAll(Arrays.asList(POINTS, "1.需求定律", "2.市场均衡", "第二章 消费者理论", "做题总数")));
		// A new student has answered no questions.
		assertEquals("0", ((android.widget.TextView) a.findViewById(R.id.number_all)).getText().toString());

		click(a, R.id.lianxi_lishi_layout);
		Intent i = nextIntent(a);
		assertEquals(ActivityMyPractice.class.getName(), i.getComponent().getClassName());
		assertEquals(1001, i.getIntExtra("courseId", 0));
		click(a, R.id.error_jilu_layout);
		i = nextIntent(a);
		assertEquals(Activity_AllError.class.getName(), i.getComponent().getClassName());
		// The error book gets the course id as a String, while the history screen got it as an
		// int.
		assertEquals("1001", i.getStringExtra("courseId"));
		click(a, R.id.xiti_collect_layout);
		assertEquals("习题收藏", nextIntent(a).getStringExtra("name"));
	}

	@Test
	public void errorPracticeAndPaperRowsOpenTheErrorBookAndThePaperLibrary() {
		newStudent();
		Activity_ExamOfPeople a = centre(1001, "第一章 需求与供给");
		click(a, R.id.error_lianxi_layout);
		Intent i = nextIntent(a);
		assertEquals(Activity_AllError.class.getName(), i.getComponent().getClassName());
		assertEquals("1001", i.getStringExtra("courseId"));
		assertEquals("错题练习", i.getStringExtra("name"));
		// All three paper rows open the same library with type=3. The page's startFunction bridge
		// call must finish that screen.
		for (int row : new int[] {R.id.zhenti_mokao_layout, R.id.kaoqian_chongci_layout, R.id.zujuan_mokao_layout}) {
			click(a, row);
			Activity papers = next(a);
			assertTrue(papers instanceof Activity_PracticeTests);
			String url = shadowOf((WebView) papers.findViewById(R.id.webView)).getLastLoadedUrl();
			assertTrue(url, url.contains("queryPaperListByType?type=3&courseId=1001&cusId="));
			callFromPage((WebView) papers.findViewById(R.id.webView), "startFunction", 1);
			assertTrue(papers.isFinishing());
		}
	}

	@Test
	public void chapterWithoutPointsOpensItsExercise() {
		newStudent();
		Activity_ExamOfPeople a = centre(1004, "第二章 导数");
		ExpandableListView list = a.findViewById(R.id.extend_list);
		// Group 1 is the second chapter; its flat position counts the expanded first chapter's
		// rows above it.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
		list.performItemClick(list.getChildAt(flat), flat, list.getItemIdAtPosition(flat));
		Activity exam = next(a);
		assertTrue(exam instanceof Activity_Begin_Exam);
		waitUntil("the chapter's question", () -> shows(exam, "函数 x² 的导数是："));
	}

	@Test
	public void pointAnalysisShowsItsPageAndExerciseStartsItsQuestions() {
		newStudent();
		Activity_ExamOfPeople a = centre(1001, "第一章 需求与供给");
		pointButton(a, R.id.exam_analysis).performClick();
		Activity page = next(a);
		assertTrue(page instanceof Activity_PracticeTest);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.support.v4.view.ViewPager pager = page.findViewById(R.id.test_vp);
		// The pager keeps the shown page and one neighbour on each side (ViewPager's default
		// offscreen limit of 1). At item 1 it holds three pages, and at item 2, the next chapter's
		// 7021, page 7011 is dropped.
		assertEquals(Arrays.asList("7011", "7012"), pointPages(pager));
		// swiped to the next point, then into the next chapter: the pages kept are the shown one and its neighbours
		pager.setCurrentItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("7011", "7012", "7021"), pointPages(pager));
		pager.setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("7012", "7021"), pointPages(pager));
		callFromPage((WebView) pager.getChildAt(0), "startFunction", 1);
		assertTrue(page.isFinishing());

		pointButton(a, R.id.exam_exercise).performClick();
		Activity exam = next(a);
		assertTrue(exam instanceof Activity_Begin_Exam);
		waitUntil("the point's first question", () -> shows(exam, "其他条件不变，商品价格上升时，该商品的需求量会："));
	}

	@Test
	public void notBoughtOffersTheOrderAndGuestIsAskedToLogIn() {
		newStudent();
		Activity_ExamOfPeople a = centre(1002, "第一章 国民收入核算");
		pointButton(a, R.id.exam_exercise).performClick();
		answerDialog("您未购买该课程,是否购买该课程!", OK);
		Intent i = nextIntent(a);
		assertEquals(ConfirmOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1002, i.getIntExtra("courseId", 0));

		// A user id of 0 in the "userId" preferences makes the next centre a guest's.
		app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 0).commit();
		Activity_ExamOfPeople guest = centre(1001, "第一章 需求与供给");
		pointButton(guest, R.id.exam_analysis).performClick();
		answerDialog("你还没有登录，请前去登录!", OK);
		assertEquals(Activity_Login.class.getName(), nextIntent(guest).getComponent().getClassName());
	}

	@Test
	public void pointsUnderTheOtherTitleHideTheirMarker() {
		newStudent();
		// Opened with a title other than POINTS, the point rows must hide their exam_left marker.
		Intent i = new Intent(app(), Activity_ExamOfPeople.class).putExtra("title", "考点练习").putExtra("courseId", 1001);
		Activity_ExamOfPeople a = start(Activity_ExamOfPeople.class, i);
		waitUntil("the points", () -> texts(a).contains("1.需求定律"));
		assertEquals(View.GONE, pointButton(a, R.id.exam_left).getVisibility());
	}
}
