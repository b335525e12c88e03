/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): the user canceled the Facebook login screen.
 */
package com.facebook;

/**
 * This extends RuntimeException directly; the SDK's class extends FacebookException.
 */
public class FacebookOperationCanceledException extends RuntimeException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
