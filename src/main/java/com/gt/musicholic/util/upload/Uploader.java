/*
 * Sends a local file and its name to a URL in one multipart/form-data POST over HttpURLConnection
 * and reads back the reply as text. The body is a text part with the file name, then the file
 * part, then the closing delimiter.
 */
package com.gt.musicholic.util.upload;

import com.common.tools.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a file as multipart/form-data.
 */
public class Uploader {
	private static final String TAG = "Uploader";
	/**
	 * Multipart delimiter: "--" plus it opens each part, and "--" plus it plus "--" closes the
	 * body.
	 */
	private static final String BOUNDARY = "----MusicholicUpload7d4a6d158c9";
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * The file goes in the part named nameField (with its file name), and the part named idField
	 * holds the file name as text. Returns the reply body, or null when the file is missing, the
	 * request fails or the reply is not 2xx.
	 */
	public String uploadViaFileToHttp(String url, String filePath, String nameField, String idField) {
		File file = new File(filePath);
		if (!file.isFile()) {
			Log.e(TAG, "uploadViaFileToHttp>>>no file " + filePath);
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Lets the connection send a request body.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			OutputStream out = conn.getOutputStream();
			// The id part carries the bare file name as its value, and the file part's header ends
			// with an empty line, so the file's bytes follow directly.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + idField + "\"\r\n\r\n"
					+ file.getName() + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ nameField + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The CRLF ends the file content, before the closing delimiter with its trailing "--".
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// The body must be complete before getResponseCode, which sends the request and waits
			// for the reply.
			out.close();

			int code = conn.getResponseCode();
			// Integer division keeps the class of the code: 201 / 100 is 2 and is accepted, 404 /
			// 100 is 4 and is rejected.
			if (code / 100 != 2) {
				Log.e(TAG, "uploadViaFileToHttp>>>HTTP " + code + ", url=" + url);
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream reply = conn.getInputStream();
			try {
				copy(reply, body);
			} finally {
				reply.close();
			}
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "uploadViaFileToHttp>>>url=" + url + ";e=" + e.toString());
			return null;
		} finally {
			// Runs on every path, including early returns and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Copies until read reports the end of the stream with -1.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
