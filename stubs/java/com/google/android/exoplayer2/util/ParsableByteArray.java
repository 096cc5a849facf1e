// Stand-in for ExoPlayer 2's ParsableByteArray, as called by video/AvcConfig.java: a big-endian
// reader over a byte array. Reading or skipping past the end throws ArrayIndexOutOfBoundsException.
package com.google.android.exoplayer2.util;

public final class ParsableByteArray {
	public byte[] data;
	private int position;

	public ParsableByteArray(byte[] data) {
		this.data = data;
	}

	/** Current read offset. */
	public int getPosition() {
		return position;
	}

	/** Skips n bytes. */
	public void skipBytes(int n) {
		if (position + n > data.length) {
			throw new ArrayIndexOutOfBoundsException(position + n);
		}
		position += n;
	}

	/** Reads one unsigned byte. */
	public int readUnsignedByte() {
		return data[position++] & 0xFF;
	}

	/** Reads an unsigned big-endian 16-bit value. */
	public int readUnsignedShort() {
		return (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
	}
}
