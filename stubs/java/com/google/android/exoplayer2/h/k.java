// Stand-in for ExoPlayer 2's obfuscated ParsableByteArray (com.google.android.exoplayer2.h.k), as
// called by video/AvcConfig.java: a big-endian reader over a byte array. Reading or skipping past
// the end throws ArrayIndexOutOfBoundsException.
package com.google.android.exoplayer2.h;

public final class k {
	public byte[] a_4;
	private int position;

	public k(byte[] data) {
		a_4 = data;
	}

	/** Current read offset. */
	public int d() {
		return position;
	}

	/** Skips n bytes. */
	public void d(int n) {
		if (position + n > a_4.length) {
			throw new ArrayIndexOutOfBoundsException(position + n);
		}
		position += n;
	}

	/** Reads one unsigned byte. */
	public int g() {
		return a_4[position++] & 0xFF;
	}

	/** Reads an unsigned big-endian 16-bit value. */
	public int h() {
		return (a_4[position++] & 0xFF) << 8 | (a_4[position++] & 0xFF);
	}
}
