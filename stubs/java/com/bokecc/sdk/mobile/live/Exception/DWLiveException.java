// Stand-in for the CC live SDK's DWLiveException: a failed login with the server's message.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {
	public DWLiveException(String message) {
		super(message);
	}
}
