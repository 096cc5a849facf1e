// Stand-in for ShareSDK's Platform: authorize() signs in at once with a stand-in identity
// taken from the system properties sharesdk.wechat.userId / userName / userIcon.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Always true in this stub, while ShareSDK returns false when the platform's client app isn't
	 * installed.
	 */
	public boolean isClientValid() {
		return true;
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		String userId = System.getProperty("sharesdk.wechat.userId", "wx_test_openid");
		db.put("userID", userId);
		db.put("unionid", userId);
		db.put("nickname", System.getProperty("sharesdk.wechat.userName", "微信用户"));
		db.put("icon", System.getProperty("sharesdk.wechat.userIcon", ""));
		if (listener != null) {
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("openid", userId);
			result.put("nickname", db.getUserName());
			listener.onComplete(this, ACTION_AUTHORIZING, result);
		}
	}
}
