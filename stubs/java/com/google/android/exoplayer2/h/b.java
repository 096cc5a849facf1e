// Stand-in for ExoPlayer 2's obfuscated CodecSpecificDataUtil (com.google.android.exoplayer2.h.b),
// as called by video/AvcConfig.java: builds a NAL unit prefixed with the start code 00 00 00 01.
package com.google.android.exoplayer2.h;

public final class b {
	private b() {
	}

	public static byte[] a(byte[] src, int offset, int length) {
		byte[] nal = new byte[length + 4];
		nal[3] = 1;
		System.arraycopy(src, offset, nal, 4, length);
		return nal;
	}
}
