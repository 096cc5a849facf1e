// Stand-in for the video renderer SDK's TXLiveBase.
package com.tencent.rtmp;

public class TXLiveBase {
	public static String getSDKVersionStr() {
		return "1.0.0-standin";
	}
}
