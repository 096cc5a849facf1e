// Stand-in for ExoPlayer 2's obfuscated ParserException (com.google.android.exoplayer2.m_2), as
// called by video/AvcConfig.java: a checked exception for malformed media data.
package com.google.android.exoplayer2;

import java.io.IOException;

public class m_2 extends IOException {
	public m_2(String message, Throwable cause) {
		super(message, cause);
	}
}
