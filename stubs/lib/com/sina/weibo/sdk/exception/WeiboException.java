/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the error a Weibo authorization ends with.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
