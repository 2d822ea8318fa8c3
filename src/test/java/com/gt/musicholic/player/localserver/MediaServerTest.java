/*
 * Starts MediaServer and fetches files from it over HTTP, with the request path holding the file's
 * path and '&'-separated parameters. An encrypted song file built here must come back as its plain
 * audio. A plain file must be served both on its own and to a GET sent after a HEAD on one
 * connection.
 */
package com.gt.musicholic.player.localserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.gt.musicholic.manager.FileStoreManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {

	private MediaServer mediaServer = new MediaServer();

	@After
	public void tearDown() {
		mediaServer.shutdown();
	}

	@Test
	public void servesAStoredSongFileAsItsPlainAudio() throws Exception {
		int songId = 123;
		String contentKey = "0123456789abcdef";
		byte[] audio = new byte[50000];
		new Random(1).nextBytes(audio);
		// the stored song file: header [MRS-DT]..., the key's last 8 bytes at songId % 50 + 10 and
		// the plain length at 90, then the audio under Blowfish/CBC/PKCS5Padding with a zero IV
		byte[] header = new byte[songId % 20 + 100];
		new Random(2).nextBytes(header);
		System.arraycopy("[MRS-DT]".getBytes("US-ASCII"), 0, header, 0, 8);
		ByteBuffer.wrap(header, 90, 4).putInt(audio.length);
		// For songId 123 the header is 123 % 20 + 100 = 103 bytes and the key offset is 123 % 50 +
		// 10 = 33. Bytes 33 to 40 therefore supply the key's end, clear of the magic at 0 to 7 and
		// the big-endian length at 90 to 93.
		int offset = songId % 50 + 10;
		String keyEnd = HexFormat.of().formatHex(header, offset, offset + 8);
		Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
		// The key is the 16 hex characters of contentKey followed by the 16 hex characters of
		// those 8 header bytes, which makes 32 hex digits or 16 key bytes in all.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(contentKey + keyEnd), "Blowfish"),
				new IvParameterSpec(new byte[8]));
		File file = new File(FileStoreManager.getSongDataDir(), "123.dat");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), header);
		Files.write(file.toPath(), cipher.doFinal(audio), java.nio.file.StandardOpenOption.APPEND);

		mediaServer.startup();
		// Besides the file path and contentKey, the URL carries the header length, the key offset
		// and the 8 key bytes taken from the header.
		String url = "http://localhost:" + MediaServer.getPort() + "/" + file.getPath() + "&1680995&" + contentKey + "&"
				+ header.length + "&" + offset + "&8";

		assertArrayEquals(audio, fetch(url));
	}

	@Test
	public void answersAGetThatFollowsAHeadOnTheSameConnection() throws Exception {
		File file = new File(FileStoreManager.getSongDataDir(), "1.dat");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "plain audio".getBytes("US-ASCII"));
		mediaServer.startup();
		// a file that is not encrypted: path&length
		String path = "/" + file.getPath() + "&11";
		assertArrayEquals("plain audio".getBytes("US-ASCII"), fetch("http://localhost:" + MediaServer.getPort() + path));
		String target = " " + path + " HTTP/1.1\r\n\r\n";

		try (Socket socket = new Socket("localhost", MediaServer.getPort())) {
			socket.setSoTimeout(20000);
			socket.getOutputStream().write(("HEAD" + target).getBytes("US-ASCII"));
			InputStream in = socket.getInputStream();
			String head = "";
			// The HEAD reply is read byte by byte up to its blank line, so the GET goes out only
			// once that reply has been fully taken.
			while (!head.endsWith("\r\n\r\n")) {
				head += (char) in.read();
			}
			socket.getOutputStream().write(("GET" + target).getBytes("US-ASCII"));
			// readAllBytes returns only when the server closes the connection after the GET;
			// otherwise the 20 s read timeout fails the test.
			String reply = new String(in.readAllBytes(), "US-ASCII");
			assertTrue(reply, reply.startsWith("HTTP/1.0 200 OK") && reply.endsWith("\r\n\r\nplain audio"));
		}
	}

	/** GETs url, waiting for MediaServer to listen. */
	public static byte[] fetch(String url) throws Exception {
		// Retries only ConnectException, up to 51 tries 100 ms apart (about 5 s), while the server
		// starts listening after startup. Any other error ends the test at once.
		for (int i = 0; ; i++) {
			try {
				HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
				connection.setReadTimeout(20000);
				try (InputStream in = connection.getInputStream()) {
					return in.readAllBytes();
				}
			} catch (ConnectException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}
