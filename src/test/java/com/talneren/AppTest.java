package com.talneren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.talneren.entivity.Element;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the replacement server runs in-process; helpers wait as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void startServer() {
		StubServer.ensureStarted();
	}

	private final List<Activity> alive = new ArrayList<>();

	/** Notes every activity a test opens, so that none outlives its test (their timers and requests would reach the next one). */
	@Before
	public void trackActivities() {
		((android.app.Application) app()).registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, android.os.Bundle b) { alive.add(a); }
			public void onActivityDestroyed(Activity a) { alive.remove(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
		});
	}

	@After
	public void destroyActivities() {
		for (Activity a : new ArrayList<>(alive)) {
			try {
				androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
			} catch (RuntimeException ignored) {
				// a screen that can't be torn down twice: its own test has closed it already
			}
		}
	}

	/** Runs the main looper (and its delayed messages) until the condition holds: the app's requests run on their own threads. */
	public static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The next activity the given one started, created and shown. */
	public static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			fail("no activity started from " + from.getClass().getSimpleName());
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
			return Robolectric.buildActivity(cls, i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every text a person sees on the screen, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The seeded student, logged in as the login screens leave it: the server's login, then the preferences they write. */
	public static int signIn() {
		com.alibaba.fastjson.JSONObject e = com.alibaba.fastjson.JSON.parseObject(
				com.talneren.util.HttpManager.getStringContent(com.talneren.util.Address.GETLOGIN_URL("13800000000") + "&userPassword=123456")).getJSONObject("entity");
		app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", e.getIntValue("id")).commit();
		app().getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", e.getString("nickname")).commit();
		app().getSharedPreferences("cookieTime", Context.MODE_PRIVATE).edit().putString("cookieTime", e.getString("memTime")).commit();
		return e.getIntValue("id");
	}

	private static long seq = 10_000_000;

	/** A new student logged in by SMS code (a fresh mobile), with the preferences the login screens write. */
	public static int newUser() {
		String mobile = "136" + seq++;
		String sign = get(com.talneren.util.Address.CHECK_MOBILE_KEY + "?mobile=" + mobile).getString("entity");
		get(com.talneren.util.Address.SEND_MOBILE_CODE + "?mobile=" + mobile + "&sign=" + sign + "&sendType=login");
		com.alibaba.fastjson.JSONObject e = get(com.talneren.util.Address.LOGNI_BY_MOBILE_CODE(mobile, "t") + "&mobileCode=" + StubServer.smsCode(mobile, "login")).getJSONObject("entity");
		app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", e.getIntValue("id")).commit();
		app().getSharedPreferences("cookieTime", Context.MODE_PRIVATE).edit().putString("cookieTime", e.getString("memTime")).commit();
		return e.getIntValue("id");
	}

	/** A new account: a fresh mobile registered through the server's sign / code / register steps. */
	public static String registered(String password) {
		String m = "139" + seq++;
		String sign = get(com.talneren.util.Address.HOST + "app/getMobileKey?mobileType=Android&mobile=" + m).getString("entity");
		get(com.talneren.util.Address.HOST + "app/sendMobileMessage?sendType=register&mobileType=Android&mobile=" + m + "&sign=" + sign);
		get(com.talneren.util.Address.HOST + "app/newRegisterToCode?mobile=" + m + "&password=" + password + "&mobileCode=" + StubServer.smsCode(m, "register"));
		return m;
	}

	/** The user buys the course through the server's order, payment and pay-success steps, billing paid only meanwhile. */
	public static void buy(int userId, int courseId) {
		StubServer.setBillingPaid(true);
		try {
			com.alibaba.fastjson.JSONObject order = get(com.talneren.util.Address.getIndent(userId, "" + courseId, "ALIPAY")).getJSONObject("entity");
			com.alibaba.fastjson.JSONObject o = get(com.talneren.util.Address.getplan(userId, order.getIntValue("orderId"), "ALIPAY")).getJSONObject("entity");
			get(com.talneren.util.Address.goIndent(userId, o.getString("totalFee"), order.getString("orderNo"), o.getString("outTradeNo"), "ALIPAY"));
		} finally {
			StubServer.setBillingPaid(false);
		}
	}

	private static com.alibaba.fastjson.JSONObject get(String url) {
		return com.alibaba.fastjson.JSON.parseObject(com.talneren.util.HttpManager.getStringContent(url));
	}

	public static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A catalogue row of the chapter tree. */
	protected static Element element(int id, int parent, int level, String text, boolean children) {
		Element e = new Element();
		e.setId(id);
		e.setParendId(parent);
		e.setLevel(level);
		e.setContentText(text);
		e.setHasChildren(children);
		e.setVideoUrl("");
		e.setJiangyiId("0");
		return e;
	}
}
