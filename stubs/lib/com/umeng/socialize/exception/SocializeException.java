/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the error an authorization ends with.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
