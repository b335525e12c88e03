/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): the error of a graph request, from the
 * graph's "error" answer or from the HTTP call itself.
 */
package com.facebook;

/**
 * This stub has no getters; the SDK's class has them.
 */
public final class FacebookRequestError {
	private final int requestStatusCode;
	private final int errorCode;
	private final String errorType;
	private final String errorMessage;

	FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage) {
		this.requestStatusCode = requestStatusCode;
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "{HttpStatus: " + requestStatusCode + ", errorCode: " + errorCode + ", errorType: " + errorType
				+ ", errorMessage: " + errorMessage + "}";
	}
}
