// Stands in for the backend's database: the data file (catalogue, live, articles, exam content) indexed
// for lookups, and the in-memory state (users, signs, SMS codes, purchases, collections, play records,
// practice records, error book, feedback, orders).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.StubServer.obj;

/**
 * Keeps the backend's whole state in static collections for the life of the JVM. load indexes the
 * parsed data file once (teachers, courses, chapters, lessons, exam points, questions, live
 * sessions, users), and later calls read and change these maps and lists in place. Unlike a
 * database, nothing is saved anywhere. Users, purchases, play records and every other change made
 * while running are gone when the process ends, and each start begins again from the data file.
 */
final class Store {
	static JSONObject data;
	static final long START = System.currentTimeMillis();
	static final Map<Integer, JSONObject> courses = new LinkedHashMap<>(), lessons = new HashMap<>(),
			chapters = new HashMap<>(), points = new HashMap<>(), questions = new LinkedHashMap<>(), live = new LinkedHashMap<>(),
			teachers = new HashMap<>(), users = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
	/** Owning course of each lesson (by videoId), chapter (by kpointId) and exam point (by id). */
	static final Map<Integer, JSONObject> courseOf = new HashMap<>();
	static final Map<String, JSONObject> rooms = new HashMap<>();
	static final Set<String> ccVideos = new HashSet<>(), polyvVideos = new HashSet<>();
	static final Map<String, String> signs = new HashMap<>(), codes = new HashMap<>();
	static final Map<Integer, Set<Integer>> bought = new HashMap<>();
	static final List<JSONObject> favourites = new ArrayList<>(), plays = new ArrayList<>(), records = new ArrayList<>(),
			errors = new ArrayList<>(), qstFavourites = new ArrayList<>(), notes = new ArrayList<>(), feedback = new ArrayList<>(),
			usage = new ArrayList<>();
	private static int seq = 100000, userSeq = 0;
	private static long lastMemTime;

	static synchronized void load(JSONObject d) {
		data = d;
		for (JSONObject t : list(d, "teachers"))
			teachers.put(t.getIntValue("id"), t);
		for (JSONObject c : list(d, "courses")) {
			courses.put(c.getIntValue("courseId"), c);
			for (JSONObject ch : list(c, "chapters")) {
				chapters.put(ch.getIntValue("kpointId"), ch);
				courseOf.put(ch.getIntValue("kpointId"), c);
				for (JSONObject l : list(ch, "lessons")) {
					lessons.put(l.getIntValue("videoId"), l);
					courseOf.put(l.getIntValue("videoId"), c);
					if ("CC".equals(l.getString("videoType")))
						ccVideos.add(l.getString("videoUrl"));
					if ("BAOLI".equals(l.getString("videoType")))
						polyvVideos.add(l.getString("videoUrl"));
				}
			}
			for (JSONObject p : list(c, "points")) {
				points.put(p.getIntValue("id"), p);
				courseOf.put(p.getIntValue("id"), c);
				for (JSONObject e : list(p, "examPointList")) {
					points.put(e.getIntValue("id"), e);
					courseOf.put(e.getIntValue("id"), c);
				}
			}
		}
		for (JSONObject q : list(d, "questions")) {
			JSONObject c = courseOf.get(q.getIntValue("pointId"));
			q.put("courseId", c.getIntValue("courseId"));
			q.put("subjectId", c.getIntValue("subjectId"));
			q.put("pointName", points.get(q.getIntValue("pointId")).getString("name"));
			questions.put(q.getIntValue("id"), q);
		}
		for (JSONObject l : list(d, "live")) {
			live.put(l.getIntValue("id"), l);
			for (JSONObject s : list(l, "sessions")) {
				s.put("courseId", l.getIntValue("id"));
				rooms.put(s.getString("roomId"), s);
			}
		}
		for (JSONObject u : list(d, "users"))
			newUser(u.getString("mobile"), u.getString("password"), u.getString("nickname")).fluentPutAll(u);
	}

	static List<JSONObject> list(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.size(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	static synchronized int nextId() {
		return ++seq;
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static <T> List<T> filter(List<T> all, Predicate<T> keep) {
		List<T> out = new ArrayList<>();
		for (T t : all)
			if (keep.test(t))
				out.add(t);
		return out;
	}

	// ---- users ----

	static JSONObject newUser(String mobile, String password, String nickname) {
		JSONObject u = obj("id", ++userSeq, "mobile", mobile, "email", "", "password", password, "nickname", nickname,
				"avatar", data.getString("defaultAvatar"), "memTime", "", "appId", "", "devices", new ArrayList<String>());
		users.put(userSeq, u);
		return u;
	}

	static JSONObject userByAccount(String account) {
		for (JSONObject u : users.values())
			if (!account.isEmpty() && (account.equals(u.getString("mobile")) || account.equalsIgnoreCase(u.getString("email"))))
				return u;
		return null;
	}

	/** A new login: its memTime is later than every earlier one, so older sessions can be told apart. */
	static String login(JSONObject u) {
		lastMemTime = Math.max(lastMemTime + 1, System.currentTimeMillis());
		u.put("memTime", String.valueOf(lastMemTime));
		return u.getString("memTime");
	}

	// ---- purchases ----

	static void buy(int userId, int courseId) {
		bought.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(courseId);
	}

	/** Bought directly or through a bought package. */
	static boolean owns(int userId, int courseId) {
		Set<Integer> mine = bought.getOrDefault(userId, new HashSet<>());
		if (mine.contains(courseId))
			return true;
		for (int id : mine) {
			JSONObject pkg = courses.get(id);
			if (pkg != null && pkg.getJSONArray("courseIds") != null && pkg.getJSONArray("courseIds").contains(courseId))
				return true;
		}
		return false;
	}

	/** Free or owned. */
	static boolean canUse(int userId, int courseId) {
		JSONObject c = courses.get(courseId);
		JSONObject l = live.get(courseId);
		double price = c != null ? c.getDoubleValue("currentPrice") : l != null ? l.getDoubleValue("currentprice") : 1;
		return price == 0 || userId != 0 && owns(userId, courseId);
	}

	// ---- catalogue ----

	/** The chapters of a course, or of every course in a package. */
	static List<JSONObject> chaptersOf(JSONObject c) {
		List<JSONObject> out = new ArrayList<>();
		if (c.getJSONArray("courseIds") != null)
			for (Object id : c.getJSONArray("courseIds"))
				out.addAll(list(courses.get((Integer) id), "chapters"));
		else
			out.addAll(list(c, "chapters"));
		return out;
	}

	static int lessonCount(JSONObject c) {
		int n = 0;
		for (JSONObject ch : chaptersOf(c))
			n += list(ch, "lessons").size();
		return n;
	}

	static List<JSONObject> teachersOf(JSONObject c) {
		List<JSONObject> out = new ArrayList<>();
		for (Object id : c.getJSONArray("teacherIds"))
			out.add(teachers.get((Integer) id));
		return out;
	}

	static String teacherNames(JSONObject c) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject t : teachersOf(c))
			sb.append(sb.length() > 0 ? " " : "").append(t.getString("name"));
		return sb.toString();
	}

	/** Lesson ids the user has played within the course (or package). */
	static Set<Integer> watched(int userId, JSONObject c) {
		Set<Integer> ids = new HashSet<>();
		for (JSONObject ch : chaptersOf(c))
			for (JSONObject l : list(ch, "lessons"))
				for (JSONObject p : plays)
					if (p.getIntValue("userId") == userId && p.getIntValue("kpointId") == l.getIntValue("videoId"))
						ids.add(l.getIntValue("videoId"));
		return ids;
	}

	static JSONObject courseItem(JSONObject c, int userId) {
		int id = c.getIntValue("courseId");
		return obj("courseId", id, "id", id, "sellType", c.getString("sellType"), "name", c.getString("name"),
				"title", c.getString("name"), "logo", c.getString("logo"), "teacherList", teachersOf(c),
				"currentPrice", c.get("currentPrice"), "sourcePrice", c.get("sourcePrice"), "currentprice", c.getString("currentPrice"),
				"lessionnum", lessonCount(c), "subjectId", c.get("subjectId"), "hasBuy", userId != 0 && owns(userId, id));
	}

	// ---- live ----

	static long at(JSONObject o, String hoursKey) {
		return START + (long) (o.getDoubleValue(hoursKey) * 3600_000L);
	}

	/** 1 live now, 2 not started, 3 ended. */
	static int liveState(JSONObject o) {
		long now = System.currentTimeMillis();
		return now < at(o, "beginHours") ? 2 : now > at(o, "endHours") ? 3 : 1;
	}

	// ---- exams ----

	/** Questions of the given points; a chapter id stands for all its exam points. */
	static List<JSONObject> questionsOf(List<Integer> pointIds) {
		Set<Integer> ids = new HashSet<>(pointIds);
		for (int id : pointIds)
			if (points.containsKey(id))
				for (JSONObject e : list(points.get(id), "examPointList"))
					ids.add(e.getIntValue("id"));
		return filter(new ArrayList<>(questions.values()), q -> ids.contains(q.getIntValue("pointId")));
	}

	static int favouriteId(int userId, int qstId) {
		for (JSONObject f : qstFavourites)
			if (f.getIntValue("userId") == userId && f.getIntValue("qstId") == qstId)
				return f.getIntValue("favoritesId");
		return 0;
	}
}
