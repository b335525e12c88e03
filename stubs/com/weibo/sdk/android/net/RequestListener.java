/*
 * Stand-in for the old Weibo SDK's com.weibo.sdk.android.net.RequestListener: the outcome of an
 * AsyncWeiboRunner call, reported on the runner's worker thread.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {

	/** The server answered HTTP 200 with this body. */
	void onComplete(String response);

	/** A binary answer; AsyncWeiboRunner's text calls never give one. */
	void onComplete4binary(ByteArrayOutputStream responseOS);

	/** The server answered with an HTTP error. */
	void onError(WeiboException e);

	/** The server could not be reached or the answer could not be read. */
	void onIOException(IOException e);
}
