// Stands in for the account part of the app's backend (app/… and a few webapp/… calls on
// www.coursehub.example): mobile sign, SMS code (printed, since no SMS can be sent), registration,
// password / code / WeChat login and binding, login check, devices, usage, feedback, avatar.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Req;

import java.security.SecureRandom;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class AccountApi {
	private static final SecureRandom RND = new SecureRandom();

	static Object mobileKey(Req r) {
		String mobile = r.text("mobile");
		if (!mobile.matches("1\\d{10}"))
			return fail("请输入正确的手机号");
		String sign = Long.toHexString(RND.nextLong());
		Store.signs.put(mobile, sign);
		return ok("success", sign);
	}

	static Object sendCode(Req r) {
		String mobile = r.text("mobile"), type = r.text("sendType");
		if (!r.text("sign").equals(Store.signs.get(mobile)))
			return fail("校验失败，请重新获取验证码");
		if (!type.matches("login|register|retrieve"))
			return fail("验证码类型错误");
		JSONObject u = Store.userByAccount(mobile);
		if (type.equals("register") && u != null)
			return fail("该手机号已注册");
		if (type.equals("retrieve") && u == null)
			return fail("该手机号未注册");
		Store.signs.remove(mobile);
		String code = String.format("%06d", RND.nextInt(1_000_000));
		Store.codes.put(mobile + "|" + type, code);
		System.out.println("[stubserver] SMS code for " + mobile + " (" + type + "): " + code);
		return ok("验证码已发送", null);
	}

	private static boolean useCode(String mobile, String type, String code) {
		if (code.isEmpty() || !code.equals(Store.codes.get(mobile + "|" + type)))
			return false;
		Store.codes.remove(mobile + "|" + type);
		return true;
	}

	static Object register(Req r) {
		String mobile = r.text("mobile"), password = r.text("password");
		if (Store.userByAccount(mobile) != null)
			return fail("该手机号已注册");
		if (password.isEmpty())
			return fail("请输入密码");
		if (!useCode(mobile, "register", r.text("mobileCode")))
			return fail("验证码错误");
		Store.newUser(mobile, password, "");
		return ok("注册成功", null);
	}

	static Object login(Req r) {
		JSONObject u = Store.userByAccount(r.text("account"));
		if (u == null)
			return fail("用户不存在");
		String password = u.getString("password");
		if (password.isEmpty() || !password.equals(r.text("userPassword")))
			return fail("密码错误");
		return ok("登录成功", loginEntity(u));
	}

	private static JSONObject loginEntity(JSONObject u) {
		String memTime = Store.login(u);
		return obj("id", u.get("id"), "nickname", u.get("nickname"), "mobile", u.get("mobile"), "memTime", memTime, "avatar", u.get("avatar"));
	}

	static Object codeLogin(Req r) {
		String mobile = r.text("mobile");
		if (!useCode(mobile, "login", r.text("mobileCode")))
			return fail("验证码错误");
		JSONObject u = Store.userByAccount(mobile);
		if (u == null)
			u = Store.newUser(mobile, "", "");
		device(u, r.text("serialNumber"));
		return ok("登录成功", loginEntity(u));
	}

	static Object retrievePwd(Req r) {
		String mobile = r.text("mobile"), password = r.text("newPwd");
		JSONObject u = Store.userByAccount(mobile);
		if (u == null)
			return fail("该手机号未注册");
		if (password.isEmpty())
			return fail("请输入新密码");
		if (!useCode(mobile, "retrieve", r.text("mobileCode")))
			return fail("验证码错误");
		u.put("password", password);
		return ok("密码修改成功", null);
	}

	static Object addDevice(Req r) {
		JSONObject u = Store.userByAccount(r.text("account"));
		if (u == null)
			return fail("用户不存在");
		device(u, r.text("serialNumber"));
		return ok("success", null);
	}

	@SuppressWarnings("unchecked")
	private static void device(JSONObject u, String serial) {
		List<String> devices = (List<String>) u.get("devices");
		if (!serial.isEmpty() && !devices.contains(serial))
			devices.add(serial);
	}

	static Object wechatLogin(Req r) {
		String appId = r.text("appId");
		for (JSONObject u : Store.users.values())
			if (!appId.isEmpty() && appId.equals(u.getString("appId"))) {
				device(u, r.text("serialNumber"));
				return ok("登录成功", wechatEntity(u));
			}
		return obj("success", false, "message", "该微信尚未绑定手机号", "entity", obj("NOT_USER", "NOT_USER"));
	}

	static Object wechatBind(Req r) {
		String appId = r.text("appId"), mobile = r.text("mobile");
		if (appId.isEmpty())
			return obj("success", false, "message", "未获取到微信信息", "entity", obj());
		if (!useCode(mobile, "login", r.text("mobileCode")))
			return obj("success", false, "message", "验证码错误", "entity", obj());
		JSONObject u = Store.userByAccount(mobile);
		if (u == null)
			u = Store.newUser(mobile, "", r.text("cusName"));
		for (JSONObject other : Store.users.values())
			if (appId.equals(other.getString("appId")))
				other.put("appId", "");
		u.put("appId", appId);
		device(u, r.text("serialNumber"));
		return ok("绑定成功", wechatEntity(u));
	}

	private static JSONObject wechatEntity(JSONObject u) {
		String memTime = Store.login(u);
		return obj("user", obj("id", u.get("id"), "nickname", u.get("nickname"), "avatar", u.get("avatar")), "memTime", memTime);
	}

	/** False once the user has logged in again since the session that holds this cookieTime (an empty one holds none). */
	static Object isLogin(Req r) {
		JSONObject u = Store.users.get(r.number("userId"));
		String cookieTime = r.text("cookieTime");
		if (u != null && !cookieTime.isEmpty() && cookieTime.equals(u.getString("memTime")))
			return ok("success", true);
		return obj("success", false, "message", "已在别处登录", "entity", false);
	}

	static Object usage(Req r) {
		Store.usage.add(obj("userId", r.number("userId"), "type", r.text("type"), "brand", r.text("brand"), "beginFalg", r.number("beginFalg"),
				"size", r.text("size"), "time", Store.now()));
		return ok("success", null);
	}

	static Object feedback(Req r) {
		if (r.text("content").isEmpty())
			return fail("请输入反馈内容");
		Store.feedback.add(obj("userId", r.number("userId"), "content", r.text("content"), "time", Store.now()));
		return ok("反馈成功，感谢您的意见", null);
	}

	static Object avatar(Req r) {
		JSONObject u = Store.users.get(r.number("userId"));
		return ok("success", u != null ? u.getString("avatar") : Store.data.getString("defaultAvatar"));
	}
}
