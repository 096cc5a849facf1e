/*
 * Tests of taking an exercise and of the screens that follow it: answer sheet, result report,
 * analysis and practice history. exercise() starts Activity_Begin_Exam as a point's button does,
 * and page(), choose() and nextPage() drive its pager. marks() reads a grid as "number:background"
 * strings. answerDemandLaw() chains these over point 7011's three questions and returns the sheet,
 * which several tests hand in. The last tests host Exam_Fragment and FragmentAnalysis alone on a
 * bare FragmentActivity, to check option marks on reused rows, re-creation and HTML analysis.
 */
package com.talneren.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talneren.rendajingji.ActivityAnalysis;
import com.talneren.rendajingji.ActivityMyPractice;
import com.talneren.rendajingji.ActivityResultAndReport;
import com.talneren.rendajingji.Activity_Answer_Sheet;
import com.talneren.rendajingji.Activity_Begin_Exam;
import com.talneren.rendajingji.Activity_Feedback;
import com.talneren.rendajingji.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTakeTest extends ExamTest {
	/** The exercise of one point, started as the point's 练习 button starts it; once its first question shows. */
	static Activity_Begin_Exam exercise(int pointId, String first) {
		// The point id travels as a String in "text_Id", e.g. "7011"; the other extras copy what
		// the point's button sends.
		Intent i = new Intent(app(), Activity_Begin_Exam.class).putExtra("title", POINTS).putExtra("10", 10).putExtra("SubId", 310)
				.putExtra("position", 1).putExtra("courseId", 1001).putExtra("text_Id", "" + pointId);
		Activity_Begin_Exam a = start(Activity_Begin_Exam.class, i);
		waitUntil("the first question", () -> shows(a, first));
		return a;
	}

	static View page(Activity_Begin_Exam a) {
		ViewPager p = a.findViewById(R.id.viewPager);
		// This needs the adapter's getItem to return the fragment already shown, since a fragment
		// without a view gives null here.
		return ((FragmentPagerAdapter) p.getAdapter()).getItem(p.getCurrentItem()).getView();
	}

	/** Chooses options of the current page by position: single choice through its list, multiple choice by tapping its rows. */
	static void choose(Activity_Begin_Exam a, int... positions) {
		AdapterView<?> options = page(a).findViewById(R.id.exma_option);
		for (int p : positions) {
			View row = options.getChildAt(p);
			// Single-choice lists take taps through their item-click listener, while
			// multiple-choice rows have their own click listeners. For example choose(exam, 3, 0,
			// 2, 2) taps D, A, C, then C again, which clears it and leaves AD.
			if (options.getOnItemClickListener() != null && !row.hasOnClickListeners())
				options.performItemClick(row, p, p);
			else
				row.performClick();
		}
	}

	static void nextPage(Activity_Begin_Exam a) {
		click(a, R.id.next_layout);
		// Idling lets the page change, or the screen it starts, complete before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each cell's number and mark (the name of its background) of a grid. */
	static List<String> marks(GridView grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView cell = grid.getChildAt(i).findViewById(R.id.item_protext);
			// The background is named by its drawable resource entry, e.g. "2:wrongback" for a
			// wrongly answered question 2.
			out.add(cell.getText() + ":" + app().getResources().getResourceEntryName(shadowOf(cell.getBackground()).getCreatedFromResId()));
		}
		return out;
	}

	/** Answers 需求定律's three questions: B (right), D A C then C off again (wrong: ACD wanted), B (wrong); then the sheet. */
	static Activity_Answer_Sheet answerDemandLaw() {
		Activity_Begin_Exam exam = exercise(7011, "其他条件不变，商品价格上升时，该商品的需求量会：");
		choose(exam, 1);
		nextPage(exam);
		assertTrue(shows(exam, "下列哪些因素会使需求曲线移动？"));
		choose(exam, 3, 0, 2, 2);
		nextPage(exam);
		choose(exam, 1);
		nextPage(exam);
		return (Activity_Answer_Sheet) next(exam);
	}

	@Test
	public void answeringPagesLeadsToTheSheetAndHandingInShowsTheScore() {
		newStudent();
		Activity_Answer_Sheet sheet = answerDemandLaw();
		assertEquals(Arrays.asList("1:item_selected", "2:item_selected", "3:item_selected"), marks(sheet.findViewById(R.id.select_list)));
		click(sheet, R.id.btn_examination);
		waitUntil("the report", () -> shadowOf(sheet).peekNextStartedActivity() != null);
		Activity result = next(sheet);
		assertTrue(result instanceof ActivityResultAndReport);
		// Only the first answer is right, so the report shows 1 correct of 3.
		waitUntil("the score", () -> "1".equals(((TextView) result.findViewById(R.id.correct_quest)).getText().toString()));
		assertTrue(texts(result).containsAll(Arrays.asList("考试结果", "3")));
		GridView report = result.findViewById(R.id.check_prot_gridview);
		// Rebinding cell 0 to question 2 makes the grid show question 2 twice. This checks that a
		// reused cell gets both the new number and the new mark.
		report.getAdapter().getView(1, report.getChildAt(0), report); // the grid hands a used cell back for another question
		assertEquals(Arrays.asList("2:wrongback", "2:wrongback", "3:wrongback"), marks(report));
	}

	@Test
	public void analysisShowsEachAnswerWithTheRightOneAndCollects() {
		newStudent();
		Activity_Answer_Sheet sheet = answerDemandLaw();
		click(sheet, R.id.btn_examination);
		waitUntil("the report", () -> shadowOf(sheet).peekNextStartedActivity() != null);
		Activity result = next(sheet);
		click(result, R.id.analysis);
		Activity analysis = next(result);
		assertTrue(analysis instanceof ActivityAnalysis);
		waitUntil("the first question", () -> shows(analysis, "其他条件不变，商品价格上升时，该商品的需求量会："));
		click(analysis, R.id.downward_icon);
		shadowOf(Looper.getMainLooper()).idle();
		// The second page shows the right answer ACD beside the AD picked earlier.
		waitUntil("the second question", () -> shows(analysis, "ACD   您的选项：AD"));
		ViewPager pager = analysis.findViewById(R.id.viewpager);
		View page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
		TextView collect = page.findViewById(R.id.collect_text);
		page.findViewById(R.id.collect_layout).performClick();
		waitUntil("collected", () -> collect.getText().toString().equals("取消收藏"));
		// The user's question collection for subject 1001 must now hold exactly one question.
		assertEquals(1, get(com.talneren.util.Address.TESTCOLLECTLIST + "cusId=" + app().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0)
				+ "&subId=1001&page.currentPage=1").getJSONObject("entity").getJSONArray("queryQuestionList").size());
		click(analysis, R.id.add_biji);
		assertEquals(Activity_Feedback.class.getName(), shadowOf(analysis).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void analysisFromHistoryShowsTheReportOfItsPaper() throws Exception {
		// The analysis opened from history must lead to the report of that handed-in paper, with 2
		// right of 3.
		MyPracticeTest.handIn(newStudent(), "精讲试题练习", 3, "A", 1, "C", 4, "AB");
		ActivityMyPractice history = MyPracticeTest.myPractice();
		waitUntil("the history", () -> MyPracticeTest.rows(history).getChildCount() == 1);
		MyPracticeTest.tapRow(history, 0);
		Activity analysis = next(history);
		waitUntil("the first question", () -> shows(analysis, "吉芬商品的需求曲线向右上方倾斜。"));
		click(analysis, R.id.baogao_layout);
		Activity report = next(analysis);
		assertTrue(report instanceof ActivityResultAndReport);
		waitUntil("the score", () -> "2".equals(((TextView) report.findViewById(R.id.correct_quest)).getText().toString()));
		assertTrue(texts(report).containsAll(Arrays.asList("查看报告", "3")));
		assertEquals(Arrays.asList("1:sureback", "2:wrongback", "3:sureback"), marks(report.findViewById(R.id.check_prot_gridview)));
	}

	@Test
	public void sheetMarksOnlyAnsweredQuestionsAndJumpsBackToOne() {
		newStudent();
		Activity_Begin_Exam exam = exercise(7011, "其他条件不变，商品价格上升时，该商品的需求量会：");
		nextPage(exam);
		// Question 1 is skipped and question 2's option A is tapped twice, on then off, so the
		// sheet marks every question unanswered.
		choose(exam, 0, 0);
		click(exam, R.id.answer_sheet_layout);
		Activity_Answer_Sheet sheet = (Activity_Answer_Sheet) next(exam);
		GridView grid = sheet.findViewById(R.id.select_list);
		assertEquals(Arrays.asList("1:item_select", "2:item_select", "3:item_select"), marks(grid));
		assertEquals(View.GONE, sheet.findViewById(R.id.subject_text).getVisibility());
		// Tapping cell 2 closes the sheet and moves the exam pager to item 2, the third question.
		tapRow(grid, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sheet.isFinishing());
		assertEquals(2, ((ViewPager) exam.findViewById(R.id.viewPager)).getCurrentItem());
	}

	/** A question shown alone: only its right options are ticked, also on reused rows; it shows again after the screen is re-created. */
	@Test
	public void examFragmentMarksItsRightOptionsAndComesBackAfterARestart() {
		// A multiple-choice question (type 2) whose right answer is AC, built by hand and given to
		// the fragment directly.
		com.talneren.entivity.QstMiddleEntity q = new com.talneren.entivity.QstMiddleEntity();
		q.setQstType(2);
		q.setIsAsr("AC");
		q.setQstContent("<p>需求曲线右移的原因</p>");
		List<com.talneren.entivity.OptionsEntity> options = new ArrayList<>();
		for (String order : new String[] {"A", "B", "C", "D"}) {
			com.talneren.entivity.OptionsEntity o = new com.talneren.entivity.OptionsEntity();
			o.setOptOrder(order);
			o.setOptContent("选项" + order);
			options.add(o);
		}
		q.setOptionList(options);
		org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host =
				org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new com.talneren.fragment.Exam_Fragment(java.util.Collections.singletonList(q), 0)).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.ListView list = host.get().findViewById(R.id.listViewti);
		// Option B is drawn into option A's row; since B isn't a right option it must show the
		// plain item_select background, not a ticked one.
		View reused = list.getAdapter().getView(1, list.getChildAt(0), list); // option A's row reused for option B
		assertEquals("item_select", app().getResources().getResourceEntryName(
				shadowOf(reused.findViewById(R.id.current_text).getBackground()).getCreatedFromResId()));
		// recreate() destroys and rebuilds the host; the fragment that comes back must still show
		// the question and its options.
		host.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(host.get()).containsAll(Arrays.asList("(多选题)", "A", "B", "C", "D")));
	}

	@Test
	public void analysisInHtmlShowsItsTextWithItsPicture() {
		com.talneren.entivity.QstMiddleEntity q = new com.talneren.entivity.QstMiddleEntity();
		q.setQstType(6);
		q.setQstContent("简述需求曲线。");
		q.setIsAsr("向右下方倾斜");
		q.setQstAnalyze("<p>见下图：<img src=\"http://static.coursehub.example/images/demand.png\"/></p>");
		android.os.Bundle args = new android.os.Bundle();
		args.putInt("index", 1);
		args.putInt("total", 1);
		args.putSerializable("question", q);
		com.talneren.fragment.FragmentAnalysis f = new com.talneren.fragment.FragmentAnalysis();
		f.setArguments(args);
		android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		android.webkit.WebView web = host.findViewById(R.id.content_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The HTML analysis is loaded into the WebView as data, so the test checks that the loaded
		// text includes it.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("见下图："));
	}

	@Test
	public void subjectiveAnswerIsTypedAndCountsWhenNotBlank() {
		newStudent();
		Activity_Begin_Exam exam = exercise(7012, "关于市场均衡，下列说法正确的是：");
		choose(exam, 1, 0);
		nextPage(exam);
		nextPage(exam);
		// Two page turns after answering the first question reach point 7012's third, subjective
		// question.
		assertTrue(shows(exam, "主观题"));
		EditText answer = page(exam).findViewById(R.id.fubjective_answer);
		// A whitespace-only answer doesn't count, so the sheet still shows question 3 unanswered.
		answer.setText("   ");
		click(exam, R.id.answer_sheet_layout);
		Activity_Answer_Sheet sheet = (Activity_Answer_Sheet) next(exam);
		assertEquals(Arrays.asList("3:item_select"), marks(sheet.findViewById(R.id.subject_list)));
		answer.setText("  短缺  ");
		// On the last page the next button opens the sheet, as in answerDemandLaw.
		nextPage(exam);
		sheet = (Activity_Answer_Sheet) next(exam);
		assertEquals(Arrays.asList("1:item_selected", "2:item_select"), marks(sheet.findViewById(R.id.select_list)));
		assertEquals(Arrays.asList("3:item_selected"), marks(sheet.findViewById(R.id.subject_list)));
		click(sheet, R.id.btn_examination);
		// sheet is reassigned above, so a final copy is kept for the lambda.
		Activity_Answer_Sheet s = sheet;
		waitUntil("the report", () -> shadowOf(s).peekNextStartedActivity() != null);
		Activity result = next(sheet);
		waitUntil("the score", () -> "2".equals(((TextView) result.findViewById(R.id.correct_quest)).getText().toString()));
		// The untouched question 2 is marked wrong, while the trimmed subjective answer counts,
		// giving 2 right.
		assertEquals(Arrays.asList("1:sureback", "2:wrongback", "3:sureback"), marks(result.findViewById(R.id.check_prot_gridview)));
	}

	@Test
	public void previousStopsAtTheFirstPageAndCollectToggles() {
		newStudent();
		Activity_Begin_Exam exam = exercise(7011, "其他条件不变，商品价格上升时，该商品的需求量会：");
		ViewPager pager = exam.findViewById(R.id.viewPager);
		// Previous on the first page leaves the pager at 0; next then previous returns to 0.
		click(exam, R.id.previous_layout);
		assertEquals(0, pager.getCurrentItem());
		nextPage(exam);
		click(exam, R.id.previous_layout);
		assertEquals(0, pager.getCurrentItem());
		TextView collect = page(exam).findViewById(R.id.collect_text);
		page(exam).findViewById(R.id.collect_layout).performClick();
		// The label switches to the cancel text only after the server replies, so each toggle is
		// waited for.
		waitUntil("collected", () -> collect.getText().toString().equals("取消收藏"));
		page(exam).findViewById(R.id.collect_layout).performClick();
		waitUntil("uncollected", () -> collect.getText().toString().equals("收藏"));
	}
}
