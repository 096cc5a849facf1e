/*
 * Exercises the 我的练习 screen against the course server. Each test makes a new student and records
 * practices or collections with direct requests. It then opens ActivityMyPractice for course 1001
 * and checks the rows, the screens they open and the delete actions. handIn writes the data the
 * screen later reads. The row helpers all work on the one RecyclerView that the history,
 * error-book and collection tabs share, and they address rows by child index, so only rows that
 * are laid out can be read or tapped.
 */
package com.talneren.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talneren.rendajingji.ActivityAnalysis;
import com.talneren.rendajingji.ActivityErrorCollectAnalysis;
import com.talneren.rendajingji.ActivityMyPractice;
import com.talneren.rendajingji.ActivitySimulationPaper;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPracticeTest extends ExamTest {
	/** Hands in a paper through the server as the answer sheet does; pairs of question id and answer. */
	static void handIn(int user, String title, Object... qstAndAnswer) throws Exception {
		// The title is URL-encoded as UTF-8, and subId is fixed at 1001, the course that
		// myPractice opens.
		StringBuilder url = new StringBuilder(Address.SUBMIT_PAPERS + "?cusId=" + user + "&subId=1001&paperTitle=" + URLEncoder.encode(title, "UTF-8"));
		// Each pair becomes record[i].qstIdsLite and record[i].userAnswer, with the brackets
		// written as %5B and %5D. For (1, "B", 3, "A") that gives
		// record%5B0%5D.qstIdsLite=1&record%5B0%5D.userAnswer=B, then the same with index 1. An
		// odd trailing argument is dropped because length / 2 rounds down.
		for (int i = 0; i < qstAndAnswer.length / 2; i++)
			url.append("&record%5B").append(i).append("%5D.qstIdsLite=").append(qstAndAnswer[2 * i])
					.append("&record%5B").append(i).append("%5D.userAnswer=").append(qstAndAnswer[2 * i + 1]);
		get(url.toString());
	}

	static ActivityMyPractice myPractice() {
		Intent i = new Intent(app(), ActivityMyPractice.class).putExtra("courseId", 1001).putExtra("name", "我的练习");
		return start(ActivityMyPractice.class, i);
	}

	static RecyclerView rows(Activity a) {
		return a.findViewById(R.id.practiceRecycle);
	}

	static List<String> rowTexts(Activity a) {
		List<String> out = new ArrayList<>();
		RecyclerView list = rows(a);
		// Only attached children are read, so rows scrolled out of view are missing from the
		// result.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.questText);
			if (text != null) // else the empty list's view
				out.add(text.getText().toString());
		}
		return out;
	}

	static void tapRow(Activity a, int position) {
		// The position is a child index, not an adapter position. The main looper is drained so
		// that work posted by the click, such as starting the next screen, has run before the
		// caller goes on.
		rows(a).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the delete dialog the screen shows. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
	}

	@Test
	public void historyPagesAndOpensPracticeOrPaperReview() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 1, "B");
		for (int i = 0; i < 3; i++)
			handIn(user, "精讲试题练习", 3, "A");
		handIn(user, "微观经济学模拟卷", 2, "ACD", 7, "A");
		ActivityMyPractice a = myPractice();
		// The first page shows four of the five records. The large scroll reaches the end, so the
		// next page loads and the adapter grows to five.
		waitUntil("four rows of history", () -> rows(a).getChildCount() == 4);
		assertTrue(rowTexts(a).get(0).contains("下列哪些因素会使需求曲线移动？"));
		rows(a).scrollBy(0, 5000);
		waitUntil("the second page", () -> rows(a).getAdapter().getItemCount() == 5);

		// Scrolling back makes child index 0 the first record again, since tapRow taps by child
		// index.
		rows(a).scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		tapRow(a, 0);
		// Row 0 is the paper handed in last. It opens as a simulation paper that shows the chosen
		// answers.
		Activity paper = next(a);
		assertTrue(paper instanceof ActivitySimulationPaper);
		waitUntil("the paper", () -> texts(paper).contains("微观经济学模拟卷"));
		assertTrue(shows(paper, "ACD"));
		tapRow(a, 1);
		Activity analysis = next(a);
		assertTrue(analysis instanceof ActivityAnalysis);
		waitUntil("the practice", () -> shows(analysis, "吉芬商品的需求曲线向右上方倾斜。"));
	}

	@Test
	public void deleteSelectedAndClearAllHistory() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 1, "B");
		handIn(user, "精讲试题练习", 3, "A");
		handIn(user, "精讲试题练习", 7, "B");
		ActivityMyPractice a = myPractice();
		waitUntil("the history", () -> rows(a).getChildCount() == 3);
		click(a, R.id.text_edit);
		tapRow(a, 0);
		tapRow(a, 2);
		// Rows 0 and 2 are selected in edit mode, so the counter reads (2) and the middle record
		// is the one left.
		assertEquals("(2)", ((TextView) a.findViewById(R.id.deleteNum)).getText().toString());
		click(a, R.id.delete);
		confirm();
		waitUntil("one row left", () -> rows(a).getChildCount() == 1);
		assertTrue(rowTexts(a).get(0).contains("吉芬商品"));
		click(a, R.id.deleteAll);
		confirm();
		waitUntil("no row", () -> rowTexts(a).isEmpty());
		// The server's first page of history must also be empty, which shows the clear reached the
		// server and not just the list.
		assertEquals(0, get(Address.KAOSHI + "webapp/exam/practicehis?cusId=" + user + "&subId=1001&page.currentPage=1")
				.getJSONObject("entity").getJSONArray("queryPaperRecordList").size());
	}

	@Test
	public void errorBookShowsWrongAnswersWithTheirAnalysisAndDeletes() throws Exception {
		int user = newStudent();
		handIn(user, "精讲试题练习", 1, "B", 2, "AD", 3, "B");
		ActivityMyPractice a = myPractice();
		waitUntil("the history", () -> rows(a).getChildCount() == 1);
		click(a, R.id.textRecord);
		// Two of the three answers are wrong, so the 错题记录 tab lists two rows in the same
		// RecyclerView.
		waitUntil("the two wrong answers", () -> rows(a).getChildCount() == 2);
		tapRow(a, 1);
		Activity wrong = next(a);
		assertTrue(wrong instanceof ActivityErrorCollectAnalysis);
		// The analysis of row 1 shows the right answer next to the chosen AD, in a single text.
		waitUntil("its answers", () -> texts(wrong).contains("ACD   您的选项：AD"));
		assertTrue(texts(wrong).containsAll(java.util.Arrays.asList("错题记录", "多选题：")));
		TextView collect = wrong.findViewById(R.id.questCollect);
		collect.performClick();
		waitUntil("collected", () -> collect.getText().toString().equals("取消收藏"));

		// Back on the list screen, which still shows the error-book tab.
		click(a, R.id.text_edit);
		tapRow(a, 0);
		click(a, R.id.delete);
		confirm();
		waitUntil("one wrong answer left", () -> rows(a).getChildCount() == 1);
		click(a, R.id.deleteAll);
		confirm();
		waitUntil("none left", () -> rowTexts(a).isEmpty());
	}

	@Test
	public void collectedQuestionsOpenUncollectAndClear() throws Exception {
		int user = newStudent();
		for (int q : new int[] {1, 3, 7})
			get(Address.getTestCollectUrl(user, q, 1001));
		ActivityMyPractice a = myPractice();
		click(a, R.id.textCollect);
		waitUntil("the collected questions", () -> rows(a).getChildCount() == 3);
		tapRow(a, 0);
		Activity q = next(a);
		waitUntil("its analysis", () -> shows(q, "边际效用递减规律是指："));
		assertTrue(texts(q).contains("习题收藏"));
		click(a, R.id.text_edit);
		tapRow(a, 0);
		click(a, R.id.delete);
		confirm();
		waitUntil("two left", () -> rows(a).getChildCount() == 2);
		click(a, R.id.deleteAll);
		confirm();
		waitUntil("none left", () -> rowTexts(a).isEmpty());
	}
}
