/*
 * Runs the polyv Downloader against a short-lived HTTP server on loopback to cover three replies:
 * a full 200 answer to a resume, a chunked body whose first chunk arrives alone, and a chunked
 * body cut short. serve hands each accepted connection the next Answer, which writes headers with
 * head and body pieces with chunk. stored builds the bytes each test expects on disk from VIDEO.
 * Heard counts listener callbacks and lets an Answer wait until the client has reported its first
 * piece. The tests read the file and the counts right after begin returns, so they rely on begin
 * finishing the transfer first.
 */
package com.talneren.mine;

import com.easefun.polyvsdk.DownloadProgressListener;
import com.easefun.polyvsdk.Downloader;
import com.talneren.AppTest;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The download parts on lines the replacement server doesn't give: a server that ignores Range, slow first bytes, a dropped line. */
public class DownloadPartsTest extends AppTest {
	/**
	 * 3000 bytes, more than the 1024 bytes that stored mixes, so both the mixed part and the plain
	 * part are checked.
	 */
	static final byte[] VIDEO = new byte[3000];

	static {
		// i*7 alone would repeat every 256 bytes; adding i>>8 shifts each block, so byte 256 is
		// (1792 + 1) mod 256 = 1 where byte 0 is 0.
		for (int i = 0; i < VIDEO.length; i++)
			VIDEO[i] = (byte) (i * 7 + (i >> 8));
	}

	/**
	 * One scripted reply. It gets the connection's output stream after the request headers have
	 * been read, and it may throw to end that connection.
	 */
	interface Answer {
		void to(OutputStream out) throws Exception;
	}

	/** A server on the loopback that answers its connections in turn, each with the next answer, then closes it. */
	static URL serve(Answer... answers) throws Exception {
		// Port 0 picks a free port; binding to loopback keeps the server off other interfaces.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Try-with-resources closes the listening socket after the last answer, so any further
			// connection is refused.
			try (ServerSocket s = server) {
				for (Answer a : answers)
					try (Socket c = s.accept()) {
						InputStream in = c.getInputStream();
						StringBuilder request = new StringBuilder();
						// Reads byte by byte until the blank line that ends the headers, or until
						// end of stream; the request is dropped, but the reply only starts after
						// it.
						for (int b; !request.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1; )
							request.append((char) b);
						a.to(c.getOutputStream());
					}
			} catch (Exception ignored) {
				// the client went away
			}
		}).start();
		// The socket already listens when this returns, so a client that connects before the
		// thread reaches accept waits in the backlog.
		return new URL("http://127.0.0.1:" + server.getLocalPort() + "/v.mp4");
	}

	static void head(OutputStream out, String status, String headers) throws Exception {
		// Each header in headers must end in CRLF; Connection: close and the blank line are always
		// added.
		out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
	}

	/** One chunk of a chunked body: VIDEO[from, to). */
	static void chunk(OutputStream out, int from, int to) throws Exception {
		// The chunk size is written in hex: 500 bytes become 1f4, and 2500 become 9c4.
		out.write((Integer.toHexString(to - from) + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(VIDEO, from, to - from);
		out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** What Downloader leaves on disk for the whole video: its first 1024 bytes mixed with the id's first letter. */
	static byte[] stored(char key) {
		byte[] b = VIDEO.clone();
		for (int i = 0; i < 1024; i++)
			b[i] ^= key;
		return b;
	}

	static class Heard implements DownloadProgressListener {
		/**
		 * Counted down on the first size report; later reports leave it at zero.
		 */
		final CountDownLatch firstPiece = new CountDownLatch(1);
		int success, fail;

		public void onDownloadSize(long downloaded, long total) {
			firstPiece.countDown();
		}

		public void onDownloadSuccess() {
			success++;
		}

		public void onDownloadFail(String error) {
			fail++;
		}
	}

	@Test
	public void polyvResumeRewritesTheFileWhenTheServerIgnoresRangeAndKnowsItsLength() throws Exception {
		File file = new File(app().getCacheDir(), "pvrange.mp4");
		// 1500 bytes are already past the 1024 mixed bytes, so the resume would ask for a range
		// starting at that offset.
		Files.write(file.toPath(), Arrays.copyOf(stored('p'), 1500)); // a stopped download
		URL url = serve(out -> {
			// Sends 200 with the whole body whatever Range was asked for.
			head(out, "200 OK", "Content-Length: " + VIDEO.length + "\r\n");
			out.write(VIDEO);
		});
		Downloader d = new Downloader(url, file);
		Heard heard = new Heard();
		d.begin("pv1", heard);
		assertArrayEquals(stored('p'), Files.readAllBytes(file.toPath()));
		assertEquals(1, heard.success);
		assertEquals(VIDEO.length, d.getFileLength());
		assertEquals(100, d.getPercent());
	}

	@Test
	public void polyvMixesTheFirst1024BytesWhenTheFirstReadIsShort() throws Exception {
		File file = new File(app().getCacheDir(), "pvshort.mp4");
		file.delete();
		Heard heard = new Heard();
		URL url = serve(out -> {
			head(out, "200 OK", "Transfer-Encoding: chunked\r\n");
			chunk(out, 0, 500);
			// This runs on the server thread: it holds back the rest of the body until the client
			// reports progress, which forces a first read of only 500 bytes; after 10 seconds it
			// sends anyway.
			heard.firstPiece.await(10, TimeUnit.SECONDS); // the rest only once the first 500 bytes were read alone
			chunk(out, 500, VIDEO.length);
			out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		});
		new Downloader(url, file).begin("pv1", heard);
		assertArrayEquals(stored('p'), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void polyvTellsItsListenerWhenTheLineDrops() throws Exception {
		File file = new File(app().getCacheDir(), "pvdrop.mp4");
		file.delete();
		URL url = serve(out -> {
			head(out, "200 OK", "Transfer-Encoding: chunked\r\n");
			// The connection closes after 1000 bytes without the final zero-size chunk, so the
			// body ends early.
			chunk(out, 0, 1000); // and no more
		});
		Heard heard = new Heard();
		new Downloader(url, file).begin("pv1", heard);
		assertEquals(0, heard.success);
		assertEquals(1, heard.fail);
	}

	@Test
	public void polyvHasNoDownloadUrlBeforeItsVideoLoads() {
		assertEquals("", new Downloader("pv1002a0222").getDownloadUrl(1));
	}
}
