// Stands in for the exam part of the app's backend (webapp/exam/… and the mobile/… HTML pages on
// exam.coursehub.example and exam.site.example): exam centre, questions by point, question collections,
// paper submission scored against isAsr, report, parsing, analysis, practice history, error book, notes.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.pageInfo;
import static stubserver.StubServer.pageSize;

final class ExamApi {
	/** A question as the screens read it; options are letters A, B, … in order. */
	private static JSONObject qst(JSONObject q, int userId) {
		List<JSONObject> options = new ArrayList<>();
		char order = 'A';
		for (Object text : q.getJSONArray("options"))
			options.add(obj("optOrder", String.valueOf(order++), "optContent", text, "qstType", q.get("qstType")));
		return obj("id", q.get("id"), "qstType", q.get("qstType"), "qstContent", q.get("qstContent"), "isAsr", q.get("isAsr"),
				"qstAnalyze", q.get("qstAnalyze"), "options", options, "optionList", options,
				"favoritesId", Store.favouriteId(userId, q.getIntValue("id")), "courseId", q.get("courseId"),
				"subjectId", q.get("subjectId"), "pointId", q.get("pointId"), "pointName", q.get("pointName"));
	}

	private static boolean correct(JSONObject q, String answer) {
		if (q.getIntValue("qstType") == 6)
			return !answer.isEmpty();
		return sorted(answer).equals(sorted(q.getString("isAsr")));
	}

	private static String sorted(String s) {
		char[] c = s.trim().toUpperCase().toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	private static List<JSONObject> mine(List<JSONObject> all, int userId, int courseId, String courseKey) {
		List<JSONObject> out = Store.filter(all, o -> o.getIntValue("userId") == userId && (courseId == 0
				|| (courseKey == null ? Store.questions.get(o.getIntValue("qstId")).getIntValue("courseId") : o.getIntValue(courseKey)) == courseId));
		Collections.reverse(out);
		return out;
	}

	private static JSONObject record(String id) {
		for (JSONObject rec : Store.records)
			if (rec.getString("id").equals(id))
				return rec;
		return null;
	}

	private static List<JSONObject> answers(JSONObject rec) {
		return Store.list(rec, "answers");
	}

	static Object centre(Req r) {
		int userId = r.number("cusId"), courseId = r.number("subId");
		JSONObject c = Store.courses.get(courseId);
		if (c == null)
			return fail("课程不存在");
		int num = 0, right = 0;
		Set<Integer> practised = new HashSet<>();
		for (JSONObject rec : mine(Store.records, userId, courseId, "courseId")) {
			practised.add(rec.getIntValue("kpointId"));
			for (JSONObject a : answers(rec)) {
				num++;
				right += a.getIntValue("status") == 0 ? 1 : 0;
				practised.add(Store.questions.get(a.getIntValue("qstId")).getIntValue("pointId"));
			}
		}
		List<JSONObject> groups = new ArrayList<>();
		for (JSONObject p : Store.list(c, "points")) {
			List<JSONObject> kids = new ArrayList<>();
			for (JSONObject e : Store.list(p, "examPointList"))
				kids.add(obj("id", e.get("id"), "name", e.get("name"), "subjectId", c.get("subjectId"), "hasPractice", practised.contains(e.getIntValue("id")),
						"pointNameAndId", e.getString("lecture").isEmpty() ? "" : e.getString("name") + "," + e.get("id")));
			groups.add(obj("id", p.get("id"), "name", p.get("name"), "subjectId", c.get("subjectId"), "examPointList", kids));
		}
		return ok("success", obj("cusDateRecord", obj("qstNum", num, "rightQstNum", right, "errorQstNum", num - right),
				"hasBuy", Store.canUse(userId, courseId), "pointList", groups));
	}

	static Object questions(Req r) {
		return questionSet(r, false);
	}

	static Object randomQuestions(Req r) {
		return questionSet(r, true);
	}

	private static Object questionSet(Req r, boolean random) {
		List<JSONObject> qs = Store.questionsOf(r.ids("pointIds"));
		qs.sort(java.util.Comparator.comparing(q -> q.getIntValue("qstType") == 6)); // choice questions first, as the answer sheet numbers them
		if (random) {
			qs = Store.filter(qs, q -> q.getIntValue("qstType") != 6);
			Collections.shuffle(qs);
		}
		int num = r.has("num") ? r.number("num") : qs.size();
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject q : qs.subList(0, Math.min(num, qs.size())))
			items.add(qst(q, r.number("cusId")));
		return ok(items.isEmpty() ? "还没有相关试题" : "success", obj("paperTitle", random ? "考点练习" : "精讲试题练习",
				"testTime", items.size() * 2, "queryQuestionList", items.isEmpty() ? null : items));
	}

	static Object favorite(Req r) {
		int userId = r.number("cusId"), qstId = r.number("qstId");
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		if (!Store.questions.containsKey(qstId))
			return fail("试题不存在");
		if (Store.favouriteId(userId, qstId) != 0)
			return ok("已收藏该试题", null);
		Store.qstFavourites.add(obj("favoritesId", Store.nextId(), "userId", userId, "qstId", qstId, "subjectId", r.number("subjectId"), "addTime", Store.now()));
		return ok("收藏成功", null);
	}

	static Object unfavorite(Req r) {
		int userId = r.number("cusId"), qstId = r.number("qstId");
		boolean removed = Store.qstFavourites.removeIf(f -> f.getIntValue("userId") == userId && f.getIntValue("qstId") == qstId);
		return removed ? ok("取消收藏成功", null) : fail("未收藏该试题");
	}

	/** Scores each record[i].userAnswer against the question's isAsr; wrong and unanswered ones go to the error book. */
	static Object submit(Req r) {
		int userId = r.number("cusId");
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		List<JSONObject> answers = new ArrayList<>();
		for (int i = 0; r.has("record[" + i + "].qstIdsLite"); i++) {
			JSONObject q = Store.questions.get(r.number("record[" + i + "].qstIdsLite"));
			if (q == null)
				continue;
			String answer = r.text("record[" + i + "].userAnswer");
			int status = answer.isEmpty() ? 2 : correct(q, answer) ? 0 : 1;
			answers.add(obj("qstId", q.get("id"), "userAnswer", answer, "status", status));
			if (status != 0)
				addError(userId, q.getIntValue("id"));
		}
		if (answers.isEmpty())
			return fail("没有答题记录");
		JSONObject first = Store.questions.get(answers.get(0).getIntValue("qstId"));
		int id = Store.nextId();
		Store.records.add(obj("id", id, "userId", userId, "courseId", r.number("subId") != 0 ? r.number("subId") : first.getIntValue("courseId"),
				"subjectId", first.get("subjectId"), "kpointId", r.number("kpointId"),
				"paperName", r.text("paperTitle").isEmpty() ? "精讲试题练习" : r.text("paperTitle"),
				"type", r.has("paperRecord.type") ? r.number("paperRecord.type") : 1, "replyTime", r.text("testTime"), "addTime", Store.now(), "answers", answers));
		return ok("success", id);
	}

	private static void addError(int userId, int qstId) {
		for (JSONObject e : Store.errors)
			if (e.getIntValue("userId") == userId && e.getIntValue("qstId") == qstId) {
				e.put("addTime", Store.now());
				return;
			}
		Store.errors.add(obj("errorQuestionId", Store.nextId(), "userId", userId, "qstId", qstId, "addTime", Store.now()));
	}

	static Object report(Req r) {
		JSONObject rec = record(r.text("id"));
		if (rec == null)
			return fail("没有该记录");
		int right = 0;
		List<JSONObject> report = new ArrayList<>();
		for (JSONObject a : answers(rec)) {
			int status = a.getIntValue("status");
			right += status == 0 ? 1 : 0;
			report.add(obj("qstId", a.get("qstId"), "status", status, "questionStatus", status == 2 ? 0 : 1,
					"type", Store.questions.get(a.getIntValue("qstId")).get("qstType")));
		}
		return ok("success", obj("paperRecord", obj("id", rec.get("id"), "paperName", rec.get("paperName"), "correctNum", String.valueOf(right),
				"qstCount", report.size(), "addTime", rec.get("addTime"), "replyTime", rec.get("replyTime")), "queryPaperReport", report));
	}

	/** Both shapes at once: paper/paperRecord/queryQuestionList and paperMiddleList[].qstMiddleList. */
	static Object parsing(Req r) {
		JSONObject rec = record(r.text("id"));
		if (rec == null)
			return fail("没有该记录");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject a : answers(rec))
			items.add(qst(Store.questions.get(a.getIntValue("qstId")), r.number("cusId")).fluentPut("userAnswer", a.get("userAnswer"))
					.fluentPut("status", a.get("status")).fluentPut("qstRecordstatus", a.get("status")));
		JSONObject paper = obj("id", rec.get("id"), "name", rec.get("paperName"));
		return ok("success", obj("paper", paper, "paperRecord", obj("id", rec.get("id"), "paperName", rec.get("paperName")),
				"queryQuestionList", items, "paperMiddleList", Collections.singletonList(obj("name", rec.get("paperName"), "qstMiddleList", items))));
	}

	static Object analysis(Req r) {
		int userId = r.number("cusId");
		JSONObject q = Store.questions.get(r.number("qstId"));
		if (q == null)
			return fail("试题不存在");
		String last = "";
		for (JSONObject rec : Store.records)
			if (rec.getIntValue("userId") == userId)
				for (JSONObject a : answers(rec))
					if (a.getIntValue("qstId") == q.getIntValue("id"))
						last = a.getString("userAnswer");
		return ok("success", obj("queryQuestion", qst(q, userId).fluentPut("userAnswer", last)));
	}

	// ---- practice history ----

	static Object history(Req r) {
		int current = r.number("page.currentPage");
		List<JSONObject> recs = mine(Store.records, r.number("cusId"), r.number("subId"), "courseId");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject rec : page(recs, current, pageSize())) {
			JSONObject point = Store.points.get(rec.getIntValue("kpointId"));
			String pointName = point == null ? "" : point.getString("name");
			items.add(obj("id", rec.get("id"), "courseId", rec.get("courseId"), "subjectId", rec.get("subjectId"), "paperName", rec.get("paperName"),
					"firstQuestionContent", Store.questions.get(answers(rec).get(0).getIntValue("qstId")).get("qstContent"),
					"addTime", rec.get("addTime"), "type", rec.get("type"), "examPointName", pointName, "pointName", pointName));
		}
		return ok("success", obj("page", pageInfo(recs.size(), current, pageSize()), "queryPaperRecordList", items));
	}

	static Object deleteHistory(Req r) {
		List<Integer> ids = r.ids("ids");
		Store.records.removeIf(rec -> ids.contains(rec.getIntValue("id")));
		return ok("删除成功", null);
	}

	static Object clearHistory(Req r) {
		int userId = r.number("userId"), courseId = r.number("courseId");
		Store.records.removeIf(rec -> rec.getIntValue("userId") == userId && (courseId == 0 || rec.getIntValue("courseId") == courseId));
		return ok("清空成功", null);
	}

	// ---- error book, question collections, notes ----

	private static Object questionPage(Req r, List<JSONObject> entries, int userId, String timeKey) {
		int current = r.number("page.currentPage");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject e : page(entries, current, pageSize()))
			items.add(qst(Store.questions.get(e.getIntValue("qstId")), userId).fluentPutAll(e).fluentPut("id", e.get("qstId"))
					.fluentPut(timeKey, e.get("addTime")).fluentPut("updateTime", e.get("addTime")));
		JSONObject entity = obj("page", pageInfo(entries.size(), current, pageSize()), "queryQuestionList", items);
		if (entries.isEmpty())
			entity.remove("queryQuestionList"); // an empty book: the backend leaves out a null list
		return ok("success", entity);
	}

	static Object errors(Req r) {
		int userId = r.number("cusId");
		return questionPage(r, mine(Store.errors, userId, r.number("subId"), null), userId, "errorQuestionAddTime");
	}

	/** ids are question ids (my practice) or errorQuestionIds (all-errors screen). */
	static Object deleteErrors(Req r) {
		List<Integer> ids = r.ids("ids");
		Store.errors.removeIf(e -> ids.contains(e.getIntValue("errorQuestionId")) || ids.contains(e.getIntValue("qstId")));
		return ok("删除成功", null);
	}

	static Object clearErrors(Req r) {
		int userId = r.number("cusId");
		Store.errors.removeAll(mine(Store.errors, userId, r.number("subId"), null));
		return ok("清空成功", null);
	}

	static Object favorites(Req r) {
		int userId = r.number("cusId");
		return questionPage(r, mine(Store.qstFavourites, userId, r.number("subId"), null), userId, "addColTime");
	}

	static Object deleteFavorites(Req r) {
		int userId = r.number("userId");
		List<Integer> ids = r.ids("ids");
		Store.qstFavourites.removeIf(f -> f.getIntValue("userId") == userId && (ids.contains(f.getIntValue("qstId")) || ids.contains(f.getIntValue("favoritesId"))));
		return ok("删除成功", null);
	}

	static Object clearFavorites(Req r) {
		Store.qstFavourites.removeAll(mine(Store.qstFavourites, r.number("userId"), r.number("courseId"), null));
		return ok("清空成功", null);
	}

	static Object notes(Req r) {
		int userId = r.number("cusId");
		return questionPage(r, mine(Store.notes, userId, r.number("subId"), null), userId, "addTime");
	}

	static Object addNote(Req r) {
		int userId = r.number("cusId"), qstId = r.number("qstId");
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		if (!Store.questions.containsKey(qstId) || r.text("noteContent").isEmpty())
			return fail("笔记内容不能为空");
		Store.notes.add(obj("noteId", Store.nextId(), "userId", userId, "qstId", qstId, "noteContent", r.text("noteContent"), "addTime", Store.now()));
		return ok("添加成功", null);
	}

	// ---- HTML pages the WebViews load ----

	static Raw pointPage(String id) {
		JSONObject p;
		try {
			p = Store.points.get(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			p = null;
		}
		if (p == null)
			return html("知识点讲义", "<p>该知识点不存在</p>");
		String lecture = p.getString("lecture");
		int count = Store.questionsOf(Collections.singletonList(p.getIntValue("id"))).size();
		return html(p.getString("name"), (lecture == null || lecture.isEmpty() ? "<p>暂无讲义</p>" : lecture) + "<p>本知识点共 " + count + " 道试题</p>");
	}

	static Object paperListPage(Req r) {
		StringBuilder sb = new StringBuilder("<ul>");
		for (JSONObject paper : Store.list(Store.data, "papers"))
			if (paper.getIntValue("courseId") == r.number("courseId"))
				sb.append("<li>").append(paper.getString("name")).append("（").append(paper.getJSONArray("questionIds").size()).append(" 题）</li>");
		sb.append("</ul>");
		String body = sb.length() > 9 ? sb.toString() : "<p>暂无试卷</p>";
		return html("精品试卷库", body + "<p><a href=\"javascript:login.startFunction(1)\">返回</a></p>");
	}

	static Object recordPage(Req r) {
		JSONObject rec = record(r.text("id"));
		if (rec == null)
			return html("我的练习", "<p>没有该记录</p>");
		StringBuilder sb = new StringBuilder("<ol>");
		int right = 0;
		for (JSONObject a : answers(rec)) {
			JSONObject q = Store.questions.get(a.getIntValue("qstId"));
			right += a.getIntValue("status") == 0 ? 1 : 0;
			sb.append("<li>").append(q.getString("qstContent")).append("<p>你的答案：").append(a.getString("userAnswer"))
					.append("　正确答案：").append(q.getString("isAsr")).append("</p></li>");
		}
		return html(rec.getString("paperName"), "<p>答对 " + right + " / " + answers(rec).size() + " 题</p>" + sb + "</ol>");
	}
}
