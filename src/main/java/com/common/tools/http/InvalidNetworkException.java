/*
 * Checked exception that MusicholicHttpClient.get throws, before any request is made, when no
 * connected network exists.
 */
package com.common.tools.http;

/**
 * No network is there to send a request on.
 */
public class InvalidNetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidNetworkException(String message) {
		super(message);
	}
}
