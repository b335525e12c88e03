/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.BaseRequest: a request to the Weibo
 * app, written into the extras of the Intent that carries it.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

import com.sina.weibo.sdk.WeiboSDK;

public abstract class BaseRequest {
	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString(WeiboSDK.EXTRA_TRANSACTION, transaction);
	}
}
