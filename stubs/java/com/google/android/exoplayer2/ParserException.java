// Stand-in for ExoPlayer 2's ParserException, as called by video/AvcConfig.java: a checked exception
// for malformed media data.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {
	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
