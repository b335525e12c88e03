/*
 * Stand-in for the Facebook 3.x SDK (com.facebook.android): a Facebook dialog that could not be
 * shown.
 */
package com.facebook.android;

public class DialogError extends Throwable {
	private final String failingUrl;

	/**
	 * The SDK's DialogError also takes and keeps an int error code.
	 */
	public DialogError(String message, String failingUrl) {
		super(message);
		this.failingUrl = failingUrl;
	}

	@Override
	public String toString() {
		return super.toString() + " (" + failingUrl + ")";
	}
}
