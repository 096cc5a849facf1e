/*
 * Drives the account screens under Robolectric against the in-process stub server: a test types
 * into fields and clicks, then waits for toasts, dialogs or started screens, since answers arrive
 * on other threads. Before each test, the task list reports the tabs on top, and a ProxySelector
 * records every opened URL. This lets tests check that passwords and codes travel in request
 * bodies. Fresh mobiles come from registered and freshMobile, and SMS codes are read back from
 * StubServer. Tests share SharedPreferences, the toast record and the started-intent queue, and
 * after each one the selector is restored and every screen opened through open is destroyed.
 */
package com.talneren.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneren.AppTest;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.rendajingji.Activity_Bangding_Wechat;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_LoginByMobileCode;
import com.talneren.rendajingji.Activity_Protocol;
import com.talneren.rendajingji.Activity_Regist;
import com.talneren.rendajingji.Activity_Retrieve_Pwd;
import com.talneren.rendajingji.Activity_Tabs;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, register, code login, password reset, WeChat login and binding, forced logout, exit. */
public class AccountTest extends AppTest {
	/**
	 * Added to the clock value in freshMobile, so two calls within the same millisecond still give
	 * different numbers.
	 */
	private static int seq;
	/**
	 * Controllers of the screens opened through open, destroyed in closeScreens.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** The device reports the app's task with the tabs on top, as Activity_Tabs' login check asks. */
	@Before
	public void tabsOnTop() {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(app(), Activity_Tabs.class);
		// The shadow's task list is replaced by this single task.
		shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(t));
	}

	/** The URL of every request the app opens, as the proxy choice of each HttpURLConnection sees it. */
	private final List<String> urls = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Captured when JUnit creates the test instance, before noteUrls replaces the default, so
	 * closeScreens can put it back.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void noteUrls() {
		// HttpURLConnection asks the default selector which proxy to use for each URI before
		// connecting, which gives this hook every URL, query string included.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				urls.add(uri.toString());
				// Returning NO_PROXY keeps every connection direct to the stub server.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** The password or code went in the request body: the URLs to the path hold the host but not the key. */
	private void assertNotInUrl(String path, String key) {
		// Copies the list first because request threads may still be adding to it.
		List<String> sent = new ArrayList<>();
		for (String u : new ArrayList<>(urls))
			if (u.contains(path))
				sent.add(u);
		// Without any request to the path, the check below would pass trivially, so that case
		// fails instead.
		assertFalse("no request to " + path, sent.isEmpty());
		// For example, with key "userPassword", a URL "…app/login?userPassword=…" among the
		// collected URLs would fail.
		assertFalse(sent.toString(), sent.toString().contains(key));
	}

	@After
	public void closeScreens() {
		// Restored first, so later tests connect through the original selector even if tearing
		// down a screen fails.
		ProxySelector.setDefault(proxies);
		for (ActivityController<?> c : opened)
			try {
				// A screen that its own test flow has already torn down may throw here; that is
				// ignored so the remaining screens still close.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
	}

	// ---- helpers ----

	private static String freshMobile() {
		// The clock times ten plus seq, kept to nine digits after "15": 123456789 ms with seq 0
		// gives 1234567890 % 10^9 = 234567890, and so "15234567890", an 11-digit number that
		// ValidateUtil.isMobile accepts.
		return String.format("15%09d", (System.currentTimeMillis() * 10 + seq++) % 1_000_000_000L);
	}

	private static JSONObject call(String path) {
		// path is relative: Address.HOST is put in front of it.
		return JSON.parseObject(HttpManager.getStringContent(Address.HOST + path));
	}

	/** The same account logging in on another device. */
	private static JSONObject loginElsewhere(String account, String password) {
		// GETLOGIN_URL yields a full URL starting with Address.HOST, so that prefix is cut off
		// before call adds it back.
		return call((Address.GETLOGIN_URL(account) + "&userPassword=" + password).substring(Address.HOST.length())).getJSONObject("entity");
	}

	private static boolean sessionValid(int userId, String cookieTime) {
		// True only when the server reports success for this user id and cookieTime pair.
		return call("app/check/userIsLogin?userId=" + userId + "&cookieTime=" + cookieTime).getBooleanValue("success");
	}

	private <T extends Activity> T open(Class<T> cls, Intent i) {
		ActivityController<T> c = Robolectric.buildActivity(cls, i);
		// Recorded before setup, so a screen that fails during setup is still torn down.
		opened.add(c);
		return c.setup().get();
	}

	private <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app(), cls));
	}

	/** Waits for the app to start the given screen and opens it with the intent it was sent. */
	private Activity opens(Class<? extends Activity> cls) {
		waitUntil(cls.getSimpleName() + " started", () -> {
			// peek leaves the intent in the queue, so polling does not consume the start being
			// waited for.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
		});
		// Consumed only once it matches, so the extras of the real intent, such as "appId", reach
		// the opened screen.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return open(cls.asSubclass(Activity.class), i);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the listener at once, so local validation toasts can be asserted right
	 * after the click, while server answers need a wait.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		// Only the latest toast counts, which is why a test resets ShadowToast before waiting
		// again for the same text.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps "get code" and returns the code the server texted. */
	private static String code(Activity a, int button, String mobile, String type) {
		click(a, button);
		// smsCode stays null until the server has texted a code for this mobile and send type.
		waitUntil("SMS code", () -> StubServer.smsCode(mobile, type) != null);
		return StubServer.smsCode(mobile, type);
	}

	private static int prefId() {
		// 0 when no id is stored, which these tests treat as logged out.
		return app().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
	}

	private static String pref(String file, String key) {
		// null when the file has no such key.
		return app().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	private static void assertLoggedIn(String account) {
		int id = prefId();
		assertNotEquals(0, id);
		// The stored cookieTime must be the one the server currently accepts for that id.
		assertTrue("cookieTime holds the server's session", sessionValid(id, pref("cookieTime", "cookieTime")));
		// The account as typed is expected back under "account_name".
		assertEquals(account, pref("account", "account_name"));
	}

	/** The shown dialog that holds the text, once it shows. */
	private static Dialog dialogWith(String text) {
		waitUntil("dialog " + text, () -> find(text) != null);
		// Looked up again because the lambda of the wait cannot hand the dialog back.
		return find(text);
	}

	private static Dialog find(String text) {
		// ShadowDialog keeps dialogs that have since been dismissed, hence the isShowing check.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
				return d;
		return null;
	}

	private static void loggedInAs(JSONObject e) {
		// Writes the same id and cookieTime values that the login screens store, standing for a
		// login on this device.
		app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", e.getIntValue("id")).commit();
		app().getSharedPreferences("cookieTime", Context.MODE_PRIVATE).edit().putString("cookieTime", e.getString("memTime")).commit();
	}

	// ---- log in ----

	@Test
	public void logInWithMobileOrEmailStoresTheServersValuesAndOpensTheTabs() {
		// The first account is a fresh mobile, expected to show the mobile as its name and the
		// default avatar; the second is the seeded email account with its own nickname and avatar.
		String mobile = registered("pass01");
		for (String[] acc : new String[][] { { mobile, "pass01", mobile, "images/avatar/default.png" },
				{ "student@coursehub.example", "123456", "学员小明", "images/avatar/1.png" } }) {
			Activity_Login login = open(Activity_Login.class);
			type(login, R.id.etuser, acc[0]);
			type(login, R.id.etpassword, acc[1]);
			// Ticks the agreement box; without it, login stops with the agreement toast.
			click(login, R.id.imagecheck);
			click(login, R.id.btn_login);
			// The tabs open only after the server's answer, so by this point the success toast and
			// the preferences have been written.
			Activity tabs = opens(Activity_Tabs.class);
			assertTrue(login.isFinishing());
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			assertLoggedIn(acc[0]);
			assertEquals(acc[2], pref("userName", "userName"));
			assertEquals(acc[3], pref("UserPhoto", "avatar"));
			waitUntil("the tabs", () -> texts(tabs).contains("课程中心"));
		}
		// Checked after both logins, so neither sent the password in its URL.
		assertNotInUrl("app/login", "userPassword");
	}

	@Test
	public void loginRefusesBadInputAndShowsTheServersMessages() {
		Activity_Login login = open(Activity_Login.class);
		// The cases run in order on one screen: empty user, empty password, lengths 1 and 21
		// outside 2 to 20, a name that is neither a mobile nor an email, then valid input with the
		// agreement still unticked.
		String[][] cases = { { "", "123456", "用户名不能为空" }, { "13800000000", "", "密码不能为空" },
				{ "13800000000", "1", "密码只能长度只能为：2--20之间" }, { "13800000000", "123456789012345678901", "密码只能长度只能为：2--20之间" },
				{ "student", "123456", "输入的用户名只能是手机号或者邮箱,请重新输入" }, { "13800000000", "123456", "登录需要接受服务协议和隐私政策" } };
		for (String[] c : cases) {
			type(login, R.id.etuser, c[0]);
			type(login, R.id.etpassword, c[1]);
			click(login, R.id.btn_login);
			// These checks are local, so the toast is already there when the click returns.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The user field still holds "13800000000" from the last case; with the agreement ticked,
		// a wrong password reaches the server and its message comes back asynchronously.
		click(login, R.id.imagecheck);
		type(login, R.id.etpassword, "wrong1");
		click(login, R.id.btn_login);
		toast("密码错误");
		// A fresh, unregistered mobile with the same wrong password gets the server's unknown-user
		// message.
		type(login, R.id.etuser, freshMobile());
		click(login, R.id.btn_login);
		toast("用户不存在");
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginLinksOpenTheirScreens() {
		Activity_Login login = open(Activity_Login.class);
		// links and screens are parallel: the link at index i must open the screen at index i.
		int[] links = { R.id.forget_password, R.id.num_login, R.id.btn_reg, R.id.agree_protocol };
		List<Class<?>> screens = Arrays.asList(Activity_Retrieve_Pwd.class, Activity_LoginByMobileCode.class, Activity_Regist.class, Activity_Protocol.class);
		for (int i = 0; i < links.length; i++) {
			click(login, links[i]);
			// getNextStartedActivity consumes the intent, so each check sees only the start caused
			// by its own click.
			assertEquals(screens.get(i).getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// ---- register ----

	@Test
	public void registerWithCodeLogsInAndStaysLoggedInPastTheTabsCheck() {
		String mobile = freshMobile();
		Activity_Regist reg = open(Activity_Regist.class);
		type(reg, R.id.edit_account, mobile);
		// The mobile is typed before code taps the send button, so the code goes to that number.
		type(reg, R.id.mobile_code, code(reg, R.id.send_num, mobile, "register"));
		TextView send = reg.findViewById(R.id.send_num);
		// The send button counts down after sending and stays disabled meanwhile.
		waitUntil("the countdown", () -> send.getText().toString().endsWith("秒后重新发送"));
		assertFalse(send.isEnabled());
		type(reg, R.id.Edit_passWork, "newpw1");
		type(reg, R.id.Edit_affirm_passWork, "newpw1");
		click(reg, R.id.imagecheck);
		click(reg, R.id.Button_register);
		opens(Activity_Tabs.class);
		// Registration logs in through app/login, and the password must travel in the body there
		// as well.
		assertNotInUrl("app/login", "userPassword");
		long end = System.currentTimeMillis() + 2000;
		// Two seconds of wall-clock time while the main looper runs give the tabs' login check
		// time to answer.
		waitUntil("the tabs' login check", () -> System.currentTimeMillis() > end);
		// The session from registration is still the current one, so no logged-in-elsewhere dialog
		// may appear.
		assertNull(find("你的账号已在别处登录，确定重新登录吗？"));
		assertLoggedIn(mobile);
		// Sixty seconds of looper time end the countdown, which the button's reset text and
		// enabled state confirm.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());
	}

	@Test
	public void registerRefusesBadInputAWrongCodeAndATakenMobile() {
		Activity_Regist reg = open(Activity_Regist.class);
		// Local checks in order: empty mobile, the 10-digit "1380000000", empty code, empty
		// password, then the agreement.
		String[][] cases = { { "", "1", "1", "请输入手机号" }, { "1380000000", "1", "1", "请输入正确的手机号" },
				{ "13800000000", "", "1", "请输入验证码" }, { "13800000000", "1", "", "请输入密码" }, { "13800000000", "1", "1", "注册需要接受服务协议和隐私政策" } };
		for (String[] c : cases) {
			type(reg, R.id.edit_account, c[0]);
			type(reg, R.id.mobile_code, c[1]);
			type(reg, R.id.Edit_passWork, c[2]);
			click(reg, R.id.Button_register);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The seeded "13800000000" left by the cases is already registered, so sending a code is
		// refused.
		click(reg, R.id.send_num);
		toast("该手机号已注册");
		click(reg, R.id.imagecheck);
		// The password is "1" and the confirmation "2", so the mismatch is caught locally.
		type(reg, R.id.Edit_affirm_passWork, "2");
		click(reg, R.id.Button_register);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.Edit_affirm_passWork, "1");
		click(reg, R.id.Button_register);
		// Five case toasts, the taken-mobile toast and the mismatch toast make 7, so a count above
		// cases.length + 2 = 7 means the server's answer has arrived.
		waitUntil("the server's refusal", () -> ShadowToast.shownToastCount() > cases.length + 2);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_account, freshMobile());
		// No code was ever requested for this fresh mobile, so "123456" is refused.
		type(reg, R.id.mobile_code, "123456");
		click(reg, R.id.Button_register);
		toast("验证码错误");
		assertFalse(reg.isFinishing());
	}

	// ---- code login ----

	@Test
	public void codeLoginWithTheTextedCodeOpensTheTabs() {
		String mobile = registered("pass02");
		Activity_LoginByMobileCode login = open(Activity_LoginByMobileCode.class);
		String[][] cases = { { "", "1", "请输入手机号" }, { mobile, "", "请输入验证码" }, { "1380000000", "1", "请输入正确的手机号" },
				{ mobile, "1", "登录需要接受服务协议和隐私政策" } };
		for (String[] c : cases) {
			type(login, R.id.etuser, c[0]);
			type(login, R.id.etpassword, c[1]);
			click(login, R.id.btn_login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		click(login, R.id.imagecheck);
		String code = code(login, R.id.get_code, mobile, "login");
		// Picks a code that is sure to differ from the one texted.
		type(login, R.id.etpassword, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.btn_login);
		toast("验证码错误");
		type(login, R.id.etpassword, code);
		click(login, R.id.btn_login);
		opens(Activity_Tabs.class);
		assertLoggedIn(mobile);
		// The code must travel in the body of the code-login request.
		assertNotInUrl("app/appNoPwdLogin", "mobileCode");
	}

	/** A device that refuses the device id (phone-state permission missing or denied): each login says it failed. */
	@Test
	public void withoutTheDeviceIdEachLoginSaysItFailed() {
		// The TelephonyManager shadow now reports the phone-state permission as missing.
		shadowOf(app().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		try {
			for (Class<? extends Activity> cls : Arrays.asList(Activity_Login.class, Activity_LoginByMobileCode.class)) {
				Activity a = open(cls);
				type(a, R.id.etuser, "13800000000");
				type(a, R.id.etpassword, "123456");
				click(a, R.id.imagecheck);
				click(a, R.id.btn_login);
				// The device id is checked before any request, so the failure toast is there when
				// the click returns.
				assertEquals("登录失败:无法获取设备号", ShadowToast.getTextOfLatestToast());
			}
			for (Class<? extends Activity> cls : Arrays.asList(Activity_Login.class, Activity_LoginByMobileCode.class, Activity_Regist.class)) {
				// Reset so the identical toast from the previous screen cannot satisfy the wait
				// for this one.
				ShadowToast.reset();
				Activity a = open(cls);
				click(a, R.id.imagecheck);
				click(a, R.id.wechat_login);
				toast("登录失败:无法获取设备号");
			}
		} finally {
			// Restored even on failure, so later tests get a device id again.
			shadowOf(app().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
		}
	}

	// ---- password reset ----

	@Test
	public void resetPasswordWithCodeThenOnlyTheNewOneLogsIn() {
		String mobile = registered("oldpw1");
		Activity_Login login = open(Activity_Login.class);
		click(login, R.id.forget_password);
		Activity retrieve = opens(Activity_Retrieve_Pwd.class);
		type(retrieve, R.id.etuser, freshMobile());
		click(retrieve, R.id.send_num);
		toast("该手机号未注册");
		type(retrieve, R.id.etuser, mobile);
		String code = code(retrieve, R.id.send_num, mobile, "retrieve");
		type(retrieve, R.id.new_password, "newpw2");
		type(retrieve, R.id.mobile_code, code.equals("000000") ? "111111" : "000000");
		click(retrieve, R.id.btn_sure);
		toast("验证码错误");
		type(retrieve, R.id.mobile_code, code);
		click(retrieve, R.id.btn_sure);
		toast("密码修改成功");
		assertTrue(retrieve.isFinishing());
		type(login, R.id.etuser, mobile);
		type(login, R.id.etpassword, "oldpw1");
		click(login, R.id.imagecheck);
		click(login, R.id.btn_login);
		toast("密码错误");
		type(login, R.id.etpassword, "newpw2");
		click(login, R.id.btn_login);
		opens(Activity_Tabs.class);
		assertLoggedIn(mobile);
	}

	// ---- WeChat ----

	@Test
	public void unboundWechatIsBoundByCodeThenLogsInDirectlyFromEachScreen() {
		// A unique WeChat id per run, so it starts out unbound.
		String wx = "wx_" + freshMobile(), mobile = registered("pass03");
		// The WeChat user id that the login flow receives comes from this property, as the appId
		// check below shows.
		System.setProperty("sharesdk.wechat.userId", wx);
		try {
			List<Class<? extends Activity>> screens = Arrays.asList(Activity_Login.class, Activity_LoginByMobileCode.class, Activity_Regist.class);
			Activity bind = null;
			// Each of the three screens leads an unbound WeChat id to the binding screen; only the
			// last binding screen is used, and the others close in closeScreens.
			for (Class<? extends Activity> cls : screens) {
				Activity a = open(cls);
				click(a, R.id.imagecheck);
				click(a, R.id.wechat_login);
				bind = opens(Activity_Bangding_Wechat.class);
				assertEquals(wx, bind.getIntent().getStringExtra("appId"));
			}
			type(bind, R.id.edit_mobile_num, mobile);
			// Binding uses a code of type "login" texted to the registered mobile.
			String code = code(bind, R.id.send_banging_num, mobile, "login");
			type(bind, R.id.edit_mobile_code, code);
			click(bind, R.id.banging_wechat);
			assertEquals("登录需要接受服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
			click(bind, R.id.imagecheck);
			click(bind, R.id.banging_wechat);
			opens(Activity_Tabs.class);
			int id = prefId();
			// The bound id equals the id of a password login with that mobile, so the WeChat id
			// now belongs to that account.
			assertEquals(id, loginElsewhere(mobile, "pass03").getIntValue("id"));
			for (Class<? extends Activity> cls : screens) {
				// The stored id is cleared each time, so each direct WeChat login has to write it
				// again.
				app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 0).commit();
				Activity a = open(cls);
				click(a, R.id.imagecheck);
				click(a, R.id.wechat_login);
				opens(Activity_Tabs.class);
				assertEquals("微信快捷登录成功", ShadowToast.getTextOfLatestToast());
				assertEquals(id, prefId());
				assertTrue(sessionValid(id, pref("cookieTime", "cookieTime")));
			}
		} finally {
			System.clearProperty("sharesdk.wechat.userId");
		}
	}

	// ---- Activity_Tabs: login check and exit ----

	@Test
	public void loginElsewhereShowsTheDialogClearsTheLoginAndLeadsToLogin() {
		String mobile = registered("pass04");
		// The first login is stored as this device's session, and the second one, elsewhere,
		// replaces it on the server.
		loggedInAs(loginElsewhere(mobile, "pass04"));
		loginElsewhere(mobile, "pass04");
		Activity_Tabs tabs = open(Activity_Tabs.class);
		Dialog d = dialogWith("你的账号已在别处登录，确定重新登录吗？");
		// The login is cleared as soon as the dialog shows, before the user answers.
		assertEquals(0, prefId());
		assertEquals("", pref("cookieTime", "cookieTime"));
		d.findViewById(R.id.dialogbtnsure).performClick();
		assertEquals(Activity_Login.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitDialogSavesDownloadsSendsUsageAndClearsTheSession() {
		String mobile = registered("pass05");
		JSONObject e = loginElsewhere(mobile, "pass05");
		loggedInAs(e);
		// The exit path is expected to clear this "UserInfo" entry, which is checked after the
		// exit below.
		app().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("userId", "" + e.getIntValue("id")).commit();
		Activity_Tabs tabs = open(Activity_Tabs.class);
		String title = "exit-" + mobile;
		// The title is unique to this run, so finding it afterwards proves this record was saved.
		DataSet.addDownloadInfo(new DownloadInfo("/tmp/" + title, "cc", "v1", title, 50, "50%", 1, new Date(), 1, "CC"));
		// Back on the tabs opens the exit confirmation.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = dialogWith("确定要退出吗?");
		SecurityManager old = System.getSecurityManager();
		// checkExit throws so that System.exit cannot end the test JVM; checkPermission allows
		// everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			d.findViewById(R.id.dialogbtnsure).performClick();
			// Reached only if the click returned without calling System.exit; fail throws an
			// AssertionError, which the catch below does not swallow.
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals("", pref("UserInfo", "userId"));
		assertTrue(shadowOf(tabs).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// The stub server records the exit report asynchronously; beginFalg 2 is the value
		// Constant.upData documents for exit.
		waitUntil("the usage record", () -> StubServer.usage(e.getIntValue("id")).toString().contains("\"beginFalg\":2"));
		// DataSet.init runs again before the lookup, so the record is read back after the exit.
		DataSet.init(app());
		assertNotNull("download data saved", DataSet.getDownloadInfo(title));
	}
}
