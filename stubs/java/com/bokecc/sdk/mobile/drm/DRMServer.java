// Stand-in for the CC video SDK's DRMServer (its local playback proxy): a real loopback
// socket on a free port whose accept loop just closes each connection.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {
	private ServerSocket serverSocket;

	public void start() throws IOException {
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		serverSocket = socket;
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try {
						socket.accept().close();
					} catch (IOException e) {
					}
				}
			}
		}, "DRMServer");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket == null ? 0 : serverSocket.getLocalPort();
	}
}
