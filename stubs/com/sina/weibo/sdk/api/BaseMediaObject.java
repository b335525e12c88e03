/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject: a piece of a message,
 * written into the request's extras.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public abstract class BaseMediaObject {
	public abstract void toBundle(Bundle bundle);
}
