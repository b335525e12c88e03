/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): the states of a Session.
 */
package com.facebook;

/**
 * The SDK's enum also offers isOpened() and isClosed(); this stub has neither.
 */
public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
