/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.IWeiboAPI (made by
 * WeiboSDK.createWeiboAPI): the installed Weibo app as this app sees it.
 */
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean registerApp();

	boolean sendRequest(Activity activity, BaseRequest request);

	boolean responseListener(Intent intent, IWeiboHandler.Response handler);
}
