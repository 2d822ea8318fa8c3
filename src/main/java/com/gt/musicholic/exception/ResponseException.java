/*
 * Checked exception that carries a MusicholicError through a plain getter and setter; the error
 * stays null until setMusicholicError is called.
 */
package com.gt.musicholic.exception;

import com.gt.musicholic.pojo.api.MusicholicError;

public class ResponseException extends Exception{

	private static final long serialVersionUID = 1L;
	
	MusicholicError musicholicError;

	public MusicholicError getMusicholicError() {
		return musicholicError;
	}

	public void setMusicholicError(MusicholicError musicholicError) {
		this.musicholicError = musicholicError;
	}
}
