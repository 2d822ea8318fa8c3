/*
 * Builds one HTTP GET. The caller adds query parameters, headers and optionally a proxy, then
 * calls get, which checks connectivity, appends the query, opens the connection with 30-second
 * timeouts and streams a 2xx body into the destination file. Parameters and headers accumulate in
 * the instance and no method removes them, so calling get again repeats the same request. Every
 * failure reaches the caller as one of the two checked exceptions.
 */
package com.gt.musicholic.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.tools.http.ConnectionException;
import com.common.tools.http.InvalidNetworkException;
import com.common.tools.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One GET of a URL plus the added parameters and headers, the reply body saved to a file.
 * Without setupProxy the JVM's proxy settings apply.
 */
public class MusicholicHttpClient {
	private static final String TAG = "MusicholicHttpClient";
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private String url;
	private Context context;
	private StringBuilder params = new StringBuilder();
	/**
	 * LinkedHashMap sends headers in the order they were added; adding the same key again replaces
	 * its value.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private Proxy proxy = null;

	public MusicholicHttpClient(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * A null value is sent as empty: "key=".
	 */
	public void addParam(String key, String value) {
		if (params.length() > 0) {
			params.append('&');
		}
		// Key and value go in as given; values with spaces or reserved characters such as & need
		// addParamEncode.
		params.append(key).append('=').append(value == null ? "" : value);
	}

	public void addParamEncode(String key, String value) {
		try {
			// URLEncoder turns "a b&c" into "a+b%26c"; the key itself is never encoded.
			addParam(key, value == null ? null : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			addParam(key, value);
		}
	}

	public void setupProxy(String host, int port) {
		proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
	}

	/**
	 * InvalidNetworkException when the device has no connected network; ConnectionException when
	 * the request fails or the reply is not 2xx; a transfer broken off leaves no partial file.
	 */
	public void get(String destFilePath) throws ConnectionException, InvalidNetworkException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new InvalidNetworkException("No network is connected");
		}

		String fullUrl = url;
		if (params.length() > 0) {
			fullUrl += (url.indexOf('?') >= 0 ? "&" : "?") + params;
		}
		// The query holds the session and, at login, the password: only the address is logged.
		String logUrl = fullUrl.split("\\?")[0];
		Log.i(TAG, "get>>>url=" + logUrl);

		File dest = new File(destFilePath);
		HttpURLConnection conn = null;
		boolean isWriting = false;
		try {
			URL u = new URL(fullUrl);
			conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// getResponseCode sends the request; an I/O failure here lands in the general catch
			// below.
			int code = conn.getResponseCode();
			// Integer division keeps only the hundreds: 204 / 100 is 2 and passes, while 304 gives
			// 3 and fails.
			if (code / 100 != 2) {
				throw new ConnectionException("HTTP " + code + " for " + logUrl);
			}
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(dest);
			// The flag is set only once the file is open, so a failure before this point does not
			// delete a file already at dest.
			isWriting = true;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed even when a read or write fails; the exception then goes
				// on to the catch below.
				out.close();
				in.close();
			}
		} catch (ConnectionException e) {
			// Rethrown as it is, so the HTTP status message is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			if (isWriting) {
				// Removes the partly written file so that no truncated body is left at dest.
				dest.delete();
			}
			Log.e(TAG, "get>>>url=" + logUrl + ";e=" + e.toString());
			throw new ConnectionException(e.toString());
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure, to release the connection.
				conn.disconnect();
			}
		}
	}
}
