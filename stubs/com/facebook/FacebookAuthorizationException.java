/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): a login that the Facebook app refused or
 * could not do.
 */
package com.facebook;

/**
 * This extends RuntimeException directly; the SDK's class extends FacebookException.
 */
public class FacebookAuthorizationException extends RuntimeException {
	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
