/*
 * Sends info messages to the Android log under one fixed tag while the static switch is on.
 */
package com.talneren.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public 	class Logs{
	private static boolean enabled=true;	
	public static void info(String str){
		if(enabled){
			Log.i("tag", str);
		}

	}	
}
