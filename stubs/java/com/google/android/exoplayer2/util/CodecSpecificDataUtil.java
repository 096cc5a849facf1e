// Stand-in for ExoPlayer 2's CodecSpecificDataUtil, as called by video/AvcConfig.java: builds a NAL
// unit prefixed with the start code 00 00 00 01.
package com.google.android.exoplayer2.util;

public final class CodecSpecificDataUtil {
	private CodecSpecificDataUtil() {
	}

	public static byte[] buildNalUnit(byte[] src, int offset, int length) {
		byte[] nal = new byte[length + 4];
		nal[3] = 1;
		System.arraycopy(src, offset, nal, 4, length);
		return nal;
	}
}
