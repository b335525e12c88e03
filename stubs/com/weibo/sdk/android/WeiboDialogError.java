/*
 * Stand-in for the old Weibo SDK's com.weibo.sdk.android.WeiboDialogError: an authorization
 * that the Weibo app reported as failed, or that could not be handed to it.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
