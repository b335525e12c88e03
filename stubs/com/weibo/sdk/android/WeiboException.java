/*
 * Stand-in for the old Weibo SDK's com.weibo.sdk.android.WeiboException: an API call that the
 * server answered with an HTTP error (the message is the answer's body).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
