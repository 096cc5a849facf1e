// Stands in for the catalogue part of the app's backend (webapp/… on www.coursehub.example): video
// accounts, banners, subjects, course lists and search, packages, course info and details, collections,
// play records, my courses, live courses and the CC room logins, articles, and orders with payment
// (a billing step that answers unpaid unless a test sets StubServer.setBillingPaid(true)).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.pageInfo;
import static stubserver.StubServer.pageSize;

final class CourseApi {
	private static final String[] MODULES = {"视频课程", "知识点解析与练习", "精品试卷库", "我的练习"};

	static Object videoAccounts(Req r) {
		JSONObject accounts = Store.data.getJSONObject("ccAccounts"), cc = obj();
		for (String key : accounts.keySet())
			cc.put(key, Collections.singletonList(accounts.getJSONObject(key)));
		return ok("success", null).fluentPut("cc", cc);
	}

	static Object banners(Req r) {
		return ok("success", obj("indexCenterBanner", Store.data.getJSONArray("banners")));
	}

	static Object subjects(Req r) {
		JSONObject u = Store.users.get(r.number("userId"));
		return ok("success", obj("subjectList", Store.data.getJSONArray("subjects"),
				"avatar", u != null ? u.getString("avatar") : Store.data.getString("defaultAvatar")));
	}

	/** Course centre (subjectId, 0 = all, paged by currentPage) and search by name (paged by currentPage, 10 a page, the page the app's search expects). */
	static Object courseList(Req r) {
		int userId = r.number("userId"), subjectId = r.number("subjectId");
		String name = r.text("courseName").toLowerCase();
		List<JSONObject> all = Store.filter(new ArrayList<>(Store.courses.values()), c ->
				(subjectId == 0 || c.getIntValue("subjectId") == subjectId) && c.getString("name").toLowerCase().contains(name));
		int size = !name.isEmpty() ? 10 : r.has("currentPage") ? pageSize() : Math.max(all.size(), 1);
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject c : page(all, r.number("currentPage"), size))
			items.add(Store.courseItem(c, userId));
		return ok("success", obj("page", pageInfo(all.size(), r.number("currentPage"), size), "courseList", items));
	}

	static Object packageCourses(Req r) {
		JSONObject pkg = Store.courses.get(r.number("courseId"));
		if (pkg == null || pkg.getJSONArray("courseIds") == null)
			return fail("套餐不存在");
		List<JSONObject> items = new ArrayList<>();
		for (Object id : pkg.getJSONArray("courseIds"))
			items.add(Store.courseItem(Store.courses.get((Integer) id), r.number("userId")));
		return ok("success", obj("package", Store.courseItem(pkg, r.number("userId")), "courseList", items));
	}

	private static boolean collected(int userId, int courseId) {
		return !Store.filter(Store.favourites, f -> f.getIntValue("userId") == userId && f.getIntValue("courseId") == courseId).isEmpty();
	}

	private static int progress(int userId, JSONObject c) {
		int total = Store.lessonCount(c);
		return total == 0 ? 0 : Store.watched(userId, c).size() * 100 / total;
	}

	static Object courseInfo(Req r) {
		int userId = r.number("userId"), courseId = r.number("courseId");
		JSONObject c = Store.courses.get(courseId);
		if (c == null)
			return fail("课程不存在");
		int seen = Store.watched(userId, c).size(), rank = 1;
		for (int other : Store.users.keySet())
			if (other != userId && Store.watched(other, c).size() > seen)
				rank++;
		return ok("success", obj("courseId", courseId, "courseName", c.getString("name"), "courseLogo", c.getString("logo"),
				"hasPay", Store.canUse(userId, courseId), "hasCollected", collected(userId, courseId),
				"progress", progress(userId, c) + "%", "ranking", String.valueOf(rank)));
	}

	static Object modules(Req r) {
		JSONObject c = Store.courses.get(r.number("courseId"));
		if (c == null)
			return fail("课程不存在");
		// The exam modules show only for a course that has exam points.
		List<JSONObject> out = new ArrayList<>();
		for (String name : MODULES)
			if (out.isEmpty() || !Store.list(c, "points").isEmpty())
				out.add(obj("name", name));
		return ok("success", out);
	}

	/** The course with its catalogue: catalogList[0] = a head entry without children, then the chapters. */
	static Object courseDetail(Req r) {
		int userId = r.number("userId"), courseId = r.number("courseId");
		JSONObject c = Store.courses.get(courseId);
		if (c == null)
			return fail("课程不存在");
		Set<Integer> seen = Store.watched(userId, c);
		List<JSONObject> groups = new ArrayList<>();
		groups.add(obj("kpointId", courseId, "videoName", c.getString("name"), "childList", null));
		for (JSONObject ch : Store.chaptersOf(c)) {
			List<JSONObject> kids = new ArrayList<>();
			for (JSONObject l : Store.list(ch, "lessons"))
				kids.add(obj("videoId", l.get("videoId"), "kpointId", l.get("videoId"), "videoName", l.get("videoName"),
						"videoUrl", l.get("videoUrl"), "videoType", l.get("videoType"), "ccAccount", l.get("ccAccount"),
						"isfree", l.get("isfree"), "hasWatchVideo", seen.contains(l.getIntValue("videoId"))));
			groups.add(obj("kpointId", ch.get("kpointId"), "videoName", ch.get("videoName"), "childList", kids));
		}
		List<JSONObject> bound = new ArrayList<>();
		for (Object id : c.getJSONArray("related")) {
			JSONObject b = Store.courses.get((Integer) id);
			bound.add(obj("courseId", id, "courseName", b.get("name"), "logo", b.get("logo"), "lessionnum", Store.lessonCount(b),
					"teahcerList", Store.teachersOf(b), "sourcePrice", b.get("sourcePrice"), "currentPrice", b.get("currentPrice")));
		}
		JSONObject course = Store.courseItem(c, userId).fluentPut("context", c.get("context")).fluentPut("courseLogo", c.get("logo"));
		return ok("success", obj("course", course, "isFavorite", collected(userId, courseId), "isok", Store.canUse(userId, courseId),
				"catalogList", Collections.singletonList(groups), "boundCourseList", bound));
	}

	static Object collect(Req r) {
		int userId = r.number("userId"), courseId = r.number("courseId");
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		if (!Store.courses.containsKey(courseId))
			return fail("课程不存在");
		if (collected(userId, courseId))
			return ok("已收藏该课程", null);
		Store.favourites.add(obj("favouriteId", Store.nextId(), "userId", userId, "courseId", courseId, "addTime", Store.now()));
		return ok("收藏成功", null);
	}

	static Object collections(Req r) {
		int userId = r.number("userId"), current = r.number("currentPage");
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		List<JSONObject> mine = Store.filter(Store.favourites, f -> f.getIntValue("userId") == userId);
		Collections.reverse(mine);
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject f : page(mine, current, pageSize()))
			items.add(Store.courseItem(Store.courses.get(f.getIntValue("courseId")), userId)
					.fluentPut("favouriteId", f.get("favouriteId")).fluentPut("addTime", f.get("addTime")));
		return ok("success", obj("page", pageInfo(mine.size(), current, pageSize()), "courseList", items.isEmpty() ? null : items));
	}

	static Object deleteCollections(Req r) {
		List<Integer> ids = r.ids("favIds");
		Store.favourites.removeIf(f -> ids.contains(f.getIntValue("favouriteId")));
		return ok("删除成功", null);
	}

	/** A play of a lesson (by its videoId, or a chapter's kpointId for its first lesson): allowed when free or bought. */
	static Object play(Req r) {
		int userId = r.has("userId") ? r.number("userId") : r.number("watchVideoRecord.userId");
		int kpointId = r.has("kpointId") ? r.number("kpointId") : r.number("watchVideoRecord.kpointId");
		JSONObject l = Store.lessons.get(kpointId);
		if (l == null && Store.chapters.containsKey(kpointId))
			l = Store.list(Store.chapters.get(kpointId), "lessons").get(0);
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		if (l == null)
			return fail("视频不存在");
		int videoId = l.getIntValue("videoId"), courseId = Store.courseOf.get(videoId).getIntValue("courseId");
		if (l.getIntValue("isfree") != 1 && !Store.canUse(userId, courseId))
			return fail("请先购买该课程");
		JSONObject rec = null;
		for (JSONObject p : Store.plays)
			if (p.getIntValue("userId") == userId && p.getIntValue("kpointId") == videoId)
				rec = p;
		if (rec == null)
			rec = obj("id", Store.nextId(), "userId", userId, "courseId", courseId, "kpointId", videoId, "playercount", 0);
		Store.plays.remove(rec);
		Store.plays.add(rec.fluentPut("playercount", rec.getIntValue("playercount") + 1).fluentPut("updateTime", Store.now()));
		return ok("success", null);
	}

	static Object purchased(Req r) {
		return ok("success", Store.owns(r.number("userId"), r.number("courseId")));
	}

	static Object myCourses(Req r) {
		int userId = r.number("userId");
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		List<JSONObject> items = new ArrayList<>();
		for (int id : Store.bought.getOrDefault(userId, Collections.emptySet()))
			if (Store.courses.containsKey(id))
				items.add(Store.courseItem(Store.courses.get(id), userId).fluentPut("progress", progress(userId, Store.courses.get(id)) + "%"));
		return ok("success", items);
	}

	static Object playRecords(Req r) {
		int userId = r.number("userId"), current = r.number("currentPage");
		List<JSONObject> mine = Store.filter(Store.plays, p -> p.getIntValue("userId") == userId);
		Collections.reverse(mine);
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject p : page(mine, current, pageSize())) {
			JSONObject l = Store.lessons.get(p.getIntValue("kpointId")), c = Store.courses.get(p.getIntValue("courseId"));
			items.add(new JSONObject(true).fluentPutAll(p).fluentPut("courseName", c.get("name")).fluentPut("databak", "")
					.fluentPut("kpointName", l.get("videoName")).fluentPut("logo", c.get("logo")).fluentPut("teacherName", Store.teacherNames(c))
					.fluentPut("videourl", l.get("videoUrl")).fluentPut("videoType", l.get("videoType")).fluentPut("ccAccount", l.get("ccAccount")));
		}
		JSONObject info = pageInfo(mine.size(), current, pageSize());
		return ok("success", obj("totalPageSize", info.get("totalPageSize"), "currentPage", info.get("currentPage"), "studylist", items));
	}

	static Object deletePlayRecords(Req r) {
		List<Integer> ids = r.ids("ids");
		Store.plays.removeIf(p -> ids.contains(p.getIntValue("id")));
		return ok("删除成功", null);
	}

	// ---- live ----

	private static JSONObject liveTimes(JSONObject o, JSONObject into) {
		return into.fluentPut("liveBeginTime", Store.time(Store.at(o, "beginHours"))).fluentPut("liveEndTime", Store.time(Store.at(o, "endHours")));
	}

	/** liveStatus 2 = live now, 1 = coming, 3 = replay, from each course's begin and end against the clock. */
	static Object liveList(Req r) {
		int want = r.number("liveStatus") == 0 ? 2 : r.number("liveStatus"), state = want == 2 ? 1 : want == 1 ? 2 : 3, current = r.number("page.currentPage");
		List<JSONObject> all = Store.filter(new ArrayList<>(Store.live.values()), l -> Store.liveState(l) == state);
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject l : page(all, current, pageSize()))
			items.add(liveTimes(l, obj("id", l.get("id"), "name", l.get("name"), "mobileLogo", l.get("mobileLogo"), "currentprice", l.get("currentprice"),
					"viewusercount", l.get("viewusercount"), "buycount", l.get("buycount"), "liveStatus", want)));
		return ok("success", obj("page", pageInfo(all.size(), current, pageSize()), "courseLiveList", items));
	}

	static Object liveInfo(Req r) {
		int courseId = r.number("courseId");
		JSONObject l = Store.live.get(courseId);
		if (l == null)
			return fail("直播课程不存在");
		List<JSONObject> sessions = new ArrayList<>();
		for (JSONObject s : Store.list(l, "sessions")) {
			int state = Store.liveState(s);
			sessions.add(liveTimes(s, obj("liveName", s.get("liveName"), "roomId", s.get("roomId"), "replyId", s.get("replyId"),
					"token", s.get("token"), "liveUrl", s.get("liveUrl"), "livePlayStatu", state,
					"isLookBack", state == 3 && !s.getString("replyId").isEmpty() ? 1 : 0)));
		}
		JSONObject info = liveTimes(l, obj("id", courseId, "name", l.get("name"), "context", l.get("context"),
				"mobileLogo", l.get("mobileLogo"), "currentprice", l.get("currentprice")));
		return ok("success", obj("isOk", Store.canUse(r.number("userId"), courseId), "courseInfo", info, "courseLiveList", sessions));
	}

	static Object ccLiveLogin(Req r) {
		JSONObject s = Store.rooms.get(r.text("roomId"));
		if (s == null)
			return fail("直播间不存在");
		return ok("success", obj("roomId", s.get("roomId"), "roomName", s.get("liveName"), "liveStatus", Store.liveState(s) == 1 ? 1 : 0));
	}

	static Object ccReplayLogin(Req r) {
		JSONObject s = Store.rooms.get(r.text("roomId"));
		if (s == null)
			return fail("直播间不存在");
		String record = s.getString("replyId");
		if (Store.liveState(s) != 3 || record.isEmpty() || !r.text("recordId").isEmpty() && !r.text("recordId").equals(record))
			return fail("回放不存在");
		return ok("success", obj("roomId", s.get("roomId"), "roomName", s.get("liveName"), "recordId", record));
	}

	// ---- articles ----

	static Object articles(Req r) {
		List<JSONObject> all = Store.list(Store.data, "articles");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject a : page(all, r.number("currentPage"), pageSize()))
			items.add(new JSONObject(true).fluentPutAll(a).fluentPut("clickNum", a.getIntValue("clickNum")).fluentRemove("content"));
		JSONObject info = pageInfo(all.size(), r.number("currentPage"), pageSize());
		return ok("success", obj("articleList", items, "totalPageSize", info.get("totalPageSize"), "currentPage", info.get("currentPage")));
	}

	/** One article; upArticle is the next one in the list (下一篇), downArticle the one before (上一篇). */
	static Object article(Req r) {
		List<JSONObject> all = Store.list(Store.data, "articles");
		for (int i = 0; i < all.size(); i++) {
			JSONObject a = all.get(i);
			if (a.getIntValue("id") != r.number("articleId"))
				continue;
			a.put("clickNum", a.getIntValue("clickNum") + 1);
			JSONObject entity = obj("article", a);
			if (i + 1 < all.size())
				entity.put("upArticle", obj("id", all.get(i + 1).get("id"), "title", all.get(i + 1).get("title")));
			if (i > 0)
				entity.put("downArticle", obj("id", all.get(i - 1).get("id"), "title", all.get(i - 1).get("title")));
			return ok("success", entity);
		}
		return fail("文章不存在");
	}

	// ---- orders ----

	static Object createOrder(Req r) {
		int userId = r.number("userId"), courseId = r.number("courseId");
		JSONObject c = Store.courses.get(courseId), l = Store.live.get(courseId);
		if (!Store.users.containsKey(userId))
			return fail("请先登录");
		if (c == null && l == null)
			return fail("课程不存在");
		if (Store.owns(userId, courseId))
			return fail("您已购买该课程");
		int id = Store.nextId();
		JSONObject order = obj("orderId", id, "id", id, "orderNo", "CH" + id, "userId", userId, "courseId", courseId,
				"courseName", c != null ? c.get("name") : l.get("name"), "totalFee", c != null ? c.get("currentPrice") : l.get("currentprice"),
				"payType", r.text("payType"), "status", "INIT", "paid", false, "outTradeNo", "", "createTime", Store.now());
		Store.orders.put(id, order);
		return ok("订单创建成功", order);
	}

	/** The billing step: a free order or a paid bill settles it; otherwise it stays unpaid. */
	static Object payment(Req r) {
		JSONObject order = Store.orders.get(r.number("orderId"));
		if (order == null || order.getIntValue("userId") != r.number("userId"))
			return fail("订单不存在");
		if (!order.getBooleanValue("paid") && (StubServer.billingPaid() || order.getDoubleValue("totalFee") == 0))
			order.fluentPut("paid", true).fluentPut("status", "SUCCESS").fluentPut("outTradeNo", "T" + Store.nextId());
		return order.getBooleanValue("paid") ? ok("支付成功", order) : obj("success", false, "message", "订单未支付", "entity", order);
	}

	static Object paySuccess(Req r) {
		for (JSONObject order : Store.orders.values())
			if (order.getString("orderNo").equals(r.text("orderNo")) && order.getIntValue("userId") == r.number("userId")) {
				if (!order.getBooleanValue("paid") || !order.getString("outTradeNo").equals(r.text("outTradeNo")))
					return fail("订单未支付");
				Store.buy(order.getIntValue("userId"), order.getIntValue("courseId"));
				return ok("购买成功", order.fluentPut("status", "FINISH"));
			}
		return fail("订单不存在");
	}
}
