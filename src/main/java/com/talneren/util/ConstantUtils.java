/*
 * Shows a short toast by forwarding to ShowUtils.showMsg.
 */
package com.talneren.util;

import android.content.Context;

public class ConstantUtils {

	public static void showMsg(Context context, String msg) {
		ShowUtils.showMsg(context, msg);
	}
}
