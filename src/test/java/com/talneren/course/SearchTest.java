/*
 * Tests of the course search screen. open() starts Activity_Search and keeps its result list, and
 * search() types a keyword and presses the search button. Together they check matching by part of
 * a name, opening a course from a row, paging by pulling up, replacing rows on a new search, the
 * empty result, and the button turning into a cancel for a blank keyword.
 */
package com.talneren.course;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_Search;
import com.talneren.rendajingji.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends CourseCase {
	private Activity search;
	private ListView list;

	private void search(String text) {
		((EditText) search.findViewById(R.id.searchEdittext)).setText(text);
		// The same button cancels the screen when the keyword is blank, as the last test shows.
		search.findViewById(R.id.search_tv).performClick();
	}

	private void open() {
		search = start(Activity_Search.class, new Intent(app(), Activity_Search.class));
		list = search.findViewById(R.id.search_listView);
	}

	@Test
	public void partOfACourseNameListsTheMatchesAndARowOpensTheCourseHome() {
		open();
		search("经济");
		waitUntil("the matches", () -> rows(list).equals(Arrays.asList("微观经济学", "宏观经济学", "计量经济学", "国际经济学", "经济学考研全程班")));
		tapRow(list, "计量经济学");
		// 计量经济学 is course 1003, so its home opens with that id.
		started(search, Activity_CourseChoose.class, 1003);
	}

	@Test
	public void pullingUpAfterTenMatchesAddsTheNextPageOnce() throws Exception {
		// seven more courses in the server's catalogue, so that "经济" matches 12: two pages of 10
		Map<Integer, JSONObject> courses = ReflectionHelpers.getStaticField(Class.forName("stubserver.Store"), "courses");
		for (int i = 1; i <= 7; i++)
			courses.put(9000 + i, new JSONObject(true).fluentPutAll(courses.get(1001)).fluentPut("courseId", 9000 + i).fluentPut("name", "经济学练习 " + i));
		try {
			open();
			search("经济");
			waitUntil("page 1", () -> rows(list).size() == 10);
			// Pulling the scroll view up asks for page 2.
			pull((PullToRefreshScrollView) search.findViewById(R.id.search_refreshScrollView), false);
			waitUntil("page 2", () -> rows(list).size() == 12);
			// Twelve distinct names show page 2 added new rows rather than repeating page 1.
			assertEquals(12, new HashSet<>(rows(list)).size());
		} finally {
			// The map is static and outlives this test, so the extra courses are removed even if
			// an assertion fails.
			for (int i = 1; i <= 7; i++)
				courses.remove(9000 + i);
		}
	}

	@Test
	public void aNewSearchReplacesTheRowsAndNoMatchShowsTheEmptyResult() {
		open();
		search("经济");
		waitUntil("the matches", () -> rows(list).size() == 5);
		search("数学");
		waitUntil("only the new matches", () -> rows(list).equals(Arrays.asList("高等数学", "数学基础套餐")));
		search("物理");
		waitUntil("the empty result", () -> shown(search.findViewById(R.id.empty_list)));
		// The empty-result text replaces the list: one shows while the other hides.
		assertFalse(shown(list));
		assertEquals("没有搜索到相关课程", ((TextView) search.findViewById(R.id.empty_list)).getText().toString());
	}

	@Test
	public void withoutAKeywordTheButtonCancelsTheSearch() {
		open();
		TextView button = search.findViewById(R.id.search_tv);
		((EditText) search.findViewById(R.id.searchEdittext)).setText("经济");
		assertEquals("搜索", button.getText().toString());
		((EditText) search.findViewById(R.id.searchEdittext)).setText("  ");
		// Whitespace-only text counts as no keyword and turns the label to the cancel text.
		assertEquals("取消", button.getText().toString());
		button.performClick();
		assertTrue(search.isFinishing());
	}
}
