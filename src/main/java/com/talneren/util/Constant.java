/*
 * Static helpers for screens: showing and hiding a ProgressDialog, reading an int from
 * SharedPreferences, reading the device model and brand, and sending a device report over HTTP.
 * The methods share no state, and each one works only on its arguments.
 */
package com.talneren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 常用方法：加载框、用户id、设备信息上报
 */
public class Constant {

	public static void showProgressDialog(ProgressDialog progressDialog) {
		// Skips a null dialog and one that is already showing, so repeated calls neither fail nor
		// show it twice.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("加载中...");
			progressDialog.show();
		}
	}

	public static void exitProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static int getSharedPreferencesUserId(Context context, String name, int mode, String key, int defValue) {
		// Returns defValue when the named file has no entry for key.
		return context.getSharedPreferences(name, mode).getInt(key, defValue);
	}

	// 手机型号
	public static String getPhoneType() {
		return Build.MODEL;
	}

	// 手机品牌
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * 上报用户设备信息（beginFalg：2为退出）
	 */
	public static void upData(Context context, int userId, String type, String brand, int beginFalg, String size) {
		String url = Address.getUserUrl(userId, type, brand, beginFalg, size);
		// The GET runs asynchronously, so this method returns at once; the result is only logged,
		// with the response text on success or the Throwable on failure.
		new AsyncHttpClient().get(context, url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Logs.info("设备信息上报:" + data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Logs.info("设备信息上报失败:" + throwable);
			}
		});
	}
}
