// Stands in for the app's backend, which can't be had: the course service (www.coursehub.example,
// exam.coursehub.example, exam.site.example), its static image/video host, the update text file hosts,
// the CC video cloud endpoints the SDK stand-ins call, and the polyv download host. Loopback port 80 only.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays every remote host the app calls from one plain-HTTP listener on loopback port 80, instead
 * of separate servers. The Host header and path decide whether a request gets generated media, a
 * generated image, polyv JSON or a ROUTES handler, and handlers run one at a time under the Store
 * class lock. Tests steer it through the public static methods: a delay for video bytes, the
 * billing outcome, and read-only views of the SMS codes, usage records and feedback.
 */
public class StubServer {
	static final int VIDEO_SIZE = 200 * 1024;
	private static HttpServer server;
	private static volatile boolean billingPaid;
	private static volatile int videoDelay;
	private static final Map<String, Route> ROUTES = new HashMap<>();
	private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});

	interface Route {
		Object handle(Req r) throws Exception;
	}

	static {
		// account
		ROUTES.put("app/getMobileKey", AccountApi::mobileKey);
		ROUTES.put("app/sendMobileMessage", AccountApi::sendCode);
		ROUTES.put("app/newRegisterToCode", AccountApi::register);
		ROUTES.put("app/login", AccountApi::login);
		ROUTES.put("app/appNoPwdLogin", AccountApi::codeLogin);
		ROUTES.put("app/retrievePwd", AccountApi::retrievePwd);
		ROUTES.put("app/deviceNumber/addDeviceNumber", AccountApi::addDevice);
		ROUTES.put("app/appLoginReturn", AccountApi::wechatLogin);
		ROUTES.put("app/loginBinding", AccountApi::wechatBind);
		ROUTES.put("app/check/userIsLogin", AccountApi::isLogin);
		ROUTES.put("webapp/countuserapply", AccountApi::usage);
		ROUTES.put("webapp/appfreeback", AccountApi::feedback);
		ROUTES.put("webapp/getAvatar", AccountApi::avatar);
		// courses, collections, play records, orders
		ROUTES.put("webapp/appVideo", CourseApi::videoAccounts);
		ROUTES.put("webapp/queryindexbanner", CourseApi::banners);
		ROUTES.put("webapp/allsubjectlistWithAvatar", CourseApi::subjects);
		ROUTES.put("webapp/newappalltypecourselist", CourseApi::courseList);
		ROUTES.put("webapp/queryCourseByPackageId", CourseApi::packageCourses);
		ROUTES.put("app/appcourse/info", CourseApi::courseInfo);
		ROUTES.put("webapp/getVisibleModel", CourseApi::modules);
		ROUTES.put("webapp/showcourseinfo", CourseApi::courseDetail);
		ROUTES.put("webapp/collectioncourse", CourseApi::collect);
		ROUTES.put("webapp/usercollectionlist", CourseApi::collections);
		ROUTES.put("webapp/deletehouse", CourseApi::deleteCollections);
		ROUTES.put("webapp/app/check/kpoint", CourseApi::play);
		ROUTES.put("webapp/addWatchVideoRecord", CourseApi::play);
		ROUTES.put("webapp/app/check/course", CourseApi::purchased);
		ROUTES.put("webapp/querycusbuycourselist", CourseApi::myCourses);
		ROUTES.put("webapp/userlearningrecords", CourseApi::playRecords);
		ROUTES.put("webapp/deleteplayrecord", CourseApi::deletePlayRecords);
		ROUTES.put("webapp/create/pay/order", CourseApi::createOrder);
		ROUTES.put("webapp/order/payment", CourseApi::payment);
		ROUTES.put("webapp/order/paysuccess", CourseApi::paySuccess);
		// live and articles
		ROUTES.put("webapp/getLiveList", CourseApi::liveList);
		ROUTES.put("webapp/getCourseLiveInfo", CourseApi::liveInfo);
		ROUTES.put("cc/live/login", CourseApi::ccLiveLogin);
		ROUTES.put("cc/replay/login", CourseApi::ccReplayLogin);
		ROUTES.put("webapp/queryarticlelist", CourseApi::articles);
		ROUTES.put("webapp/showarticleinfo", CourseApi::article);
		// exams
		ROUTES.put("webapp/exam/examuc", ExamApi::centre);
		ROUTES.put("webapp/exam/getFineQuestionByPointIds", ExamApi::questions);
		ROUTES.put("webapp/exam/getRandomQuestionByPointIds", ExamApi::randomQuestions);
		ROUTES.put("webapp/exam/favoriteqst", ExamApi::favorite);
		ROUTES.put("webapp/exam/notfavorite", ExamApi::unfavorite);
		ROUTES.put("webapp/exam/addpaper", ExamApi::submit);
		ROUTES.put("webapp/exam/viewreport", ExamApi::report);
		ROUTES.put("webapp/exam/parsing", ExamApi::parsing);
		ROUTES.put("webapp/exam/qstanalysis", ExamApi::analysis);
		ROUTES.put("webapp/exam/practicehis", ExamApi::history);
		ROUTES.put("webapp/exam/allPracticehis", ExamApi::history);
		ROUTES.put("webapp/exam/delPracticeHistory", ExamApi::deleteHistory);
		ROUTES.put("webapp/exam/clearPracticeHistory", ExamApi::clearHistory);
		ROUTES.put("webapp/exam/errqst", ExamApi::errors);
		ROUTES.put("webapp/exam/delqst", ExamApi::deleteErrors);
		ROUTES.put("webapp/exam/clearQst", ExamApi::clearErrors);
		ROUTES.put("webapp/exam/collectqst", ExamApi::favorites);
		ROUTES.put("webapp/exam/allCollectqst", ExamApi::favorites);
		ROUTES.put("webapp/exam/deleteCollectQuestion", ExamApi::deleteFavorites);
		ROUTES.put("webapp/exam/clearCollectQuestion", ExamApi::clearFavorites);
		ROUTES.put("webapp/exam/notesql", ExamApi::notes);
		ROUTES.put("webapp/exam/addnote", ExamApi::addNote);
		ROUTES.put("mobile/queryPaperListByType", ExamApi::paperListPage);
		ROUTES.put("mobile/toExamPaperRecord", ExamApi::recordPage);
	}

	public static synchronized void ensureStarted() {
		if (server != null)
			return;
		try {
			String file = System.getProperty("stubserver.data", "stubs/server/data.json");
			if (Store.data == null)
				Store.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Feature.OrderedField));
			ServerSocket front = new ServerSocket();
			front.setReuseAddress(true);
			front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s.createContext("/", StubServer::serve);
			s.setExecutor(POOL);
			POOL.submit(s::start).get(); // started from a daemon thread, so its dispatcher doesn't keep the JVM alive
			server = s;
			POOL.execute(() -> accept(front, s.getAddress().getPort()));
		} catch (IOException | InterruptedException | ExecutionException e) {
			throw new IllegalStateException("stub server could not start: data file or loopback port 80", e);
		}
	}

	/** Test switch: video bytes go out in 16 KB pieces with this many ms between them (0 = at once), as a slow line would. */
	public static void setVideoDelay(int millis) {
		videoDelay = millis;
	}

	public static void setBillingPaid(boolean paid) {
		billingPaid = paid;
	}

	static boolean billingPaid() {
		return billingPaid;
	}

	/** For tests, reading only: the SMS code last sent to a mobile for a type ("login", "register", "retrieve"). */
	public static String smsCode(String mobile, String type) {
		return Store.codes.get(mobile + "|" + type);
	}

	/** For tests, reading only: the usage records (countuserapply) sent for a user, as JSON text. */
	public static List<String> usage(int userId) {
		List<String> out = new ArrayList<>();
		for (JSONObject u : new ArrayList<>(Store.usage))
			if (u.getIntValue("userId") == userId)
				out.add(u.toJSONString());
		return out;
	}

	/** For tests, reading only: the feedback texts (appfreeback) stored for a user. */
	public static List<String> feedback(int userId) {
		List<String> out = new ArrayList<>();
		for (JSONObject f : new ArrayList<>(Store.feedback))
			if (f.getIntValue("userId") == userId)
				out.add(f.getString("content"));
		return out;
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("[stubserver] listening on port 80 of the loopback");
		Thread.currentThread().join();
	}

	// ---- front door ----
	// The app concatenates raw text (Chinese feedback, spaces) into URLs, which the JDK client sends as
	// raw bytes and HttpServer rejects. Port 80 relays each request to HttpServer with its request line
	// percent-encoded; the rest of the bytes pass unchanged.

	private static void accept(ServerSocket front, int backPort) {
		while (true)
			try {
				Socket client = front.accept();
				POOL.execute(() -> relay(client, backPort));
			} catch (IOException e) {
				return;
			}
	}

	private static void relay(Socket client, int backPort) {
		try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), backPort)) {
			POOL.execute(() -> {
				try {
					forward(new BufferedInputStream(c.getInputStream()), new BufferedOutputStream(back.getOutputStream()));
					back.shutdownOutput();
				} catch (IOException ignored) {
				}
			});
			back.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	/** Copies requests one by one (head, then Content-Length bytes of body), re-encoding each request line. */
	private static void forward(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1; ) {
			head.write(b);
			String h = head.toString(StandardCharsets.ISO_8859_1);
			if (!h.endsWith("\r\n\r\n"))
				continue;
			out.write(encodeRequestLine(h).getBytes(StandardCharsets.ISO_8859_1));
			if (h.toLowerCase().contains("transfer-encoding: chunked")) {
				in.transferTo(out);
				out.flush();
				return;
			}
			Matcher len = Pattern.compile("(?im)^content-length:\\s*(\\d+)").matcher(h);
			for (long n = len.find() ? Long.parseLong(len.group(1)) : 0; n > 0 && (b = in.read()) != -1; n--)
				out.write(b);
			out.flush();
			head.reset();
		}
	}

	private static String encodeRequestLine(String head) {
		int eol = head.indexOf("\r\n"), first = head.indexOf(' '), last = head.lastIndexOf(' ', eol);
		if (first < 0 || last <= first)
			return head;
		StringBuilder sb = new StringBuilder(head.substring(0, first + 1));
		String uri = head.substring(first + 1, last);
		for (int i = 0; i < uri.length(); i++) {
			char ch = uri.charAt(i);
			boolean keep = ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0
					&& (ch != '%' || uri.substring(i + 1, Math.min(i + 3, uri.length())).matches("[0-9A-Fa-f]{2}"));
			sb.append(keep ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
		}
		return sb.append(head.substring(last)).toString();
	}

	// ---- request ----

	static final class Req {
		String path, host, range;
		final Map<String, String> params = new HashMap<>();

		String text(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		int number(String name) {
			try {
				return (int) Double.parseDouble(text(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean has(String name) {
			return params.containsKey(name);
		}

		List<Integer> ids(String name) {
			List<Integer> out = new ArrayList<>();
			for (String part : text(name).split(","))
				try {
					out.add(Integer.parseInt(part.trim()));
				} catch (NumberFormatException ignored) {
				}
			return out;
		}
	}

	/** A finished response other than JSON: HTML, text or bytes. */
	static final class Raw {
		final int code;
		final String type;
		final byte[] body;
		String contentRange;

		Raw(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	static Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
		return new Raw(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
		r.range = ex.getRequestHeaders().getFirst("Range");
		String uri = ex.getRequestURI().toString();
		int q = uri.indexOf('?');
		r.path = decode(q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/").replaceAll("^/|/$", "");
		form(r, q < 0 ? null : uri.substring(q + 1));
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		else if (body.length > 0)
			form(r, new String(body, StandardCharsets.ISO_8859_1));
		return r;
	}

	private static void form(Req r, String text) {
		if (text == null)
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty())
				r.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
			if (m.find()) {
				String value = part.substring(split + 4).replaceAll("\r\n$", "");
				r.params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String decode(String s) {
		// Text read as ISO-8859-1 (form bodies) turns back into UTF-8 before percent-decoding.
		String utf8 = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		if (utf8.indexOf('\uFFFD') >= 0)
			utf8 = s;
		try {
			return URLDecoder.decode(utf8, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return utf8;
		}
	}

	// ---- dispatch ----

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Req r = parse(ex);
			Object out;
			Route route = ROUTES.get(r.path);
			// Any path on a static. or image. host gets an answer and never a 404, unlike a real
			// file host. Paths under video/ get generated bytes, and everything else gets a
			// generated PNG.
			if (r.host.startsWith("static.") || r.host.startsWith("image."))
				out = r.path.startsWith("video/") ? bytes(r, r.path, "video/mp4") : png(r.path);
			else if (r.path.equals("static/app/v3.txt")) {
				JSONObject u = Store.data.getJSONObject("update");
				out = new Raw(200, "text/plain;charset=UTF-8", (u.getString("versionName") + "," + u.getString("url")).getBytes(StandardCharsets.UTF_8));
			} else if (r.path.startsWith("static/app/") || r.path.startsWith("liveplay/"))
				out = bytes(r, r.path, "application/octet-stream");
			else if (r.path.startsWith("cc/video/"))
				out = Store.ccVideos.contains(r.path.substring(9)) && (!r.has("userid") || r.text("userid").equals(ccOwner(r.path.substring(9))))
						? bytes(r, r.path, "video/mp4") : notFound();
			else if (r.host.equals("v.polyv.net"))
				out = polyv(r);
			else if (r.path.startsWith("mobile/point/"))
				out = ExamApi.pointPage(r.path.substring(13));
			else if (route != null)
				synchronized (Store.class) {
					out = route.handle(r);
				}
			else
				out = notFound();
			send(ex, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Object out) throws IOException {
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw(200, "application/json;charset=UTF-8", JSON.toJSONString(out,
						SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		if (raw.contentRange != null) {
			ex.getResponseHeaders().set("Content-Range", raw.contentRange);
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		}
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(raw.code, head ? -1 : raw.body.length == 0 ? -1 : raw.body.length);
		if (!head && raw.body.length > 0)
			try (OutputStream os = ex.getResponseBody()) {
				boolean slow = videoDelay > 0 && raw.type.startsWith("video/");
				for (int i = 0; i < raw.body.length; i += slow ? 16384 : raw.body.length) {
					if (i > 0)
						java.util.concurrent.locks.LockSupport.parkNanos(videoDelay * 1_000_000L);
					os.write(raw.body, i, Math.min(slow ? 16384 : raw.body.length, raw.body.length - i));
					os.flush();
				}
			}
	}

	static Raw notFound() {
		return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	// ---- bytes, images, polyv ----

	/** Deterministic bytes for a media path, honouring "Range: bytes=N-" and "bytes=N-M" with 206. */
	static Raw bytes(Req r, String key, String type) {
		// Every path gets the same 200 KB length and a computed byte pattern, not a real MP4, so a
		// player receives data to buffer but nothing it can decode. A suffix range such as
		// "bytes=-500" is read here as bytes 0 to 500, unlike HTTP, where it asks for the last 500
		// bytes. Only the first range of a multi-range header is served, as a single 206 part.
		int total = VIDEO_SIZE, from = 0, to = total - 1;
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.range == null ? "" : r.range);
		boolean partial = m.find();
		if (partial) {
			if (!m.group(1).isEmpty())
				from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
			if (!m.group(2).isEmpty())
				to = (int) Math.min(Long.parseLong(m.group(2)), total - 1);
			if (from >= total || from > to) {
				Raw bad = new Raw(416, "text/plain", new byte[0]);
				bad.contentRange = "bytes */" + total;
				return bad;
			}
		}
		byte[] body = new byte[to - from + 1];
		int seed = key.hashCode();
		for (int i = 0; i < body.length; i++)
			body[i] = (byte) ((from + i) * 31 + seed + ((from + i) >> 8));
		Raw raw = new Raw(partial ? 206 : 200, type, body);
		if (partial)
			raw.contentRange = "bytes " + from + "-" + to + "/" + total;
		return raw;
	}

	/** The CC user (ccAccounts' CCId) that owns a CC video, by its lesson's account. */
	static String ccOwner(String videoId) {
		for (JSONObject l : Store.lessons.values())
			if (videoId.equals(l.getString("videoUrl")))
				return Store.data.getJSONObject("ccAccounts").getJSONObject(l.getString("ccAccount")).getString("CCId");
		return null;
	}

	/** A small plain PNG, one colour per path. */
	static Raw png(String path) throws IOException {
		// Every image, whatever its path names, comes back as a 48 by 48 square of one colour,
		// never the real picture or its real size. A path keeps its colour because the bytes are
		// cached per path.
		byte[] png = PNGS.get(path);
		if (png == null) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
			for (int y = 0; y < 48; y++)
				for (int x = 0; x < 48; x++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			PNGS.put(path, png = bos.toByteArray());
		}
		return new Raw(200, "image/png", png);
	}

	/** getMp4?vid= serves the video bytes (Range as above); any other path answers the video's JSON. */
	private static Object polyv(Req r) {
		String vid = r.text("vid");
		if (vid.isEmpty())
			vid = r.path.replaceAll(".*/", "").replaceAll("\\..*", "");
		if (!Store.polyvVideos.contains(vid))
			return notFound();
		if (r.path.endsWith("getMp4"))
			return bytes(r, "polyv/" + vid, "video/mp4");
		List<String> mp4 = new ArrayList<>(), hls = new ArrayList<>();
		for (int rate = 1; rate <= 3; rate++) {
			mp4.add("http://v.polyv.net/uc/video/getMp4?vid=" + vid + "&df=" + rate);
			hls.add("http://v.polyv.net/uc/video/getMp4?vid=" + vid + "&df=" + rate + "&hls=1");
		}
		return obj("vid", vid, "mp4", mp4, "hls", hls, "seed", 0, "status", 60, "df_num", 3, "outflow", false, "timeoutflow", false);
	}

	// ---- JSON helpers ----

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok(String message, Object entity) {
		return obj("success", true, "message", message, "entity", entity);
	}

	static JSONObject fail(String message) {
		return obj("success", false, "message", message, "entity", null);
	}

	static int pageSize() {
		return Store.data.getIntValue("pageSize");
	}

	static <T> List<T> page(List<T> all, int current, int size) {
		int from = Math.min(all.size(), (Math.max(current, 1) - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static JSONObject pageInfo(int total, int current, int size) {
		int pages = (total + size - 1) / size, cur = Math.max(current, 1);
		return obj("currentPage", cur, "totalPageSize", pages, "totalResultSize", total, "pageSize", size,
				"startRow", (cur - 1) * size, "first", cur == 1, "last", cur >= pages);
	}
}
