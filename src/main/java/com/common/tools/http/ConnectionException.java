/*
 * Checked exception that carries only a message; MusicholicHttpClient.get throws it for failed
 * requests and non-2xx replies.
 */
package com.common.tools.http;

/**
 * A request reached no answer, or an answer that is not a success.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}
}
