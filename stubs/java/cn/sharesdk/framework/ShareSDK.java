// Stand-in for ShareSDK's entry class: hands out the one (WeChat) platform.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static final Platform wechat = new Wechat();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return wechat;
	}
}
