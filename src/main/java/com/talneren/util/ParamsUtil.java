package com.talneren.util;

/**
 * 下载、播放用的格式转换（与 Const 中的实现相同）
 */
public class ParamsUtil {

	// 字节数转成MB
	public static String byteToM(long num) {
		return Const.byteToM(num);
	}

	// 毫秒转成 时:分:秒
	public static String millsecondsToStr(int millisecond) {
		return Const.millsecondsToStr(millisecond);
	}
}
