/*
 * Stand-in for the Facebook 3.x SDK (com.facebook.android): an error that a Facebook dialog
 * answered with.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	/**
	 * The SDK's FacebookError also carries an error type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
